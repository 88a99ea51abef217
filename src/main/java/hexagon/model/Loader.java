package hexagon.model;

import hexagon.Main;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.newdawn.slick.opengl.TextureLoader;

/**
 * Loads meshes and textures into GL and keeps their names, so they can all be deleted at the end.
 */
public class Loader {
	
	public static final Loader theLoader = new Loader();
	
	public final List<Integer> vaos = new ArrayList<>();
	public final List<Integer> vbos = new ArrayList<>();
	private final List<Integer> textures = new ArrayList<>();
	
	/**
	 * Positions (3 floats) go to attribute 0 and texCoords (2 floats) to attribute 1; the vertex
	 * count is the number of indices.
	 */
	public RawModel loadToVAO(float[] positions, float[] texCoords, int[] indices) {
		int vaoID = GL30.glGenVertexArrays();
		vaos.add(vaoID);
		GL30.glBindVertexArray(vaoID);
		
		int iboID = GL15.glGenBuffers();
		vbos.add(iboID);
		IntBuffer indexBuffer = BufferUtils.createIntBuffer(indices.length);
		indexBuffer.put(indices).flip();
		// Bound while the VAO is bound, so the VAO records this index buffer.
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL15.GL_STATIC_DRAW);
		
		float[][] data = {positions, texCoords};
		int[] sizes = {3, 2};
		for (int attribute = 0; attribute < data.length; attribute++) {
			int vboID = GL15.glGenBuffers();
			vbos.add(vboID);
			FloatBuffer buffer = BufferUtils.createFloatBuffer(data[attribute].length);
			buffer.put(data[attribute]).flip();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buffer, GL15.GL_STATIC_DRAW);
			GL20.glVertexAttribPointer(attribute, sizes[attribute], GL11.GL_FLOAT, false, 0, 0);
		}
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		
		GL30.glBindVertexArray(0);
		return new RawModel(vaoID, indices.length);
	}
	
	/**
	 * Loads res/textures/<name>.png and returns its texture id.
	 */
	public int loadTexture(String name) {
		int texID = 0;
		try (InputStream in = new FileInputStream("res/textures/" + name + ".png")) {
			texID = TextureLoader.getTexture("PNG", in).getTextureID();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable texture ends the process, as a missing shader source does.
			Main.destroy();
			System.exit(1);
		}
		textures.add(texID);
		return texID;
	}
	
	public void clearTextures() {
		for (int texture : textures) {
			GL11.glDeleteTextures(texture);
		}
		textures.clear();
	}
	
	public void cleanUp() {
		for (int vao : vaos) {
			GL30.glDeleteVertexArrays(vao);
		}
		for (int vbo : vbos) {
			GL15.glDeleteBuffers(vbo);
		}
		vaos.clear();
		vbos.clear();
		clearTextures();
	}

}
