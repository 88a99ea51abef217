/*
 * Tests camera moves on the ring through one shared camera: each test places it, may hold keys for
 * one update, then checks its cylindrical coordinates. cyl is taken once, and Vec3f's setters
 * change that object in place.
 */
package hexagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hexagon.util.CylVec3;
import hexagon.world.World;

import java.awt.event.KeyEvent;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class CameraTest {
	
	private final Camera camera = Game.main.camera;
	private final CylVec3 cyl = camera.position.getCyl();
	
	@Test
	public void wMovesAlongTheRingAndKeepsR() throws Exception {
		Game.place(3, (float) World.radius + 2, 10);
		Game.keys(true, Keyboard.KEY_W, KeyEvent.VK_W);
		camera.update();
		// Releasing the keys keeps them from staying down in the next test.
		Game.keys(false, Keyboard.KEY_W, KeyEvent.VK_W);
		// rv started at 10, so W moved the camera forward along the ring.
		assertTrue("rv " + cyl.rv, cyl.rv > 10);
		assertEquals(3, cyl.x, 1e-6);
		assertEquals((float) World.radius + 2, cyl.r, 1e-6);
		// The view follows: the camera now stands at the angle rv / r.
		assertEquals(cyl.r * Math.sin(cyl.rv / cyl.r), camera.position.getEucl().y, 1e-3);
	}
	
	@Test
	public void deleteAndPPutTheCameraBack() throws Exception {
		Game.place(40, 90, -500);
		Game.keys(true, Keyboard.KEY_P, KeyEvent.VK_DELETE, KeyEvent.VK_P);
		camera.update();
		Game.keys(false, Keyboard.KEY_DELETE, KeyEvent.VK_P, KeyEvent.VK_DELETE);
		assertEquals(0, cyl.x, 0);
		assertEquals(0, cyl.rv, 0);
		assertEquals((float) World.radius + 2, cyl.r, 0);
	}
	
	@Test
	public void arcLengthWrapsIntoOneTurn() {
		Game.place(0, 10, -1);
		// -1 is wrapped by adding one turn, 2π·10, giving about 61.83.
		assertEquals(2 * Math.PI * 10 - 1, cyl.rv, 1e-4);
		Game.place(0, 10, 2 * Math.PI * 10 + 1);
		// One turn plus 1 wraps back down to 1.
		assertEquals(1, cyl.rv, 1e-4);
	}
}
