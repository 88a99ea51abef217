package hexagon.util;

public class CylVec3 {	
	public float x;//normal x axis
	public float r;//distance from the axis
	/**
	 * The angle is rv / r, so an r of 0 makes it NaN.
	 */
	public double rv;//arc length around the axis (r * angle in radians)
}
