/*
 * Animated sprites built from atlas frames. setTextureRegions gathers the regions named assetName,
 * or every region if none match. It builds a looping Animation at fps and takes width, height and
 * rightOffset from the first frame. getNextFrame adds each delta to stateTime and returns the
 * matching frame. Static accessors lazily cache the loading, per-color spinner and aura sprites,
 * and the get factories build sprites from SpriteAnimation records.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.db.SpriteAnimation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteAsset extends PackedAsset {

	public static SpriteAsset getLoadingSpinnerAsset() {
		return getLoadingSpinnerAsset(Color.GRAY, 4);
	}

	private static SpriteAsset loadingAsset;

	public static SpriteAsset getLoadingAsset() {
		if (loadingAsset == null) {
			// A null sprite name and fps 0 mean every atlas region is played as one loop lasting
			// one second.
			loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1,
					0, false);
		}
		return loadingAsset;
	}

	private static SpriteAsset loadingSpinnerAsset;
	private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();

	public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps) {
		// Spinners are cached per color, so repeated calls with an equal Color return the same
		// instance.
		if (!loadingSpinnerSpriteAssetMap.containsKey(color)) {
			loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(
					getLoadingSpinnerPath(color), null, 0, 0, fps, false));
		}
		return loadingSpinnerSpriteAssetMap.get(color);
	}

	private static SpriteAsset auraanimationAsset;

	public static SpriteAsset getAuraAnimationSpriteAsset() {
		if (auraanimationAsset == null) {
			auraanimationAsset = new SpriteAsset(
					"misc/auraanimation/isohudprogressaurafx.txt", null, 1, 1,
					0, false);
			// The aura sprite is made blocking in the ISO scope when it is first created.
			auraanimationAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ISO);
		}
		return auraanimationAsset;
	}

	private static String getLoadingSpinnerPath(Color loadingSpinnerLogoColor) {
		// Only GRAY maps to the gray logo; any other color, for example Color.RED, gets the green
		// path.
		return loadingSpinnerLogoColor.equals(Color.GRAY) ? "misc/loaderlogogray"
				: "misc/loaderlogogreen";
	}

	public static String getLoadingSpritePath() {
		return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
	}

	private int fps = 0;
	private int rightOffset = 0;
	private float stateTime = 0;
	private Animation animation;

	protected SpriteAsset(String fileName, String spriteName, int tilesX,
			int tilesY, int fps, boolean checkTransparent) {
		super(fileName, spriteName, tilesX, tilesY, checkTransparent);
		this.fps = fps;
	}

	protected SpriteAsset(String fileName, int fps, boolean checkTransparent) {
		this(fileName, null, 0, 0, fps, checkTransparent);
	}

	@Override
	public int getRightOffset() {
		return this.rightOffset;
	}

	@Override
	protected void setTextureRegions() {
		final TextureAtlas atlas = getTextureAtlas();
		List<TextureAtlas.AtlasRegion> regions = atlas.findRegions(assetName);
		if (regions.isEmpty()) {
			regions = atlas.getRegions();
		}
		if (!regions.isEmpty()) {
			if (fps <= 0) {
				// For example, 8 frames with fps 0 give fps 8, so each frame lasts 0.125 s and a
				// full loop takes 1 s.
				fps = regions.size();
			}

			animation = new Animation(1.f / fps, regions);
			// Width uses the frame's original, untrimmed width, while height uses its packed
			// height.
			width = regions.get(0).originalWidth;
			height = regions.get(0).packedHeight;
			float offsetX = regions.get(0).offsetX;
			// For example, offsetX 3 and packedWidth 20 give a rightOffset of 23.
			rightOffset = (int) (offsetX + regions.get(0).packedWidth);
		} else {
			Gdx.app.error(getClass().getName(),
					"Sprite regions are empty for " + fileName);
		}

	}

	public TextureRegion getNextFrame(float delta) {
		stateTime += delta;
		TextureRegion region = null;
		if (animation != null) {
			// The absolute value keeps the lookup valid if negative deltas push stateTime below
			// zero, and looping wraps it past the last frame.
			region = animation.getKeyFrame(Math.abs(stateTime), true);
		}

		return region;
	}

	public static SpriteAsset get(SpriteAnimation IDCtAnimation, int tilesX,
			int tilesY, boolean checkTransparent) {
		// The frame rate comes from the record; 0 there means one-second loops, as set in
		// setTextureRegions.
		return new SpriteAsset(IDCtAnimation.getSpritePath(), IDCtAnimation.getName(),
				tilesX, tilesY, IDCtAnimation.fps, checkTransparent);
	}

	public static SpriteAsset get(SpriteAnimation IDCtAnimation, boolean checkTransparent) {
		return get(IDCtAnimation, 0, 0, checkTransparent);
	}
}
