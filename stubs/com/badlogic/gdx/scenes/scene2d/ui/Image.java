// Stand-in for libGDX's Image: shows a texture region or a nine-patch, placed in its bounds by scaling and alignment.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Widget {
	private TextureRegion region;
	private NinePatch patch;
	private Scaling scaling = Scaling.stretch;
	private int align = 1;
	private ClickListener listener;
	private float imageX, imageY, imageWidth, imageHeight;

	public Image() {
	}

	public Image(Texture texture) {
		this(new TextureRegion(texture));
	}

	public Image(TextureRegion region) {
		setRegion(region);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public Image(NinePatch patch) {
		setPatch(patch);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public Image(TextureRegion region, Scaling scaling, int align, String name) {
		super(name);
		this.scaling = scaling;
		this.align = align;
		setRegion(region);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		patch = null;
		invalidateHierarchy();
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setPatch(NinePatch patch) {
		this.patch = patch;
		region = null;
		invalidateHierarchy();
	}

	public void setAlign(int align) {
		this.align = align;
		invalidate();
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	/** The region's or patch's size; without either, the image's own size. */
	public float getPrefWidth() {
		if (region != null) return region.getRegionWidth();
		return patch != null ? patch.getTotalWidth() : width;
	}

	public float getPrefHeight() {
		if (region != null) return region.getRegionHeight();
		return patch != null ? patch.getTotalHeight() : height;
	}

	/** Sizes the picture by the scaling (a patch always stretches) and places it by the alignment (1 center, 2 top, 4 bottom, 8 left, 16 right). */
	public void layout() {
		float w = getPrefWidth(), h = getPrefHeight();
		if (patch != null || scaling == Scaling.stretch || w == 0 || h == 0) {
			w = width;
			h = height;
		} else if (scaling == Scaling.fit) {
			float scale = Math.min(width / w, height / h);
			w *= scale;
			h *= scale;
		}
		imageWidth = w;
		imageHeight = h;
		imageX = (align & 8) != 0 ? 0 : (align & 16) != 0 ? width - w : (width - w) / 2;
		imageY = (align & 4) != 0 ? 0 : (align & 2) != 0 ? height - h : (height - h) / 2;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if (patch != null) patch.draw(batch, x + imageX, y + imageY, imageWidth, imageHeight);
		else if (region != null)
			batch.draw(region, x + imageX, y + imageY, originX - imageX, originY - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
	}

	/** With a click listener it takes the touches that land on it, and a release on it is a click. */
	public boolean touchDown(float x, float y, int pointer) {
		return listener != null;
	}

	public void touchUp(float x, float y, int pointer) {
		if (listener != null && hit(x, y) != null) listener.click(this, x, y);
	}
}
