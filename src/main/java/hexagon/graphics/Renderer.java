/*
 * Clears the frame and uploads the camera's projection matrix to shaders; it also has a per-entity
 * draw path that binds an entity's model and texture and draws its indices.
 */
package hexagon.graphics;

import hexagon.Camera;
import hexagon.model.RawModel;
import hexagon.model.TexturedModel;
import hexagon.world.entity.Entity;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;

public class Renderer {
	
	private Matrix4f projectionMatrix;
	
	public Renderer(Camera camera) {
		// Keeps the camera's matrix object, not a copy, so later uploads use whatever it then
		// holds.
		projectionMatrix = camera.projectionMatrix;
	}
	
	public void loadMatricesToShader(Shader shader) {
		// Uniforms go to the program in use, so the shader is enabled first.
		shader.enable();
		shader.setUniformMat4("projectionMatrix", projectionMatrix);
	}
	
	public void prepare() {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}
	
	public void render(Entity entity, Shader shader, Camera camera) {
		System.out.println("Wrong rendering method!!!!");
		TexturedModel model = entity.model;
		RawModel rawModel = model.getRawModel();
		
		GL30.glBindVertexArray(rawModel.getVaoID());
		
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, model.getTextureID());
		
		// The shader is not enabled here; the caller must already have it in use for this upload
		// to reach it.
		shader.setUniformMat4("transformationMatrix", entity.transfMatrix);
		GL11.glDrawElements(GL11.GL_TRIANGLES, rawModel.getVertexCount(), GL11.GL_UNSIGNED_INT, 0);
	}
	
}
