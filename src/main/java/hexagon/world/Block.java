package hexagon.world;

import hexagon.graphics.BlockRenderer;
import hexagon.world.entity.Hexagon;

import org.lwjgl.util.vector.Vector3f;

public class Block {

	public final int x, y, z;
	public final BlockColumn blockColumn;
	
	public Vector3f colorTint;
	public Hexagon up, down;
	
	/**
	 * Index i of this table is bit i of sidesToRender: two vertical neighbours first, then six in
	 * the x/z plane. Eight entries fill a byte, so bit 7 is the sign bit.
	 */
	private static byte[][] neighborOffsets = {
		new byte[] {0, -1, 0}, 
		new byte[] {0, 1, 0}, 
		new byte[] {1, 0, -1}, 
		new byte[] {1, 0, 0}, 
		new byte[] {0, 0, 1}, 
		new byte[] {-1, 0, 1}, 
		new byte[] {-1, 0, 0}, 
		new byte[] {0, 0, -1}};
	// Keeps track of what sides are being rendered using a byte. Same layout as above
	private byte sidesToRender = 0;
	
	private boolean isSelected = false;
	protected boolean needsUpdate = false;
	
	public Block(int x, int y, int z, BlockColumn blockColumn) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.blockColumn = blockColumn;
		
		// Only green varies: Math.random() in [0,1) gives a value in (0.5,1].
		colorTint = new Vector3f(1, 1 - (float)Math.random() * 0.5f, 1);
		sidesToRender = 0;
	}
	
	/**
	 * Call this method for all blocks that are visible to submit them into the block renderer
	 */
	public void submit() {
		// Blocks with no side to render are never handed to the renderer.
		if (sidesToRender != 0)
			BlockRenderer.block.submit(this);
	}
	
	/**
	 * Sets whether a specific side needs to be rendered or not. Takes a byte that refers to the sides added in the
	 * neighborOffsets array.
	 * @param side
	 * @param render
	 * @return Returns true, if the values have changed from their previous state
	 */
	public boolean setRenderSide(byte side, boolean render) {
		int prev = sidesToRender;
		if (render)
			sidesToRender |= 1 << side;
		else
			sidesToRender &= ~(1 << side);
		if (sidesToRender != prev)
			return true;
		return false;
	}
	
	/**
	 * Sets the which sides of the block have to be rendered.
	 * @param sides
	 * @return Integer that represents the changed bits
	 */
	public int setSidesToRender(byte sides) {
		// Both bytes are sign-extended, so the result is negative when bit 7 differs. For example,
		// -127 ^ 1 gives -128.
		int diff = sides ^ sidesToRender;
		sidesToRender = sides;
		return diff;
	}
	
	public byte sidesToRender() {
		return sidesToRender;
	}
  
	public boolean selected() {
		return isSelected;
	}
	
	public void select() {
		isSelected = true;
	}
	
	public void deSelect() {
		isSelected = false;
	}
	
	public void onRemove() {
		
	}
	
	/**
	 * Call this method when the block was changed in some way. This method recomputes the render sides for this
	 * block and queues neighboring blocks whose shared side was not rendered before for an update.
	 * @param silent
	 */
	public void onUpdate(boolean silent) {
		World world = blockColumn.chunk.world;
		byte sides = 0;
		// A side is rendered only where no neighbour block exists. This loop reads the previous
		// mask, so the assignment below must come after it. A block's x/z are already world x/z.
		for (int i = 0; i < neighborOffsets.length; i++) {
			Block b = world.getBlock(
					this.x + neighborOffsets[i][0], 
					this.y + neighborOffsets[i][1], 
					this.z + neighborOffsets[i][2]);
			if (b == null) {
				sides |= 1 << i;
			} else {
				if ((sidesToRender & (1 << i)) == 0)
					world.addBlockToUpdateList(b);
			} 
			
		}
		
		sidesToRender = sides;
	}
	
}
