/*
 * Builds one hexagon mesh bent onto the world cylinder and loads it into a VAO, pairing it with a
 * texture id through TexturedModel.
 */
package hexagon.model;

import hexagon.world.World;
import hexagon.world.entity.Hexagon;

public class HexagonModel extends TexturedModel {
	
	public static final float y60 = Hexagon.points[1].y;
	public static final float x60 = Hexagon.points[1].x;
	
	public static float[] vertices = new float[6*3];
	public static float[] texCoords = new float[6*2];
	public static int[] indices = new int[4*3];
	
	public HexagonModel(int texID) {
		super(createRawModel(), texID);
	}
	
	private static RawModel createRawModel() {
		for (int i = 0; i < 6; i++) {
			// Points 0 and 3 lie at angle 0, points 1 and 2 at +angleHalfHexagon, and points 4 and
			// 5 at -angleHalfHexagon, so the hexagon follows the ring's curve.
			double angle = (i % 3 == 0 ? 0 : (i > 3 ? -1 : 1) * World.angleHalfHexagon);
			vertices[3*i] = Hexagon.points[i].x;
			// At angle 0 the y offset is 0; the other points dip by (1 - cos)·radius, and z
			// becomes sin(angle)·radius.
			vertices[3*i+1] = (float)((Math.cos(angle) - 1) * World.radius);
			vertices[3*i+2] = (float)(Math.sin(angle) * World.radius);
		}
		// fan of four triangles around the first point
		for (int i = 0; i < 4; i++) { indices[3*i] = 0; indices[3*i+1] = i+1; indices[3*i+2] = i+2; }
		for (int i = 0; i < 6; i++) {
			texCoords[2*i] = Hexagon.points[i].x;
			texCoords[2*i+1] = Hexagon.points[i].y;
		}
		// The static arrays are refilled on every construction before they go to the loader.
		return Loader.theLoader.loadToVAO(vertices, texCoords, indices);
	}

}
