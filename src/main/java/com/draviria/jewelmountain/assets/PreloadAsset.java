/*
 * ORMLite entity for the preload_assets table, where each row pairs an event name with an asset
 * path. The static load() fetches the rows for an event through AssetHelper and starts loading
 * each one as a texture. After that it always loads the base tile texture as well.
 */
package com.draviria.jewelmountain.assets;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.List;

@DatabaseTable(tableName = "preload_assets")
public class PreloadAsset extends BaseDaoEnabled<PreloadAsset, Integer> {

	/**
	 * Package-private no-argument constructor used by ORMLite.
	 */
	PreloadAsset() {
		// for ormlite
	}

	@DatabaseField
	public String event;

	@DatabaseField
	public String asset;

	@DatabaseField(id = true, columnName = "preload_asset_id")
	public int id;

	@DatabaseField
	private boolean load = true;

	public static void load(String eventName) {
		List<PreloadAsset> assets = AssetHelper.getPreloadAssetList(eventName);

		// A null or empty list only skips this loop; the base tile below is still loaded.
		if (assets != null && assets.size() > 0) {
			for (PreloadAsset preloadAsset : assets) {
				GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get(preloadAsset.asset,
						false);
				textureAsset.load();
			}
		}

		// base tile needs to preload
		GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get("bgs/basetiles.png", false);
		textureAsset.load();
	}
}
