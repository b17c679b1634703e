// Stand-in for libGDX's TextureRegion: a rectangle of a texture in texture coordinates (u, v top left).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	Texture texture;
	float u, v, u2, v2;
	int regionWidth, regionHeight;

	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	public TextureRegion(Texture texture, int width, int height) {
		this(texture, 0, 0, width, height);
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		setRegion(x, y, width, height);
	}

	public TextureRegion(TextureRegion region, int x, int y, int width, int height) {
		texture = region.texture;
		setRegion(region.getRegionX() + x, region.getRegionY() + y, width, height);
	}

	/**
	 * A texture of zero width counts as 1 px here so divisions stay finite; libGDX divides by the
	 * real width.
	 */
	private float texWidth() {
		return Math.max(1, texture.getWidth());
	}

	private float texHeight() {
		return Math.max(1, texture.getHeight());
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void setRegion(int x, int y, int width, int height) {
		setRegion(x / texWidth(), y / texHeight(), (x + width) / texWidth(), (y + height) / texHeight());
	}

	public void setRegion(float u, float v, float u2, float v2) {
		this.u = u;
		this.v = v;
		this.u2 = u2;
		this.v2 = v2;
		regionWidth = Math.round(Math.abs(u2 - u) * texWidth());
		regionHeight = Math.round(Math.abs(v2 - v) * texHeight());
	}

	public void setRegion(TextureRegion region) {
		texture = region.texture;
		setRegion(region.u, region.v, region.u2, region.v2);
	}

	public int getRegionX() {
		return Math.round(u * texWidth());
	}

	public int getRegionY() {
		return Math.round(v * texHeight());
	}

	public int getRegionWidth() {
		return regionWidth;
	}

	public int getRegionHeight() {
		return regionHeight;
	}

	public float getU() {
		return u;
	}

	public float getU2() {
		return u2;
	}

	public void setU(float u) {
		setRegion(u, v, u2, v2);
	}

	public void setU2(float u2) {
		setRegion(u, v, u2, v2);
	}

	public void flip(boolean x, boolean y) {
		if (x) setRegion(u2, v, u, v2);
		if (y) setRegion(u, v2, u2, v);
	}

	/** Cuts this region into rows x columns of tiles, left to right and top to bottom. */
	public TextureRegion[][] split(int tileWidth, int tileHeight) {
		int x = getRegionX(), y = getRegionY(), rows = regionHeight / tileHeight, cols = regionWidth / tileWidth;
		TextureRegion[][] tiles = new TextureRegion[rows][cols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) tiles[r][c] = new TextureRegion(texture, x + c * tileWidth, y + r * tileHeight, tileWidth, tileHeight);
		return tiles;
	}
}
