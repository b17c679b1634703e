/*
 * Builds the optional update prompt, with the same layout as the mandatory one plus a small close
 * button in the title row. UPDATE stashes the pop-up and opens the app's package through
 * intentSender.goToGame. Closing stashes the pop-up and sets KiwiGame.isUpdateAvailable to false.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class GameUpdateOptionalPopup extends PopUp implements IClickListener {

	Label promptLabel;

	public GameUpdateOptionalPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		// The title row is placed 62 pixels below the top and spans the full width, with the close
		// button in the same row.
		initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int)height - 62, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
		// Fetches the close button's cell by its id to pad it inward from the corner.
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		announcement.x = 194;
		announcement.y = 80;
		addActor(announcement);
		promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expand().padBottom(15);
		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		// Three pixels further left than in the forced pop-up.
		placeHolder.x = 9;
		placeHolder.y = 63;
		addActor(placeHolder);
		Cell<Button> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_POPUP_OPTIONAL, "UPDATE", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON)).expand().bottom().right().padRight(110).padBottom(22);
		((Cell<Label>)((TextButton)nextButtonCell.getWidget()).getCells().get(0)).padBottom(7).padRight(7);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case GAME_UPDATE_POPUP_OPTIONAL:
			stash();
			KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
			break;
		// Only this path clears isUpdateAvailable; UPDATE leaves it as it was.
		case CLOSE_BUTTON:
			stash();
			KiwiGame.isUpdateAvailable = false;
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
