/*
 * Confirm and cancel HUD for expansion mode. Confirm stops the mode and, when an expansion tile is
 * selected, taps the first border actor placed on the tiles the stage lists for that tile's base
 * primary tile. Both buttons finish by clearing the pending expansion asset in UserAsset.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.ExpansionTileActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.List;

public class ExpansionModeHud extends GenericTable implements IClickListener {

	public ExpansionModeHud(Skin skin) {
		super("expansionmodehud", skin, Gdx.files.internal("layouts/hud/expansionModeHud"));
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case EXPANSION_CONFIRM:
			KiwiGame.gameStage.stopExpansionMode();
			// With no selected expansion tile, no border is tapped, but the asset is still cleared
			// below.
			if ( ExpansionTileActor.selectedActor != null) {
				TileActor tileActor = ExpansionTileActor.selectedActor.getBasePrimaryTile(); 
				// Null tiles and tiles with nothing placed on them are skipped; the loop stops at
				// the first border tapped.
				List<TileActor> xList = KiwiGame.gameStage.getMemberTileActor(tileActor);
				// tap the first border found among the member tiles
				for (TileActor tile : xList) {
					if (tile != null && tile.placedActor != null) {
						if (tile.placedActor instanceof BorderActor) {
							((BorderActor)tile.placedActor).tap(0);
							break;
						}
					}
				}
			}
			// A border's tap uses the pending expansion asset up; without a chosen block it is dropped, as on cancel.
			UserAsset.expansionAsset = null;
			break;
		// Cancel drops the pending asset before leaving the mode, without tapping anything.
		case EXPANSION_CANCEL:
			UserAsset.expansionAsset = null;
			KiwiGame.gameStage.stopExpansionMode();
			break;
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

}
