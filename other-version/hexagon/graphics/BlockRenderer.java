package hexagon.graphics;

import hexagon.Main;
import hexagon.model.HexagonModel;
import hexagon.model.Loader;
import hexagon.world.BlockSide;
import hexagon.world.entity.Hexagon;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.function.BiConsumer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Vector4f;

@SuppressWarnings("unchecked")
public class BlockRenderer <T> {
	
	private static Vector4f[] hexPos4f = new Vector4f[6];
	static {
		for(int i = 0; i < 6; i++)
			hexPos4f[i] = new Vector4f(HexagonModel.vertices[i * 3], HexagonModel.vertices[i * 3 + 1], HexagonModel.vertices[i * 3 + 2], 1);
	}
	
	/**
	 * Each 32-byte vertex holds 8 floats (3 position, 2 UV, 3 tint). With 6 vertices per hexagon
	 * and 256 per batch, that is a 49152-byte buffer and 256 * 4 * 3 = 3072 indices.
	 */
	public static final BlockRenderer<Hexagon> hexagon =
			new BlockRenderer<Hexagon>(32, 6, 256, (h, renderer) -> {
				for (int i = 0; i < renderer.verticesPerObject; i++) {
					// Scales the corner about (camera x, 0, 0): globalScale 1 leaves it in place,
					// 0 collapses it onto that point.
					renderer.buffer.putFloat(h.block.blockColumn.points[i].x * h.globalScale + Main.main.camera.position.getEucl().x * (1 - h.globalScale));
					renderer.buffer.putFloat(h.block.blockColumn.points[i].y * h.globalScale);
					renderer.buffer.putFloat(h.block.blockColumn.points[i].z * h.globalScale); // pos
					
					renderer.buffer.putFloat(Hexagon.points[i].x);
					renderer.buffer.putFloat(Hexagon.points[i].y);									// UV
					
					
					renderer.buffer.putFloat(h.colorTint.x);
					renderer.buffer.putFloat(h.colorTint.y);
					renderer.buffer.putFloat(h.colorTint.z);
				}
			});
	public static final BlockRenderer<BlockSide> blockSide =
			new BlockRenderer<BlockSide>(32, 4, 256, (s, renderer) -> {
				for (int i = 0; i < renderer.verticesPerObject; i++) {
					// For i = 0..3 this gives corners side, side, side+1, side+1 and y = 0, 1, 1,
					// 0, so the quad runs top, bottom, bottom, top. y 0 takes the up hexagon's
					// scale and tint.
					int x = (s.side + (i / 2)) % 6;
					int y = ((i + 1) % 4) / 2;
					Hexagon hex = y == 0 ? s.block.up : s.block.down;
					float mult = hex.globalScale;
					renderer.buffer.putFloat(s.block.blockColumn.points[x].x * mult + Main.main.camera.position.getEucl().x * (1 - mult));
					renderer.buffer.putFloat(s.block.blockColumn.points[x].y * mult);
					renderer.buffer.putFloat(s.block.blockColumn.points[x].z * mult); // pos
					
					// Wraps the corner back to U 0 or 1; e.g. side 5 with corner 0 gives 1.
					renderer.buffer.putFloat((x + 6 - s.side) % 6);
					renderer.buffer.putFloat(y);									// UV
					
					
					renderer.buffer.putFloat(hex.colorTint.x);
					renderer.buffer.putFloat(hex.colorTint.y);
					renderer.buffer.putFloat(hex.colorTint.z);
				}
			});
	
	private final int vertexSizeInBytes; //8 floats: position, UV and color tint.
	private final int objectSizeInBytes;
	private final int verticesPerObject;
	private final int numberOfObjects;
	private final int bufferSize;
	private final int numIndices;
	private final int vaoID;
	private final int vboID;
	private final int iboID;
	/** Supplies batch with custom handling for drawing object of type <T>. */
	private final BiConsumer<T, BlockRenderer<T>> submitFunc;
	private ByteBuffer buffer;
	/** Manual control of the number of indices to be rendered */
	private int indicesUsed = 0;
	
