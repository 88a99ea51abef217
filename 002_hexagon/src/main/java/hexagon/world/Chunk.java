package hexagon.world;

import hexagon.world.entity.Hexagon;

import java.util.Arrays;
import java.util.function.Consumer;

public class Chunk {
	
	public static final int chunkSize = 16;
	protected World world;
	/**
	 * Stored x-major: index x + z*chunkSize, each coordinate 0..15.
	 */
	protected final HexagonColumn[] hexagonCols = new HexagonColumn[chunkSize*chunkSize];
	
	public final int x;
	public final int z;

	public Chunk(int x, int z, Consumer<Chunk> generator, World world) {
		this.x = x;
		this.z = z;
		this.world = world;
		// Every slot is null until the generator fills it, so the generator must create all
		// columns.
		generator.accept(this);
	}
	
	public Hexagon getHexagon(int x, int y, int z) {
		return hexagonCols[x + z*chunkSize].getHexagon(y);
	}
	
	public void setHexagon(int x, int y, int z, Hexagon hexagon) {
		Hexagon old = hexagonCols[x + z*chunkSize].getHexagon(y);
		if (old != null) old.onRemove();
		hexagonCols[x + z*chunkSize].setHexagon(hexagon, y);
	}
	
	public void updateHexagon(int x, int y, int z) {
		hexagonCols[x + z*chunkSize].getHexagon(y).onUpdate();
	}
	
	public void onRemove() {
		for (HexagonColumn c : hexagonCols) {
			c.onRemove();
		}
		// Drops column references after each column has released its hexagons.
		Arrays.fill(hexagonCols, null);
	}
	
}
