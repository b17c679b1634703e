/*
 * Shows a celebration popup when happiness rises. The constructor stores the reward map, then lays
 * out decorations: a rotating image, cub and panda figures with speech boxes, a particle emitter
 * and happiness icons. After that it adds the title, the announcement with the current happiness
 * count and the close button. Finally it fills a scroll window with one tile per non-zero reward
 * and adds a line giving the current maximum house count. Only the close button reacts, by
 * stashing the popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.common.particleEmitter;
import com.draviria.jewelmountain.user.User;

import java.util.HashMap;
import java.util.Map;

public class HappinessPopUp extends PopUp implements IClickListener {
	VerticalContainer rewardsDisplayTile;
	HashMap<DbResource.Resource, Integer> levelUpRewards;
	public HappinessPopUp(Map<DbResource.Resource, Integer> rewards) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
		// The cast means callers must pass a HashMap; any other Map implementation throws
		// ClassCastException here.
		this.levelUpRewards = (HashMap<DbResource.Resource, Integer>) rewards;
		initializePopup();
	}
	
	private void initializePopup() {
		// Decorations must come first, because they create rewardsDisplayTile, which
		// showRewardsContainer fills.
		initializeBackgroundDecorations();
		
		// The count is read once at construction, so the text does not update while the popup is
		// open.
		String announcement = "You have reached " + User.getResourceCount(DbResource.Resource.HAPPINESS) + " Happy Points!";
		String title = UiText.CONGRATULATIONS.getText();
		initTitleDescAndCloseButton(title, announcement, LabelStyleName.HAPPINESS_POPUP_TITLE,
				LabelStyleName.BOLD_18_CUSTOM_BROWN, 322, -6, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(20).padTop(12);
		showRewardsContainer();		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash();
				break;
			default:
				break;
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
	
	private void initializeBackgroundDecorations() {
			
		addRotatingImage(this, 1, width/2 - 20, 260);

		Image cub = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
		cub.x = 40;
		// The cub is centered vertically and then dropped 45. For example, a height of 500 and a
		// cub height of 200 give y = 105.
		cub.y = (height - cub.height)/2 - 45;
		addActor(cub);
		
		
		Image happyIcons = new TextureAssetImage(UiAsset.HAPPY_ICONS);
		happyIcons.x = (width - UiAsset.HAPPY_ICONS.getWidth())/2;
		// The icons sit three quarters of the way up the cub, less 10. They are added to the stage
		// only later, after the emitter, so they draw on top of it.
		happyIcons.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight()*3/4 - 10;
		
		Image panda = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_PANDA);
		panda.x = width - panda.width - 45;
		panda.y = cub.y + 39;
		addActor(panda);
		
		
		Container cubDialog = new Container(UiAsset.CUB_DIALOG_BOX);
		cubDialog.x = cub.x;
		// The speech box starts 7 below the cub's top edge, so it slightly overlaps the figure.
		cubDialog.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() - 7;
		addActor(cubDialog);
		cubDialog.addLabel(UiText.HAPPINESS_INCREASED.getText(),skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));	
		((Cell) cubDialog.getCells().get(0)).pad(10, 13, 0, 0);
		
		Container pandaDialog = new Container(UiAsset.PANDA_DIALOG_BOX);
		pandaDialog.x = panda.x + 25;
		pandaDialog.y = panda.y + UiAsset.HAPPY_LEVEL_UP_PANDA.getHeight() - 5;
		addActor(pandaDialog);
		pandaDialog.addLabel(UiText.MORE_HOUSES.getText(),skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));	
		((Cell) pandaDialog.getCells().get(0)).pad(10, 12, 0, 0);
		
		particleEmitter emitter=new particleEmitter(0, 50, 60, 0, 3);
		addActor(emitter);
		
		addActor(happyIcons);
		
		rewardsDisplayTile = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW);
		rewardsDisplayTile.x = (width - UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth())/2 - 3;
		// The reward window is placed 10 below the panda's y.
		rewardsDisplayTile.y = panda.y - 10;
		addActor(rewardsDisplayTile);
	}
	
	private void showRewardsContainer() {
		Label msg = new Label("Rewards",
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
		rewardsDisplayTile.add(msg).top().center().expand();
		
		Table rewardsTable = new Table();
		for (DbResource.Resource res : levelUpRewards.keySet()) {
			// Rewards with zero quantity get no tile. A null quantity would throw when unboxed.
			// Tiles follow HashMap key order, which is not fixed.
			if (levelUpRewards.get(res) != 0)
				rewardsTable.add(
						new Rewards(res, levelUpRewards.get(res),LabelStyleName.BOLD_14_WHITE)).padRight(4);					
		}
		// The preferred width fits two reward tiles plus 8 for spacing; a tile width of 80 gives
		// 168.
		rewardsDisplayTile.add(rewardsTable)
			.prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 2 + 8)
			.center().expand().padLeft(6).padBottom(3);
		
		int maxHouseCount = User.getCurrentMaxHouseCount();
		// This label goes on the popup itself, not the reward window, and is anchored to the
		// bottom with 45 padding.
		addLabel("Your town can now support "+ maxHouseCount+" houses!",
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class))
			.bottom().padBottom(45);		
	}
	
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}
	
	/**
	 * One reward tile: the resource icon centered on a tile background, with a "+quantity" label
	 * beneath it.
	 */
	public static class Rewards extends VerticalContainer{
		public Rewards(DbResource.Resource res, int quantity,LabelStyleName style) {
			VerticalContainer image = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
			
			// A resource named "gold" would load ASSET_FOLDER_RESOURCES/gold_button_large.png,
			// sized by the resource's icon dimensions.
			String imagePath = Config.ASSET_FOLDER_RESOURCES + "/" + res.getName() + "_button_large.png";
			UiAsset asset = new UiAsset(imagePath, 0, 0, res.getIconDimensions().width, res.getIconDimensions().height, false);
			TextureAssetImage assetImg = new TextureAssetImage(asset);
			// Centers the icon on the background; a background width of 80 and an icon width of 50
			// give x = 15.
			assetImg.x = (image.width - asset.getWidth())/2;
			assetImg.y = (image.height - asset.getHeight())/2;
			image.addActor(assetImg);  
			add(image);
	        Label label = new Label( "+" + quantity, KiwiGame.getSkin().getStyle(style.getName(),	Label.LabelStyle.class));
	        // Negative top padding pulls the quantity label 4 up toward the tile.
	        add(label).padTop(-4);
		}
		
	}


}
