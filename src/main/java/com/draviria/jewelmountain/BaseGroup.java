/*
 * Scene group holding base tiles, each named from its isometric coordinates so that it can be
 * found by name.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.TiledAsset;

public class BaseGroup extends Group {
	public BaseGroup(String name) {
		super(name);
	}

	/**
	 * The empty body gives the group and its children no per-frame act update.
	 */
	@Override
	public void act(float deltaTime) {
	}

	private static IntMap<IntMap<String>> tileNameMap = new IntMap<IntMap<String>>();
	private static String TILE_NAME_PREFIX = "basetile";

	/**
	 * Names are cached per (isoX, isoY) in a static two-level map, so repeated calls return the
	 * same String; for example, (2, 5) gives "basetile2-5".
	 */
	public static String getTileName(int isoX, int isoY) {
		if(!tileNameMap.containsKey(isoX)) {
			tileNameMap.put(isoX, new IntMap<String>());
		}
		IntMap<String> isoYMap = tileNameMap.get(isoX);
		if(!isoYMap.containsKey(isoY)) {
			isoYMap.put(isoY, TILE_NAME_PREFIX + isoX + "-" + isoY);
		}
		return isoYMap.get(isoY);
	}

	public TileActor getTileAt(int isoX, int isoY) {
		return (TileActor) findActor(getTileName(isoX, isoY));
	}

	public TileActor getTileAt(int isoX, int isoY, boolean createTileActor) {
		TileActor tileActor = (TileActor) findActor(getTileName(isoX, isoY));

		if(tileActor == null && createTileActor) {
			tileActor = new TileActor(TiledAsset.BASE_BORDER_TILE, isoX, isoY);
			// New tiles are added to the game stage's baseTileGroup, which is not necessarily this
			// group.
			KiwiGame.gameStage.baseTileGroup.addActor(tileActor);
		}
		return tileActor;
	}
}
