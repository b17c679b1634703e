/*
 * Builds the common frame of a cross-promotion popup: a large background with a title and close
 * button, a brown content window near the right edge, and an announcer image named by the game's
 * data. The super constructor calls the initializeContent hook before any subclass constructor
 * body runs, so subclasses fill the window there but cannot rely on their own fields yet. The
 * popup sets itself as the window's listener, so clicks inside the window are reported to it.
 */
package com.draviria.jewelmountain.ui.xpromo;

import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;

public class BaseXpromoPopUp extends PopUp {
	protected CrossPromoGame game;
	protected VerticalContainer content;

	public BaseXpromoPopUp(CrossPromoGame _game, String title, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		
		game = _game;
		initializeBackGround(title);
	}
	
	protected void initializeBackGround(String title) {
		initTitleAndCloseButton(title, (int)height-67, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		getCell(WidgetId.CLOSE_BUTTON).padRight(18);
		
		content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
		content.x = width - content.width - 35;
		content.y = 27;
		addActor(content);
		
		initializeContent();
		
		content.setListener(this);
		
		String announcerPath = "ui/xpromo/" + game.announcerImage;
		GameAssetManager.TextureAsset asset = 
			GameAssetManager.TextureAsset.get(announcerPath, 0, 0, 512, 512, false);
		TextureAssetImage announcer = new TextureAssetImage(asset);
		// Negative offsets push the announcer past the popup's left and bottom edges, and because
		// it is added last it draws over the content window.
		announcer.x = -72;
    	announcer.y = -88;
    	addActor(announcer);
	}
	
	protected void initializeContent() {
		
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}
}
