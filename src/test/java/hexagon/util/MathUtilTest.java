package hexagon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import hexagon.Game;
import hexagon.model.HexagonModel;
import hexagon.world.World;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class MathUtilTest {
	
	@BeforeClass
	public static void start() {
		// HexagonModel's constants come from Hexagon.init, which Main runs.
		assertNotNull(Game.main);
	}
	
	@Test
	public void fitChunkZWrapsIntoTheRing() {
		assertEquals(15, MathUtil.fitChunkZ(-1));
		assertEquals(0, MathUtil.fitChunkZ(16));
		assertEquals(0, MathUtil.fitChunkZ(-32));
		assertEquals(7, MathUtil.fitChunkZ(7));
	}
	
	@Test
	public void chunkCoordsWrapOnTheRingThatWorldMeasures() {
		// The ring, in the chunk units of World's distance check: 1/16 of the circumference.
		double ring = 2 * Math.PI * World.radius / 16;
		// Negative x just before the seam: 2 * 0.5 - 3.5 wraps to the far end of the ring.
		Vector2f real = MathUtil.chunkCoordsToReal(new Vector2f(-3.5f, 0.5f), null);
		assertEquals(-3.5f * (HexagonModel.x60 + 1), real.x, 1e-4);
		assertEquals(ring - 2.5 * HexagonModel.y60, real.y, 1e-3);
		// and back, across the seam
		Vector2f chunk = MathUtil.realCoordsToChunk(real, null);
		assertEquals(-3.5f, chunk.x, 1e-4);
		assertEquals(0.5f, chunk.y, 1e-4);
		// Negative z lands at the ring's end.
		chunk = MathUtil.realCoordsToChunk(new Vector2f(0, -HexagonModel.y60), null);
		assertEquals(16 - 0.5f, chunk.y, 1e-4);
	}
}
