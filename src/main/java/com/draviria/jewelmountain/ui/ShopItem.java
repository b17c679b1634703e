/*
 * Market tile for one asset that shows its name, picture, main reward rate and a buy button priced
 * in gold or silver. The constructor sets the background, wraps a vertical container and applies
 * the level-lock overlay. The heavier layout is built in lazyInitialize, right away when blocking
 * or later through the LazyLoader path. A click on an unlocked item runs the house-limit and
 * resource checks before it starts the purchase and closes the market. act refreshes an expiry
 * timer while the featured category is shown.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateReward;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.LazyLoader;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.UiUtility;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.ui.popups.NewsPopUp;
import com.draviria.jewelmountain.ui.popups.NotEnoughHappinessPopup;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import java.util.Locale;

public class ShopItem extends Container implements IClickListener, LazyLoader {
	
	private String time = "";
	private TextureAssetImage itemImg = null;
	private Container overlayContainer;
	public  String loadedAssetId;
	private VerticalContainer itemContainer;
	private Label rewardsLabel;
	private GameAssetManager.TextureAsset mainResIcon;
	private TextureAssetImage mainResIconImg;
	private Label itemName;
	public Asset backedAsset;
	private Container parentContainer;
	private Table  stats;
	/**
	 * These hold server epoch times that act uses to throttle timer refreshes, and because
	 * lastSetTime starts at 0 the first refresh happens on the first frame.
	 */
	private long lastSetTime = 0 , currentEpochTime = 0; 
	Label.LabelStyle statsStyle;
	
	Cell<Button> costButton;
	Label levelLabel,timer;
	
	public ShopItem(Container _parentContainer, Asset asset, boolean isBlocking) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));
		// A positive gold cost marks the asset as a premium item with the special tile background.
		if((asset.getCost(DbResource.Resource.GOLD) != null) && (asset.getCost(DbResource.Resource.GOLD).quantity > 0)) {
			setBackground(UiAsset.SPECIAL_ITEM_TILE);
		}
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		parentContainer = _parentContainer;
		setBackedAsset(asset);
		// Runs before the layout exists, so a locked item shows its overlay even before lazy
		// loading.
		checkAndLockItem();
		if(isBlocking) {
			lazyInitialize();
		}
	}

	private void setBackedAsset(Asset asset) {
		backedAsset = asset;
	}

	@Override
	public void lazyInitialize() {
		// itemName is created in initializeLayout, so it also serves as the flag that the layout
		// is already built.
		if(itemName==null) {
			initializeLayout();
			// Checked again after the layout is built, so the lock state matches the current user
			// level.
			checkAndLockItem();
			super.lazyInitialize();
		}
	}

	private void checkAndLockItem() {
		// The overlay and its level label are created once and reused, and the label text is set
		// below.
		if(overlayContainer == null && isLocked()) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.x = -2;
			overlayContainer.y = 6;
			Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label("LEVEL 1",levelLabelStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(75);
		}
		
		// Inside a NewsPopUp the overlay is never attached, even for a locked asset.
		if(isLocked() && !(parentContainer instanceof NewsPopUp)) 
		{
			levelLabel.setText("LEVEL " + backedAsset.minLevel);
			addActor(overlayContainer);
		}
		else
		{
			// Once the item is unlocked, an attached overlay is removed and dropped, so a later
			// lock builds a new one.
			if(getActors().contains(overlayContainer)) {
				removeActor(overlayContainer);
				overlayContainer = null;
			}
		}
	}

	private void initializeLayout() 
	{
		itemName = new Label(backedAsset.name.toUpperCase(Locale.ENGLISH), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(2).padRight(13);
		
		itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		itemImg.x = 5;
		// Centres the picture vertically for a 164-high image and then offsets it by 25, so a
		// 200-high container gives 18 + 25 = 43.
		itemImg.y = ((itemContainer.height - 164) / 2) + 25;
		itemContainer.addActor(itemImg);
		itemContainer.unSetRequiredImage(itemImg);
		
		stats = new Table();
		statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
		
		AssetCategory category = backedAsset.getAssetCategory();
		DbResource.Resource mainRes = category.getMainResource();
		AssetState lastState = backedAsset.getLastState();
		// The reward shown is the last state's reward for the category's main resource, and it may
		// be null.
		AssetStateReward mainReward = lastState.getReward(mainRes);
		
		mainResIcon = mainRes.getMarketRewardIcon();
		mainResIconImg = new TextureAssetImage(mainResIcon);
		stats.add(mainResIconImg).padTop(5);
		
		String rewards = getRewards(mainRes,mainReward,backedAsset);
		rewardsLabel = new Label(rewards, statsStyle);
		stats.add(rewardsLabel).center().expand();
		
		itemContainer.add(stats).prefWidth(130).padBottom(-3).padRight(3);
		
		AssetCost cost = getAssetCost(backedAsset);
		int assetCost = 0;
		UiAsset asset;
		// An asset without a usable cost still gets a coin button, which shows 0.
		if(cost == null)
		{
			asset = UiAsset.SHOP_COIN_COST;
		}else{
			assetCost = cost.quantity;
			asset = cost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
		}
		
		costButton = itemContainer.addTextButton(asset, WidgetId.SHOP_BUY_BUTTON, "" + assetCost,
				UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class))).padBottom(25).padRight(13);
		
		itemContainer.setListener(this);
		setListener(this);
	}

	private String getRewards(DbResource.Resource mainRes, AssetStateReward mainReward,
			Asset asset) {
		String rewards;
		// Happiness rewards show only the amount, such as "20"; other resources show the amount
		// per reward time, so 50 every 7200 seconds gives "50/2 hrs".
		if(mainRes.equals(DbResource.Resource.HAPPINESS))
		{
			if(mainReward != null) 
			{
				rewards = "" + (mainReward.quantity);
			}else{
				rewards = "" + 0;
			}
		}else{
			if(mainReward != null) 
			{
				rewards = mainReward.quantity + "/" + getTimeFormat(asset.getTimeToReward());
			}else{
				rewards = "0" + "/" + "0hrs";
			}
		}
		return rewards;
	}

	private AssetCost getAssetCost(Asset asset) {
		AssetCost cost = asset.getCost(DbResource.Resource.GOLD);
		// Gold is used only when its quantity is positive; otherwise the silver cost is used,
		// which may itself be null.
		if(cost == null || cost.quantity <=0)
		{
			cost = asset.getCost(DbResource.Resource.SILVER);
			if(cost == null)
			{
				cost = null;
			}
		}
		return cost;
	}
	
	public void unlockAtNewLevel()
	{
		// Only detaches the overlay; the field keeps its reference.
		if(!isLocked() && overlayContainer != null) {
			overlayContainer.remove();
		}
	}

	public boolean isLocked() {
		// The item is locked while the user's XP level is below the asset's minimum level, so
		// equal levels unlock it.
		return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Clicks on locked items are ignored.
		if(!isLocked()) {
			if (Config.DEBUG) {
				Gdx.app.debug(getClass().getName() , "Purchasing asset : " + backedAsset);
			}
			
			//Stop if the house limit is reached or a resource popup was shown.
			if(checkAndShowEnoughHappiness(backedAsset)) {
				return;
			}
			// As with the house-limit check above, a true result means a popup was shown, so the
			// purchase is not started.
			if(JamPopupLayout.show(backedAsset, null, 0, JamPopupLayout.JamPopupSourceLayout.MARKET, null, null)) {
				return;
			}
			
			backedAsset.startPurchase();
			
			KiwiGame.uiStage.market.deactivate();
			
			if(backedAsset.getAssetCategory().id.equals(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase(Locale.ROOT))) {
			}
		}
	}
	
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
		// Only countable houses are limited; when the house count has reached the current maximum,
		// the popup is queued and true is returned.
		if(activeAsset.isCountableHouse()) {
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			if(User.houseCount >= maxHouseAllowed) {
				PopupGroup.addPopUp(new NotEnoughHappinessPopup());
				return true;
			}
		}
		return false;
	}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}
	
	private String getTimeFormat(int secs) {
		String time;
		// Integer division picks the largest unit and truncates, so 5400 gives "1 hrs", 90 gives
		// "1 mins" and 45 gives "45 secs".
		if(secs/3600 >= 1) {
			time = secs/3600 + " hrs";
		}else if(secs/60 >= 1) {
			time = secs/60 + " mins";
		}else {
			time = secs + " secs";
		}
		return time;
	}
	
	private String getExpiryTimeFormat(long secs) {
		// Writes into the time field as well as returning it, and adds each part only when it is
		// nonzero, so 90061 seconds gives "1d 1hr 1m" and anything under a minute gives an empty
		// string.
		time = "";
		if(secs/(24*3600) >= 1) {
			time = secs/(24*3600) + "d ";
			secs = secs%(24*3600);
		}
		if(secs/3600 >= 1) {
			time = time + secs/3600 + "hr ";
			secs = secs%3600;
		}
		if(secs/60 >= 1) {
			time = time + secs/60 + "m";
		}
		return time;
	}
	
	@Override
	public void act(float delta) {
		// The timer is refreshed only while the featured category is selected.
		if(KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.FEATURED))
		{
			currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			// refresh the expiry timer at most once a minute
			if(currentEpochTime - lastSetTime > 60) {
				if(backedAsset.isAssetActive()) {
					timer.setText(getExpiryTimeFormat(backedAsset.expiryTime - currentEpochTime));
				}
				lastSetTime = currentEpochTime;
			}
		}
		super.act(delta);
	}
}
