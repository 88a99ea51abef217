/*
 * Links one of a block's six sides to its block, which Block renders when the side's bit is set in
 * its mask.
 */
package hexagon.world;

public class BlockSide {
	public final Block block;
	/**
	 * Index 0 to 5, as assigned by the loop in Block's constructor.
	 */
	public final int side;
	
	public BlockSide(int side, Block block) {
		this.side = side;
		this.block = block;
	}
}