	/**
	 * Sets up a generic batch renderer.
	 * @param verticesPerObject		How many vertices make up a <T>?
	 * @param vertexSizeInBytes		Size of a single vertex in bytes.
	 * @param numberOfObjects		How many objects are rendered in this batch?
	 * @param submitFunc			Supplies batch with custom handling for drawing object of type <T>.
	 */
	public BlockRenderer(final int vertexSizeInBytes, final int verticesPerObject, final int numberOfObjects, final BiConsumer<T, BlockRenderer<T>> submitFunc) {
		this.vertexSizeInBytes = vertexSizeInBytes;
		this.verticesPerObject = verticesPerObject;
		this.objectSizeInBytes = verticesPerObject * vertexSizeInBytes;
		this.numberOfObjects = numberOfObjects;
		this.bufferSize = numberOfObjects * objectSizeInBytes;
		// A fan of (verticesPerObject - 2) triangles needs 3 indices each. Index values are stored
		// as shorts, so verticesPerObject * numberOfObjects has to fit in 16 bits; here it is 1536
		// at most.
		this.numIndices = numberOfObjects * (verticesPerObject - 2) * 3;
		this.submitFunc = submitFunc;
		
		//Generate and setup vao, vbo, and ibo
		vaoID = GL30.glGenVertexArrays();
		vboID = GL15.glGenBuffers();
		iboID = GL15.glGenBuffers();
		// The index buffer joins the vbos list, since both are GL buffer objects.
		Loader.theLoader.vaos.add(vaoID);
		Loader.theLoader.vbos.add(vboID);
		Loader.theLoader.vbos.add(iboID);
		GL30.glBindVertexArray(vaoID);
		
		buffer = BufferUtils.createByteBuffer(bufferSize);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		// Reserves storage only; end() later overwrites its start with glBufferSubData.
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, bufferSize, GL15.GL_STREAM_DRAW);
		
		//Add attributes to vertex array
		GL20.glEnableVertexAttribArray(0); //Position
		GL20.glEnableVertexAttribArray(1); //Texture coordinates
		GL20.glEnableVertexAttribArray(2); //Color tint
		
		// Offsets 0, 12 and 20 bytes match the put order in the submit functions: position, UV,
		// tint.
		GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 0);
		GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, vertexSizeInBytes, 3 * 4);
		GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 5 * 4);
				
		//Write indices for objects
		ShortBuffer indices = BufferUtils.createShortBuffer(numIndices);
		for (short i = 0; i < numberOfObjects; i++) {
			for (short j = 0; j < verticesPerObject - 2; j++) {
				indices.put((short) (verticesPerObject * i));
				indices.put((short) ((verticesPerObject * i) + j + 1));
				indices.put((short) ((verticesPerObject * i) + j + 2));
			}
		}
		indices.flip();
		// Bound while the VAO is bound, so the VAO records this index buffer.
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_STATIC_DRAW);
	}
	
	/**
	 * Render a new object to the buffer.
	 * @param t		The object to submit.
	 */
	public void submit (T t) {
		// Flushes before writing, so an object never straddles two batches.
		if (buffer.remaining() < objectSizeInBytes) {
			this.flush();
		}
		
		// The function must put exactly objectSizeInBytes bytes, or the index count in end() goes
		// out of step.
		submitFunc.accept(t, this);
	}
	
	/**
	 * Renders current buffer to screen then clears buffer.
	 */
	public void flush () {
		this.end();
		this.render();
		// begin() must follow end(). After flip the limit sits at the written size, and submit
		// would misjudge the space left.
		this.begin();
	}
	
	/**
	 * Prepares the batch for recording new objects.
	 */
	public void begin () {
		buffer.clear();
	}
	
	/**
	 * Finishes recording object and binds the result to the vertex array buffer.
	 */
	public void end () {
		// E.g. 10 hexagons are 1920 bytes, giving 10 * 4 * 3 = 120 indices.
		this.indicesUsed = (buffer.position() / objectSizeInBytes) * (verticesPerObject - 2) * 3; //Each object is a triangle fan of (verticesPerObject - 2) triangles.
		// Flip so only bytes from 0 up to the written position are uploaded.
		buffer.flip();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0, buffer);
	}
	
	
	/**
	 * Actually render everything to the screen.
	 */
	public void render() {
		GL30.glBindVertexArray(vaoID);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
		
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Hexagon.model.getTextureID());
	
		// Every object has the same index pattern, so the first indicesUsed indices cover exactly
		// the objects written.
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesUsed, GL11.GL_UNSIGNED_SHORT, 0);
	}
}
