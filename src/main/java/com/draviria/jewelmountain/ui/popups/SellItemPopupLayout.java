/*
 * Sells a user asset from a popup built from the layout "layouts/popup/sellItemPopup". It handles
 * two cases. When no InventoryAssetItemLayout is passed, the sale goes through the asset's
 * associatedActor. Otherwise it goes through the asset itself and the inventory. The constructor
 * fills the layout's named cells and labels with a background, the item image, the name and the
 * resale value. On confirmation, click builds the resource-difference map and syncs the sale along
 * the matching path. It then updates resources and quests, refreshes the inventory entry when the
 * inventory popup is open, removes the asset and hides the popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.Map;
import java.util.Locale;

public class SellItemPopupLayout extends BasePopup implements
		IClickListener {

	UserAsset sellUserAsset;
	InventoryAssetItemLayout assetInventoryLayout;

	public SellItemPopupLayout(UserAsset userAsset,InventoryAssetItemLayout assetInventoryLayout) {
		super(KiwiGame.getHudSkin(), "layouts/popup/sellItemPopup", null,
				WidgetId.SELL_ITEM_POPUP.getName());
		TextureAssetImage backGround = new TextureAssetImage(
				UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
		// The layout must contain a cell named "background"; its widget is replaced by the popup
		// background image.
		getCell("background").setWidget(backGround);

		sellUserAsset = userAsset;
		this.assetInventoryLayout = assetInventoryLayout;
		// Both display calls read sellUserAsset, so it has to be assigned first.
		displayItem();
		displayResaleValue();
		setListener(this);
	}
	
	private void displayResaleValue(){
		replaceLabel("item_resale_value", sellUserAsset.getAsset().getResaleVaule());
	}

	private void displayItem() {
		Asset itemAsset = sellUserAsset.getAsset();
		TextureAssetImage itemImage = new TextureAssetImage(
				itemAsset.getMarketTextureAsset());
		getCell("sell_item_image").setWidget(itemImage);
		// Upper-casing with Locale.ENGLISH keeps locale-specific rules such as the Turkish dotted
		// i from changing the name. The question mark is appended directly.
		replaceLabel("item_name", sellUserAsset.getAsset().name.toUpperCase(Locale.ENGLISH)
				+ "?");
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SELL_MAIN_BUTTON:
			// These checks run only when an actor is attached. A failed check is logged here, and
			// execution then continues to the sale below.
			if(sellUserAsset.associatedActor!=null){
				try {
					if (sellUserAsset.associatedActor.getBasePrimaryTile() == null)
						throw new Exception();
					if (sellUserAsset.associatedActor.userAsset == null)
						throw new Exception();
	
				} catch (Exception e) {
					e.printStackTrace();
					Gdx.app.log(getClass().getName(),
							" sell item base primary tile or user asset null"
									+ sellUserAsset.associatedActor);
				}
			}
			Map<DbResource.Resource, Integer> resourcesDiffernce = User
					.getNewResourceDifferenceMap();
			// Silver is stored as a positive gain equal to the resale value.
			resourcesDiffernce.put(DbResource.Resource.SILVER, sellUserAsset.getAsset()
					.getResaleVaule());
			// Aura is deducted only when it is nonzero and no inventory layout was given: aura
			// rewards of 5 become -5.
			if (sellUserAsset.getAuraRewards() != 0 && assetInventoryLayout == null) {
				resourcesDiffernce.put(DbResource.Resource.AURA,
						-sellUserAsset.getAuraRewards());
			}
			if (sellUserAsset.getAsset().isCountableHouse())
				--User.houseCount;
			syncSellActor(resourcesDiffernce);
			User.updateResourceCount(resourcesDiffernce);
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY,
					sellUserAsset.getAsset(),
					Activity.findActivity(Config.ActivityName.SELL));
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY,
					sellUserAsset.getAsset().getAssetCategory(),
					Activity.findActivity(Config.ActivityName.SELL));
			// The inventory entry's state changes only when an item layout was passed and the
			// popup registered as INVENTORY_POPUP is an InventoryLayout.
			BasePopup basePopup = BasePopUpManager.getInstance().findPopUp(
					WidgetId.INVENTORY_POPUP.getName());
			if (assetInventoryLayout != null && basePopup instanceof InventoryLayout) {
				assetInventoryLayout.changeState();
			}
			// The guard is needed because associatedActor can be null, as it is checked for at the
			// top of this case.
			if(sellUserAsset.associatedActor!=null) KiwiGame.gameStage.removeActor(sellUserAsset.associatedActor);
			// The asset is removed only after every read of it above, and just before the popup is
			// hidden.
			sellUserAsset.remove();
			stash();
			break;
		case CLOSE_BUTTON:
			stash();
			break;
		default:
			break;
		}
	}

	/**
	 * Without an inventory layout, the associated actor is dropped from draggedActors and sent to
	 * the server. Otherwise the user asset itself is sent and then removed from the inventory.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference) {
		if (assetInventoryLayout == null) {
			KiwiGame.gameStage
					.draggedActors.remove(sellUserAsset.associatedActor);
			ServerApi.takeAction(ServerAction.SELL,
					sellUserAsset.associatedActor, resourcesDifference, true);
		} else {
			ServerApi.takeAction(ServerAction.SELL, sellUserAsset,
					resourcesDifference, true);
			sellUserAsset.removeAssetFromInventory();
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}
}
