/*
 * A placeholder tile for a pending shop item: a vertical container on the shop-item tile
 * background that holds a single sprite animation.
 */
package com.draviria.jewelmountain.ui.popups;

import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.animation.SpriteAnimator;
import com.draviria.jewelmountain.ui.animation.UiAnimationAsset;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class ShopItemAnimation extends VerticalContainer {
	/**
	 * Sprite name given to SpriteAnimator together with the doober animation asset.
	 */
	public static String SPINNER = "pending_item";
	
	public ShopItemAnimation() {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.SHOP_PENDING_ITEM);
		SpriteAnimator spinnerAnimation = new SpriteAnimator(SPINNER, UiAnimationAsset.DOOBER_ANIME);
		add(spinnerAnimation);
	}
}
