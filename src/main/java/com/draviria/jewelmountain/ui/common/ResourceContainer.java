/*
 * Shop tab for one resource, with a 64-pixel icon and a name label that switch among three looks
 * as the base container is activated, deactivated or faded. The icon assets are chosen from the
 * widget id by naming convention, and a click is reported to the market before the base click
 * handling.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import java.util.Locale;

public class ResourceContainer extends FriendContainer{

	public ResourceContainer(FriendContainer.ContainerStyle style,
			String resName, WidgetId widgetId) {
		super(style, widgetId);
		this.widgetId = widgetId;
		// Lowercased with underscores turned into hyphens, so GOLD_COIN becomes "gold-coin-large",
		// with "-d" and "-h" suffixes for the other two looks.
		String imagePath = widgetId.getName().toLowerCase(Locale.ROOT).replaceAll("_", "-")+"-large";
		icon = PackedAsset.get("resources_shop", imagePath, 64, 64);
		imagePath = widgetId.getName().toLowerCase(Locale.ROOT).replaceAll("_", "-")+"-large-d";
		icon_d = PackedAsset.get("resources_shop", imagePath, 64, 64);
		imagePath = widgetId.getName().toLowerCase(Locale.ROOT).replaceAll("_", "-")+"-large-h";
		icon_h = PackedAsset.get("resources_shop", imagePath, 64, 64);
		
		// Added as a free actor rather than a table cell, so the state methods place it by hand
		// through x and y.
		activeIcon = new TextureAssetImage(icon_d);
		addActor(activeIcon);
		
		text = add(new Label(resName, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		// Must come after the label cell is assigned, because activateContainer pads and restyles
		// it; the tab therefore starts in its active look.
		activateContainer();
	}
	
	WidgetId widgetId;
	GameAssetManager.TextureAsset icon;
	GameAssetManager.TextureAsset icon_d;
	GameAssetManager.TextureAsset icon_h;
	TextureAssetImage activeIcon;
	

	public void setIconImage(GameAssetManager.TextureAsset tempIcon) {
		activeIcon.setAsset(tempIcon);
	}
	Cell<TextureAssetImage> iconCell;
	Cell<Label> text;
	
	@Override
	public void activateContainer() {
		super.activateContainer();
		
		setIconImage(icon_d);
		activeIcon.x = 5;
		// Centres the 64-pixel icon vertically and then shifts it; a height of 80 gives 10 here
		// and 12 when deactivated.
		activeIcon.y = (height - 64)/2 + 4 - 2;
		text.padLeft(65);
		text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
	}
	
	@Override
	public void deactivateContainer() {
		super.deactivateContainer();
				
		setIconImage(icon);
		activeIcon.x = 8 + 4;
		activeIcon.y = (height - 64)/2 + 4;
		text.padLeft(72);
		text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
		
		
	}
	
	@Override
	public void fadeContainer() {
		super.fadeContainer();
		setIconImage(icon_h);
	}
	
	public void click(Actor actor, float x, float y) {
		KiwiGame.uiStage.market.click(widgetId);
		super.click(actor, x, y);
	};
}
