/*
 * Keeps the viewer's position and rotation, and turns held keys into movement each frame. update
 * edits the cylindrical form of position: x runs along the axis, y is the distance from it and z
 * is an angle. It then has position rebuild its Euclidean form, refills viewMatrix from the camera
 * and uploads it to every registered shader. projectionMatrix is built once, in the constructor.
 */
package hexagon;

import hexagon.graphics.Shader;
import hexagon.util.MathUtil;
import hexagon.util.Vec3f;
import hexagon.world.World;

import java.util.function.Consumer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

public class Camera {
	
	public float fov, aspect, near, far;
	
	public Vec3f position;
	public Vector3f rotation;
	
	public Matrix4f projectionMatrix, viewMatrix;
	
	/**
	 * Reads viewMatrix only when run, so each shader gets the matrix as the latest update refilled
	 * it; forEachShader enables each shader before calling this.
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
		
		Vector3f cylPos = position.getCyl();
		
		// Left Ctrl is tested first, so holding both Ctrl keys gives .01.
		float speed = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) ? .01f : Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) ? 10f : .5f;

		float rSpeed = .05f;
		// Scales with distance from the axis: at twice World.radius, a base speed of .5 becomes 1.
		speed = (float) (speed * (cylPos.y / World.radius));
		if (Keyboard.isKeyDown(Keyboard.KEY_W)) {
			// z is an angle, so the arc-length step is divided by the radius; a step of .5 at
			// radius 100 turns z by .005 radians.
			cylPos.z += (float) (Math.cos(rotation.y) * speed) / cylPos.y;
			cylPos.x += (float) (Math.sin(rotation.y) * speed);
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_S)) {
			cylPos.z -= (float) (Math.cos(rotation.y) * speed) / cylPos.y;
			cylPos.x -= (float) (Math.sin(rotation.y) * speed);
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_D)) {
			cylPos.x += (float) (Math.cos(rotation.y) * speed);
			cylPos.z -= (float) (Math.sin(rotation.y) * speed) / cylPos.y;
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_A)) {
			cylPos.x -= (float) (Math.cos(rotation.y) * speed);
			cylPos.z += (float) (Math.sin(rotation.y) * speed) / cylPos.y;
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_SPACE)) {
			cylPos.y += speed;
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)) {
			cylPos.y -= speed;
		}
		
		// Rotations are in radians; .05 per update is about 2.9 degrees.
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
				cylPos.z = 0;
				// Matches the start point Main sets: x and angle 0, two units beyond World.radius.
				cylPos.y = (float) World.radius + 2;
			}
			if (Keyboard.isKeyDown(Keyboard.KEY_R)) {
				rotation.x = rotation.y = rotation.z = 0;
			}
		}
		
		// Runs after every edit to cylPos and before the view matrix is rebuilt from this camera.
		position.updateEucl();

		MathUtil.viewMatrix(this, viewMatrix);
		Shader.forEachShader(setViewMatrix);
	}
	
}
