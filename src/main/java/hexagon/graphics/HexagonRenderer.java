/*
 * Batches hexagons into one streamed vertex buffer and draws them with a shared index buffer.
 * submit transforms each hexagon's six corners on the CPU and writes position, texture coordinates
 * and color tint into a client byte buffer. end uploads the filled part and sets the index count,
 * render draws it with the hexagon texture, and begin clears the buffer. submit flushes a full
 * buffer itself, so callers run begin, then submit as often as needed, then end and render for
 * each batch.
 */
package hexagon.graphics;

import hexagon.model.HexagonModel;
import hexagon.model.Loader;
import hexagon.world.entity.Hexagon;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector4f;

public class HexagonRenderer {
	
	// vertex is a float x, y, z, u, v, r, g, b - 3 * 4 + 2 * 4 + 3 * 4 bytes
	private static final int vertexSizeInBytes = 8 * 4;
	/**
	 * 32 bytes per vertex times 6 corners is 192 bytes per hexagon; 256 hexagons make 49152 bytes.
	 */
	private static final int hexagonSizeInBytes = vertexSizeInBytes * 6;
	private static final int numberOfHexagons = 256;
	private static final int bufferSize = hexagonSizeInBytes * numberOfHexagons;
	
	/**
	 * 256 hexagons times 4 triangles times 3 indices is 3072.
	 */
	private static final int numIndices = 1024 * 3;
	
	private static Vector4f[] hexPos4f = new Vector4f[6];
	
	static {
		for (int i = 0; i < 6; i ++) {
			// w is 1 so the transformation matrix's translation applies to each corner.
			hexPos4f[i] = new Vector4f(HexagonModel.vertices[0 + i * 3], HexagonModel.vertices[1 + i * 3], HexagonModel.vertices[2 + i * 3], 1);
		}
	}
	
	private int vaoID, vboID, iboID;
	private int indicesUsed = 0;
	private ByteBuffer buffer = null;
	
	public HexagonRenderer() {
		vaoID = GL30.glGenVertexArrays();
		vboID = GL15.glGenBuffers();
		iboID = GL15.glGenBuffers();
		
		Loader.theLoader.vaos.add(vaoID);
		Loader.theLoader.vbos.add(vboID);
		Loader.theLoader.vbos.add(iboID);
		
		GL30.glBindVertexArray(vaoID);
		
		buffer = BufferUtils.createByteBuffer(bufferSize);
		// Generate void buffer for hexagon data
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		// Allocates the full size with no data; end fills it each batch with glBufferSubData.
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, bufferSize, GL15.GL_STREAM_DRAW);

		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);

		// Attribute 0 is position at byte 0, 1 is texture coordinates at byte 12 and 2 is color at
		// byte 20, all with a 32-byte stride.
		GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 0);
		GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, vertexSizeInBytes, 12);
		GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 20);
		
		ShortBuffer indices = BufferUtils.createShortBuffer(numIndices);
		// Buffer all indices
		for (short i = 0; i < numberOfHexagons; i++) {
			for (short j = 0; j < 4; j ++) {
				// Each hexagon is a fan of 4 triangles around its first corner: for hexagon 1 they
				// are (6,7,8), (6,8,9), (6,9,10) and (6,10,11). The largest index, 1535, fits in a
				// short.
				indices.put((short) (0 + i * 6));
				indices.put((short) (i * 6 + j + 1));
				indices.put((short) (i * 6 + j + 2));
			}
		}
		
		indices.flip();
		
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_STATIC_DRAW);
	}
	
	public void submit(Hexagon hex) {
		// A full buffer is drawn and cleared first, so more than 256 hexagons just take more draw
		// calls.
		if (buffer.remaining() < hexagonSizeInBytes) {
			flush();
		}
		
		Vector4f temp = new Vector4f();
		
		for (int i = 0; i < 6; i++) {
			Matrix4f.transform(hex.transfMatrix, hexPos4f[i], temp);
			
			buffer.putFloat(temp.x);
			buffer.putFloat(temp.y);
			buffer.putFloat(temp.z);
			buffer.putFloat(Hexagon.points[i].x);
			buffer.putFloat(Hexagon.points[i].y);
			buffer.putFloat(hex.colorTint.x);
			buffer.putFloat(hex.colorTint.y);
			buffer.putFloat(hex.colorTint.z);
		}
	}
	
	public void flush() {
		end();
		render();
		begin();
	}
	
	public void begin() {
		buffer.clear();
	}
	
	public void end() {
		// 12 indices (4 triangles) per hexagon
		indicesUsed = (buffer.position() * 12) / hexagonSizeInBytes;
		
		// flip sets the limit to the bytes written, so glBufferSubData uploads only those,
		// starting at offset 0.
		buffer.flip();
		
		
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		
		GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0, buffer);
	}
	
	public void render() {
		GL30.glBindVertexArray(vaoID);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
		
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Hexagon.model.getTextureID());
		
		// Draws only the indices counted by end, so render must follow end.
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesUsed, GL11.GL_UNSIGNED_SHORT, 0);
	}
	
}
