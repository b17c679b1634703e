// Stand-in for libGDX's NinePatch: nine regions (0-2 top row, 3-5 middle, 6-8 bottom; null = absent) and a colour.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class NinePatch {
	private final TextureRegion[] patches = new TextureRegion[9];
	/**
	 * Starts as null, and setColor keeps the given object; libGDX starts white and copies into its
	 * own colour.
	 */
	private Color color;

	public NinePatch(Texture texture) {
		this(new TextureRegion(texture));
	}

	public NinePatch(TextureRegion... patches) {
		// Any count other than one is copied without a check here, past nine dropped; libGDX
		// throws unless it gets nine regions.
		if (patches.length == 1) this.patches[4] = patches[0];
		else System.arraycopy(patches, 0, this.patches, 0, Math.min(9, patches.length));
	}

	public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		int mw = region.getRegionWidth() - left - right, mh = region.getRegionHeight() - top - bottom;
		int[] xs = { 0, left, left + mw }, ws = { left, mw, right }, ys = { 0, top, top + mh }, hs = { top, mh, bottom };
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				if (ws[c] > 0 && hs[r] > 0) patches[r * 3 + c] = new TextureRegion(region, xs[c], ys[r], ws[c], hs[r]);
	}

	public NinePatch(NinePatch ninePatch, Color color) {
		System.arraycopy(ninePatch.patches, 0, patches, 0, 9);
		this.color = color == null ? null : new Color(color);
	}

	public TextureRegion[] getPatches() {
		return patches;
	}

	private float column(int c) {
		float w = 0;
		for (int r = 0; r < 3; r++)
			if (patches[r * 3 + c] != null) w = Math.max(w, patches[r * 3 + c].getRegionWidth());
		return w;
	}

	private float row(int r) {
		float h = 0;
		for (int c = 0; c < 3; c++)
			if (patches[r * 3 + c] != null) h = Math.max(h, patches[r * 3 + c].getRegionHeight());
		return h;
	}

	public float getTotalWidth() {
		return column(0) + column(1) + column(2);
	}

	public float getTotalHeight() {
		return row(0) + row(1) + row(2);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Draws nothing. */
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
	}
}
