package hexagon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hexagon.Game;
import hexagon.Main;
import hexagon.world.entity.Hexagon;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

/**
 * Ends the window, so it runs in a JVM of its own, like every test class here.
 */
public class LoaderTest {
	
	@Test
	public void closingFreesWhatWasLoaded() {
		Game.frame();
		List<Integer> vaos = new ArrayList<>(Loader.theLoader.vaos);
		List<Integer> vbos = new ArrayList<>(Loader.theLoader.vbos);
		int texture = Hexagon.model.getTextureID();
		// The hexagon mesh, with its index count, and the block renderer's batch.
		assertEquals(12, Hexagon.model.getRawModel().getVertexCount());
		assertTrue(GL30.glIsVertexArray(Hexagon.model.getRawModel().getVaoID()));
		assertTrue(GL11.glIsTexture(texture));
		assertTrue(vaos.size() >= 2 && vbos.size() >= 4);
		
		// What Main.destroy() runs first, while the window still has its GL context.
		Loader.theLoader.cleanUp();
		for (int vao : vaos) assertFalse(GL30.glIsVertexArray(vao));
		for (int vbo : vbos) assertFalse(GL15.glIsBuffer(vbo));
		assertFalse(GL11.glIsTexture(texture));
		assertEquals(0, GL11.glGetError());
		Main.destroy();
	}
}
