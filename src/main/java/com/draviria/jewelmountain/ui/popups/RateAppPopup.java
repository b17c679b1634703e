/*
 * Code-built popup that asks the player to rate the app, with a framed description, a five-star
 * image, an announcer image and a go button. Pressing go closes it, stores a rated flag and asks
 * the platform to open the rating flow; the static entry point only queues the popup on matching
 * experience levels while that flag is unset.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

public class RateAppPopup extends PopUp
{
	public RateAppPopup()
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_POPUP);
		// The title sits 63 units below the popup's top edge and spans its full width.
		initTitleAndCloseButton(UiText.RATE_APP_POPUP_TITLE.getText(), (int)height - 63, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		
		// Description and stars are placed in coordinates relative to this container, which sits
		// at 193, 80 in the popup.
		Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		announcement.x = 193;
		announcement.y = 80;
		addActor(announcement);
			
		Label promptLabel = new Label(UiText.RATE_APP_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// Text is centered, 1 being the center alignment value in this libgdx version.
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		promptLabel.x = 46;
		promptLabel.y = 100;
		announcement.addActor(promptLabel);
		
		TextureAssetImage stars = new TextureAssetImage(UiAsset.RATE_APP_5STARS);
		stars.x = 26;
		stars.y = 39;
		announcement.addActor(stars);
		
		Image placeHolder = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		placeHolder.x = 7;
		placeHolder.y = 22;
		addActor(placeHolder);
		
        // The button cell expands and is pinned to the bottom right, 22 units up and 120 units in.
        Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.RATE_APP_POPUP_OK, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expand().bottom().padBottom(22).right().padRight(120);
		// Bottom padding for the text cell inside the button
		((Cell) nextButtonCell.getWidget().getCells().get(0)).padBottom(10);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {}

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
        	   // The flag is stored before the rating is requested, so showRateAppPopUp will never
        	   // queue this popup again.
        	   User.setPreference("kiwi_rated_app_007", true);
        	   KiwiGame.intentSender.rateApp();
        	   break;
        }
	}
	
	/**
	 * Shows the popup on the start level and every recurringLevel levels after it: start 5 and
	 * recurring 3 give levels 5, 8, 11 and so on.
	 */
	public static void showRateAppPopUp(int xpLevel)
	{
		int startLevel = AssetHelper.getRatePopupStartLevel();
		int recurringLevel = AssetHelper.getRatePopupRecurringLevel();
		
		// The level check comes first, so the modulo only runs for levels at or above the start; a
		// recurring level of 0 would throw an ArithmeticException there.
		if(xpLevel < startLevel ||(( xpLevel - startLevel) % recurringLevel != 0) || User.getBooleanPreference("kiwi_rated_app_007") == true)
		{
			return;
		}
		
		PopupGroup.addPopUp(new RateAppPopup());
	}

	@Override
	public void doubleClick(WidgetId widgetId)
	{
		
	}
}
