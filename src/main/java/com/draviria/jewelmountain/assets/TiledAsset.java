/*
 * Texture assets that span a grid of tilesX by tilesY cells, plus static predefined tiles for
 * board backgrounds. The two tile tables are indexed by tile count minus one: for example, [1][3]
 * holds the 2x4 tile and [3][3] the 4x4 tile, with null for sizes that have no image. The tile
 * width and height are read lazily from BASE_BORDER_TILE and cached. initialize() marks the border
 * and expansion tiles as blocking.
 */
package com.draviria.jewelmountain.assets;

public class TiledAsset extends GameAssetManager.TextureAsset {

	public static TiledAsset BASE_BORDER_TILE = new TiledAsset(
			"bgs/bgTile_h.png", 1, 1);
	public static TiledAsset EXPANSION_TILE = new TiledAsset(
			"bgs/bgTile_free2x2_exp.png", 2, 2);
	public static TiledAsset EXPANSION_TILE_SELECTED = new TiledAsset(
			"bgs/bgTile_free2x2_sel.png", 2, 2);

	public static TiledAsset[][] BASE_BORDER_TILES = {
			{ new TiledAsset("bgs/bgTile_free1x1.png", 1, 1), null, null, null },
			{ null, new TiledAsset("bgs/bgTile_free2x2.png", 2, 2), null,
					new TiledAsset("bgs/bgTile_free2x4.png", 2, 4) },
			{ null, null, null, null },
			{ null, new TiledAsset("bgs/bgTile_free4x2.png", 4, 2), null,
					new TiledAsset("bgs/bgTile_free4x4.png", 4, 4) } };

	public static TiledAsset[][] BASE_OBSTRUCTED_TILES = {
			{ new TiledAsset("bgs/bgTile_obstructed1x1.png", 1, 1), null, null,
					null },
			{ null, new TiledAsset("bgs/bgTile_obstructed2x2.png", 2, 2), null,
					new TiledAsset("bgs/bgTile_obstructed2x4.png", 2, 4) },
			{ null, null, null, null },
			{ null, new TiledAsset("bgs/bgTile_obstructed4x2.png", 4, 2), null,
					new TiledAsset("bgs/bgTile_obstructed4x4.png", 4, 4) } };

	/**
	 * Zero means not yet cached, so the width is read again on each call until BASE_BORDER_TILE
	 * reports a non-zero size.
	 */
	private static int tileWidth = 0;
	private static int tileHeight = 0;

	public static int getTileWidth() {
		if (tileWidth == 0) {
			tileWidth = BASE_BORDER_TILE.getWidth();
		}
		return tileWidth;
	}

	public static int getTileHeight() {
		if (tileHeight == 0) {
			tileHeight = BASE_BORDER_TILE.getHeight();
		}
		return tileHeight;
	}

	public static void initialize() {

		// The border tile uses the default blocking scope, and the two expansion tiles use the ISO
		// scope; the grid tables are not marked here.
		BASE_BORDER_TILE.setAsBlockingAsset();

		EXPANSION_TILE.setAsBlockingAsset(AssetScopeManager.AssetScope.ISO);
		EXPANSION_TILE_SELECTED
				.setAsBlockingAsset(AssetScopeManager.AssetScope.ISO);
	}

	public int tilesX, tilesY;

	protected TiledAsset(String fileName, int tilesX, int tilesY, int x, int y,
			int width, int height, boolean checkTransparent) {
		super(fileName, x, y, width, height, checkTransparent);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY, int x, int y,
			int width, int height) {
		// Without a flag, transparency checking defaults to true.
		this(fileName, tilesX, tilesY, x, y, width, height, true);
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY,
			boolean checkTransparent) {
		super(fileName, checkTransparent);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY) {
		// Without a flag, transparency checking defaults to true, as in the bounded constructor.
		this(fileName, tilesX, tilesY, true);
	}

	public static TiledAsset get(String fileName, int tilesX, int tilesY) {
		return new TiledAsset(fileName, tilesX, tilesY);
	}

}
