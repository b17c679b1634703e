/*
 * Offers the player ways to get a resource they are short of: buying a bundle, trading for it,
 * opening an offer wall or going to the shop. The static show measures the shortfall against the
 * user's count or the asset's costs, and showPopup picks the first plan that covers it (or the
 * last plan) and queues a new popup with the popup manager. The constructor fills labels from an
 * exchange plan for energy or from a bundle plan for other resources, and shows a maximum-plan row
 * only for some sources. click sends each button to a purchase, the offer wall or the shop, then
 * logs the action taken.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.db.DbHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class JamPopupLayout extends BasePopup implements IClickListener{

	private DbResource.Resource activeResourceName = null;
	private String questId = null;
	private String activityId = null;
	/**
	 * Starts as "others" but the constructor always overwrites it. It is sent in purchase payloads
	 * and in the logged event.
	 */
	private String source =  JamPopupSourceLayout.OTHERS.getName();
	private Asset activeAsset;

	/**
	 * showPopup passes a bundle plan only for non-energy resources, so minBundlePlan is null on
	 * the energy path and exPlan is null otherwise.
	 */
	Plan minBundlePlan;
	ExchangePlan exPlan;
	/**
	 * maxExPlan is set only for the MG_ENERGY_REQ source, and maxBundlePlan only for MG_POWERUP,
	 * MG_GOLD and EDIT_MODE.
	 */
	ExchangePlan maxExPlan;
	Plan maxBundlePlan;

	public JamPopupLayout(DbResource.Resource resource, JamPopupSourceLayout source, Plan plan, int pos, Asset activeAsset, String questId, String activityId, ExchangePlan exPlan) {
		super(KiwiGame.getHudSkin(), Config.JAMPOPUPLAYOUT.getLayoutFile(resource), null, source.getName());
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		this.activeResourceName = resource;
		this.activeAsset = activeAsset;
		this.questId = questId;
		this.activityId = activityId;
		this.source = source.getName();
		minBundlePlan = plan;
		this.exPlan = exPlan;
		setCharacterImage();
		setListener(this);

		// The energy path reads exPlan, so it must not be null here.
		if(resource.equals(DbResource.Resource.ENERGY)) {
			showEnergyPlan(resource);
			if(source == JamPopupSourceLayout.MG_ENERGY_REQ) {
				List<ExchangePlan> planList = AssetHelper.getExchangePlansbyBaseResourceID(resource.getName());
				// The last exchange plan in the list is offered as the maximum option; an empty
				// list throws here.
				maxExPlan = planList.get(planList.size() - 1);
				((Table)(Table)getCell("maxresourceplan").getWidget()).visible = true;
				// The energy maximum row shows only the gold cost of that plan.
				replaceLabel("goldamountmax", (int)maxExPlan.cost);
			}
		}
		else {
			showMinimumBundlePlan(resource);
			//maxBundlePlan display
			if(source == JamPopupSourceLayout.MG_POWERUP || source == JamPopupSourceLayout.MG_GOLD || source == JamPopupSourceLayout.EDIT_MODE) {
				String planName = Shop.getExclusivePlanName(resource);
				List<Plan> planList = Shop.getExclusivePlanList(planName);
				maxBundlePlan = planList.get(planList.size() - 1);
				((Table)(Table)getCell("maxresourceplan").getWidget()).visible = true;
				// The first plan item's quantity is the amount granted, shown as for example "500
				// Golds" next to the formatted price.
				int count = ((PlanItem) maxBundlePlan.getPlanItems().toArray()[0]).quantity;
				replaceLabel("goldamountmax", count + " "+ resource.getCamelNamePlural());
				replaceLabel("currencyamountmax", Utility.getFormattedCurrency(maxBundlePlan.cost));
			}
		}
	}
	
	private void setCharacterImage() {
		TextureAssetImage assetImage = new TextureAssetImage(
				GameAssetManager.TextureAsset.get("ui/quest/quest_tasks/angela_neutral.png", 0, 0, 256, 294, false));
		getCell("characterimage").setWidget(assetImage);
	}

	@Override
	public boolean scope(){
		return true;
	}

	public void showMinimumBundlePlan(DbResource.Resource resource) {
		// Uses the same first-item rule as the maximum row; minBundlePlan must be set, which holds
		// only on the non-energy path.
		int minBundle = ((PlanItem) minBundlePlan.getPlanItems().toArray()[0]).quantity;
		double bundleCost =  minBundlePlan.cost;
		replaceLabel("goldamount", minBundle + " " +resource.getCamelNamePlural()); 
		replaceLabel("currencyamount", Utility.getFormattedCurrency(bundleCost));
	}

	public void showEnergyPlan(DbResource.Resource res) {
		// Quantity and cost are truncated to int for display.
		int minBundle = (int)exPlan.quantity;
		int bundleCost = (int) exPlan.cost;
		replaceLabel("energyquantity", minBundle + " " + res.getCamelNamePlural());
		replaceLabel("goldamount", bundleCost);
	}


	public void click(WidgetId widgetId){

		// With no asset, an empty id is sent in payloads and logs.
		String assetId = "";
		if(activeAsset != null) {
			assetId = activeAsset.id;
		}
		// Stays "cancel" for any widget not handled below, so every click is logged.
		String actionTaken = JamPopupAction.CANCEL.getName();
		
		switch (widgetId) {
		case CLOSE_BUTTON: { 	
			stash();
			actionTaken = JamPopupAction.CANCEL.getName();
			if(KiwiGame.gameStage.contextSelectedActor != null){
				KiwiGame.gameStage.contextSelectedActor.cancelPurchase();
			}
			break; 
		}

		case JAMPOPUP_TAPJOY_OPTION: { 				// for displaying appropriate offer wall
			stash();
			// The payload is pipe-separated; null quest or activity ids are concatenated as the
			// text "null".
			String devPayLoad = source + "|" + assetId +  "|" + questId + "|" + activityId;
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(activeResourceName, devPayLoad);
			actionTaken = JamPopupAction.TAPJOY.getName();
			break; 
		}

		case JAMPOPUP_BESTVALUE_OPTION: {
			// The purchase runs before the popup is stashed, so a nested shortfall popup can be
			// queued first.
			purchaseResource();
			stash();
			actionTaken = JamPopupAction.BEST_VALUE.getName();
			break;
		}

		case JAMPOPUP_MARKET_OPTION: { 
			stash();
			actionTaken = JamPopupAction.MARKET.getName();
			// Assumes the shop popup is registered under the market items name.
			Shop popUp  = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
			// A non-null exPlan means this is the energy popup, so the energy tab opens and the
			// map stage is closed first.
			if(exPlan != null) {
				if(KiwiGame.draggableMapStage.isActive) {
					KiwiGame.draggableMapStage.close();
				}
				popUp.initEnergyShop(WidgetId.ENERGY_BUTTON, 0);

				// stash an open level up popup and queue it to be shown again
				if(BasePopUpManager.findPopUp(WidgetId.MG_LEVELUP_POPUP.getName()) != null)
				{
					BasePopup popup = BasePopUpManager.findPopUp(WidgetId.MG_LEVELUP_POPUP.getName());
					popup.stash();

					BasePopUpManager.getInstance().addPopUpToWaitQ(popup);
				}
			}else{
				// Other resources open the currency tab whose widget id is the resource's absolute
				// name plus "_button".
				popUp.initCurrencyShop(WidgetId.getValue(activeResourceName.getAbsoluteName() + "_button"));
			}

			// A requirements popup or an inventory popup, never both, is stashed and queued so it
			// reappears after the shop.
			if(BasePopUpManager.findPopUp(WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName()) != null) 			// quest requirement pop up
			{		
				BasePopup popup = BasePopUpManager.findPopUp(WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName());
				popup.stash();
				BasePopUpManager.getInstance().addPopUpToWaitQ(popup);
			}else if(BasePopUpManager.findPopUp(WidgetId.INVENTORY_POPUP.getName()) != null)					// inventory pop up
			{ 		
				BasePopup popup = BasePopUpManager.findPopUp(WidgetId.INVENTORY_POPUP.getName());	
				popup.stash();
				BasePopUpManager.getInstance().addPopUpToWaitQ(popup);
			}
			popUp.activate();
			break;
		}

		case JAMPOPUP_MAXPLAN_OPTION: {
			// maxBundlePlan is non-null only for the sources that made its row visible.
			buyCurrencyPlan(maxBundlePlan);
			stash();
			actionTaken = JamPopupAction.MAX_VALUE.getName();
			break;}

		case JAMPOPUP_MAXEXPLAN_OPTION: {
			if(maxExPlan != null) {
				buyExchangePlan(maxExPlan);
			}
			stash();
			actionTaken = JamPopupAction.MAX_VALUE.getName();
			break;
		}

		}

		// Adds the user's aura level to the event along with the XP level.
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("level_aura", String.valueOf(User.getLevel(DbResource.Resource.AURA)));
		EventManager.logJamPopupEvent(User.getLevel(DbResource.Resource.XP),
				source, actionTaken, assetId, questId, activityId, extraParams);
	}

	/**
	 * The exchange plan wins when both plans are set; otherwise the bundle plan is bought.
	 */
	public void purchaseResource() {
		if(exPlan != null)
		{
			buyExchangePlan(exPlan);
		}
		else
		{
			buyCurrencyPlan(minBundlePlan);
		}
	}

	/**
	 * Trades the counter resource for the base resource, but only while the base resource is below
	 * its cap; at or above the cap nothing happens.
	 */
	private void buyExchangePlan(ExchangePlan exchangeplan) {
		DbResource.Resource baseResource = exchangeplan.getBaseResource();
		DbResource.Resource counterResource = exchangeplan.getCounterResource();

		int quantity = (int)exchangeplan.quantity;
		int cost = (int)exchangeplan.cost;

		int maxBaseQuantity = DbHelper.getDbResource(baseResource.toString().toLowerCase(Locale.ROOT)).maxQuantity;

		int currentBaseCount = User.getResourceCount(baseResource);

		if(currentBaseCount < maxBaseQuantity) {
			int currentCounterCount = User.getResourceCount(counterResource);
			// Not enough of the paying resource opens another popup for it with the full cost;
			// show then works out the shortfall itself.
			if(currentCounterCount < cost) {
				if(source.equals(JamPopupSourceLayout.MG_ENERGY_REQ.getName())) {
					JamPopupLayout.show(null, counterResource, cost, JamPopupSourceLayout.MG_GOLD, null, null);
				}
				else {
					JamPopupLayout.show(null, counterResource, cost, JamPopupSourceLayout.COMPLETE_ASSET, null, null);
				}
			}
			else {
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();	
				// Caps the grant at the maximum. For example, with cap 50, count 45 and quantity
				// 10, only 5 are added, while the full cost is still charged.
				resourcesDifference.put(baseResource, currentBaseCount + quantity > maxBaseQuantity ? (maxBaseQuantity - currentBaseCount) : quantity);
				resourcesDifference.put(counterResource, cost*-1);
				// Local counts change before the server is told.
				User.updateResourceCount(resourcesDifference);
				
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, exchangeplan, null, null, null, null, null, resourcesDifference, true);
			}
		}
	}

	private void buyCurrencyPlan(Plan plan) {
		// The granted amount is the first plan item's quantity.
		int value = ((PlanItem) plan.getPlanItems().toArray()[0]).quantity;
		String assetName = "";
		if(activeAsset != null) {
			assetName = activeAsset.id;
			// With billing on, the purchase request carries a comma-separated payload; without an
			// asset, the asset part is empty.
			if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
				KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, source + "," + activeAsset.id + "," + questId + "," + activityId);
			}
		}
		else if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, source + "," + assetName + "," + questId + "," + activityId);
		}
		
		// With market purchases off, the amount is granted at once: the server call comes first,
		// then the local count.
		if(!Config.MARKET_PURCHASE_ENABLED) {
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();	
			resourcesDifference.put(activeResourceName, value);
			
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", source, assetName, questId, activityId, resourcesDifference, true);

			User.updateResourceCount(resourcesDifference);
		}
	}

	/**
	 * getName gives the lowercase constant, for example BEST_VALUE becomes "best_value", which is
	 * logged.
	 */
	public enum JamPopupAction {
		CANCEL, TAPJOY, BEST_VALUE, MARKET, MAX_VALUE;

		public String getName() {
			return toString().toLowerCase(Locale.ROOT);
		}
	}
	
	/**
	 * Lowercase names serve as popup names, payload parts and event sources.
	 */
	public enum JamPopupSourceLayout {
		QUEST_SKIP, QUEST_TASK_SKIP, SPEED_UP, EXPANSION, COMPLETE_ASSET, MARKET, DAILY_NEWS, MG_POWERUP, MG_ENERGY_REQ, MG_GOLD, EDIT_MODE, MINIGAME_LEVEL_PLAY_REQ, OTHERS;

		public String getName() {
			return toString().toLowerCase(Locale.ROOT);
		}
	}

	public void doubleClick(WidgetId widgetId){}
	@Override
	public void unfocus() {}
	@Override
	public void focus() {}


	/**
	 * Displays the popup for the given resource if the user lacks it, otherwise
	 * for the first cost of the asset the user cannot afford.
	 * @param resourceCost required amount of the resource
	 * @return true if popup is displayed, false otherwise
	 */
	public static boolean show(Asset activeAsset, DbResource.Resource resource, int resourceCost, JamPopupSourceLayout source, String questId, String activityId) {
		// The popup covers only the gap: cost 100 with 30 held gives 70.
		if (resource !=null && User.getResourceCount(resource) < resourceCost) {	
			int minBundle = resourceCost - User.getResourceCount(resource);
			return showPopup(resource, minBundle, source, activeAsset, questId, activityId);
		} else {
			// This branch is reached when the resource is null or already affordable, so
			// activeAsset must be non-null here.
			Collection<AssetCost> list = activeAsset.getCosts();
			for (int i = 0; i < list.toArray().length; i++) {
				AssetCost aCost = (AssetCost)list.toArray()[i]; 
				// Negative cost quantities are skipped.
				if (aCost.quantity>=0){
					DbResource.Resource resource1 = aCost.getResource();
					// check to confirm if the user needs this resource or not.
					if (User.getResourceCount(resource1) < aCost.quantity) {		
						int minBundle = aCost.quantity - User.getResourceCount(resource1);
						return showPopup(resource1, minBundle, source, activeAsset, questId, activityId);
					}
				}
			}
		}
		// Returns false when nothing is short.
		return false;
	}

	/**
	 * Picks the first plan covering the required amount (or the last plan)
	 * and adds the popup for it to the popup manager.
	 * @param minCost required amount of resource
	 * @return true once the popup is added to popup manager
	 */
	private static boolean showPopup(DbResource.Resource res, int minCost, JamPopupSourceLayout source, Asset activeAsset, String questId, String activityId) {
		if (res.equals(DbResource.Resource.ENERGY)) {			
			ExchangePlan explan = null;
			List<ExchangePlan> planList = AssetHelper.getExchangePlansbyBaseResourceID(res.getName());
			// The loop keeps the last plan when none covers the gap. With plans of 10, 25 and 50,
			// a need of 30 picks 50, and a need of 80 also picks 50.
			for(ExchangePlan exchangePlan : planList) {
				explan = exchangePlan;
				if(exchangePlan.quantity >= minCost) {
					break;
				}
			}
			
			BasePopUpManager.addPopUp(new JamPopupLayout(res, source, null, 0, activeAsset, questId, activityId, explan));
			return true;
		} else {
			Plan plan = null;
			int pos = 0;
			String planName = Shop.getExclusivePlanName(res);
			List<Plan> planList = Shop.getExclusivePlanList(planName);
			for(Plan p : planList) {
				plan = p;
				// indexOf returns the first equal entry, and pos + 1 is passed on as the plan's
				// position.
				pos = planList.indexOf(p);
				if(((PlanItem) p.getPlanItems().toArray()[0]).quantity >= minCost) {
					break;
				}
			}
			BasePopUpManager.addPopUp(new JamPopupLayout(res, source, plan, pos + 1, activeAsset, questId, activityId, null));
			return true;
		}
	}
}
