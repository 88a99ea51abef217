/*
 * Compiles and links GLSL programs from files under res/shaders and keeps every program in a
 * static list. init deletes the old programs and builds the hexagon, gui and block programs.
 * forEachShader enables each in turn so a caller can upload a uniform to all, as Camera does with
 * the view matrix. Uniform and attribute locations are looked up once per name and cached, and the
 * setters skip names the program lacks. A GL context must exist before any Shader is created,
 * since the program id is made in a field initializer.
 */
package hexagon.graphics;

import hexagon.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL32;
import org.lwjgl.util.vector.Matrix4f;

public class Shader {
	
	/**
	 * Filled by the constructor and emptied by cleanUp; forEachShader walks it.
	 */
	private static final ArrayList<Shader> shaders = new ArrayList<>();
	
	public static void init() {
		cleanUp();
		// Attribute names get locations 0, 1, 2 in the order given, bound before linking.
		hexagon = new Shader("hexagon", new String[] {"position", "texCoords"});
		gui = new Shader("gui", new String[] {"position"});
		block = new Shader("block", new String[] {"position", "colorTint", "sides"});
	}
	
	public static Shader hexagon, gui, block;
	
	/**
	 * Shared by all setUniformMat4 calls; it holds one 4x4 matrix of 16 floats.
	 */
	private static FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
	
	private HashMap<String, Integer> uniformLocations = new HashMap<>();
	private HashMap<String, Integer> attributeLocations = new HashMap<>();
	
	/**
	 * Created before the constructor body runs, so load can attach shaders to it.
	 */
	public final int shaderID = GL20.glCreateProgram();
	
	public Shader(String name, String... attributeBinds) {
		this(
			"res/shaders/" + name + ".vert",
			"res/shaders/" + name + ".frag",
			attributeBinds
		);
	}
	
	public Shader(String vertPath, String fragPath, String... attributeBinds) {
		load(vertPath, fragPath, attributeBinds);
		shaders.add(this);
	}
	
	public int getUniformLocation(String name) {
		Integer loc = uniformLocations.get(name);
		
		// A missing uniform is cached as -1 too, so the driver is asked only once per name.
		if (loc == null) {
			loc = GL20.glGetUniformLocation(shaderID, name);
			uniformLocations.put(name, loc);
		}
		
		return loc;
	}
	
	public int getAttribLocation(String name) {
		Integer loc = attributeLocations.get(name);
		
		if (loc == null) {
			loc = GL20.glGetAttribLocation(shaderID, name);
			attributeLocations.put(name, loc);
		}
		
		return loc;
	}
	
	/**
	 * Only takes effect at the next link, which is why load binds before glLinkProgram.
	 */
	public void bindAttribute(int loc, String name) {
		GL20.glBindAttribLocation(shaderID, loc, name);
	}
	
	public void setUniform1f(String name, float a) {
		int loc = getUniformLocation(name);
		
		// -1 means the program has no such uniform, or the linker dropped it; the value is then
		// ignored.
		if (loc == -1) {
			return;
		}
		
		GL20.glUniform1f(loc, a);
	}
	
	public void setUniform2f(String name, float a, float b) {
		int loc = getUniformLocation(name);
		
		if (loc == -1) {
			return;
		}
		
		GL20.glUniform2f(loc, a, b);
	}
	
	public void setUniform3f(String name, float a, float b, float c) {
		int loc = getUniformLocation(name);
		
		if (loc == -1) {
			return;
		}
		
		GL20.glUniform3f(loc, a, b, c);
	}
	
	public void setUniform4f(String name, float a, float b, float c, float d) {
		int loc = getUniformLocation(name);
		
		if (loc == -1) {
			return;
		}
		
		GL20.glUniform4f(loc, a, b, c, d);
	}
	
	public void setUniformMat4(String name, Matrix4f matrix) {
		int loc = getUniformLocation(name); 
		
		if (loc == -1) {
			return;
		}
		
		// flip makes the 16 stored floats readable, and clear rewinds the buffer for the next
		// matrix.
		matrix.store(matrixBuffer);
		matrixBuffer.flip();
		GL20.glUniformMatrix4(loc, false, matrixBuffer);
		matrixBuffer.clear();
	}
	
	public void enable() {
		GL20.glUseProgram(shaderID);
	}
	
	public void delete() {
		GL20.glDeleteProgram(shaderID);
	}
	
	/**
	 * Leaves the last listed shader in use.
	 */
	public static void forEachShader(Consumer<Shader> action) {
		shaders.forEach(s -> {
			s.enable();
			action.accept(s);
		});
	}
	
	private void load(String vertPath, String fragPath, String... attributeBinds) {
		int vertexShader, fragmentShader;
		
		vertexShader = createShader(GL20.GL_VERTEX_SHADER, vertPath);
		fragmentShader = createShader(GL20.GL_FRAGMENT_SHADER, fragPath);
		// A geometry shader beside the vertex shader (block.geom beside block.vert) joins the
		// program; the others have none.
		File geomFile = new File(vertPath.replaceAll("\\.vert$", ".geom"));
		int geometryShader = geomFile.exists() ? createShader(GL32.GL_GEOMETRY_SHADER, geomFile.getPath()) : 0;
		
		GL20.glAttachShader(shaderID, vertexShader);
		GL20.glAttachShader(shaderID, fragmentShader);
		if (geometryShader != 0) GL20.glAttachShader(shaderID, geometryShader);
		
		int index = 0;
		for (String bind : attributeBinds) {
			bindAttribute(index ++, bind);
		}
		
		GL20.glLinkProgram(shaderID);
		// A link failure is only printed; construction goes on and the program is still
		// registered.
		if (GL20.glGetProgrami(shaderID, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
			System.out.println("Link error: " + GL20.glGetProgramInfoLog(shaderID, 1024));
		}
		GL20.glValidateProgram(shaderID);
		
		// The linked program keeps its code, so the shader objects can be detached and deleted.
		GL20.glDetachShader(shaderID, vertexShader);
		GL20.glDetachShader(shaderID, fragmentShader);
		
		GL20.glDeleteShader(vertexShader);
		GL20.glDeleteShader(fragmentShader);
		if (geometryShader != 0) {
			GL20.glDetachShader(shaderID, geometryShader);
			GL20.glDeleteShader(geometryShader);
		}
	}
	
	private int createShader(int type, String path) {
		int shaderID = GL20.glCreateShader(type);
		
		StringBuilder source = new StringBuilder();
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				// The newline is kept because GLSL preprocessor lines end at a line break.
				source.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable file ends the process after releasing resources.
			Main.destroy();
			System.exit(1);
		}
		
		GL20.glShaderSource(shaderID, source);
		GL20.glCompileShader(shaderID);
		
		// A failed compile is logged but the id is still returned and attached, so linking the
		// program will fail as well.
		if (GL20.glGetShaderi(shaderID, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
			System.err.println(((type == GL20.GL_VERTEX_SHADER) ? "Vertexshader" : (type == GL20.GL_FRAGMENT_SHADER) ? "Fragmentshader" : "Shader") + " failed to compile.\nError log:\n" + GL20.glGetShaderInfoLog(shaderID, 1024));
		}
		
		return shaderID;
	}
	
	/**
	 * init calls this first, so reloading with F3 deletes the previous programs instead of piling
	 * them up.
	 */
	public static void cleanUp() {
		for (Shader s : shaders) {
			s.delete();
		}
		shaders.clear();
	}
	
}
