/*
 * Builds the mandatory update prompt: a title row, a brown message window at fixed coordinates, a
 * scaled announcer picture, and an UPDATE button. Pressing UPDATE stashes the pop-up and hands the
 * app package name to intentSender.goToGame. There is no close button, so UPDATE is the only way
 * this pop-up dismisses itself.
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

public class GameUpdateForcedPopup extends PopUp implements IClickListener {

	Label promptLabel;

	public GameUpdateForcedPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
		initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
		Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		// Window placed at fixed coordinates (194, 80), to the right of the announcer picture.
		announcement.x = 194;
		announcement.y = 80;
		addActor(announcement);
		promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expand().padBottom(15);
		// Built from the asset's getAsset() result, unlike the optional pop-up, which passes the
		// UiAsset directly.
		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = 12;
		placeHolder.y = 63;
		addActor(placeHolder);
		// The button sits in the bottom-right, 110 pixels in and 22 up; its label cell gets 7
		// pixels of extra bottom and right padding.
		Cell<Button> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_POPUP_FORCED, "UPDATE", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON)).expand().bottom().right().padRight(110).padBottom(22);
		((Cell<Label>)((TextButton)nextButtonCell.getWidget()).getCells().get(0)).padBottom(7).padRight(7);
		setListener(this);
	}

	private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
		Container titleAndCloseTable = new Container();
		titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
		add(titleAndCloseTable).expand().fillX().top().padTop(10);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Stashes first, then asks intentSender to open the app's own package.
		case GAME_UPDATE_POPUP_FORCED:
			stash();
			KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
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
