package hexagon.world;

import hexagon.Camera;
import hexagon.Main;
import hexagon.graphics.BlockRenderer;
import hexagon.graphics.Shader;
import hexagon.model.HexagonModel;
import hexagon.util.CylVec3;
import hexagon.util.MathUtil;
import hexagon.util.Vec3f;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class World {
	
	public static final float viewDistance = 5f * (HexagonModel.y60 * 2);
	public static final double angleHalfHexagon = 0.01227184630308513;
	public static final double radius = HexagonModel.y60 / angleHalfHexagon;
	
	private Block hoverBlock;
	private HashMap<Long, Chunk> chunks;
	private LinkedList<Block> blocksToUpdate;
	private BiFunction<Integer, Integer, Consumer<Chunk>> tempBlockGenerator = 
			(x, z) -> (chunk) -> {
				BlockColumn bc = null;
				for (int i = 0; i < Chunk.chunkSize; i++) {
					for (int j = 0; j < Chunk.chunkSize; j++) {
					chunk.blockCols[i + j * Chunk.chunkSize] = bc = new BlockColumn(i, j, chunk);
					if (Math.random() < 0.8)
						bc.setBlock(new Block(x * Chunk.chunkSize + i, 0, z * Chunk.chunkSize + j, bc), 0);
					if (Math.random() < 0.9)
						bc.setBlock(new Block(x * Chunk.chunkSize + i, 1, z * Chunk.chunkSize + j, bc), 1);
					bc.setBlock(new Block(x * Chunk.chunkSize + i, 2, z * Chunk.chunkSize + j, bc), 2);
				}}};
	
	public World() {
		chunks = new HashMap<>();
		blocksToUpdate = new LinkedList<>();
	}
	
	public void tick(Camera camera) {
		updateLoadedChunks(camera);
		updateHoverBlock();
		// The queue size is taken up front, so blocks queued by this tick's updates wait for the
		// next tick.
		int numBlocks = blocksToUpdate.size();
		System.out.println(numBlocks);
		for (; numBlocks > 0; numBlocks--) {
			Block b = blocksToUpdate.removeFirst();
			b.onUpdate(false);
			// The flag is cleared only after onUpdate, so the block cannot be queued again during
			// its own update.
			b.needsUpdate = false;
		}
	}
	
	/**
	 * Loads new chunks, removes distant chunks and calls onRemove on those. Loads at most one new chunk per call
	 * @param camera
	 */
	private void updateLoadedChunks(Camera camera) {
		Vector2f cVec = new Vector2f(), rVec = new Vector2f();
		
		float camX = rVec.x = camera.position.getCyl().x / Chunk.chunkSize;
		float camZ = rVec.y = (float) (camera.position.getCyl().rv / camera.position.getCyl().r * radius / Chunk.chunkSize);
		
		if (!chunks.isEmpty()) {
			Iterator<Long> it = chunks.keySet().iterator();
			chunkLoop: while (it.hasNext()) {
				long c = it.next();
				// Keys hold x in the high 32 bits and z in the low 32 bits.
				int cx = (int)(c >> 32), cz = (int)(c & 0xffff_ffffL);
				
				cVec.x = cx + 0.5f;
				cVec.y = cz + 0.5f;
				MathUtil.chunkCoordsToReal(cVec, rVec);
				float xx = rVec.x - camX;
				float zz = Math.abs(rVec.y - camZ);
				// The world wraps in z, so the shorter way around a circumference of 32 * y60 is
				// used.
				zz = Math.min(zz, 32 * HexagonModel.y60 - zz);
				float distSq = xx * xx + zz * zz;
				if (distSq > viewDistance * viewDistance) {
					Chunk chunk = getChunk(cx, cz);
					chunk.onRemove();
					// Removing through the iterator keeps the key iteration valid.
					it.remove();
				} else {
					
					// Look into loading new chunks
					for (int i = 0; i < 4; i++) {
						// For i = 0..3 this yields the offsets (0,-1), (-1,0), (1,0) and (0,1).
						int ix = cx + (2 * i + 1) % 3 - 1, iz = cz + (2 * i + 1) / 3 - 1;
						
						// z is fitted before the lookup so a wrapped neighbour matches its stored
						// key.
						iz = MathUtil.fitChunkZ(iz);
						if (chunks.containsKey(((long)ix << 32) | iz))
							continue;
						
						cVec.x = ix + 0.5f;
						cVec.y = iz + 0.5f;
						MathUtil.chunkCoordsToReal(cVec, rVec);
						xx = rVec.x - camX;
						zz = Math.abs(rVec.y - camZ);
						zz = Math.min(zz, 32 * HexagonModel.y60 - zz);
						distSq = xx * xx + zz * zz;
						if (distSq <= viewDistance * viewDistance) {
							setNewChunk(ix, iz);
							// Besides the rate limit, leaving the loop avoids advancing the
							// iterator after put() has changed the map.
							break chunkLoop;	// Only load one additional chunk per update step
						}
						
					}
				}
			}
		} else {
			// With no chunks loaded, the chunk under the camera seeds loading.
			MathUtil.realCoordsToChunk(rVec, cVec);
			setNewChunk((int)cVec.x, (int)cVec.y);
		}
	}
	
	private void updateHoverBlock() {
		// Hit point on the ring surface; the nearest column by axial x and angle gives its
		// outermost block, the lowest y.
		Vector3f mouse = Main.mousePicker.getCylinderPosition((float) radius);
		Block block = null;
		if (mouse != null) {
			CylVec3 hit = new CylVec3();
			Vec3f.euclToCylCoords(mouse, hit);
			double min = Double.MAX_VALUE;
			for (Chunk c : chunks.values()) {
				for (BlockColumn col : c.blockCols) {
					Block b = col.blocks.lastEntry().getValue();
					double xx = hit.x - b.x * (HexagonModel.x60 + 1);
					// The short way round the ring, weighed by radius as Hexagon.distSq does.
					double zz = Math.IEEEremainder(hit.rv / hit.r - (b.x + 2 * b.z) * angleHalfHexagon, 2 * Math.PI) * radius;
					double distSq = xx * xx + zz * zz;
					if (distSq < min) {
						min = distSq;
						block = b;
					}
				}
			}
		}
		if (block != hoverBlock) {
			if (hoverBlock != null)
				hoverBlock.deSelect();
			if (block != null)
				block.select();
			hoverBlock = block;
		}
	}
	
	public void render(Camera camera) {
		Shader.block.enable();
		BlockRenderer.block.begin();
		// TODO: Some sort of frustum culling or whatever to get only the visible chunks
		for (Chunk c : chunks.values()) {
			for (BlockColumn col : c.blockCols) {
				for (Block b : col.blocks.values())
					if (b != hoverBlock)	// TODO: Have a nicer way to bypass rendering the hover block
						b.submit();
			}
		}
		BlockRenderer.block.end();
		BlockRenderer.block.render();
		
		// The hover block is drawn in a second pass with glow raised. Glow is reset to 1
		// afterwards so later normal passes are unaffected.
		if (hoverBlock != null) {
			Shader.block.setUniform1f("glow", 1.5f);
			BlockRenderer.block.begin();
			hoverBlock.submit();
			BlockRenderer.block.end();
			BlockRenderer.block.render();
			Shader.block.setUniform1f("glow", 1f);
		}
	}

	public Block getBlock(int x, int y, int z) {
		int sizeMult = 256;
		
		// Java's % keeps the sign, so negative z is shifted into 0..255. For example, z = -1
		// becomes 255, which is chunk 15, local 15.
		z %= sizeMult;
		if (z < 0)
			z += sizeMult;
		
		// x does not wrap. floorDiv and the mx fix map x = -1 to chunk -1, local 15.
		int cx = Math.floorDiv(x, Chunk.chunkSize), cz = z / Chunk.chunkSize;
		int mx = x % Chunk.chunkSize, mz = z % Chunk.chunkSize;
		if (mx < 0)
			mx += Chunk.chunkSize;
		Chunk chunk = getChunk(cx, cz);
		return chunk == null ? null : chunk.getBlock(mx, y, mz);
			
	}
	
	/**
	 * Returns the chunk at specified coordinates. Fits z coordinate to the circumference of the world. Returns
	 * null if no chunk is found
	 * @param x
	 * @param z
	 */
	private Chunk getChunk(int x, int z) {
		z = MathUtil.fitChunkZ(z);
		long index = ((long)x << 32) | z;
		return chunks.get(index);
	}
	
	/**
	 * Creates a new chunk at given coordinates. Fits z coordinate to the circumference of the world
	 * @param x
	 * @param z
	 */
	private Chunk setNewChunk(int x, int z) {
		z = MathUtil.fitChunkZ(z);
		long index = ((long)x << 32) | z;
		Chunk chunk = chunks.get(index);
		// An existing chunk at this key gets onRemove before it is replaced.
		if (chunk != null)
			chunk.onRemove();
		chunks.put(index, chunk = new Chunk(x, z, tempBlockGenerator.apply(x, z), this));
		// The generator always places the y = 2 block, so column 0 is never empty. This update
		// starts the neighbour update cascade.
		chunk.blockCols[0].blocks.firstEntry().getValue().onUpdate(false);
		return chunk;
	}
	
	public void addBlockToUpdateList(Block b) {
		// The flag keeps a block in the queue at most once.
		if (b.needsUpdate)
			return;
		blocksToUpdate.addLast(b);
		b.needsUpdate = true;
	}
	
}
