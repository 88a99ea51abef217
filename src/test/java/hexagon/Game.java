package hexagon;

import hexagon.graphics.Renderer;
import hexagon.world.World;

import java.awt.Robot;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The program's own Main, made once per test JVM, and its frame: tick, then draw, as Main's loop
 * does.
 */
public final class Game {
	
	public static final Main main = new Main();
	
	private Game() {
	}
	
	private static Object field(String name) {
		try {
			Field f = Main.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(main);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static World world() {
		return (World) field("world");
	}
	
	public static void tick() {
		try {
			Method tick = Main.class.getDeclaredMethod("tick");
			tick.setAccessible(true);
			tick.invoke(main);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Ticks and draws one frame; returns how many of its pixels are not the black background.
	 */
	public static int frame() {
		tick();
		((Renderer) field("renderer")).prepare();
		world().render(main.camera);
		ByteBuffer pixels = BufferUtils.createByteBuffer(Main.width * Main.height * 3);
		GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
		GL11.glReadPixels(0, 0, Main.width, Main.height, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);
		int lit = 0;
		for (int i = 0; i < Main.width * Main.height; i++) {
			if (pixels.get(3 * i) != 0 || pixels.get(3 * i + 1) != 0 || pixels.get(3 * i + 2) != 0) lit++;
		}
		Display.update();
		return lit;
	}
	
	/**
	 * Presses (or releases) AWT keys with the pointer over the window, until LWJGL's Keyboard sees
	 * the last one as down (or up).
	 */
	public static void keys(boolean down, int lwjglKey, int... awtKeys) throws Exception {
		Robot robot = new Robot();
		robot.mouseMove(Display.getX() + Main.width / 2, Display.getY() + Main.height / 2);
		for (int key : awtKeys) {
			if (down) robot.keyPress(key);
			else robot.keyRelease(key);
		}
		robot.waitForIdle();
		for (int i = 0; i < 100 && Keyboard.isKeyDown(lwjglKey) != down; i++) {
			Thread.sleep(20);
			Display.processMessages();
		}
		if (Keyboard.isKeyDown(lwjglKey) != down) throw new IllegalStateException("key not seen: " + lwjglKey);
	}
	
	/**
	 * Moves the pointer to window pixel (x, y), y from the bottom as LWJGL counts, until LWJGL's
	 * Mouse sees it there.
	 */
	public static void point(int x, int y) throws Exception {
		Robot robot = new Robot();
		robot.mouseMove(Display.getX() + x, Display.getY() + Main.height - 1 - y);
		robot.waitForIdle();
		for (int i = 0; i < 100 && (Mouse.getX() != x || Mouse.getY() != y); i++) {
			Thread.sleep(20);
			Display.processMessages();
		}
		if (Mouse.getX() != x || Mouse.getY() != y) throw new IllegalStateException("pointer not seen at " + x + ", " + y);
	}
	
	/**
	 * Puts the camera at axial x, distance r from the axis and arc length rv, with no rotation.
	 */
	public static void place(float x, float r, double rv) {
		main.camera.position.getCyl().x = x;
		main.camera.position.getCyl().r = r;
		main.camera.position.getCyl().rv = rv;
		main.camera.position.updateEucl();
		main.camera.rotation.set(0, 0, 0);
	}
}
