/*
 * Builds a shop-tile card for one collectable: a background frame holding the item image, an
 * upper-case title, a quantity box and a wrapped description. The constructor only stores its
 * inputs, and the child widgets are created on the first lazyInitialize call, so a caller can put
 * off that cost until it asks for it.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.LazyLoader;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import java.util.Locale;

public class InventoryItem extends VerticalContainer implements LazyLoader{
	private Container itemBg = null;
	private GameAssetManager.TextureAsset specialItem;
	private int quantity;
	private Collectable collectable;
	
	public InventoryItem(Collectable _collectable,GameAssetManager.TextureAsset _specialItem,int _quantity) {
		// The widget id gets the collectable name as its suffix, so cards have distinct ids as
		// long as their names differ.
		super(UiAsset.SHOP_ITEM_TILE,WidgetId.INVENTORY_ITEM.setSuffix(_collectable.name));
		specialItem = _specialItem;
		quantity = _quantity;
		collectable = _collectable;
	}
	
	public void lazyInitialize(){
		// itemBg also serves as the built-once flag: it is set on the first pass, so later calls
		// add nothing more.
		if (itemBg == null){
			itemBg = new Container(UiAsset.SPECIAL_ITEM_BG); 
			itemBg.x = 14;
			itemBg.y = 94;
			addActor(itemBg);
			TextureAssetImage img = new TextureAssetImage(specialItem);
			// Image coordinates are relative to itemBg, so the image sits 5 px left of and 90 px
			// below the background's origin.
			img.x = -5;
			img.y = -90;
			itemBg.addActor(img);
			specialItem.isLoaded();
			this.unSetRequiredImage(img);
			addLabel(collectable.name.toUpperCase(Locale.ENGLISH), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class)).top().padTop(2).padLeft(10);
			// The box shows quantity over the collectable's cap: a quantity of 3 with maxCount 10
			// reads "3/10".
			Cell<Table> textCell = addTextImage(UiAsset.AMOUNT_DISPLAY_BOX, quantity+"/"+collectable.maxCount, KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_COUNT.getName(), Label.LabelStyle.class));
			// 16 = right alignment
			textCell.align(16).padRight(6).padTop(147);
			Label desc = new Label(collectable.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
			desc.setWrap(true);
			// 8 = left alignment
			desc.setAlignment(8);
			// The description keeps at least the tile width less 35 px, which gives the wrapped
			// text a width to wrap against.
			add(desc).minWidth((float) UiAsset.SHOP_ITEM_TILE.getWidth()-35).top().padLeft(15).padTop(-1);
			((Cell) textCell.getWidget().getCells().get(0)).padTop(-3);
		}
	}	
}
