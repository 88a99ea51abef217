/*
 * Opens the window, builds the camera, shaders, renderer, mouse picker and world, then runs a
 * frame loop until the window is asked to close. Each frame ticks input and the world, clears the
 * screen, renders the world and reports any OpenGL error. It then shows timing and camera state in
 * the title and waits to hold 60 frames per second. F3 reloads shaders and textures once per
 * press, and destroy releases loader resources and input devices and closes the display.
 */
package hexagon;

import hexagon.graphics.Renderer;
import hexagon.graphics.Shader;
import hexagon.model.Loader;
import hexagon.util.MousePicker;
import hexagon.world.World;
import hexagon.world.entity.Hexagon;

import java.io.File;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.util.Log;

public class Main {
	
	public static final int width = 854, height = 480;
	
	public static MousePicker mousePicker;
	public static Main main;
	
	private World world;
	public Camera camera;
	private Renderer renderer;
	
	private boolean F3_down = false;
	
	public Main() {
		// BlockRenderer reads Main.main.camera while filling vertices.
		main = this;
		// The GL context from initGL must exist before initGame, because creating shader programs
		// and textures needs it.
		initGL();
		initGame();				
	}
	
	private void initGame() {
		Hexagon.init();
		Shader.init();
		// 16/9 is about 1.778, close to the window's 854/480, about 1.779.
		camera = new Camera(70, 16f / 9, .02f, 1000);
		camera.position.getCyl().y = (float) World.radius + 2;
		camera.position.updateEucl();
		renderer = new Renderer(camera);
		// Only the hexagon shader gets the projection matrix here.
		renderer.loadMatricesToShader(Shader.hexagon);
		mousePicker = new MousePicker(camera);

		world = new World();
	}

	private void tick() {
		if (Keyboard.isKeyDown(Keyboard.KEY_F3)) {
			// F3_down makes the reload fire once per press, not on every frame while the key is
			// held.
			if (!F3_down) {
				F3_down = true;
				System.out.println("Reloaded textures and shaders.");
				Shader.init();
				// Shader.init replaced every program, so the new hexagon program needs the
				// projection matrix again.
				renderer.loadMatricesToShader(Shader.hexagon);
				Loader.theLoader.clearTextures();
				Hexagon.init();
			}
		} else {
			F3_down = false;
		}

		camera.update();
		mousePicker.update();
		world.tick(camera);
	}
	
	private void loop() {
		while (!Display.isCloseRequested()) {
			long startTime = System.currentTimeMillis();
			
			tick();

			renderer.prepare();
			world.render(camera);

			int error = GL11.glGetError();
			if (error != 0) {
				System.out.println("OpenGL error: " + error);
			}

			// Angles are stored in radians and shown here in degrees.
			Display.setTitle(
				  "ms/update: " + (System.currentTimeMillis() - startTime)

				+ "    x: " + camera.position.getCyl().x
				+ "  r: " + camera.position.getCyl().y
				+ "  v: " + ((float) (camera.position.getCyl().z * 180f / Math.PI))

				+ "    x: " + camera.position.getEucl().x
				+ "  y: " + camera.position.getEucl().y
				+ "  z: " + camera.position.getEucl().z

				+ "    rx: " + ((float) (camera.rotation.x * 180f / Math.PI))
				+ "  ry: " + ((float) (camera.rotation.y * 180f / Math.PI))
				+ "  rz: " + ((float) (camera.rotation.z * 180f / Math.PI))
			);
			
			Display.sync(60);
			Display.update();
		}
	}
	
	private void initGL() {
		// Create main window
		try {
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.create();
			Display.setVSyncEnabled(true);
			Keyboard.create();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing below runs without the window and its GL context, so the process ends here.
			destroy();
			System.exit(1);
		}

		// Enable OpenGL features
		GL11.glClearColor(0, 0, 0, 1);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
	}
	
	public static void destroy() {
		Loader.theLoader.cleanUp();
		Keyboard.destroy();
		Mouse.destroy();
		Display.destroy();
	}
	
	public static void main(String[] args) {
		System.setProperty("org.lwjgl.librarypath", new File("lib/natives").getAbsolutePath());
		Log.setVerbose(false);
		new Main().loop();
		// Reached once the loop ends because the window was asked to close.
		destroy();
	}
	
}
