/*
 * Layout-file version of the mandatory update prompt. It is built from
 * Config.GAME_MANDATORY_UPDATE_LAYOUT with a small pop-up background and an aligned "messageText"
 * element. Its only handled click stashes it and passes the app package name to
 * intentSender.goToGame.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class GameUpdateForcedPopupLayout extends BasePopup implements IClickListener {

	public GameUpdateForcedPopupLayout(Skin skin) {
		super(skin, Config.GAME_MANDATORY_UPDATE_LAYOUT, null, WidgetId.GAME_UPDATE_POPUP_FORCED.getName());
		// A local variable here, unlike the FUE layouts, because click never touches the
		// background.
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
		getCell("background").setWidget(backGround);
		alignText("messageText", 1);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Other ids are ignored, so there is no way to dismiss it without going to the store.
		case GAME_UPDATE_POPUP_FORCED:
			stash();
			KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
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
