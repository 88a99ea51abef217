package hexagon.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hexagon.Game;
import hexagon.Main;
import hexagon.model.HexagonModel;
import hexagon.util.MathUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class WorldTest {
	
	@BeforeClass
	public static void start() {
		// HexagonModel's constants come from Hexagon.init, which Main runs.
		assertNotNull(Game.main);
	}
	
	private static long key(int x, int z) {
		return ((long) x << 32) | z;
	}
	
	@SuppressWarnings("unchecked")
	private static HashMap<Long, Chunk> chunks(World world) throws Exception {
		Field f = World.class.getDeclaredField("chunks");
		f.setAccessible(true);
		return (HashMap<Long, Chunk>) f.get(world);
	}
	
	/**
	 * Puts the camera, radius + 2 from the axis, over the given point in chunk coordinates.
	 */
	private static Vector2f placeOver(float cx, float cz) {
		Vector2f real = MathUtil.chunkCoordsToReal(new Vector2f(cx, cz), null);
		float r = (float) World.radius + 2;
		Game.place(real.x * 16, r, real.y * 16 * r / World.radius);
		return real;
	}
	
	@Test
	public void chunksStreamAroundTheCamera() throws Exception {
		World world = Game.world();
		// Negative x, on the seam where chunk z wraps from 15 to 0.
		Vector2f cam = placeOver(-4.5f, 0);
		for (int i = 0; i < 40; i++) Game.tick();
		HashMap<Long, Chunk> chunks = chunks(world);
		assertTrue(chunks.containsKey(key(-5, 0)));
		assertTrue(chunks.containsKey(key(-5, 15)));
		float ring = (float) (2 * Math.PI * World.radius / 16);
		for (long c : chunks.keySet()) {
			Vector2f real = MathUtil.chunkCoordsToReal(new Vector2f((int) (c >> 32) + 0.5f, (int) c + 0.5f), null);
			float zz = Math.abs(real.y - cam.y);
			float dist = (float) Math.hypot(real.x - cam.x, Math.min(zz, ring - zz));
			assertTrue("chunk " + (c >> 32) + ", " + (int) c + " at " + dist, dist <= World.viewDistance);
		}
		
		Set<Long> old = new HashSet<>(chunks.keySet());
		placeOver(40.5f, 8.5f);
		for (int i = 0; i < 3; i++) Game.tick();
		assertTrue(chunks.containsKey(key(40, 8)));
		for (long c : old) assertFalse(chunks.containsKey(c));
	}
	
	private static Block hoverBlock(World world) throws Exception {
		Field f = World.class.getDeclaredField("hoverBlock");
		f.setAccessible(true);
		return (Block) f.get(world);
	}
	
	@Test
	public void theBlockUnderThePointerGlows() throws Exception {
		World world = Game.world();
		// Straight over the centre of block column (20, 250), looking down at the ring: the column
		// stands at an angle past a whole turn, the pointer's hit just past 0.
		int x = 20, z = 250;
		float r = (float) World.radius + 3;
		Game.place(x * (HexagonModel.x60 + 1), r, (x + 2 * z) * World.angleHalfHexagon * r);
		Game.main.camera.rotation.x = (float) (Math.PI / 2);
		Game.point(Main.width / 2, Main.height / 2);
		for (int i = 0; i < 3; i++) Game.tick();
		// The column's outermost block, the lowest y present.
		int y = 0;
		while (world.getBlock(x, y, z) == null) y++;
		assertEquals(world.getBlock(x, y, z), hoverBlock(world));
		assertTrue(hoverBlock(world).selected());
		
		Block hovered = hoverBlock(world);
		Game.place(x * (HexagonModel.x60 + 1), r, 0);
		Game.point(Main.width / 2, Main.height - 1);
		Game.tick();
		assertNull(hoverBlock(world));
		assertFalse(hovered.selected());
	}
	
	@Test
	public void blocksDrawOnlySidesWithoutANeighbour() {
		World world = new World();
		// The first chunk, (2, 3), updates its column 0's top block at once.
		placeOver(2.5f, 3.5f);
		// World.tick reads the mouse ray, which Main's tick computes first.
		Main.mousePicker.update();
		world.tick(Game.main.camera);
		Block edge = world.getBlock(32, 2, 48);
		assertNull(world.getBlock(31, 2, 48));
		// Bit 6 is the side towards (-1, 0, 0), in chunk (1, 3), not loaded yet; bit 3 the side
		// towards (1, 0, 0), a block of the same chunk.
		assertNotEquals(0, edge.sidesToRender() & (1 << 6));
		assertEquals(0, edge.sidesToRender() & (1 << 3));
		for (int i = 0; i < 60; i++) world.tick(Game.main.camera);
		assertNotNull(world.getBlock(31, 2, 48));
		assertEquals(0, edge.sidesToRender() & (1 << 6));
	}
	
	@Test
	public void renderSidesReportChanges() {
		Block block = new Block(0, 0, 0, null);
		assertTrue(block.setRenderSide((byte) 3, true));
		assertFalse(block.setRenderSide((byte) 3, true));
		assertTrue(block.setRenderSide((byte) 3, false));
		assertEquals(0, block.sidesToRender());
		block.setSidesToRender((byte) 0b0110);
		assertEquals(0b0011, block.setSidesToRender((byte) 0b0101));
		assertEquals(0, block.setSidesToRender((byte) 0b0101));
	}
}
