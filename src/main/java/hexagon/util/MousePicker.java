/*
 * Turns the mouse position into a world-space ray using the camera's projection and view matrices,
 * then intersects that ray with a cylinder around the x axis to find where the pointer meets the
 * world. update must run before getCurrentRay or getCylinderPosition, because currentRay starts
 * null.
 */
package hexagon.util;

import hexagon.Camera;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

public class MousePicker {
	
	private Vector3f currentRay;
	
	private Matrix4f projectionMatrix;
	private Matrix4f viewMatrix;
	
	private Camera camera;
	
	public MousePicker(Camera camera) {
		this.camera = camera;
		// These are the camera's own matrix references, so any in-place change the camera makes to
		// them is seen here.
		projectionMatrix = camera.projectionMatrix;
		viewMatrix = camera.viewMatrix;
	}
	
	/**
	 * @return The normalized ray in world coords
	 */
	public Vector3f getCurrentRay() {
		return currentRay;
	}
	
	/**
	 * Recalculates the ray from the current mouse position.
	 */
	public void update() {
		currentRay = calculateMouseRay();
	}
	
	private Vector3f calculateMouseRay() {
		// Pixels map to normalized device coordinates in [-1, 1]: x 0 gives -1 and x equal to the
		// width gives 1; z -1 is the near plane.
		return toWorldCoords(toEyeCoords(new Vector4f(
			2.0f * Mouse.getX()/Display.getWidth() - 1,
			2.0f * Mouse.getY()/Display.getHeight() - 1,
			-1, 1
		)));
	}
	
	private Vector3f toWorldCoords(Vector4f eyeCoords) {
		Matrix4f invView = Matrix4f.invert(viewMatrix, null);
		Vector4f rayWorld = Matrix4f.transform(invView, eyeCoords, null);
		Vector3f mouseRay = new Vector3f(rayWorld.x, rayWorld.y, rayWorld.z);
		mouseRay.normalise();
		return mouseRay;
	}
	
	private Vector4f toEyeCoords(Vector4f clipCoords) {
		Matrix4f invProj = Matrix4f.invert(projectionMatrix, null);
		Vector4f eyeCoords = Matrix4f.transform(invProj, clipCoords, null);
		// z is set to -1 and w to 0, so the result is a forward direction, not a point, and the
		// inverse view then applies no translation.
		return new Vector4f(eyeCoords.x, eyeCoords.y, -1, 0);
	}
	
	public Vector3f getCylinderPosition(float radius) {
		Vector3f camPos = camera.position.getEucl();
		float dy = currentRay.y;
		float dz = currentRay.z;
		if (dz == 0 && dy == 0) return null;  // ray parallel to the cylinder axis
		float dx = currentRay.x;
		
		float len = (float)Math.hypot(dy, dz);
		dx /= len; dy /= len; dz /= len;  // normalize the direction in the y-z plane
		
		float yy = camPos.y;
		float zz = camPos.z;
		// With (dy, dz) of unit length, a hit satisfies (yy + t·dy)² + (zz + t·dz)² = radius²,
		// which reduces to t² + 2bt + c = 0 with roots -b ± sqrt(b² - c). Example: camera at y 0,
		// z 0, radius 10, direction (0, 1): b is 0, c is -100, the roots are ±10, and t is 10.
		float b = dy*yy + dz*zz;
		float c = yy*yy + zz*zz - radius*radius;
		float underSqrt = b*b - c;
		float t;
		if (underSqrt < 0) return null; // no solutions
		if (underSqrt == 0) { // exactly one solution
			t = -b;
		} else { // take the smaller positive root
			float sqrt = (float)Math.sqrt(underSqrt);
			float t1 = -b - sqrt;
			float t2 = -b + sqrt;
			// t1 is the nearer hit; from inside the cylinder it is negative, so t2 is used.
			if (t1 > 0) t = t1;
			else if (t2 > 0) t = t2;
			else return null;
		}
		
		// dx was scaled by the same length, so x moves in step with y and z along t.
		return new Vector3f(camPos.x + dx*t, camPos.y + dy*t, camPos.z + dz*t);
	}

}
