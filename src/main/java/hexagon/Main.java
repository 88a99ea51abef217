/*
 * Sets the native library path and opens an 854 by 480 window with an OpenGL 3.3 context. It then
 * builds the shaders, camera, renderer, mouse picker and world. A loop of tick, render, error
 * check and title update runs until the window is asked to close, and then input, display and
 * loader resources are released. initGL must come before initGame because the later GL calls need
 * the context. The static main field gives other classes access to the camera.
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
import org.lwjgl.opengl.ContextAttribs;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.newdawn.slick.util.Log;

public class Main {
    public static final int width = 854;
    public static final int height = 480;
    public static MousePicker mousePicker;
    public static Main main;
    private World world;
    public Camera camera;
    private Renderer renderer;
    
    /**
     * Edge flag, so holding F3 reloads once rather than on every frame.
     */
    private boolean F3_down = false;
    
    public Main() {
	main = this;
	initGL();
	initGame();
    }
    private void initGame() {
	Hexagon.init();
	Shader.init();
	// Width is cast to float before dividing, so 854/480 gives about 1.779 rather than the integer
	// 1.
	camera = new Camera(70, (float)width/height, 0.02f, 1000f);
	// Starts two units outside World.radius, the same spot the Delete+P reset in Camera uses.
	camera.position.getCyl().r = (float)World.radius+2;
	camera.position.updateEucl();
	renderer = new Renderer(camera);
	renderer.loadMatricesToShader(Shader.block);
	Shader.block.setUniform1f("radius", (float)World.radius);
	mousePicker = new MousePicker(camera);
	world = new World();
    }
    private void tick() {
	if (Keyboard.isKeyDown(Keyboard.KEY_F3)) {
	    if (!F3_down) {
		F3_down = true;
		System.out.println("Reloaded textures and shaders.");
		// Shaders are initialised again, so the block shader's matrices and radius are loaded
		// again right after.
		Shader.init();
		renderer.loadMatricesToShader(Shader.block);
		Shader.block.setUniform1f("radius", (float)World.radius);
		Loader.theLoader.clearTextures();
		Hexagon.init();
	    }
	}else{
	    F3_down = false;
	}
	
	// The camera moves first, so the picker and the world tick work with this frame's position and
	// view matrix.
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
	    
	    int error;
	    // glGetError returns one error flag per call, so at most one error is printed per frame.
	    if ((error = GL11.glGetError()) != 0) {
		System.out.println("OpenGL error: "+error);
	    }
	    
	    // Angles are stored in radians and shown in degrees; a value of PI/2 shows as 90.
	    Display.setTitle("ms/update: "+(System.currentTimeMillis()-startTime)+"    "+
			     "x: "+camera.position.getCyl().x+"  "+
			     "r: "+camera.position.getCyl().r+"  "+
			     "v: "+(float)(camera.position.getCyl().rv*180/Math.PI)+"    "+
			     
			     "x: "+camera.position.getEucl().x+"  "+
			     "y: "+camera.position.getEucl().y+"  "+
			     "z: "+camera.position.getEucl().z+"    "+
			     
			     "rx: "+(float)(camera.rotation.x*180/Math.PI)+"  "+
			     "ry: "+(float)(camera.rotation.y*180/Math.PI)+"  "+
			     "rz: "+(float)(camera.rotation.z*180/Math.PI)
			     );
	    
	    
	    // Caps the loop at 60 frames per second, on top of vsync.
	    Display.sync(60);
	    Display.update();
	}
    }
    private void initGL() {
	try{
	    Display.setDisplayMode(new DisplayMode(width, height));
	    Display.create(new PixelFormat(), new ContextAttribs(3, 3));
	    Display.setVSyncEnabled(true);
	    Keyboard.create();
	    Mouse.create();
	}catch(Exception e){
	    e.printStackTrace();
	    // Nothing below runs without the window and its GL context, so the process ends here.
	    destroy();
	    System.exit(1);
	}
	GL11.glClearColor(0, 0, 0, 1);
	GL11.glEnable(GL11.GL_DEPTH_TEST);
	GL11.glDepthFunc(GL11.GL_LEQUAL);
    }
    public static void destroy() {
	Loader.theLoader.cleanUp();
	Keyboard.destroy();
	Mouse.destroy();
	Display.destroy();
    }
    public static void main(String[] args) {
	File file;
	if ((file = new File("lib/natives")).exists()) {
	    System.setProperty("org.lwjgl.librarypath", file.getAbsolutePath());
	}else{
	    // Any os.name without "win", including macOS, selects the linux natives.
	    file = new File("lib/natives-"+((System.getProperty("os.name").toLowerCase().contains("win"))?"windows":"linux"));
	    System.setProperty("org.lwjgl.librarypath", file.getAbsolutePath());
	}
	Log.setVerbose(false);
	new Main().loop();
	destroy();
    }
}
