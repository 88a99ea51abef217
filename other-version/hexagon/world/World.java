package hexagon.world;

import hexagon.Camera;
import hexagon.Main;
import hexagon.graphics.HexagonRenderer;
import hexagon.graphics.Shader;
import hexagon.model.HexagonModel;
import hexagon.util.MathUtil;
import hexagon.util.Vec3f;
import hexagon.world.entity.Hexagon;

import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class World {
	
	public static final float viewDistance = 5 * HexagonModel.y60 * 2;
	public static final double angleHalfHexagon = 0.003067961661145091; // 1/2048th of a turn
	/**
	 * Chosen so one half-hexagon angle spans exactly y60 of arc.
	 */
	public static final double radius = HexagonModel.y60 / angleHalfHexagon; 
	
	private Hexagon hoverHexagon;
	
	// chunk stuff
	private HashMap<Integer,ChunkRing> chunkRings = new HashMap<>();
	private HashSet<Point> loadedChunks = new HashSet<>();
	
	protected HexagonRenderer hexagonRenderer = new HexagonRenderer();
	
	// first param is x, second is z. They are the chunk indices
	private BiFunction<Integer, Integer, Consumer<Chunk>> tempHexagonGenerator = 
			(x, z) -> {
			return c -> {
		// Fills all 16x16 columns with one hexagon at y 0; world x and z are chunk index * 16 plus
		// the local offset. The second vector component lies in (0.5, 1].
		for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) {
			c.hexagonCols[i + j*16] = new HexagonColumn(i, j, c);
			c.hexagonCols[i + j*16].setHexagon(
				new Hexagon(x*16+i, 0, z*16+j, new Vector3f(1, 1 - (float)Math.random()*0.5f, 1), this), 0);
			
		}
	}; };

	public void tick(Camera camera) {
		updateLoadedChunks(camera);
		updateHoverHexagon();
	}
	
	private void updateLoadedChunks(Camera camera) {
		Point chunkToLoad = null;
		Point p = new Point();
		Vector2f cVec = new Vector2f();
		Vector2f rVec = new Vector2f();
		// convert the camera position to chunk-scaled coords
		rVec.x = camera.position.getCyl().x / 16.0f;
		// Fraction of a turn times 128*y60, the ring length in real y; e.g. half a turn gives
		// 64*y60.
		rVec.y = (float)(camera.position.getCyl().z * 64*2 * HexagonModel.y60 / 6.283185307179586);
		float camX = rVec.x; float camZ = rVec.y;
		// With nothing loaded, seed with the chunk under the camera; the neighbour search needs at
		// least one loaded chunk.
		if (loadedChunks.isEmpty()) {
			MathUtil.realCoordsToChunk(rVec, cVec);
			if ((int)cVec.y >= 64) System.out.println("Noooooo: " + (int)cVec.y);
			chunkToLoad = new Point((int)cVec.x, MathUtil.fitChunkZ((int)cVec.y));
		}
		for (Iterator<Point> it = loadedChunks.iterator(); it.hasNext(); ) {
			Point c = it.next();
			// convert it to 'real' coords. +0.5f means we take the center of the chunk, rather than the edge
			int cx = c.x, cz = c.y;
			cVec.x = cx + 0.5f; cVec.y = cz + 0.5f;
			MathUtil.chunkCoordsToReal(cVec, rVec);
			/* Compute the squared distance between the chunk center and camera and if it is > viewDistance, unload it,
			 * taking into account our wrap-aroundness
			 */
			float xx = rVec.x - camX; float zz = Math.abs(rVec.y - camZ);
			// The ring wraps after 128*y60, so take the shorter way round; e.g. a gap of 120*y60
			// counts as 8*y60.
			zz = Math.min(zz, 128 * HexagonModel.y60 - zz);
			float distSq = xx*xx + zz*zz;
			if (distSq > viewDistance*viewDistance) {
				Chunk chunk = getChunk(cx, cz);
				chunk.onRemove();
				chunkRings.get(cx).chunks[cz] = null;
				// Removal goes through the iterator; removing from loadedChunks directly here
				// would throw ConcurrentModificationException.
				it.remove();
				continue;
			}
			// check the four direct neighbours of this chunk
			for (int i = 0; chunkToLoad == null && i < 4; i++) {
				// i = 0..3 gives offsets (0,-1), (-1,0), (1,0), (0,1). Only z wraps; x is
				// unbounded.
				int ix = cx + (2*i+1) % 3 - 1;
				int iz = cz + (2*i+1) / 3 - 1; // odd cells of the 3x3 grid are the edge neighbours
				if (iz < 0) iz += ChunkRing.ringSize;
				else if (iz >= ChunkRing.ringSize) iz -= ChunkRing.ringSize;
				p.x = ix; p.y = iz;
				if (loadedChunks.contains(p)) continue;
				cVec.x = ix + 0.5f; cVec.y = iz + 0.5f;
				MathUtil.chunkCoordsToReal(cVec, rVec);
				xx = rVec.x - camX; zz = Math.abs(rVec.y - camZ);
				zz = Math.min(zz, 128 * HexagonModel.y60 - zz);
				distSq = xx*xx + zz*zz;
				// p is not modified after chunkToLoad takes it, because the search ends here.
				if (distSq <= viewDistance*viewDistance) chunkToLoad = p;
			}
		}
		if (chunkToLoad != null) {
			setNewChunk(chunkToLoad.x, chunkToLoad.y);
			// Added after the loop so the set is not changed while being iterated.
			loadedChunks.add(chunkToLoad);
		}
	}
	
	private void updateHoverHexagon() {
		// Hit point on the ring surface, converted in place to cylindrical (x, r, angle).
		Vector3f mouse = Main.mousePicker.getCylinderPosition((float)radius);
		if (mouse != null) {
			Vec3f.euclToCylCoords(mouse, mouse);
			float mx = mouse.x; float mr = mouse.y; float mv = mouse.z;
			float temp;
			float min = 1.6777215E7f;
			Hexagon hex = null, h;
			for (Point p : loadedChunks) {
				HexagonColumn[] hexagonCols;
				for (HexagonColumn hc : (hexagonCols = getChunk(p.x, p.y).hexagonCols)) {
					// Only the layer at y 0 is searched, by axial x and angle.
					if ((temp = (h = hc.getHexagon(0)).distSq(mx, mv)) < min) {
						min = temp;
						hex = h;
					}
				}
			}
			// turn on glow for the closest hexagon
			if (hex != null) {
				if (hoverHexagon != hex) {
					if (hoverHexagon != null) hoverHexagon.deSelect();
					hex.select();
					hoverHexagon = hex;
				}
			} else {
				if (hoverHexagon != null) hoverHexagon.deSelect();
				hoverHexagon = null;
			}
		} else {
			if (hoverHexagon != null) {
				hoverHexagon.deSelect();
				hoverHexagon = null;
			}
		}
		// if the user clicked while a hover hexagon is present...
		if (Mouse.isButtonDown(0) && hoverHexagon != null) {
			hoverHexagon.deSelect();
		}
	}

	public void render(Camera camera) {
		Shader.hexagon.enable();
		hexagonRenderer.begin();
		for (Point c : loadedChunks) {
			for (HexagonColumn col : getChunk(c.x, c.y).hexagonCols)
				for (Hexagon h : col.hexagons.values())
					if (h != null && h != hoverHexagon) hexagonRenderer.submit(h);
		}
		hexagonRenderer.end();
		// render unhighlighted ones first
		hexagonRenderer.render();
		// then the hovered hexagon with glow
		if (hoverHexagon != null) {
			Shader.hexagon.setUniform1f("glow", 1.5f);
			hexagonRenderer.begin();
			hexagonRenderer.submit(hoverHexagon);
			hexagonRenderer.end();
			hexagonRenderer.render();
			Shader.hexagon.setUniform1f("glow", 1.0f);
		}
	}
	
	public Hexagon getHexagon(int x, int y, int z) {
		// z is bounded to 1024 = ringSize*16 hexagons round the ring. x is unbounded, so floorDiv
		// and floorMod keep negative x in the right chunk; e.g. x = -1 gives chunk -1, offset 15.
		if (z < 0 || z >= 1024) return null;
		int cx = Math.floorDiv(x, 16);
		int cz = z/16;
		int mx = Math.floorMod(x, 16);
		int mz = z % 16;
		Chunk c = getChunk(cx, cz);
		return c.getHexagon(mx, y, mz);
	}
	
	
	
	/**
	 * Creates an empty ring on first access.
	 */
	private ChunkRing getChunkRing(int x) {
		ChunkRing ring = chunkRings.get(x);
		if (ring != null) return ring;
		chunkRings.put(x, ring = new ChunkRing(x));
		return ring;
	}
	
	/**
	 * Replaces any existing ring after its chunks are released.
	 */
	private ChunkRing setNewChunkRing(int x) {
		ChunkRing ring = chunkRings.get(x);
		if (ring != null) ring.onRemove();
		chunkRings.put(x, ring = new ChunkRing(x));
		return ring;
	}
	
	/**
	 * Loads the chunk on demand, so this never returns null; y is wrapped first, e.g. -1 becomes
	 * 63.
	 */
	private Chunk getChunk(int x, int y) {
		// we used a ring structure, so we need to remap y
		y %= ChunkRing.ringSize;
		if (y < 0) y += ChunkRing.ringSize;
		ChunkRing ring = getChunkRing(x);
		Chunk chunk = ring.chunks[y];
		if (chunk != null) return chunk;
		ring.chunks[y] = chunk = new Chunk(x, y, tempHexagonGenerator.apply(x, y), this);
		return chunk;
	}
	
	/**
	 * Always generates a fresh chunk, releasing any chunk already in the slot.
	 */
	private Chunk setNewChunk(int x, int y) {
		// we used a ring structure, so we need to remap y
		y %= ChunkRing.ringSize;
		if (y < 0) y += ChunkRing.ringSize;
		ChunkRing ring = getChunkRing(x);
		Chunk chunk = ring.chunks[y];
		if (chunk != null) chunk.onRemove();
		ring.chunks[y] = chunk = new Chunk(x, y, tempHexagonGenerator.apply(x, y), this);
		return chunk;
	}

}
