/*
 * Builds a medium popup telling the player that happiness is too low. It shows the house count
 * against the current maximum and a button that leads to the market's decorations view. All
 * widgets and text are built in the constructor, so the counts are read once, when the popup is
 * built. Clicks on the shop button and the close button both stash the popup, and the shop button
 * also opens the market.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

public class NotEnoughHappinessPopup extends PopUp implements IClickListener {

	public NotEnoughHappinessPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
		initTitleDescAndCloseButton("NOT ENOUGH", "HAPPINESS", LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE, UiAsset.BACKGROUND_MEDIUM.getHeight() - 120, -16 , UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
		// Pads the close button's cell down and in from the corner of the medium background.
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

		// The brown window is placed at a fixed spot as a child actor, not through the popup's
		// table layout.
		Container announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
		announcement.x = 40;
		announcement.y = 20;
		addActor(announcement);

		int houseCount = User.houseCount;
		int maxHouseCount = User.getCurrentMaxHouseCount();
		// For example, 5 houses with a maximum of 6 gives "5/6 " followed by the localized
		// message.
		String popupDesc = houseCount + "/" + maxHouseCount + " " + UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText();
		Label popupDescLabel = new Label(popupDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_DESC));
		// centered
		popupDescLabel.setAlignment(1);
		announcement.add(popupDescLabel).padTop(5);

		// Added after the window, so scene2d draws this image on top of it.
		Image placeHolder = new TextureAssetImage(UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER);
		placeHolder.x = 32;
		placeHolder.y = 29;
		addActor(placeHolder);

		// This popup listens to the button container, so a press reaches click as
		// GO_TO_SHOP_BUTTON.
		Container happinessButton = new Container();
		happinessButton.setListener(this);
		happinessButton.addImageButton(UiAsset.GO_TO_RESOURCES_SHOP_BUTTON, UiAsset.GO_TO_RESOURCES_SHOP_BUTTON_H, WidgetId.GO_TO_SHOP_BUTTON).expand();

		// The text container is placed at a fixed spot inside the button container, so the caption
		// sits over the button image.
		Container happinessButtonTextContainer = new VerticalContainer();
		String buttonDesc = UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText();
		Label buttonDescLabel = new Label(buttonDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT));
		// centered
		buttonDescLabel.setAlignment(1, 1);
		happinessButtonTextContainer.add(buttonDescLabel).top().expand();
		happinessButtonTextContainer.x = 120;
		happinessButtonTextContainer.y = 186;
		happinessButton.addActor(happinessButtonTextContainer);

		// Puts the shop button in the window's bottom-right corner, 6 in from both edges.
		announcement.add(happinessButton).expand().right().bottom().padRight(6).padBottom(6);
	}

	@Override
	public void click(WidgetId widgetId) {
		// Other widget ids are ignored.
		switch (widgetId) {
			case GO_TO_SHOP_BUTTON:
				// Stashes this popup before activating the market and opening the view whose id
				// has the suffix "decorations".
				stash();
				KiwiGame.uiStage.market.activate();
				KiwiGame.uiStage.market.openShopView(WidgetId.MARKETMENUBUTTON.setSuffix("decorations"));
				break;
			case CLOSE_BUTTON:
				stash();
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}
}
