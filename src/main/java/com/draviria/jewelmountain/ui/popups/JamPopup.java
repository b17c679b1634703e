/*
 * Offers the player ways to get more of a resource they are short of. The static show works out
 * which resource is lacking and by how much, and showPopup picks the first exclusive shop plan
 * whose first item covers that amount (or the last plan). It then queues a JamPopup built on that
 * plan. The constructor builds the title row and three option rows, one each for the free offer
 * wall, the best-value bundle and the shop. Each of them routes clicks back to click(), which acts
 * on the option chosen and then logs the action with the source, asset, quest and activity ids.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class JamPopup extends PopUp implements IClickListener{
	
	/**
	 * Actions recorded in the jam popup event log; getName lower-cases with the root locale, so
	 * BEST_VALUE logs as "best_value".
	 */
	public enum JamPopupAction{
		CANCEL,
		TAPJOY, 
		BEST_VALUE,
		MARKET;
		public String getName(){
			return this.toString().toLowerCase(Locale.ROOT);
		}
	}
	/**
	 * Where the popup was opened from; its lower-case name, such as "quest_task_skip", goes into
	 * the event log and the purchase payloads.
	 */
	public enum JamPopupSource{
		QUEST_SKIP,
		QUEST_TASK_SKIP,
		SPEED_UP,
		EXPANSION,
		COMPLETE_ASSET,
		MARKET,
		DAILY_NEWS,
		OTHERS;
		public String getName(){
			return this.toString().toLowerCase(Locale.ROOT);
		}
	}
	
	Cell<Label> optionText1;
	Cell<Label> optionText2;
	Cell<Label> optionText3;
	
	
	
	Label titleLabel;
	Cell<TextureAssetImage>  icon1; 
	Cell<TextureAssetImage>  icon2;
	
	Button closeButton;
	
	private VerticalContainer purchaseOptions;
	
	/**
	 * Resource the popup was opened for; it picks the offer wall currency, the shop page and the
	 * key granted when purchases are simulated.
	 */
	private Resource activeResourceName = null;
	private String  questId = "";
	private String activityId= "";
	/**
	 * Defaults to "others" but the constructor always replaces it with the given source's name.
	 */
	private String source = JamPopupSource.OTHERS.getName();
	Cell<Button> tapJoyButton = null;
	Cell<Button> bestValueButton = null;
	Cell<Button> marketButton = null;
	private Asset activeAsset;
	Plan minBundlePlan;//used for Setting product ID used for purchase
	
	/**
	 * pos is the one-based index of the plan in its exclusive plan list. The title container must
	 * be added before showMinimumBundlePlan, because that method sets titleLabel's text.
	 */
	public JamPopup(Resource resource, JamPopupSource source, Plan bundlePlanForBestValue, int pos, Asset activeAsset, String questId, String activityId) {
		super(UiAsset.BACKGROUND_LARGE,WidgetId.JAM_POPUP);
		this.activeResourceName = resource;
		this.activeAsset = activeAsset;
		this.questId = questId;
		this.activityId = activityId;
		this.source = source.getName();
		
		this.minBundlePlan = bundlePlanForBestValue;
		
		titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.JAM_POPUP_TITLE);

		showMinimumBundlePlan(resource, bundlePlanForBestValue, pos);
	}
	
	/**
	 * Inits title and close buttons and label
	 */
	private Label initTitleAndCloseContainer(String labelText, UiAsset closeButton, UiAsset closeButtonHover, LabelStyleName labelStyleName) {
		Container titleAndCloseTable =  new Container();
		titleAndCloseTable.setListener(this);
		
		Cell<Label> tileLabel= titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
		// Placed by absolute x and y rather than in a table cell, so it stays put whatever the
		// title's width.
		Label subTitle = new Label("Would you like to get some more?", KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
		subTitle.x = 220;
		subTitle.y = -10;
		titleAndCloseTable.addActor(subTitle);
		
		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButtonHover, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(20).padTop(15);
		// pad the title by the close button's width so it stays centered
		int x = (closeButton.getWidth()+20);
		tileLabel.padLeft(x);
		
		add(titleAndCloseTable).expand().fillX().top();
		
		return tileLabel.getWidget();
	}
		
	/**
	 * Fills the heading, the icons and the option texts from the first of the first four
	 * purchasable resources that matches. The best-value row shows the plan's first item quantity
	 * and its cost. If none of them match, the strings and icons stay null.
	 */
	public void showMinimumBundlePlan(DbResource.Resource resource, Plan plan, int pos){
		String heading = null;
		String tapJoyOptionString = null;
		String gotoMarketOptionString = null;
		String bestValueOptionString = null;
		String bestValueOptionButtonString = null;
		// Only the first plan item is read; its quantity is the amount the best-value option
		// grants.
		int minBundle = ((PlanItem)plan.getPlanItems().toArray()[0]).quantity;
		double bundleCost = plan.cost;
		GameAssetManager.TextureAsset marketIcon = null;
		GameAssetManager.TextureAsset tapJoyIcon = null;

		for(int i = 0; i< 4; i ++ ){
			if( resource == Config.PURCHASABLE_RESOURCES[i]){
				heading= Config.PURCHASE_RESOURCE_TITLES[i];
				tapJoyOptionString = Config.JAM_TAPJOY_STRING[i];
				gotoMarketOptionString = resource.getCamelName()+" Shop";
				// Fallback icon is the previous plan id's image, so plan 5 asks for "plan-5" and
				// falls back to "plan-4".
				String defaultAsset = "plan-" + (plan.id-1);
				marketIcon = PackedAsset.get("resources_shop", "plan-" + plan.id, defaultAsset, 256, 256);
				
				// The offer wall row shows the icon of the smallest bundle under the same plan
				// name, or this plan's own icon when there is none.
				Plan minPlan = AssetHelper.getMinimumBundle(plan.name);
				if(minPlan == null)
					minPlan = plan;
				
				tapJoyIcon =  PackedAsset.get("resources_shop", "plan-"+minPlan.id, 256, 256);
				bestValueOptionString = minBundle+" "+resource.getCamelNamePlural();;
				bestValueOptionButtonString = Utility.getFormattedCurrency(bundleCost);
				break;
			}
		}
		titleLabel.setText(heading);
			
	
		
		//Purchase option
		purchaseOptions =  new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
			
		//purchase option 1: tap joy
		Container purchaseOptionTapJoy =  new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
		TextureAssetImage textureAssetImage = new TextureAssetImage(tapJoyIcon);
		// Icons are fetched at 256 by 256, so this scale draws them 100 pixels square.
		textureAssetImage.scaleX = 0.390625f; // 100/256
		textureAssetImage.scaleY = 0.390625f;
		textureAssetImage.x = 10;
		textureAssetImage.y = -10;
		purchaseOptionTapJoy.addActor(textureAssetImage);
		
		Label label = new Label(tapJoyOptionString, KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT));
		label.x = 130;
		label.y = 35;
		purchaseOptionTapJoy.addActor(label);

		tapJoyButton = purchaseOptionTapJoy.addTextButton(UiAsset.BUTTON_SMALL,UiAsset.BUTTON_SMALL_H, WidgetId.JAMPOPUP_TAPJOY_OPTION, "FREE!", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(20);
		((TextButton)tapJoyButton.getWidget()).getCells().get(0).padBottom(10);

		purchaseOptions.add(purchaseOptionTapJoy).center().expandY().padTop(8);
		purchaseOptionTapJoy.setListener(this);
		
		//purchase option 2: best value
		Container purchaseOptionBestValue =  new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.JAMPOPUP_BESTVALUE_CONTAINER);
		TextureAssetImage bestValueIcon = new TextureAssetImage(marketIcon);
		bestValueIcon.scaleX = 0.390625f; // 100/256
		bestValueIcon.scaleY = 0.390625f;
		bestValueIcon.x = 10;
		bestValueIcon.y = -10;
		purchaseOptionBestValue.addActor(bestValueIcon);
		
		Label bestValueLabel = new Label(bestValueOptionString, KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT));
		bestValueLabel.x = 130;
		bestValueLabel.y = 35;
		purchaseOptionBestValue.addActor(bestValueLabel);
		
		bestValueButton = purchaseOptionBestValue.addTextButton(UiAsset.BUTTON_SMALL,UiAsset.BUTTON_SMALL_H, WidgetId.JAMPOPUP_BESTVALUE_OPTION, bestValueOptionButtonString  , KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(20);
		((TextButton)bestValueButton.getWidget()).getCells().get(0).padBottom(10);
			
			//adding great value icon
		TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
		greatValue.x = -15;
		greatValue.y = 50;
		purchaseOptionBestValue.addActor(greatValue);
		
		purchaseOptions.add(purchaseOptionBestValue).center().expandX();
		
		purchaseOptionBestValue.setListener(this);
		
		
		
		//purchase option 3: go to market
		Container purchaseOptionGoToShop =  new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND);
		purchaseOptionGoToShop.addImage(UiAsset.HUD_SHOP_BUTTON).expand().left().padLeft(14);
		Label goToShopLabel = new Label(gotoMarketOptionString, KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT));
		goToShopLabel.x = 130;
		goToShopLabel.y = 35;
		purchaseOptionGoToShop.addActor(goToShopLabel);
		marketButton = purchaseOptionGoToShop.addTextButton(UiAsset.BUTTON_SMALL,UiAsset.BUTTON_SMALL_H, WidgetId.JAMPOPUP_MARKET_OPTION, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(20);
		((TextButton)marketButton.getWidget()).getCells().get(0).padBottom(10);

		purchaseOptions.add(purchaseOptionGoToShop).center().expandY().padBottom(8);
		purchaseOptionGoToShop.setListener(this);
		
		// Anchored to the lower right so the announcer image added below has room on the left.
		add(purchaseOptions).right().bottom().padBottom(35).padRight(33);
		
		TextureAssetImage monkey = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
		monkey.x = 25;
		monkey.y = 33;
		addActor(monkey);
	}

	@Override
	public void click(WidgetId widgetId) {
		// Stays empty when there is no active asset, so payloads and logs carry an empty field.
		String assetId = "";
		if(activeAsset != null){
			assetId = activeAsset.id;
		}
		String actionTaken = JamPopupAction.CANCEL.getName();
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash();
			actionTaken = JamPopupAction.CANCEL.getName();
			if(KiwiGame.gameStage.contextSelectedActor != null)
				KiwiGame.gameStage.contextSelectedActor.cancelPurchase();
			break;
		case JAMPOPUP_TAPJOY_OPTION:
			stash();
			// Pipe-separated, for example "speed_up||q1|a2" when there is no active asset.
			String devPayLoad = source+"|"+assetId+"|"+questId+"|"+activityId;
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(activeResourceName, devPayLoad);
			actionTaken = JamPopupAction.TAPJOY.getName();
			break;
		case JAMPOPUP_BESTVALUE_OPTION:
			
			// Runs before stash() so the purchase uses the popup's plan and ids while it is still
			// open.
			purchaseResource();
			stash();
			actionTaken = JamPopupAction.BEST_VALUE.getName();
			break;
		// Opens the market on this resource's plans, as JamPopupLayout's option does.
		case JAMPOPUP_MARKET_OPTION:
			stash();
			// Energy has its own shop page; other resources find their page by the widget named
			// after the resource plus "_button".
			if(activeResourceName == Resource.ENERGY)
				KiwiGame.uiStage.market.initEnergyShop(WidgetId.ENERGY_BUTTON, 0);
			else
				KiwiGame.uiStage.market.initCurrencyShop(WidgetId.getValue(activeResourceName.getAbsoluteName() + "_button"));
			KiwiGame.uiStage.market.activate();
			actionTaken = JamPopupAction.MARKET.getName();
			break;
		default:
			break;
		}
		
		EventManager.logJamPopupEvent(User.getLevel(Resource.XP), source, actionTaken, assetId, questId, activityId);
	}

	/**
	 * Grants the first item quantity of minBundlePlan. With market purchases on, a billing request
	 * is sent only when there is an active asset and a billing manager. With them off, the
	 * resource is granted straight away whether or not there is an asset.
	 */
	public void purchaseResource(){
		int value = ((PlanItem)this.minBundlePlan.getPlanItems().toArray()[0]).quantity;
		String assetName ="";
		if(activeAsset != null){
			assetName = activeAsset.id;
			if(KiwiGame.appBillingManager!=null && Config.MARKET_PURCHASE_ENABLED){
				// Comma-separated payload: source, asset id, quest id, activity id.
				KiwiGame.appBillingManager.requestPurchase(minBundlePlan.productIdentificationNumber,source+","+activeAsset.id+","+questId+","+activityId);
			}
		}

		if(!Config.MARKET_PURCHASE_ENABLED){
			// Sends the grant to the server and applies the same difference map locally, so both
			// see the same change.
			Map<Resource, Integer> resourcesDifference =  User.getNewResourceDifferenceMap();
			resourcesDifference.put(activeResourceName, value);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, minBundlePlan, "", source, assetName, questId, activityId, resourcesDifference, true );
			User.setPreference("kiwi_payer_flag_007", "1");
			User.updateResourceCount(resourcesDifference);//updating the resources
		}
	
	}
	
	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}
	
	/**
	 * Returns true when a popup was queued. Example: cost 50 with 30 held gives a shortfall of 20.
	 * If resource is null or already affordable, activeAsset must not be null, because its cost
	 * list is scanned next.
	 */
	public static boolean show(Asset activeAsset, DbResource.Resource resource, int resourceCost, JamPopupSource source, String questId, String activityId) {
		boolean showPopup;

		if (resource != null && User.getResourceCount(resource)<resourceCost){
			int minBundle = (resourceCost- User.getResourceCount(resource));
			showPopup = showPopup(resource, minBundle, source, activeAsset, questId, activityId);
		}else{
			// Takes the first cost, in the collection's order, with a non-negative quantity the
			// player cannot pay. It returns false when every cost is affordable.
			Collection<AssetCost> list = activeAsset.getCosts();
			for (int i = 0; i < list.toArray().length; i++) {
				AssetCost aCost = (AssetCost) list.toArray()[i];
				if (aCost.quantity >= 0) {
					Resource costResource = aCost.getResource();
					if (User.getResourceCount(costResource)<aCost.quantity) {
						int minBundle = (aCost.quantity - User.getResourceCount(costResource));
						return showPopup(costResource, minBundle, source, activeAsset, questId, activityId);
					}
				}
			}
			return false;
		}
		return showPopup;
	}
	
	/**
	 * With plan quantities 10, 25 and 60 and a shortfall of 20, plan 25 is chosen at index 1 and
	 * passed as pos 2. A shortfall of 80 takes the last plan. The plan list must not be empty.
	 */
	private static boolean showPopup(Resource res, int minCost, JamPopupSource source, Asset activeAsset,String questId, String activityId){
		Plan plan = null;
		int pos = 0;
		String planName =  Shop.getExclusivePlanName(res);
		List<Plan> planList = Shop.getExclusivePlanList(planName);
		for(Iterator<Plan> iterator=planList.iterator();iterator.hasNext();){
			Plan p = iterator.next();
			if(((PlanItem)p.getPlanItems().toArray()[0]).quantity>=minCost){
				plan = p;
				pos = planList.indexOf(p);
				break;
			}
		}
		if(plan==null){
			plan = planList.get(planList.size()-1);
			pos = planList.size()-1;
		}
		PopupGroup.addPopUp(new JamPopup(res, source, plan,pos+1,activeAsset,questId, activityId));
		return true;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		// Lists the brown window and option-row backgrounds as textures this popup needs, along
		// with its own large background.
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
	}
}
