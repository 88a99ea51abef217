/*
 * Holds a model's pose (position, rotation, scale and global scale) with a transformation matrix
 * built from it. Each mutator changes the pose and then rebuilds the matrix through
 * MathUtil.transformationMatrix.
 */
package hexagon.world.entity;

import hexagon.model.TexturedModel;
import hexagon.util.CylVec3;
import hexagon.util.MathUtil;
import hexagon.util.Vec3f;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class Entity {

    public TexturedModel model;
    public Vec3f position;
    public Vector3f rotation;
    public float scale;
    public float globalScale;

    /**
     * The same Matrix4f instance is passed to every rebuild rather than replaced.
     */
    public Matrix4f transfMatrix;

    public Entity(TexturedModel model, Vec3f position, Vector3f rotation, float scale, float globalScale) {
        this.model = model;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.globalScale = globalScale;

        this.transfMatrix = new Matrix4f();
        updateTransfMatrix();
    }

    /**
     * updateEucl runs before the rebuild because the matrix is built from getEucl, not from the
     * cylindrical values edited here.
     */
    public void increasePosition(float dx, float dr, double drv) {
        CylVec3 cyl = this.position.getCyl();
        cyl.x += dx;
        cyl.r += dr;
        cyl.rv += drv;
        this.position.updateEucl();
        updateTransfMatrix();
    }

    public void increaseRotation(float dx, float dy, float dz) {
        this.rotation.x += dx;
        this.rotation.y += dy;
        this.rotation.z += dz;
        updateTransfMatrix();
    }

    /**
     * The fields are public, so direct edits to them leave the matrix stale until this is called.
     */
    public void updateTransfMatrix() {
        MathUtil.transformationMatrix(this.position.getEucl(),
                this.rotation, this.scale, this.globalScale, this.transfMatrix);
    }
}
