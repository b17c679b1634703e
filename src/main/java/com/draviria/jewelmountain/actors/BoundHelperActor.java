package com.draviria.jewelmountain.actors;

import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * A class associated to those user assets that bring in helpers bound to the asset.
 */
public class BoundHelperActor extends PlaceableActor {

	public BoundHelperActor(String name, TiledAsset tiledAsset, TiledAsset fallBackTiledAsset, TileActor baseTile, boolean flippable) {
		super(name, tiledAsset, fallBackTiledAsset, baseTile, flippable);
	}

	/**
	 * Create a helper associated to the asset id of the userAsset of the {@link BoundHelperActor} on the given {@link TileActor}.
	 * 
	 * @param baseTile
	 */
	private void createHelper(TileActor baseTile){
		// Assets with no configured helper get none.
		Helper helper = AssetHelper.getHelper(userAsset.getAsset().id);
		if(helper!=null){
			HelperActor helperActor = helper.initialize(baseTile, false);
			if(helperActor!=null){
				// The server is told only when a helper actor was actually created.
				ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor, (PlaceableActor)null, null, true);
			}
		}
	}
	
	/**
	 * (Override) Creates a helper based on the bound asset after the state transition is completed
	 */
	@Override
	public void afterStateTransition(AssetState prevState, AssetState currentState){
		// The base tile is read before the superclass call, so the helper is placed on the tile
		// held when this call began.
		TileActor baseTile = getBasePrimaryTile();
		super.afterStateTransition(prevState, currentState);
		// A null current state means the transition has completed, and only then is the helper
		// created.
		if(currentState == null){
				createHelper(baseTile);
		}
	}

}
