/*
 * A popup that offers an optional game update: it builds from a layout config, puts a small popup
 * background into the "background" cell, centers the message text and registers itself as its own
 * click listener. A tap on the widget that carries the popup's own id stashes the popup and asks
 * the intent sender to open the app package. The close button stashes it and clears the shared
 * update-available flag.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class GameUpdateOptionalPopupLayout extends BasePopup implements IClickListener{
	
	/*
	 * Listeners:
	 * IClickListener
	 * 		ok - User wants to update the game
	 * 		Cross - User doesn't want to update the game right now
	 */
	Label promptLabel;
	public GameUpdateOptionalPopupLayout(Skin skin) {
		super(skin, Config.GAME_OPTIONAL_UPDATE_LAYOUT,null, WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName());
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
		
		getCell("background").setWidget(backGround);
		
		// 1 = center alignment
		alignText("messageText",1);

		setListener(this);
	}	

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId)
		{
			case CLOSE_BUTTON:
				stash();
				// The static flag is game-wide state, so dismissing here changes what any other
				// reader of KiwiGame.isUpdateAvailable sees.
				KiwiGame.isUpdateAvailable=false;
				break;
			case GAME_UPDATE_POPUP_OPTIONAL:
					stash();		
					KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
				break;
			default: break;
		}
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}
}
