package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * Image button that can be switched off without being hidden. While deactivated, clicks are
 * swallowed, and the up and down images can be made identical so pressing shows no change.
 * activate restores the up image and turns clicks and touches back on.
 */
public class DImageButton extends ImageButton {

	public boolean isDeactivated = false;
	
	public DImageButton(NinePatch patch) {
		super(patch);
	}

	public DImageButton(NinePatch patchUp, NinePatch patchDown) {
		super(patchUp, patchDown);
	}

	public DImageButton(NinePatch patchUp, NinePatch patchDown,
			NinePatch patchChecked) {
		super(patchUp, patchDown, patchChecked);
	}

	public DImageButton(TextureRegion region) {
		super(region);
	}

	public DImageButton(TextureRegion regionUp,
			TextureRegion regionDown) {
		super(regionUp, regionDown);
	}

	public DImageButton(TextureRegion regionUp,
			TextureRegion regionDown, TextureRegion regionChecked) {
		super(regionUp, regionDown, regionChecked);
	}

	public DImageButton(ImageButtonStyle style) {
		super(style);
	}

	public DImageButton(ImageButtonStyle style, String name) {
		super(style, name);
	}

	public DImageButton(Skin skin) {
		super(skin);
	}

	@Override
	public void click(float x, float y) {
		// The press still happens, but no click is raised while deactivated.
		if (!isDeactivated) {
			super.click(x,y);
		}
	}

	public void deactivate(UiAsset up) {
		if (up != null) {
			// Down and up both get the same region, so a press looks the same as rest. touchable
			// is left unchanged.
			getStyle().regionDown = getStyle().regionUp = up.getTextureRegion();
		}
		isDeactivated = true;
	}
	
	public void activate(UiAsset up) {
		if (up != null) {
			// Only the up image is restored; regionDown stays as deactivate left it.
			getStyle().regionUp = up.getTextureRegion();
		}
		touchable = true;
		isDeactivated = false;
	}
}
