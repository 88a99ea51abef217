package hexagon.world;

import hexagon.model.HexagonModel;
import hexagon.world.entity.Hexagon;

import java.util.Comparator;
import java.util.TreeMap;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

public class BlockColumn {
	private int x, z;//x and z from 0-15
	private int yTop;
	public final Vector3f[] points = new Vector3f[6];//the vertices for collision detection
	protected TreeMap<Integer, Block> blocks;
	protected Chunk chunk;
	
	public BlockColumn(int x, int z, Chunk chunk) {
		this.x = x;
		this.z = z;
		this.chunk = chunk;
		this.yTop = 0;
		// Reverse order makes blocks.values() run from the highest y down.
		this.blocks = new TreeMap<>(Comparator.reverseOrder());
		
		//calculate points loaded from the model
		Matrix4f matr = new Hexagon(chunk.x * Chunk.chunkSize + x, 0, 
				chunk.z * Chunk.chunkSize + z, null, null).transfMatrix;
		
		// This takes the model vertices through this column's hexagon matrix.
		// HexagonModel.vertices must already be filled, or every point comes from zeros.
		Vector4f temp = new Vector4f();
		for(int i = 0; i < 6; i++) {
			temp.set(HexagonModel.vertices[3*i], 
					HexagonModel.vertices[3*i+1], 
					HexagonModel.vertices[3*i+2], 1);
			Matrix4f.transform(matr, temp, temp);
			points[i] = new Vector3f(temp.x, temp.y, temp.z);
		}
	}

	//set the block at the given y coordinate
	//does not check for collision or a full chunk
	public void setBlock(Block block, int y) {
		// put replaces any existing block at y. The replaced block gets onRemove.
		Block prev = blocks.put(y, block);
		if(prev != null) prev.onRemove();
	}
	
	//get the block at the given y coordinate in this column
	public Block getBlock(int y) {
		return blocks.get(y);
	}
	
	//when this block column gets removed
	public void onRemove() {
		for(Block b: blocks.values()) {
			b.onRemove();
		}
		
		blocks.clear();
	}
}
