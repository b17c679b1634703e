/*
 * Asks the player to rate the app using a popup built from a layout file, with a background,
 * centered message text and an announcer image. Its click handling and show rules match the
 * code-built rate popup, and they share the same rated-preference key.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

public class RateAppPopupLayout extends BasePopup implements IClickListener
{
	
	public RateAppPopupLayout(Skin skin)
	{
		super(skin, Config.RATE_APP_POPUP_LAYOUT, null, WidgetId.RATE_APP_POPUP.getName());
		
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		
		// Centers the textmessage text, 1 being the center alignment value.
		alignText("textmessage", 1);
		initializeAnnouner();
		
		setListener(this);
	}
	
	public void initializeAnnouner()
	{
		// Loads a fixed 240 by 320 announcer image from the quest task image folder.
		TextureAssetImage characters = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/quest/quest_tasks/angela_celebratory.png", 0, 0,240, 320, false));
		getCell("characterImage").setWidget(characters);
	}
	

	@Override
	public void click(WidgetId widgetId)
	{
		switch(widgetId)
        {
           case CLOSE_BUTTON:
        	   stash();
        	   break;
           case RATE_APP_POPUP_OK:
        	   stash();
        	   // Setting the flag stops every later showRateAppPopUp call from showing it.
        	   User.setPreference("kiwi_rated_app_007", true);
        	   KiwiGame.intentSender.rateApp();
        	   break;
        }
	}
	
	/**
	 * Shown on the start level and then every recurringLevel levels, only while the rated flag is
	 * unset; a recurring level of 0 throws once the level reaches the start.
	 */
	public static void showRateAppPopUp(int xpLevel)
	{
		int startLevel = AssetHelper.getRatePopupStartLevel();
		int recurringLevel = AssetHelper.getRatePopupRecurringLevel();
		
		if(xpLevel < startLevel ||(( xpLevel - startLevel) % recurringLevel != 0) || User.getBooleanPreference("kiwi_rated_app_007") == true)
		{
			return;
		}
		
		// Queued with the base popup manager using the HUD skin.
		BasePopUpManager.addPopUp(new RateAppPopupLayout(KiwiGame.getHudSkin()));
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}
	
	@Override
	public void doubleClick(WidgetId widgetId)
	{
		
	}
	
}
