// Stand-in for libGDX's ImageButton: a button showing an image (a nine-patch or a region) for its up/down/checked states.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws the pressed, checked or up image over the button's background, with a nine-patch taking
 * precedence over a region when a style has both.
 */
public class ImageButton extends Button {
	public static class ImageButtonStyle extends ButtonStyle {
		public NinePatch imageUp, imageDown, imageChecked;
		public TextureRegion regionUp, regionDown, regionChecked;

		public ImageButtonStyle() {
		}

		public ImageButtonStyle(NinePatch up, NinePatch down, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
				float unpressedOffsetX, float unpressedOffsetY, NinePatch imageUp, NinePatch imageDown, NinePatch imageChecked) {
			super(up, down, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.imageUp = imageUp;
			this.imageDown = imageDown;
			this.imageChecked = imageChecked;
		}
	}

	public ImageButton(NinePatch patch) {
		this(patch, null, null);
	}

	public ImageButton(NinePatch patchUp, NinePatch patchDown) {
		this(patchUp, patchDown, null);
	}

	public ImageButton(NinePatch patchUp, NinePatch patchDown, NinePatch patchChecked) {
		this(new ImageButtonStyle(null, null, null, 0, 0, 0, 0, patchUp, patchDown, patchChecked));
	}

	public ImageButton(TextureRegion region) {
		this(region, null, null);
	}

	public ImageButton(TextureRegion regionUp, TextureRegion regionDown) {
		this(regionUp, regionDown, null);
	}

	public ImageButton(TextureRegion regionUp, TextureRegion regionDown, TextureRegion regionChecked) {
		this(regionStyle(regionUp, regionDown, regionChecked));
	}

	/** With the skin's ImageButtonStyle "default". */
	public ImageButton(Skin skin) {
		this(skin.getStyle("default", ImageButtonStyle.class));
	}

	public ImageButton(ImageButtonStyle style) {
		this(style, null);
	}

	public ImageButton(ImageButtonStyle style, String name) {
		super(style, name);
	}

	private static ImageButtonStyle regionStyle(TextureRegion up, TextureRegion down, TextureRegion checked) {
		ImageButtonStyle style = new ImageButtonStyle();
		style.regionUp = up;
		style.regionDown = down;
		style.regionChecked = checked;
		return style;
	}

	public ImageButtonStyle getStyle() {
		return (ImageButtonStyle) super.getStyle();
	}

	/** The button's size, at least the up image's. */
	public float getPrefWidth() {
		ImageButtonStyle style = getStyle();
		float image = style.imageUp != null ? style.imageUp.getTotalWidth() : style.regionUp != null ? style.regionUp.getRegionWidth() : 0;
		return Math.max(super.getPrefWidth(), image);
	}

	public float getPrefHeight() {
		ImageButtonStyle style = getStyle();
		float image = style.imageUp != null ? style.imageUp.getTotalHeight() : style.regionUp != null ? style.regionUp.getRegionHeight() : 0;
		return Math.max(super.getPrefHeight(), image);
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		ImageButtonStyle style = getStyle();
		NinePatch image = isPressed && style.imageDown != null ? style.imageDown : isChecked() && style.imageChecked != null ? style.imageChecked : style.imageUp;
		TextureRegion region = isPressed && style.regionDown != null ? style.regionDown : isChecked() && style.regionChecked != null ? style.regionChecked : style.regionUp;
		// The image is stretched over the whole button, unlike libGDX, which holds it in an Image
		// actor in the button's table cell.
		if (image != null) image.draw(batch, x, y, width, height);
		else if (region != null) batch.draw(region, x, y, width, height);
	}
}
