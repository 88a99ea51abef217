/*
 * Holds a texture id with a 2D position and scale, and builds their transformation matrix once, at
 * construction, through MathUtil.transformationMatrix.
 */
package hexagon.gui;

import hexagon.util.MathUtil;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;

public class GuiTexture {
	
	private int texID;
	private Vector2f position;
	private Vector2f scale;
	public Matrix4f transfMatrix;
	
	public GuiTexture(int texID, Vector2f position, Vector2f scale) {
		this.texID = texID;
		this.position = position;
		this.scale = scale;
		transfMatrix = new Matrix4f();
		// The matrix is computed only here, so later changes to the position or scale vectors do
		// not change it.
		MathUtil.transformationMatrix(position, scale, transfMatrix);
	}
	
	public int getTexID() {
		return texID;
	}

	public Vector2f getPosition() {
		return position;
	}

	public Vector2f getScale() {
		return scale;
	}

}
