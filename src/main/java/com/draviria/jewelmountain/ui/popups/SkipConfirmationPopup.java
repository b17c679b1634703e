/*
 * Confirmation popup for spending gold. It shows a title, a description and an icon, plus a button
 * container holding a gold icon, an "X value" label and the main button. Clicking the main button
 * forwards the click to the caller's listener and closes the popup, but only when the user's gold
 * is at least value; otherwise nothing happens and the popup stays open. The close button simply
 * stashes it.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

public class SkipConfirmationPopup extends PopUp implements IClickListener {

	
	/**
	 * The gold cost, shown in the button label and checked against the user's gold in click.
	 */
	int value;
	/**
	 * The caller's listener, which receives POPUP_SKIP_CONFIRMATION_MAIN_BUTTON once the gold
	 * check passes.
	 */
	IClickListener mainButtonClickListener;
	Skin skin;
	
	public SkipConfirmationPopup(UiAsset uiAssetBG, String titleString, String descriptionString, UiAsset icon,
			int value, String buttonString, IClickListener mainButtonClickListener, WidgetId widgetId, Skin skin) {
		super(uiAssetBG, widgetId);
		
		this.mainButtonClickListener = mainButtonClickListener;
		this.skin = skin;
		this.value = value;
		Label.LabelStyle style = skin.getStyle(Config.SKIN_POPUP_TITLE, Label.LabelStyle.class);
		Label.LabelStyle descriptionLabelStyle = skin.getStyle(Config.SKIN_POPUP_DESCRIPTION, Label.LabelStyle.class);
		Label.LabelStyle valueLabelStyle = skin.getStyle(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
		TextButton.TextButtonStyle sellButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		
		//Title and Close button are handled by base
		initTitleAndCloseButton(titleString);
		
		Label descLabel = new Label(descriptionString, descriptionLabelStyle);
		add(descLabel).expand().top().padTop(15);
		
		Image itemImage = new TextureAssetImage(icon.getAsset());
		add(itemImage);
		
		
		
		Container buttonContainer = new Container(UiAsset.BUTTON_LARGE);
		add(buttonContainer).expand().bottom().right().padBottom(50).padRight(30);
		
		Image coin = new TextureAssetImage(UiAsset.GOLD_ICON_SINGLE_BAR.getAsset());
		buttonContainer.add(coin);
		// With value 25, this label reads " X 25".
		Label ValueLabel = new Label(" X " + value, valueLabelStyle);
		buttonContainer.add(ValueLabel);
		Cell<Button> mainButtonCell = buttonContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.POPUP_SKIP_CONFIRMATION_MAIN_BUTTON,
				buttonString, sellButtonStyle);
		mainButtonCell.expand().right().padRight(18);
		mainButtonCell.getWidget().padBottom(5);
		// The main button sits inside buttonContainer, so that container's listener is what routes
		// its click to this popup.
		buttonContainer.setListener(this);
		
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
			// For example, with 30 gold and value 25 the click is forwarded and the popup closes;
			// with 20 gold nothing happens.
			if (User.getResourceCount(DbResource.Resource.GOLD).intValue() >= value) {
				// The caller is notified before the popup is stashed.
				mainButtonClickListener.click(widgetId);
				stash();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
			
	}
}
