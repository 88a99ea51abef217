package hexagon.util;

import org.lwjgl.util.vector.Vector3f;

/**
 * Holds a position in both euclidean and cylindrical coordinates.
 */
public class Vec3f {
	
	private Vector3f eucl;
	private CylVec3 cyl;
	
	public Vec3f()
	{
		cyl = new CylVec3();
		eucl = new Vector3f();
	}
	
	/**
	 * A Euclidean vector is kept, not copied; a cylindrical one (x, r, angle) is copied into the
	 * CylVec3. The other side is derived from it.
	 */
	public Vec3f(Vector3f vec, boolean isCyl) {
		cyl = new CylVec3();
		if (isCyl) {
			eucl = new Vector3f();
			setCyl(vec);
		} else {
			eucl = vec;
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
		setCyl(src.x, src.y, src.z);
	}
	
	/**
	 * x is axial, r the distance from the X axis, v the angle in radians.
	 */
	public void setCyl(float x, float r, float v) {
		this.cyl.x = x;
		this.cyl.r = r;
		this.cyl.rv = v * r;
		cylToEuclCoords(cyl, eucl);
	}
	
	public Vector3f getEucl() {
		return eucl;
	}
	
	public CylVec3 getCyl() {
		return cyl;
	}
	
	/**
	 * updates the euclidian coordinates from cylindrical changes. has to be called when changing cylindrical coordinates
	 */
	public void updateEucl() {
		// Wraps the arc length into one turn, [0, 2πr); e.g. -0.5 at r 1 becomes about 5.78.
		double turn = 2 * Math.PI * cyl.r;
		this.cyl.rv %= turn;
		if (cyl.rv < 0) this.cyl.rv += turn;
		cylToEuclCoords(cyl, eucl);
	}

	/**
	 * updates the cylindrical coordinates from euclidian changes. has to be called when changing euclidian coordinates
	 */
	public void updateCyl() {
		euclToCylCoords(eucl, cyl);
	}
	
	public static void cylToEuclCoords(CylVec3 src, Vector3f dest) {
		dest.x = src.x;
		// Angle 0 points along +Z; y = r sin and z = r cos, matching atan2(y, z) below.
		double angle = src.rv / src.r;
		dest.y = (float)(src.r * Math.sin(angle));
		dest.z = (float)(src.r * Math.cos(angle));
	}
	
	public static void euclToCylCoords(Vector3f src, CylVec3 dest) {
		dest.x = src.x;
		float yy = (float)Math.hypot(src.y, src.z); // instead of sqrt(y*y + z*z)
		// The angle lies in [-π, π], unlike the [0, 2π) range updateEucl keeps.
		dest.rv = Math.atan2(src.y, src.z) * yy;
		dest.r = yy;
	}

}
