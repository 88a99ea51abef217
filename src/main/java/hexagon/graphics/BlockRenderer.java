/*
 * Batches objects into one CPU byte buffer, uploads it to a streamed VBO and draws it with the
 * texture of Hexagon.model on unit 0. Each instance packs its kind of object through its submit
 * function: blocks as single points, and hexagons and block sides as indexed triangle fans.
 * Callers run begin, then submit any number of times, then end and render; submit flushes by
 * itself when the buffer is full. Construction needs a current GL context.
 */
package hexagon.graphics;

import hexagon.Main;
import hexagon.model.Loader;
import hexagon.world.Block;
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

public class BlockRenderer<T>{
    /**
     * 28 bytes is three ints, three floats and one int. With one vertex per object, numIndices is
     * 10000*(1-2)*3 = -30000, so no index buffer is made and blocks are drawn as points.
     */
    public static final BlockRenderer<Block> block = new BlockRenderer<Block>(28, 1, 10000, 
				(b, r) -> { 
				    r.buffer.putInt(b.x).putInt(b.y).putInt(b.z);
				    r.buffer.putFloat(b.colorTint.x);
				    r.buffer.putFloat(b.colorTint.y);
				    r.buffer.putFloat(b.colorTint.z);
				    r.buffer.putInt(b.sidesToRender());
				});
    public static final BlockRenderer<Hexagon> hexagon = new BlockRenderer<Hexagon>(32, 6, 10000, 
				(h, r) -> {
				    for (int i=0; i<r.verticesPerObject; i++) {
					// Only x is pulled toward the camera's x by (1-globalScale): with scale 0.5, a
					// point at x 4 and the camera at x 2 lands at 3, while y and z are simply
					// halved.
					r.buffer.putFloat(h.block.blockColumn.points[i].x*h.globalScale+Main.main.camera.position.getEucl().x*(1-h.globalScale));
					r.buffer.putFloat(h.block.blockColumn.points[i].y*h.globalScale);
					r.buffer.putFloat(h.block.blockColumn.points[i].z*h.globalScale);
					r.buffer.putFloat(Hexagon.points[i].x);
					r.buffer.putFloat(Hexagon.points[i].y);
					r.buffer.putFloat(h.colorTint.x);
					r.buffer.putFloat(h.colorTint.y);
					r.buffer.putFloat(h.colorTint.z);
				    }
				});
    public static final BlockRenderer<BlockSide> blockSide = new BlockRenderer<BlockSide>(32, 4, 15000, 
				(s, r) -> {
				    for (int i=0; i<r.verticesPerObject; i++) {
					// For i from 0 to 3, x runs side, side, side+1, side+1 and y runs 0, 1, 1, 0.
					// This gives the quad top, bottom, bottom, top in fan order, and y 0 uses the
					// upper hexagon.
					int x = (s.side+(i/2))%6;
					int y = ((i+1)%4)/2;
					Hexagon hex = y == 0 ? s.block.up : s.block.down;
					r.buffer.putFloat(s.block.blockColumn.points[x].x*hex.globalScale+Main.main.camera.position.getEucl().x*(1-hex.globalScale));
					r.buffer.putFloat(s.block.blockColumn.points[x].y*hex.globalScale);
					r.buffer.putFloat(s.block.blockColumn.points[x].z*hex.globalScale);
					// Gives texture u of 0 or 1 even across the wrap; for side 5 the second column
					// x is 0, and (0+6-5)%6 is 1.
					r.buffer.putFloat((x+6-s.side)%6);
					r.buffer.putFloat(y);
					r.buffer.putFloat(hex.colorTint.x);
					r.buffer.putFloat(hex.colorTint.y);
					r.buffer.putFloat(hex.colorTint.z);
				    }
				});
    
    private final int vertexSizeInBytes;
    private final int objectSizeInBytes;
    private final int verticesPerObject;
    private final int numberOfObjects;
    private final int bufferSize;
    private final int numIndices;
    private final int vaoID;
    private final int vboID;
    private final int iboID;
    private final BiConsumer<T, BlockRenderer<T>> submitFunc;
    private ByteBuffer buffer;
    private int indicesUsed = 0;
    
