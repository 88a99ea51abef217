/*
 * Stores the hexagons of one column keyed by y, and calls onRemove on any hexagon that a new one
 * replaces at the same y.
 */
package hexagon.world;

import hexagon.world.entity.Hexagon;

import java.util.Comparator;
import java.util.TreeMap;

public class HexagonColumn {
	
	private int x;
	private int z;
	
	private int yTop;
	protected TreeMap<Integer, Hexagon> hexagons;
	
	private Chunk chunk;
	
	public HexagonColumn(int x, int z, Chunk chunk) {
		this.x = x;
		this.z = z;
		this.chunk = chunk;
		yTop = 0;
		// The reversed comparator makes iteration run from the highest y down.
		hexagons = new TreeMap<>(Comparator.reverseOrder());
	}
	
	public void setHexagon(Hexagon hex, int y) {
		Hexagon prev = hexagons.put(y, hex);
		// put returns the hexagon it displaced; on a first insert that is null and nothing is
		// released.
		if (prev != null) prev.onRemove();
	}
	
	public Hexagon getHexagon(int y) {
		return hexagons.get(y);
	}
	
	public void onRemove() {
		for (Hexagon h : hexagons.values()) h.onRemove();
		hexagons.clear();
	}
	
	
}
