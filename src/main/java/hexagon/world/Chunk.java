/*
 * Holds a 16 by 16 grid of block columns that a generator callback fills in the constructor, and
 * forwards block reads, writes and updates to the column at x + z*16.
 */
package hexagon.world;

import java.util.Arrays;
import java.util.function.Consumer;

public class Chunk {
	
	public static final int chunkSize = 16;
	protected World world;
	protected final BlockColumn[] blockCols = new BlockColumn[chunkSize*chunkSize];
	
	public final int x;
	public final int z;

	public Chunk(int x, int z, Consumer<Chunk> generator, World world) {
		this.x = x;
		this.z = z;
		this.world = world;
		// The generator runs after x, z and world are set, so it can read them; it has to fill
		// every slot, because the accessors and onRemove dereference each column.
		generator.accept(this);
	}
	
	public Block getBlock(int x, int y, int z) {
		// Local x and z run from 0 to 15; for example, x 3 and z 2 give index 35.
		return blockCols[x + z*chunkSize].getBlock(y);
	}
	
	public void setBlock(int x, int y, int z, Block block) {
		blockCols[x + z*chunkSize].setBlock(block, y);
	}
	
	public void updateBlock(int x, int y, int z) {
		blockCols[x + z*chunkSize].getBlock(y).onUpdate(false);
	}
	
	public void onRemove() {
		for (BlockColumn c : blockCols) {
			c.onRemove();
		}
		// Drops column references after each column has released its blocks.
		Arrays.fill(blockCols, null);
	}
	
}
