/*
 * Moves the camera from keyboard state once per frame, editing its position in cylindrical form
 * (x, r, rv) and writing it back through position.updateEucl(). The projection matrix is built
 * once from fov, aspect, near and far. The view matrix is rebuilt into the same object on each
 * update and pushed to every shader.
 */
package hexagon;

import hexagon.graphics.Shader;
import hexagon.util.CylVec3;
import hexagon.util.MathUtil;
import hexagon.util.Vec3f;
import hexagon.world.World;

import java.util.function.Consumer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class Camera {
    public float fov;
    public float aspect;
    public float near;
    public float far;
    public Vec3f position;
    public Vector3f rotation;
    public Matrix4f projectionMatrix;
    public Matrix4f viewMatrix;
    /**
     * Reads the viewMatrix field when it runs, so each shader receives the matrix as it stands at
     * that call.
     */
    private Consumer<Shader> setViewMatrix = s -> s.setUniformMat4("viewMatrix", viewMatrix);
    
    public Camera(float fov, float aspect, float near, float far) {
	this.fov = fov;
	this.aspect = aspect;
	this.near = near;
	this.far = far;
	position = new Vec3f();
	rotation = new Vector3f();
	projectionMatrix = MathUtil.projectionMatrix(fov, aspect, near, far, null);
	viewMatrix = MathUtil.viewMatrix(this, null);
    }
    public void update() {
	CylVec3 cylPos = position.getCyl();
	float speed = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) ? 0.01f : (Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) ? 10f : 0.5f);
	float rSpeed = 0.05f;
	
	// Scales the step by distance from the axis: with the default 0.5, the step stays 0.5 when r
	// equals World.radius and becomes 1.0 at twice the radius.
	speed = (float)(speed*(cylPos.r/World.radius));
	
	// Forward and back split the step by heading rotation.y: at 0 only rv changes, and at a
	// quarter turn only x changes.
	if (Keyboard.isKeyDown(Keyboard.KEY_W)) {
	    cylPos.rv += Math.cos(rotation.y)*speed;
	    cylPos.x += Math.sin(rotation.y)*speed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_S)) {
	    cylPos.rv -= Math.cos(rotation.y)*speed;
	    cylPos.x -= Math.sin(rotation.y)*speed;
	}
	
	if (Keyboard.isKeyDown(Keyboard.KEY_D)) {
	    cylPos.x += Math.cos(rotation.y)*speed;
	    cylPos.rv -= Math.sin(rotation.y)*speed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_A)) {
	    cylPos.x -= Math.cos(rotation.y)*speed;
	    cylPos.rv += Math.sin(rotation.y)*speed;
	}
	
	if (Keyboard.isKeyDown(Keyboard.KEY_SPACE)) {
	    // The left cylPos.r is read before the assignment, so rv is multiplied by the new r over
	    // the old r; going from r 10 to 10.5 scales rv by 1.05.
	    cylPos.rv /= (cylPos.r/(cylPos.r += speed));
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)) {
	    cylPos.rv /= (cylPos.r/(cylPos.r -= speed));
	}
	
	if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
	    rotation.x -= rSpeed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
	    rotation.x += rSpeed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
	    rotation.y -= rSpeed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
	    rotation.y += rSpeed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_PRIOR)) {
	    rotation.z -= rSpeed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_NEXT)) {
	    rotation.z += rSpeed;
	}
	if (Keyboard.isKeyDown(Keyboard.KEY_DELETE)) {
	    if (Keyboard.isKeyDown(Keyboard.KEY_P)) {
		cylPos.x = 0;
		cylPos.rv = 0;
		cylPos.r = (float)World.radius+2;
	    }
	    if (Keyboard.isKeyDown(Keyboard.KEY_R)) {
		rotation.x = rotation.y = rotation.z = 0;
	    }
	}
	
	// Has to run before the view matrix is rebuilt from this camera.
	position.updateEucl();
	
	MathUtil.viewMatrix(this, viewMatrix);
	Shader.forEachShader(setViewMatrix);
    }
}
