/*
 * Announces a newly unlocked minigame level: it loads the popup layout, puts a small background in
 * the "background" cell, writes "LEVEL n UNLOCKED!" and the level name, and embeds an
 * MgLevelContainer for that level. A close click deactivates the popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.ui.common.MgLevelContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class MinigameLevelupPopup extends BasePopup implements IClickListener {
	private static final String NEXT_LEVEL_KEY = "nextlevelid";
	private static final String LEVELUP_MSG_KEY = "nextlevelname";
	private MinigameLevel mglevel;

	public MinigameLevelupPopup(Skin skin_,MinigameLevel mglevel){
		super(skin_, "layouts/popup/auraLevelUpPopup", null, WidgetId.MG_LEVELUP_POPUP.getName());
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
		getCell("background").setWidget(backGround);
		this.mglevel = mglevel;
		super.replaceLabel(NEXT_LEVEL_KEY, "LEVEL "+mglevel.level+" UNLOCKED!");
		super.replaceLabel(LEVELUP_MSG_KEY, mglevel.name);
		this.alignText("confirmtext", 0);
		this.setLevelImage();
		// For levels 1 and 2 the popup does not register itself as listener here, so its click
		// handler gets no events through this registration; for example level 3 registers and
		// level 2 does not.
		if(mglevel.level > 2){
			this.setListener(this);
		}
	}
	
	private void setLevelImage() {
		// The container receives this popup as its second argument and fills the
		// "chapterselecterimage" cell.
		MgLevelContainer mgLevelContainer = new MgLevelContainer(mglevel, this);
		getCell("chapterselecterimage").setWidget(mgLevelContainer);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				deactivate();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void unfocus() {}

	@Override
	public void doubleClick(WidgetId widgetId) {}

	@Override
	public void focus() {}
}
