/*
 * Pairs a textured model with a position, rotation and two scales, and caches their combined
 * transform matrix, which the constructor and each mutator rebuild.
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
	 * Filled in place by MathUtil.transformationMatrix; assigning the public fields directly
	 * leaves it stale until updateTransfMatrix runs.
	 */
	public Matrix4f transfMatrix;
	
	public Entity(TexturedModel model, Vec3f position, Vector3f rotation, float scale, float globalScale) {
		this.model = model;
		this.position = position;
		this.rotation = rotation;
		this.scale = scale;
		this.globalScale = globalScale;
		transfMatrix = new Matrix4f();
		updateTransfMatrix();
	}
	
	/**
	 * Offsets are applied to the cylindrical form, so updateEucl must run before the rebuild,
	 * which reads getEucl.
	 */
	public void increasePosition(float dx, float dr, double drv) {
		CylVec3 cyl = position.getCyl();
		cyl.x += dx;
		cyl.r += dr;
		cyl.rv += drv;
		position.updateEucl();
		updateTransfMatrix();
	}
	
	public void increaseRotation(float dx, float dy, float dz) {
		rotation.x += dx;
		rotation.y += dy;
		rotation.z += dz;
		updateTransfMatrix();
	}
	
	public void updateTransfMatrix() {
		MathUtil.transformationMatrix(position.getEucl(), rotation, scale, globalScale, transfMatrix);
	}
}
