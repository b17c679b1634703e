/*
 * Layout-file version of the outro pop-up. Constructing it places the outro background, replaces
 * the "dynamictext" label, and reports tutorial completion to Tapjoy with the player's XP level,
 * so every construction reports again. Pressing OKAY marks the outro as shown, releases the
 * background's blocking flag, and then stashes the pop-up.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

public class FUEOutroPopupLayout extends BasePopup implements IClickListener {

	/**
	 * Kept as a field so click can reach its asset after construction.
	 */
	TextureAssetImage backGround;

	public FUEOutroPopupLayout(Skin skin) {
		super(skin, Config.FUE_OUTRO_LAYOUT, null, WidgetId.FUE_OUTRO_POPUP.getName());
		backGround = new TextureAssetImage(UiAsset.BACKGROUND_FUE_OUTRO.getAsset());
		getCell("background").setWidget(backGround);
		replaceLabel("dynamictext", "NOW YOU'RE READY TO EXPLORE!");
		setListener(this);
		KiwiGame.tapjoyInstance.notifyOnTutorialCompletion(User.getLevel(DbResource.Resource.XP));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case FUE_OUTRO_POPUP_OK:
			// Set before stashing, so anything that runs during stash already sees the outro as
			// shown.
			GuidedTaskGroup.fueOutroShown = true;
			if (backGround.getAsset() != null) {
				backGround.getAsset().unsetBlockingAsset();
			}
			stash();
			break;

		default:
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
