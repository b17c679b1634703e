/*
 * Base for full-screen settings popups: it places the settings window background over a
 * full-screen backdrop. Click handling, focus and the content hooks are left empty for subclasses
 * to override.
 */
package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class SettingsBasicPopUp extends PopUp implements IClickListener {

	protected TextureAssetImage windowBg;

	public SettingsBasicPopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		addWindowBackGround();
	}

	private void addWindowBackGround() {
		windowBg = new TextureAssetImage(UiAsset.SETTINGS_WINDOW_BG);
		// Centres the window, then shifts it 2 px right: a width of 800 and a background of 700
		// give x = 52.
		windowBg.x = (width - windowBg.width) / 2 + 2;
		windowBg.y = 18;
		addActor(windowBg);

	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {

	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	/**
	 * Empty hooks; subclasses supply their own close button and contents.
	 */
	protected void initializeCloseButton() {

	}

	protected void initializeContents() {

	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}
}
