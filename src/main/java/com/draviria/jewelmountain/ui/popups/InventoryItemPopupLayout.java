/*
 * Confirmation popup for moving a placed actor off the map and into the inventory. It shows the
 * actor's asset image, its name with a question mark and its resale value. When the main button is
 * pressed, the click handler builds a resource difference that takes back any aura reward. It
 * sends an INVENTORY action to the server with that difference, applies the same change locally
 * and reports a sell activity to quests. It then removes the actor from the stage, moves its user
 * asset into the inventory and hides the popup. The popup registers itself as its own click
 * listener.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.Map;
import java.util.Locale;

public class InventoryItemPopupLayout extends BasePopup implements IClickListener {
	DraggableActor draggbleActor;
	
	/**
	 * Labels and images are filled once here from the actor's asset, so later changes to that
	 * asset are not shown.
	 */
	public InventoryItemPopupLayout(DraggableActor actor) {
		super(KiwiGame.getHudSkin(), "layouts/popup/inventoryItemPopup", null, WidgetId.SELL_ITEM_POPUP.getName());
		
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
		this.getCell("background").setWidget(backGround);
		this.draggbleActor = actor;
		displayItem();
		displayResaleValue();
		setListener(this);
	}

	private void displayResaleValue(){
		this.replaceLabel("item_resale_value", draggbleActor.userAsset.getAsset().getResaleVaule());
	}
	private void displayItem() {
		Asset itemAsset = draggbleActor.userAsset.getAsset();
		TextureAssetImage itemImage = new TextureAssetImage(itemAsset.getMarketTextureAsset());
		this.getCell("sell_item_image").setWidget(itemImage);
		// The name is upper-cased with the English locale so the casing rules are the same on
		// every device, and a "?" is appended.
		this.replaceLabel("item_name", draggbleActor.userAsset.getAsset().name.toUpperCase(Locale.ENGLISH)+ "?");
		
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case INVENTORY_MAIN_BUTTON:
			// Both checks only log: the exception is caught right here, so the steps below always
			// run afterwards.
			try {
				if(draggbleActor.getBasePrimaryTile() == null){
					throw new Exception();
				}
				if(draggbleActor.userAsset == null){
					throw new Exception();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Gdx.app.log(this.getClass().getName(), " sell item base primary tile or user asset null" + draggbleActor);
			}
			Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
			// Aura earned by this asset is taken back: a reward of 5 puts AURA -> -5 in the map,
			// while a reward of 0 leaves AURA out.
			if (draggbleActor.userAsset.getAuraRewards() != 0) {
				resourcesDiffernce.put(DbResource.Resource.AURA, -draggbleActor.userAsset.getAuraRewards());
			}
			// The flag is set before syncSellActor runs, so anything that reads it during the sync
			// already sees the asset as an inventory item.
			draggbleActor.userAsset.isInventoryItem = true;
			syncSellActor(resourcesDiffernce);
			// The same difference map sent to the server is applied to the local resource counts.
			User.updateResourceCount(resourcesDiffernce);
			// Quest progress is reported twice for the sell activity: once for the asset itself
			// and once for its category.
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, draggbleActor.userAsset.getAsset(),
					Activity.findActivity(Config.ActivityName.SELL));
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, draggbleActor.userAsset.getAsset().getAssetCategory(),
					Activity.findActivity(Config.ActivityName.SELL));
			// The actor leaves the stage before its user asset is removed and re-added as an
			// inventory entry.
			KiwiGame.gameStage.removeActor(draggbleActor);
			draggbleActor.userAsset.remove();
			draggbleActor.userAsset.addUserAssetToInventory();
			stash();
			break;
		case CLOSE_BUTTON:
			stash();
			break;
		}
	}
	
	/**
	 * Drops the actor from the stage's list of dragged actors, then posts the INVENTORY action
	 * together with the resource difference.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference) {
		KiwiGame.gameStage.draggedActors.remove(draggbleActor);
		ServerApi.takeAction(ServerAction.INVENTORY, draggbleActor, resourcesDifference, true);
	}
	/**
	 * These listener callbacks need no handling in this popup and are left empty.
	 */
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