    public BlockRenderer(int vertexSizeInBytes, int verticesPerObject, int numberOfObjects, BiConsumer<T, BlockRenderer<T>> submitFunc) {
	this.vertexSizeInBytes = vertexSizeInBytes;
	this.verticesPerObject = verticesPerObject;
	this.objectSizeInBytes = verticesPerObject * vertexSizeInBytes;
	this.numberOfObjects = numberOfObjects;
	this.bufferSize = numberOfObjects * objectSizeInBytes;
	// A fan of n vertices has n-2 triangles of three indices each.
	this.numIndices = numberOfObjects * (verticesPerObject-2)*3;
	this.submitFunc = submitFunc;
	
	vaoID = GL30.glGenVertexArrays();
	vboID = GL15.glGenBuffers();
	iboID = numIndices > 0 ? GL15.glGenBuffers() : -1;
	Loader.theLoader.vaos.add(vaoID);
	Loader.theLoader.vbos.add(vboID);
	if (iboID != -1)
	    Loader.theLoader.vbos.add(iboID);
	
	GL30.glBindVertexArray(vaoID);
	buffer = BufferUtils.createByteBuffer(bufferSize);
	GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
	GL15.glBufferData(GL15.GL_ARRAY_BUFFER, bufferSize, GL15.GL_STREAM_DRAW);
	GL20.glEnableVertexAttribArray(0);
	GL20.glEnableVertexAttribArray(1);
	GL20.glEnableVertexAttribArray(2);
	
	// Integer attributes use glVertexAttribIPointer so GL keeps them as ints; point vertices put
	// ints at offsets 0 and 24 and floats at 12.
	if (iboID == -1) {
	    GL30.glVertexAttribIPointer(0, 3, GL11.GL_INT, vertexSizeInBytes, 0);
	    GL20.glVertexAttribPointer(1, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 12);
	    GL30.glVertexAttribIPointer(2, 1, GL11.GL_INT, vertexSizeInBytes, 24);
	}else{
	    GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 0);
	    GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, vertexSizeInBytes, 12);
	    GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, vertexSizeInBytes, 20);
	}
	
	if (iboID != -1) {
	    // triangle fan indices for each object
	    ShortBuffer indices = BufferUtils.createShortBuffer(numIndices);
	    // Indices are stored as shorts and read as GL_UNSIGNED_SHORT, so values past 32767 still
	    // arrive intact. Each renderer's vertex count must stay within 65536; the hexagon renderer
	    // uses 60000.
	    for (short i=0; i<numberOfObjects; i++) {
		for (short j=0; j<verticesPerObject-2; j++) {
		    indices.put((short)(verticesPerObject*i));
		    indices.put((short)(verticesPerObject*i+j+1));
		    indices.put((short)(verticesPerObject*i+j+2));
		}
	    }
	    indices.flip();
	    GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
	    GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_STATIC_DRAW);
	}
    }
    public void submit(T t) {
	// Flushing before writing keeps the buffer from overflowing; the draw uses whatever shader and
	// state are bound at that moment.
	if (buffer.remaining() < objectSizeInBytes) {
	    flush();
	}
	submitFunc.accept(t, this);
    }
    public void flush() {
	end();
	render();
	begin();
    }
    
    public long time = 0;
    public long totalTime = 0;
    
    public void begin() {
	buffer.clear();
    }
    public void end() {
	if (iboID != -1) {
	    // Counts indices from bytes written: three hexagons fill 576 bytes, and 576*4*3/192 gives
	    // 36 indices.
	    indicesUsed = (buffer.position()*(verticesPerObject-2)*3/objectSizeInBytes);
	}else{
	    indicesUsed = buffer.position()/objectSizeInBytes;
	}
	// flip limits the upload to the bytes written, and the clear in begin resets the position for
	// the next batch.
	buffer.flip();
	
	GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
	GL15.glBufferData(GL15.GL_ARRAY_BUFFER, buffer, GL15.GL_STREAM_DRAW);
    }
    public void render() {
	GL30.glBindVertexArray(vaoID);
	if (iboID != -1)
	    GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, iboID);
	
	GL13.glActiveTexture(GL13.GL_TEXTURE0);
	GL11.glBindTexture(GL11.GL_TEXTURE_2D, Hexagon.model.getTextureID());
	
	if (iboID != -1) {
	    GL11.glDrawElements(GL11.GL_TRIANGLES, indicesUsed, GL11.GL_UNSIGNED_SHORT, 0);
	}else{
	    GL11.glDrawArrays(GL11.GL_POINTS, 0, indicesUsed);
	}
    }
}
