// Stand-in for libGDX's SpriteCache: draws nothing; keeps the caches (sprite counts) and projection.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;
import java.util.ArrayList;
import java.util.List;

public class SpriteCache {
	private final List<Integer> caches = new ArrayList<Integer>();
	private final Matrix4 projection = new Matrix4();
	private int building = -1;

	public SpriteCache(int size, boolean useIndices) {
	}

	public void beginCache() {
		if (building != -1) throw new IllegalStateException("endCache must be called before beginCache");
		building = 0;
	}

	public void add(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		if (building == -1) throw new IllegalStateException("beginCache must be called before add");
		building++;
	}

	public int endCache() {
		if (building == -1) throw new IllegalStateException("beginCache must be called before endCache");
		caches.add(building);
		building = -1;
		return caches.size() - 1;
	}

	public void clear() {
		caches.clear();
		building = -1;
	}

	public void setProjectionMatrix(Matrix4 projection) {
		this.projection.set(projection);
	}

	/**
	 * Begin and end keep no state here, so draw needs neither; libGDX throws when they are called
	 * out of order.
	 */
	public void begin() {
	}

	public void end() {
	}

	public void draw(int cacheID) {
		if (cacheID < 0 || cacheID >= caches.size()) throw new IllegalArgumentException("No cache " + cacheID);
	}

	public void dispose() {
	}
}
