/*
 * Runs the program's Main frame by frame through Game.frame, which counts the pixels that are not
 * black, and checks that the block world covers over an eighth of the window and that pressing F3
 * keeps at least 95% of that coverage, with no GL error.
 */
package hexagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class MainTest {
	
	private static final int framePixels = Main.width * Main.height;
	
	@Test
	public void startsOnTheBlockWorld() {
		int lit = 0;
		for (int i = 0; i < 60; i++) lit = Game.frame();
		assertTrue("block pixels: " + lit, lit > framePixels / 8);
		assertEquals(0, GL11.glGetError());
	}
	
	@Test
	public void f3ReloadsShadersAndDrawsTheSameWorld() throws Exception {
		int before = 0;
		for (int i = 0; i < 60; i++) before = Game.frame();
		Game.keys(true, Keyboard.KEY_F3, KeyEvent.VK_F3);
		Game.frame();
		Game.keys(false, Keyboard.KEY_F3, KeyEvent.VK_F3);
		int after = Game.frame();
		// Example: 1000 lit pixels before means at least 950 after.
		assertTrue("before " + before + ", after " + after, after >= before * 0.95);
		assertEquals(0, GL11.glGetError());
	}
}
