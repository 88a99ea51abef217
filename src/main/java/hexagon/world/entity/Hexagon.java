/*
 * A hexagonal tile entity placed by grid indices x, y and z; it holds a color tint, a block and a
 * selection flag, and measures squared distance to a point on the cylinder of radius World.radius.
 * The static init() fills six corner points and loads the shared model, which the constructor
 * reads, so init() must run first. The selection flag feeds the glow uniform in render.
 */
package hexagon.world.entity;

import hexagon.Camera;
import hexagon.graphics.Renderer;
import hexagon.graphics.Shader;
import hexagon.model.HexagonModel;
import hexagon.model.Loader;
import hexagon.util.CylVec3;
import hexagon.util.MathUtil;
import hexagon.util.Vec3f;
import hexagon.world.Block;
import hexagon.world.World;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class Hexagon extends Entity  {
	
	/**
	 * Unit-circle corners, filled only by init().
	 */
	public static final Vector2f points[] = new Vector2f[6];
	public static HexagonModel model;

	public Vector3f colorTint;

	private int x, z;

	private boolean isSelected = false;
	public Block block;

	public Hexagon(int x, int y, int z, Vector3f color, Block block) {
		// Reads the static model, so init() must run before any Hexagon is built. The global scale
		// shrinks with y: 0.95^0 = 1, 0.95^2 = 0.9025.
		super(model, new Vec3f(), new Vector3f(), 1, (float) Math.pow(0.95, y));
		MathUtil.initHexagon(this, x, y, z);
		this.x = x;
		this.z = z;
		this.block = block;
		colorTint = color;
	}

	public void onUpdate() {

	}

	public void onRemove() {

	}

	public float distSq(float x, float z) {
		CylVec3 pos = position.getCyl();
		float xx = x - pos.x;
		// The angle around the cylinder is rv divided by r; the difference is lifted by 2π when
		// negative, so z = 0.1 against angle 6.2 gives -6.1 + 6.283 ≈ 0.183.
		float zz = z - (float) (pos.rv / pos.r);
		if (zz < 0) {
			zz += 2 * Math.PI;
		}
		// Scaling the angle by the radius turns it into arc length, matching the units of the x
		// difference.
		zz *= World.radius;
		return xx * xx + zz * zz;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public boolean selected() {
		return isSelected;
	}

	public void select() {
		isSelected = true;
	}

	public void deSelect() {
		isSelected = false;
	}
////////////////////////////////////////////////////////////////////////
///////////////////////////Methods for Drawing//////////////////////////
////////////////////////////////////////////////////////////////////////
	// TODO Not up to code....
	@Deprecated
	public void render(Renderer renderer, Camera camera) {
		System.out.println("Wrong render method!!!");
		if (isSelected) {
			Shader.hexagon.setUniform1f("glow", 1.5f);
		}
		Shader.hexagon.setUniform3f("colorTint", colorTint.x, colorTint.y, colorTint.z);
		Shader.hexagon.setUniformMat4("transformationMatrix", transfMatrix);
		GL11.glDrawElements(GL11.GL_TRIANGLES, model.getRawModel().getVertexCount(), GL11.GL_UNSIGNED_INT, 0);
		// Glow goes back to 1 after the draw, so hexagons drawn later are not lit as selected.
		if (isSelected) {
			Shader.hexagon.setUniform1f("glow", 1f);
		}
	}

////////////////////////////////////////////////////////////////////////
/////////////////////////////OpenGL stuff///////////////////////////////
////////////////////////////////////////////////////////////////////////
	public static void init() {
		for (int i = 0; i < 6; i++) {

			// Corner i sits at i times 60 degrees; i = 1 gives (0.5, 0.866).
			points[i] = new Vector2f((float) Math.cos(Math.PI * (i / 3.0d)),
					(float) Math.sin(Math.PI * (i / 3.0d)));
		}
		model = new HexagonModel(Loader.theLoader.loadTexture("test"));
	}
}
