package hexagon.util;

import org.lwjgl.util.vector.Vector3f;

/**
 * Holds a position in both euclidean and cylindrical coordinates.
 */
public class Vec3f {
	
	private Vector3f eucl;
	private Vector3f cyl;
	
	public Vec3f()
	{
		cyl = new Vector3f();
		eucl = new Vector3f();
	}
	
	/**
	 * The passed vector is kept, not copied, on the side named by isCyl; the other side is derived
	 * from it.
	 */
	public Vec3f(Vector3f vec, boolean isCyl) {
		if (isCyl) {
			cyl = vec;
			eucl = new Vector3f();
			cylToEuclCoords(vec, eucl);
		} else {
			eucl = vec;
			cyl = new Vector3f();
			euclToCylCoords(vec, cyl);
		}
	}
	
	public void setEucl(Vector3f src) {
		this.eucl.x = src.x;
		this.eucl.y = src.y;
		this.eucl.z = src.z;
		euclToCylCoords(eucl, cyl);
	}
	
	public void setEucl(float x, float y, float z) {
		this.eucl.x = x;
		this.eucl.y = y;
		this.eucl.z = z;
		euclToCylCoords(eucl, cyl);
	}
	
	public void setCyl(Vector3f src) {
		this.cyl.x = src.x;
		this.cyl.y = src.y;
		this.cyl.z = src.z;
		cylToEuclCoords(cyl, eucl);
	}
	
	/**
	 * x is axial, r the distance from the X axis, v the angle in radians.
	 */
	public void setCyl(float x, float r, float v) {
		this.cyl.x = x;
		this.cyl.y = r;
		this.cyl.z = v;
		cylToEuclCoords(cyl, eucl);
	}
	
	public Vector3f getEucl() {
		return eucl;
	}
	
	public Vector3f getCyl() {
		return cyl;
	}
	
	/**
	 * updates the euclidian coordinates from cylindrical changes. has to be called when changing cylindrical coordinates
	 */
	public void updateEucl() {
		// Wraps the angle into [0, 2π); e.g. -0.5 becomes about 5.78.
		this.cyl.z %= 6.283185307179586;
		if (cyl.z < 0) this.cyl.z += 6.283185307179586;
		cylToEuclCoords(cyl, eucl);
	}

	/**
	 * updates the cylindrical coordinates from euclidian changes. has to be called when changing euclidian coordinates
	 */
	public void updateCyl() {
		euclToCylCoords(eucl, cyl);
	}
	
	public static void cylToEuclCoords(Vector3f src, Vector3f dest) {
		dest.x = src.x;
		// Angle 0 points along +Z; y = r sin and z = r cos, matching atan2(y, z) below.
		float yy = (float)(src.y * Math.sin(src.z));
		dest.z = (float)(src.y * Math.cos(src.z));
		// dest.y is written last so src and dest may be the same vector.
		dest.y = yy;
	}
	
	public static void euclToCylCoords(Vector3f src, Vector3f dest) {
		dest.x = src.x;
		float yy = (float)Math.hypot(src.y, src.z); // instead of sqrt(y*y + z*z)
		// Result lies in [-π, π], unlike the [0, 2π) range updateEucl keeps. Both inputs are read
		// before dest changes, so src may equal dest.
		dest.z = (float)Math.atan2(src.y, src.z);
		dest.y = yy;
	}

}
