/*
 * A draggable expansion that unlocks a 2x2 block of base tiles. Confirming completes the purchase,
 * counts it as gold or silver, re-snaps it and leaves both purchase and expansion modes. When its
 * expand transition finishes it removes itself, re-places the border actors on its block, starts
 * the area animation on the first of them and registers the base tile coordinates gathered for the
 * new area. Expand activities start on their own like auto ones.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.UserAssetRenderer;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.ExpansionSpeedUpPopup;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.List;

public class ExpansionActor extends DraggableActor {

	public TileActor lastValidTile;

	public ExpansionActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile,
			boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case EDIT_CONFIRM_BUTTON:
			Asset asset = userAsset.getAsset();
			asset.completePurchase(this);
			// An id containing "expansiongold" counts as gold; any other id counts as silver.
			if (userAsset.getAsset().id.contains("expansiongold")) {
				User.incrementExpCount(Config.GOLD_EXPANSION_COUNT);
			} else {
				User.incrementExpCount(Config.SILVER_EXPANSION_COUNT);
			}
			super.placeAroundBasePrimaryTile();
			KiwiGame.gameStage.stopPurchaseMode();
			KiwiGame.gameStage.stopExpansionMode();
			break;

		case EDIT_CANCEL_BUTTON:
			KiwiGame.gameStage.stopExpansionMode();
			cancelPurchase();
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	@Override
	public void completeStateTransition() {
		TileActor currentTile = getBasePrimaryTile();
		// The block's tiles are read from the base tile before the transition runs and the actor
		// is removed.
		List<TileActor> memberTiles = getMemberTiles(currentTile);

		super.completeStateTransition();
		// The finished expansion leaves the block first, so that the tiles it covered hold only the borders put
		// back below, and expandGameArea finds every one of them.
		KiwiGame.gameStage.removeActor(this);

		List<UserAsset> allExpansionAssets = UserAsset.getAllBorderAsset();
		List<BorderActor> actorsForAnimation = new ArrayList<BorderActor>();
		for (UserAsset asset : allExpansionAssets) {
			TileActor expasionAssetTile = asset.associatedActor.getBasePrimaryTile();
			BorderActor ba = (BorderActor) asset.associatedActor;
			// Only borders whose primary tile lies in this block are re-placed and animated.
			if ((memberTiles.contains(expasionAssetTile))) {
				ba.placeAroundBasePrimaryTile();
				actorsForAnimation.add(ba);
			}
		}

		//we can place animation on any actorsForAnimation
		actorsForAnimation.get(0).expandGameArea(actorsForAnimation.get(0).userAsset.getState());
		// The gathered coordinates are cleared once added, so the next expansion starts from an
		// empty list.
		KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
		UserAssetRenderer.baseTileCoords.clear();
	}

	//logically do not associate asset(expansion activity) to a single tile
	private List<TileActor> getMemberTiles(TileActor currentTile) {
		List<TileActor> actors = new ArrayList<TileActor>();
		int baseIsoX, baseIsoY; 
		// Snaps to the block's even corner relative to the game area start; for example start 0
		// and isoX 5 give 4, so the block covers columns 4 and 5.
		if ((currentTile.isoX + BorderActor.gameAreaStartX) % 2 == 0) {
			baseIsoX = currentTile.isoX;
		}
		else{
			baseIsoX = currentTile.isoX - 1;
		}
		if ((currentTile.isoY + BorderActor.gameAreaStartY) % 2 == 0) {
			baseIsoY = currentTile.isoY;
		}
		else{
			baseIsoY = currentTile.isoY - 1;
		}

		TileActor actor1 = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY, true);
		actors.add(actor1);
		TileActor actor2 = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY + 1, true);
		actors.add(actor2);
		TileActor actor3 = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + 1, baseIsoY, true);
		actors.add(actor3);
		TileActor actor4 = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + 1, baseIsoY + 1, true);
		actors.add(actor4);
		return actors;
	}

	@Override
	protected void checkAndStartAutoStateTransition() {
		if (!canTransition) {
			return;
		}

		/* expand activities start automatically, just like auto ones */
		currentActivityIsAuto = (userAsset.getNextActivity().isAuto()
        		|| userAsset.getNextActivity().isExpand());
        // Auto or expand activities hide the status bar and start the transition at once.
        if(currentActivityIsAuto) {
        	activityStatus.deactivate();
        	startStateTransition();
        }
	}

	@Override
	protected void onActivityStatusProgressBarClick() {
		// The speed-up popup is offered only while a transition runs.
		if (isTransitioning) {
			showExpansionSpeedUppop();
		}
	}

	private void showExpansionSpeedUppop() {
		speedupPopup = new ExpansionSpeedUpPopup(KiwiGame.getHudSkin(), this);
		BasePopUpManager.addPopUp(speedupPopup);
	}
	
	@Override
	public boolean canPlaceOn(TileActor basePrimaryTile, boolean isExpansionPlacement) {
		// The flag is ignored; placement is always tested in expansion mode.
		return basePrimaryTile.isAvailable(this, true);
	}
}
