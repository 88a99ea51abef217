package hexagon.world;

import hexagon.graphics.BlockRenderer;
import hexagon.world.entity.Hexagon;

import org.lwjgl.util.vector.Vector3f;

public class Block {
	private final int x, y, z;//coordinate in the world
	public final BlockColumn blockColumn;//the parent column
	public Hexagon up;//the up and down side
	public Hexagon down;
	protected BlockSide[] sides = new BlockSide[6];//all sides
	/**
	 * Six sides at bits 2..7 fill the whole byte.
	 */
	private byte sidesToRender = 0;//bit mask: 1 = up, 2 = down, 4 << i = side i
	
	public Block(int x, int y, int z, BlockColumn blockColumn) {
		this.x = x; this.y = y; this.z = z;
		this.blockColumn = blockColumn;
		// 0xff sets all eight bits: up, down and all six sides. As a byte it is -1, but the bit
		// tests still work.
		sidesToRender = (byte)0xff;
		
		// up is placed at y and down at y + 1. Each gets a random middle component between 0.5 and
		// 1.
		this.up = new Hexagon(x, y, z, new Vector3f(1, 1-(float)Math.random()*0.5f, 1), this);
		this.down = new Hexagon(x, y+1, z, new Vector3f(1, 1-(float)Math.random()*0.5f, 1), this);
		
		for(int i = 0; i < 6; i++) {
			sides[i] = new BlockSide(i, this);
		}
	}
	
	public void submit() {
		if(sidesToRender == 0) return;
		
		//render top/down
		if((sidesToRender & 1) != 0) 
			if(up != null) BlockRenderer.hexagon.submit(up);
		if((sidesToRender & 2) != 0) 
			if(down != null) BlockRenderer.hexagon.submit(down);
		
		//render sides
		for(int i = 0; i < 6; i++) {
			// Side i uses bit 2+i, so side 5 is the top bit.
			if((sidesToRender & (1 << (2+i))) != 0) 
				if(sides[i] != null) BlockRenderer.blockSide.submit(sides[i]);
		}
	}
	
	//when removed
	public void onRemove() {
		
	}
	
	//called on block or neighbor update
	public void onUpdate() {
		
	}
}
