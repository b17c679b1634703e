/*
 * Status-less placeable piece that adds one BorderActor.TileGroup field, which is stored and
 * returned exactly as given.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.TiledAsset;

public class SecondBorderActor extends PlaceableActorWithoutStatus {

	private BorderActor.TileGroup tileGroup;
	
	public SecondBorderActor(String aName, TiledAsset aDefaultAsset, TiledAsset aFallbackAsset, TileActor aBasePrimaryTile, boolean isFlipped){
		super(aName, aDefaultAsset, aFallbackAsset, aBasePrimaryTile, isFlipped);
	}

	public void setTileGroup(BorderActor.TileGroup aTileGroup) {
		this.tileGroup = aTileGroup;
	}

	public BorderActor.TileGroup getTileGroup() {
		return tileGroup;
	}
	
}
