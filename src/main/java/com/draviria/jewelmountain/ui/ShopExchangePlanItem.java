/*
 * Shop tile for an exchange plan that converts one resource into another, or a free tile that
 * opens an offer wall to earn energy. The three-argument constructor sets the title and price from
 * the plan and adds the picture at once only when not blocking. The two-argument one builds the
 * free tile with fixed text and its picture. A paid click checks the base resource cap and the
 * counter resource balance, applies the difference locally through User and then sends the same
 * map to the server.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopup;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.db.DbHelper;

import java.util.Map;
import java.util.Locale;

public class ShopExchangePlanItem extends GenericTable implements IClickListener{
	
	/**
	 * This source name is sent to the server as the purchase origin and also starts the offer-wall
	 * payload.
	 */
	private static final String origin = JamPopup.JamPopupSource.MARKET.getName();
	TextureAssetImage itemImg = null;
	ExchangePlan plan;
	boolean freePlan = false;
	
	public ShopExchangePlanItem(Skin skin, ExchangePlan _plan) {
		super(skin, Gdx.files.internal(Config.EXCHANGE_PLAN_LAYOUT), "buy_item_id:free",0,0);
		// Marks the tile as free so click routes to earnFree instead of purchaseResource.
		freePlan = true;
		plan = _plan;
		replaceLabelWithAlign("title", "EARN ENERGY", 0);
		replaceLabel("amount", "FREE");
		initialize();
		setListener(this);
	}
	
	public ShopExchangePlanItem(Skin skin, ExchangePlan _plan, boolean isblocking) {
		super(skin, Gdx.files.internal(Config.EXCHANGE_PLAN_LAYOUT), "buy_item_id:" + _plan.id,0,0);
		plan = _plan;
		initializeText();
		setListener(this);
		if(!isblocking)
		{
			initialize();
		}
	}
	
	private void initializeText()
	{
		//find data from plan
		replaceLabelWithAlign("title", "+" + (int)(plan.quantity) + " " + plan.getBaseResource().getCamelName(),0);
		replaceLabel("amount", (int)(plan.cost));
	}
	
	private void initialize()
	{
		// Guards against adding the image twice if initialize runs again.
		if(itemImg==null)
		{
			GameAssetManager.TextureAsset asset = plan.getPlanItemTextureAsset();
			itemImg = new TextureAssetImage(asset);
			this.add(itemImg).padTop(-412).padLeft(0);
		}
		
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		if(freePlan) {
			//show tapjoy offer wall.
			earnFree();
		}else {
			//buy the plan with the counter resource.
			purchaseResource(widgetId);
		}
		
	}
	
	private void earnFree() {
		// The payload is the origin followed by three separators, with the remaining fields left
		// empty.
		String devPayLoad = origin+"|||";
		KiwiGame.tapjoyInstance.displayTapjoyOfferWall(DbResource.Resource.ENERGY, devPayLoad);
	}
	
	public void purchaseResource(WidgetId widgetId) {
		DbResource.Resource baseResource = plan.getBaseResource();
		DbResource.Resource counterResource = plan.getCounterResource();
		int quantity = (int) plan.quantity;
		int cost = (int)plan.cost;
		// The cap comes from the resource's database row, looked up by the lower-case enum name
		// with Locale.ROOT so the key does not depend on the device locale.
		int maxBaseQuantity = DbHelper.getDbResource(baseResource.toString().toLowerCase(Locale.ROOT)).maxQuantity;
		int currentBaseCount  = User.getResourceCount(baseResource);
		// If the base resource is already at or above its cap, the click does nothing.
		if(currentBaseCount < maxBaseQuantity) 
		{
			int currentCounterCount = User.getResourceCount(counterResource);
			if( currentCounterCount < cost ) 
			{
				//Not enough of counter resources
				JamPopupLayout.show(null, counterResource, cost, JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET, null, null);
			}else {
				//Purchase the resource, capped at the maximum quantity
				if(currentBaseCount + quantity > maxBaseQuantity)
				{
					// This caps the gain without changing the cost: with a cap of 100, a balance
					// of 95 and a plan quantity of 10, only 5 are added while the full cost is
					// still charged.
					quantity = maxBaseQuantity - currentBaseCount;
				}
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				resourcesDifference.put(baseResource, quantity);
				resourcesDifference.put(counterResource, cost * -1);
				User.updateResourceCount(resourcesDifference);
				// The local balance is updated first, and then the same difference map goes to the
				// server with the purchase action.
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, null, origin, null, null, null, resourcesDifference, true);	
			}
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

}
