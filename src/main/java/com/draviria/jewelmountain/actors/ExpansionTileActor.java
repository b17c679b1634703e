/*
 * Tappable expansion tile bound to one base tile. A tap switches it to the selected texture and
 * records it in the static selectedActor. The tile previously in selectedActor is reset first, so
 * a tap leaves only the tapped tile highlighted.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.TiledAsset;

public class ExpansionTileActor extends BaseActor {

	public static ExpansionTileActor selectedActor = null;
	
	private TileActor basePrimaryTile; 
	
	private GameAssetManager.TextureAsset selectedAsset;
	private GameAssetManager.TextureAsset actualAsset;
	
	public ExpansionTileActor(TileActor aBasePrimaryTile){
		// The name joins isoX and isoY as text with no separator, e.g. isoX 3 and isoY 14 give
		// "314".
		super(""+aBasePrimaryTile.isoX+aBasePrimaryTile.isoY, TiledAsset.EXPANSION_TILE, null);
		
		basePrimaryTile = aBasePrimaryTile; 
		basePrimaryTile.move(this);
		
		selectedAsset = TiledAsset.EXPANSION_TILE_SELECTED;
		actualAsset = TiledAsset.EXPANSION_TILE;
	}
	
	@Override
	public void doHelperAction(HelperActor helper) {
		
	}
	
	@Override
	public void helperReached(HelperActor helper) {
		
	}
	
	@Override
	public float distanceFrom(TileActor aTile) {
		return 0;
	}
	
	@Override
	public void tap(int count) {
		// Restores the previous selection's normal texture before this tile takes the selected
		// one. Tapping the same tile again resets it and then re-highlights it.
		if(selectedActor != null){
			selectedActor.resetAsset();
		}
		setAsset(selectedAsset);
		selectedActor = this;
	}
	
	public void resetAsset(){
		setAsset(actualAsset);
	}
	
	public TileActor getBasePrimaryTile() {
		return basePrimaryTile;
	}
}
