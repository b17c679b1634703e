/*
 * Wraps one named region of a libGDX TextureAtlas, or the first page texture, as a tiled texture
 * asset. add() queues the atlas file with the asset manager. Once it is loaded, setTextureRegions
 * looks up assetName, falls back to defaultAssetName, and copies that region's position and size
 * into the inherited fields. reset() then reapplies the filters to every atlas page. The static
 * get factories build instances and can preset width, height and the fallback name.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PackedAsset extends TiledAsset {

	protected String assetName;
	private String defaultAssetName;

	private List<TextureAtlas.AtlasRegion> regions;

	private PackedAsset(String fileName, String assetName) {
		// Builds the atlas path from a folder name: for example "ui" becomes "packs/ui/pack", with
		// zero tiles and no transparency check.
		this("packs/" + fileName + "/pack", assetName, 0, 0, false);
	}

	protected PackedAsset(String fileName, String assetName, int tilesX,
			int tilesY, boolean checkTransparent) {
		super(fileName, tilesX, tilesY, checkTransparent);
		this.assetName = assetName;
		// Only a non-blank name calls setAsInDisposableAsset; null, "" or "  " skip it.
		if (this.assetName != null && !this.assetName.trim().equals("")) {
			setAsInDisposableAsset();
		}
	}

	protected PackedAsset(String fileName, String assetName, int tilesX,
			int tilesY, boolean checkTransparent,
			AssetScopeManager.AssetScope assetScope) {
		super(fileName, tilesX, tilesY, checkTransparent);
		this.assetName = assetName;
		// Same non-blank rule as above, but the call passes the given scope.
		if (this.assetName != null && !this.assetName.trim().equals("")) {
			setAsInDisposableAsset(assetScope);
		}
	}

	@Override
	protected void add() {
		Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : "
				+ fileName);
		// The atlas is registered under fileName as its key, and getTextureAtlas later fetches it
		// by that same key, so the atlas must finish loading before that call.
		assetManager.load(fileName, TextureAtlas.class,
				new TextureAtlasLoader.TextureAtlasParameter());
	}

	@Override
	protected Class getAssetType() {
		return TextureAtlas.class;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof PackedAsset) {
			PackedAsset otherAsset = (PackedAsset) obj;
			// Region names match if both are the same reference or are equal strings, so two null
			// names count as equal.
			result = super.equals(obj)
					&& (otherAsset.assetName == this.assetName || (otherAsset.assetName != null && otherAsset.assetName
							.equals(this.assetName)));
		}

		return result;
	}

	@Override
	public String toString() {
		return assetName + " > " + super.toString();
	}

	protected TextureAtlas getTextureAtlas() {
		return assetManager.get(fileName, TextureAtlas.class);
	}

	protected void setTextureFilters() {
		TextureAtlas atlas = getTextureAtlas();
		// An atlas can span several page textures, and each one gets the inherited min and mag
		// filters.
		Set<Texture> textures = atlas.getTextures();
		for (Texture texture : textures) {
			texture.setFilter(minFilter, magFilter);
		}
	}

	@Override
	public Texture getTexture() {
		TextureAtlas atlas = getTextureAtlas();
		Set<Texture> textures = atlas.getTextures();
		Iterator<Texture> iterator = textures.iterator();

		// Returns the first page in the set's iteration order, or null when the atlas has no
		// pages.
		return iterator.hasNext() ? iterator.next() : null;
	}

	@Override
	protected void setTextureRegions() {
		TextureAtlas atlas = getTextureAtlas();
		TextureAtlas.AtlasRegion tmpRegion = atlas.findRegion(assetName);

		// The default name is only tried when assetName has no matching region.
		if (tmpRegion == null) {
			tmpRegion = atlas.findRegion(defaultAssetName);
		}

		// All regions of the atlas are kept, whichever single region was chosen above.
		regions = atlas.getRegions();
		// An existing region object is updated in place instead of being replaced.
		if (region != null) {
			region.setRegion(tmpRegion);
		} else {
			setTextureRegion(tmpRegion);
		}
		// When a region is set, its origin and size overwrite any width and height that a factory
		// preset.
		if (region != null) {
			originX = region.getRegionX();
			originY = region.getRegionY();

			width = region.getRegionWidth();
			height = region.getRegionHeight();
		}

	}

	@Override
	protected void reset() {
		super.reset();
		// Filters are applied after the superclass reset, so they act on the atlas pages as they
		// stand after it.
		setTextureFilters();
	}

	public List<TextureAtlas.AtlasRegion> getAtlastextureRegion() {
		return regions;
	}

	public static PackedAsset get(String fileName, String assetName) {
		return new PackedAsset(fileName, assetName);
	}

	public static PackedAsset getTiledAsset(String fileName, String assetName,
			int tilesX, int tilesY) {
		return new PackedAsset(fileName, assetName, tilesX, tilesY, true);
	}

	public static PackedAsset getTiledAsset(String fileName, String assetName,
			int tilesX, int tilesY, AssetScopeManager.AssetScope assetScope) {
		return new PackedAsset(fileName, assetName, tilesX, tilesY, true,
				assetScope);
	}

	public static PackedAsset get(String fileName, String assetName, int width,
			int height) {
		PackedAsset result = new PackedAsset(fileName, assetName);
		result.width = width;
		result.height = height;
		return result;
	}

	/**
	 * defaultAsset is only read when assetName is not found in the atlas.
	 */
	public static PackedAsset get(String fileName, String assetName,
			String defaultAsset, int width, int height) {
		PackedAsset result = new PackedAsset(fileName, assetName);
		result.defaultAssetName = defaultAsset;
		result.width = width;
		result.height = height;
		return result;
	}
}
