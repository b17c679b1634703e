/*
 * Layout-file version of the intro pop-up: BasePopup builds the widgets from
 * Config.FUE_INTRO_LAYOUT, and the constructor places the intro background into the "background"
 * cell. Pressing OKAY stashes the pop-up and clears the blocking flag on the background asset.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class FUEIntroPopupLayout extends BasePopup implements IClickListener {

	/**
	 * Kept as a field so click can still reach its asset after construction.
	 */
	TextureAssetImage backGround;

	public FUEIntroPopupLayout(Skin skin) {
		super(skin, Config.FUE_INTRO_LAYOUT, null, WidgetId.FUE_INTRO_POPUP.getName());
		backGround = new TextureAssetImage(UiAsset.BACKGROUND_FUE_INTRO.getAsset());
		getCell("background").setWidget(backGround);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case FUE_OKAY_BUTTON:
			stash();
			// The flag can only be cleared when the image holds an asset.
			if (backGround.getAsset() != null) {
				backGround.getAsset().unsetBlockingAsset();
			}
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
