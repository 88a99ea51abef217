/*
 * Holds ringSize chunk slots for one x index; onRemove releases each present chunk and then
 * empties every slot.
 */
package hexagon.world;

import java.util.Arrays;

public class ChunkRing {
	
	public static final int ringSize = 16;
	protected Chunk[] chunks = new Chunk[ringSize];
	
	public final int x;
	
	public ChunkRing(int x) {
		this.x = x;
	}
	
	public void onRemove() {
		for (Chunk c : chunks) {
			if (c != null) c.onRemove();
		}
		Arrays.fill(chunks, null);
	}

}
