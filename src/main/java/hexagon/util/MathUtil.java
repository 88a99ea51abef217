package hexagon.util;

import hexagon.Camera;
import hexagon.model.HexagonModel;
import hexagon.world.ChunkRing;
import hexagon.world.World;
import hexagon.world.entity.Hexagon;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class MathUtil {
	
	private MathUtil() {
		
	}
	
	/**
	 * @param matr
	 *            The matrix to set, may be null. If null, a new matrix is created.
	 * @return Either the passed matrix or a new matrix containing the 2D transformation
	 */
	public static Matrix4f transformationMatrix(Vector2f pos, Vector2f scale, Matrix4f matr) {
		// A passed matrix is reset to identity first, so its earlier contents never carry into the
		// result.
		if (matr == null)
			matr = new Matrix4f();
		else
			matr.setIdentity();
		
		// Translate before scale so the scale acts on the quad only, not on pos.
		Matrix4f.translate(pos, matr, matr);
		Matrix4f.scale(new Vector3f(scale.x, scale.y, 1), matr, matr);
		
		return matr;
	}
	
	public static Matrix4f transformationMatrix(Vector3f pos, Vector3f rotation, float scale, Matrix4f matr) {
		if (matr == null)
			matr = new Matrix4f();
		else
			matr.setIdentity();
		
		// Rotations are applied X, then Y, then Z; changing the order changes the final
		// orientation.
		Matrix4f.translate(pos, matr, matr);
		
		// X rotation is measured from the radially outward axis
		Matrix4f.rotate((float)(Math.PI / 2) - rotation.x, new Vector3f(1, 0, 0), matr, matr);
		Matrix4f.rotate(rotation.y, new Vector3f(0, 1, 0), matr, matr);
		Matrix4f.rotate(rotation.z, new Vector3f(0, 0, 1), matr, matr);
		
		Matrix4f.scale(new Vector3f(scale, scale, scale), matr, matr);
		
		return matr;
	}
	
	/**
	 * As above, then scaled by globalScale about the world's origin, which pulls an entity placed
	 * on the ring towards the axis.
	 */
	public static Matrix4f transformationMatrix(Vector3f pos, Vector3f rotation, float scale, float globalScale, Matrix4f matr) {
		matr = transformationMatrix(pos, rotation, scale, matr);
		Matrix4f global = new Matrix4f();
		global.scale(new Vector3f(globalScale, globalScale, globalScale));
		return Matrix4f.mul(global, matr, matr);
	}
	
	public static void initHexagon(Hexagon hex, int x, int y, int z) {
		// Angle around the ring: each x step adds one half-hexagon angle and each z step two,
		// which staggers alternate columns.
		hex.rotation.x = (float)((x + 2*z) * World.angleHalfHexagon);
		// Axial spacing is x60 + 1 per x step, on the surface at World.radius.
		hex.position.setCyl((x * (HexagonModel.x60+1)), (float)World.radius, hex.rotation.x);
		hex.updateTransfMatrix();
	}
	
	/**
	 * Creates a new projection matrix or sets an existing one to the default parameters.
	 * 
	 * @param fov
	 *          The field of view
	 * @param aspect
	 *          The aspect ratio
	 * @param near
	 *          The near plane
	 * @param far
	 *          The far plane
	 * @param matr
	 *          The matrix to set, may be null. If null, a new matrix is created.
	 * @return Either the passed matrix or a new matrix containing the values of the projection matrix
	 */
	public static Matrix4f projectionMatrix(float fov, float aspect, float near, float far, Matrix4f matr) {
		if (matr == null)
			matr = new Matrix4f();
		else
			matr.setIdentity();
		
		// y_scale is cot(fov/2) times aspect and x_scale is cot(fov/2); e.g. fov 90 and aspect 1.5
		// give y_scale 1.5 and x_scale 1.
		float y_scale = (float)(1 / Math.tan(Math.toRadians(fov) / 2) * aspect);
		float x_scale = y_scale / aspect;
		// Negative for near < far, giving the negative m22 and m32 of an OpenGL perspective
		// matrix.
		float frustLen = near - far;
		
		matr.m00 = x_scale;
		matr.m11 = y_scale;
		matr.m22 = (near + far) / frustLen;
		// m23 = -1 with m33 = 0 makes w equal -z for the perspective divide.
		matr.m23 = -1;
		matr.m32 = (2 * near * far) / frustLen;
		matr.m33 = 0;
		
		return matr;
	}
	
	/**
	 * Creates a new view matrix or sets/changes an existing one to inherit from the specified camera position
	 * 
	 * @param camera
	 *          The camera to inherit from
	 * @param matr
	 *          The matrix to be set, may be null. If null, a new matrix is created.
	 */
	public static Matrix4f viewMatrix(Camera camera, Matrix4f matr) {
		if (matr == null)
			matr = new Matrix4f();
		else
			matr.setIdentity();
		
		Matrix4f.rotate(camera.rotation.z, new Vector3f(0, 0, 1), matr, matr);
		Matrix4f.rotate(camera.rotation.x, new Vector3f(1, 0, 0), matr, matr);
		Matrix4f.rotate(camera.rotation.y, new Vector3f(0, 1, 0), matr, matr);
		
		// Vertices are translated by the negated position first, then turned by the camera's ring
		// angle minus a quarter turn, then by the camera's own rotations.
		Matrix4f.rotate((float)(camera.position.getCyl().rv / camera.position.getCyl().r) - (float)(Math.PI / 2), new Vector3f(1, 0, 0), matr, matr);
		Matrix4f.translate(camera.position.getEucl().negate(null), matr, matr);
		
		return matr;
	}
	
	/**
	 * y comes out as arc position in units of y60, wrapped to one full turn of 2*ringSize.
	 */
	public static Vector2f chunkCoordsToReal(Vector2f chunkCoords, Vector2f dest) {
		if (dest == null)
			dest = new Vector2f();
		
		float x = chunkCoords.x * (HexagonModel.x60 + 1);
		dest.y = 2*chunkCoords.y + chunkCoords.x; // because we are based on a rectangular grid we need to wrap around the ring
		// Java % keeps the sign, so add one span back to stay in [0, 2*ringSize); e.g. -3 becomes
		// 125.
		dest.y %= 2*ChunkRing.ringSize;
		if (dest.y < 0) dest.y += 2*ChunkRing.ringSize;
		dest.y *= HexagonModel.y60;
		dest.x = x;
		
		return dest;
	}
	
	/**
	 * Wraps a chunk z into [0, ringSize); e.g. -1 becomes ringSize - 1.
	 */
	public static int fitChunkZ(int z) {
		return Math.floorMod(z, ChunkRing.ringSize);
	}
	
	public static Vector2f realCoordsToChunk(Vector2f realCoords, Vector2f dest) {
		if (dest == null)
			dest = new Vector2f();
		
		float x = realCoords.x / (HexagonModel.x60 + 1);
		// Inverse of chunkCoordsToReal: y/y60 gives 2y + x, so subtract x and halve; e.g. y =
		// 10*y60 with x = 2 gives 4.
		dest.y = ((realCoords.y / HexagonModel.y60) - x) / 2;
		// Wrapped into [0, ringSize), matching chunk indices.
		dest.y %= ChunkRing.ringSize;
		if (dest.y < 0) dest.y += ChunkRing.ringSize;
		dest.x = x;
		
		return dest;
	}

}
