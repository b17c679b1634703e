/*
 * Shows a market popup: a scrolling menu of asset categories and, after a click, a view of one
 * category, the currency plans, the energy exchange plans, the jewel collectables or the expansion
 * offers. Clicks on child actors reach click(Actor), which turns them into a WidgetId and a
 * suffix; click(WidgetId) passes that to openShopView, which clears the popup and rebuilds a
 * header plus a view. Scroll panes are cached in static maps keyed by category id or WidgetId, so
 * they outlive a single opening and are reused until disposeOnFinish clears them. The popup
 * registers itself as the ScrollListener of each pane it creates, through initializeWidget and
 * reLoadPaneItems.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.HelperActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.FeaturedAsset;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.ContainerGroup;
import com.draviria.jewelmountain.ui.common.GameScrollPane;
import com.draviria.jewelmountain.ui.common.GameStack;
import com.draviria.jewelmountain.ui.common.ScrollListener;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class Shop extends BasePopup implements IClickListener, ScrollListener<ShopItemLayout, Table> {
	/**
	 * Featured list loaded lazily by refreshAssetsMap; getCategoryItemCount declares its own local
	 * of the same name and does not read this field.
	 */
	private static List<FeaturedAsset> fAssets = null;
	/**
	 * Per category id, the assets listed in that category's pane; intializeContents seeds empty
	 * lists, getCategoryItemCount appends to them, and repopulateCategoryItems and
	 * initExpansionShop clear them first.
	 */
	public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
	private static Map<String, Integer> assetDbIndex = new HashMap<String, Integer>();
	private static Map<String, Boolean> isAssetCategoryLoaded = new HashMap<String, Boolean>();
	/**
	 * Panes keyed by category id, plus the fixed key "marketMenu" for the category menu; being
	 * static, a pane built once is reused by later openings and instances.
	 */
	private static Map<String, GameScrollPane> categoryScrollPanes = new HashMap<String, GameScrollPane>();
	/**
	 * Panes for the currency, energy and jewel views, keyed by the WidgetId that opened them.
	 */
	private static Map<WidgetId, GameScrollPane> resourceScrollPanes = new HashMap<WidgetId, GameScrollPane>();
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	/**
	 * Levels above the player's XP level up to which featured items are listed, e.g. level 10 plus
	 * 3 lists items up to level 13; the constructor overwrites it from a game parameter.
	 */
	public static int itemVisibilityIndex = 3;
	private static Map<String, ShopItem> assetShopItemsMap = new HashMap<String, ShopItem>();

	TextureAssetImage mainBrownBg = null;
	public Container resourceBar = null;
	private List<WidgetId> currencytabs = new ArrayList<WidgetId>();
	/**
	 * Remembers the currency tab shown last, so that opening the currency category from the menu
	 * returns to it and a click on the tab already shown is ignored.
	 */
	private WidgetId lastCurrencyTab = WidgetId.GOLD_BUTTON;
	
	TextureAssetImage resourcesPaneBg = null;
	
	boolean assetCategoryVisible = false;
	public AssetCategory selectedCategory;
	
	WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
	private List<AssetCategory> assetCategoryList;
	public GameScrollPane currentActivePane;
	Container categoryContainer;
	private VerticalContainer resourceTabs;
	ContainerGroup resourcesGroup;
	
	GenericTable resourceTable;
	private GenericTable headerTable;
	Skin skin;
	GameStack titleStack;
	private Label titleLabel;
	
	GenericTable marketMenuHeader;
	/**
	 * marketMenuHeader must exist before initializeShop, which adds it ahead of the menu pane. The
	 * visibility parameter is parsed with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException; it is read after the menu is built because only category listings use
	 * it.
	 */
	public Shop(Skin skin) {
		super(WidgetId.MARKET_ITEMS.getName());
		this.skin = skin;
		setBackground(UiAsset.BACKGROUND_SHOP_ITEMS.getAsset());
		
		marketMenuHeader = new GenericTable(skin, Gdx.files.internal("layouts/marketmenu"), "MARKET_MENU_ITEMS",0, 0);
		marketMenuHeader.setListener(this);
		
		
		align(Alignment.LEFT_BOTTOM);
		setListener(this);
		initializeShop();
		initializeCurrencytabs();
		GameParameter visibilityParam = AssetHelper.getGameParameter(Config.MARKET_ITEM_VISIBILITY_PARAM);
		if(visibilityParam != null) {
			itemVisibilityIndex = Integer.parseInt(visibilityParam.value);
		}
		invalidateHierarchy();
		layout();
	}

	public void initFirstCategory() {
		// WidgetId is an enum, so setSuffix changes the shared constant and the suffix stays set
		// for every later use of MARKETMENUBUTTON.
		WidgetId categoryWidgetId = WidgetId.MARKETMENUBUTTON;
		categoryWidgetId.setSuffix(Config.AssetCategoryName.FEATURED.name());
		openShopView(categoryWidgetId);
	}
	
	private void initializeCurrencytabs() {
		currencytabs.add(WidgetId.SILVER_BUTTON);
		currencytabs.add(WidgetId.GOLD_BUTTON);
	}

	/*
	 * Reopens the previously selected category on activation
	 * */
	@Override
	public boolean activate() {
		boolean retVal = super.activate();
    	
    	// The category id becomes the suffix, which openShopView uppercases and looks up in
    	// AssetCategoryName, so only ids matching those names reopen without an exception.
    	if(selectedCategory != null) {
			WidgetId categoryWidgetId = WidgetId.MARKETMENUBUTTON;
			categoryWidgetId.setSuffix(selectedCategory.id);
			openShopView(categoryWidgetId);
		}  
		return retVal;
	}
	
	private void initializeShop() {
		add(marketMenuHeader);
		intializeContents();
	}

	public void initializeCategoryWindow(){
		clear();
		initializeShop();
	}
	
	/**
	 * initMarketMenu also sets selectedCategory to null, so both this and initializeCategoryWindow
	 * end with no category selected.
	 */
	public void initializeMainWindow(){
		selectedCategory = null;
		clear();
		initializeShop();
	}
	
	private void intializeContents() {
		// The category list is fetched once per Shop instance and then reused by every rebuild.
		if(assetCategoryList == null) {
			assetCategoryList = AssetHelper.getAllAssetCategories();
			/*Asset Categories with hidden_in_market flag as true have to be removed from list*/
			List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
			// Hidden categories are collected first and removed in a second loop, since removing
			// through the list while iterating it would throw ConcurrentModificationException.
			for(Iterator<AssetCategory> iterator = assetCategoryList.iterator(); iterator.hasNext();){
				AssetCategory category = iterator.next();
				if(category.isHiddenInMarket()){
					toBeRemovedCategoryList.add(category);
				}
			}
			for(Iterator<AssetCategory> iterator = toBeRemovedCategoryList.iterator(); iterator.hasNext();){
				AssetCategory category = iterator.next();
				assetCategoryList.remove(category);
			}
			/*This case is for first time only on each reload*/
			if(categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
				for(Iterator<AssetCategory> iterator = assetCategoryList.iterator(); iterator.hasNext();) {
					AssetCategory category = iterator.next();
					categoryAssetsMap.put(category.id, new ArrayList<Asset>());
					assetDbIndex.put(category.id, 0);
					isAssetCategoryLoaded.put(category.id, false);
				}
			}
		}
		initMarketMenu(assetCategoryList);
	}
		
	@Override
	public void click(WidgetId widgetId) {
		openShopView(widgetId, 0);
	}
	
	public void openShopView(WidgetId widgetId) {
		openShopView(widgetId, 0);
	}
	
	public void openShopView(WidgetId widgetId, int firstPos) {
		// MARKETMENUBUTTON carries the category id as its suffix, e.g. suffix "jewels" becomes
		// JEWELS and opens the jewel view; a suffix matching no AssetCategoryName makes valueOf
		// throw IllegalArgumentException. Widget ids without a case do nothing.
		switch(widgetId) {
		case MARKET_CLOSE_BUTTON:
			deactivate();
			break;
		case RETURN_BUTTON:
			initializeCategoryWindow();
			break;
		case MARKETMENUBUTTON:
			Config.AssetCategoryName category = Config.AssetCategoryName.valueOf(widgetId.getSuffix().toUpperCase(Locale.ENGLISH));
			switch(category) {
			case CURRENCY:
				initCurrencyShop(widgetId);
				break;
			case ENERGY:
				initEnergyShop(WidgetId.ENERGY_BUTTON, firstPos);
				break;
			case JEWELS:
				initJewelShop(WidgetId.JEWEL_BUTTON, firstPos);
				break;
			case EXPANSIONS:
				initExpansionShop(widgetId, firstPos);
				break;
			default:
				displayMarketCategory(widgetId, firstPos);
			}
			break;
		case SILVER_BUTTON:
		case GOLD_BUTTON:
			// A click on the tab already shown is ignored, so the view is not rebuilt.
			if(!lastCurrencyTab.equals(widgetId))
				initCurrencyShop(widgetId);
			break;
		
		}
	}
	
	public boolean isSelectedCategory(Config.AssetCategoryName categoryName) {
		return (selectedCategory != null && selectedCategory.equals(categoryName));
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Unless the guided-task flag fueOutroShown is set, closing resets the popup to the
		// category menu.
		if(!GuidedTaskGroup.fueOutroShown) {
			initializeCategoryWindow();
		}
	}
	
	public void openResourcePlan(WidgetId widgetId) {
		openShopView(widgetId);
	}
	
	private void displayMarketCategory(WidgetId widgetId, int firstPos) {
		clear();
		// The flag is set before the pane is built, because initializeWidget builds shop items
		// only while it is true and category buttons otherwise.
		assetCategoryVisible = true;
		selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
		initHeader(selectedCategory.name.toUpperCase(Locale.ENGLISH), true);
		initCategoryContents(selectedCategory.id, firstPos);
	}
	
	protected void initHeader(String labelText, boolean subMenu) {
		// subMenu picks the layout; either way the label named marketcategorytitle gets the
		// category name.
		String layoutFile = subMenu ? "layouts/shopSubMenuItemsLayout" : "layouts/shopLayout";
		headerTable = new GenericTable(KiwiGame.getHudSkin(), Gdx.files.internal(layoutFile), WidgetId.SHOP_CATEGORY_ITEMS.getName(), 0, 0);
		headerTable.setListener(this);
		headerTable.replaceLabel("marketcategorytitle", labelText);
		add(headerTable);
	}
	
	private void initMarketMenu(List<AssetCategory> assetCategoryList) {
		// The menu pane is built once, with an item width of 146, relying on assetCategoryVisible
		// being false at that point, as it is when the constructor runs.
		GameScrollPane marketMenuPane = categoryScrollPanes.get("marketMenu");
		if(marketMenuPane == null) {
			Table table = initializeWidget();
			marketMenuPane = new GameScrollPane(table, this, 146);
			categoryScrollPanes.put("marketMenu", marketMenuPane);
		}
		final Cell<FlickScrollPane> paneCell = add(marketMenuPane).bottom().expand().padBottom(5).padLeft(-743);
		selectedCategory = null;
		paneCell.prefHeight(315);
		paneCell.prefWidth(800);
		marketMenuPane.width = 800.0f;
		// The pane starts at scroll -150, and refreshActiveAssets is given that same position.
		marketMenuPane.setScrollX(-150.0f);
		marketMenuPane.refreshActiveAssets(marketMenuPane.getScrollX());
	}
	
	private Table initializeMarketMenu(List<AssetCategory> assetCategoryList){
		Table table = new Table();
		float elementsInTopRow = ((float)assetCategoryList.size()) / 2.0f;
		List<AssetCategory> temp = new ArrayList<AssetCategory>();
		temp.addAll(assetCategoryList);
		temp.addAll(assetCategoryList);

		int i = 1;
		for(AssetCategory assetCategory : temp) {
			GenericTable genTable = new GenericTable(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/marketmenuitems"), "marketmenubutton:" + assetCategory.id, 0, 0);
			genTable.renameButton("marketitemBtn", "marketmenubutton:" + assetCategory.id, this);
			GameAssetManager.TextureAsset textureAsset = assetCategory.getMarketCategoryAsset();
	    	textureAsset.load();
	    	TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
			genTable.replaceLabel("marketitemname", assetCategory.name);
			genTable.padRight(30);
			genTable.setListener(this);
			itemImg.x = 70;
			itemImg.y = 45;
			genTable.addActor(itemImg);
			table.add(genTable);
			
			if(i == 4 && i > elementsInTopRow) {
				table.row();
			}
			
			i++;
		}
		table.row();
		return table;
	}
	
	private void initCategoryContents(String categoryId, int firstPos) {
		// A new pane is filled through initializeWidget with an item width of 211; a cached pane
		// instead has each item refreshed for the player's current level.
		currentActivePane = categoryScrollPanes.get(categoryId);
	    if(currentActivePane == null) {
	    	Table table = initializeWidget();
			currentActivePane = new GameScrollPane(table, this, 211);
			categoryScrollPanes.put(categoryId, currentActivePane);
		}
	    else {
	    	refreshCategory(categoryId);
	    }
		Cell<FlickScrollPane> paneCell = null;
			paneCell = add(currentActivePane).bottom().expand().padBottom(5).padLeft(-800);
			paneCell.prefHeight(315);
			paneCell.prefWidth(800);
		currentActivePane.width = 800.0f;
		// firstPos counts items from 1, so firstPos 3 scrolls to 422, two items in; the default 0
		// gives -211.
		currentActivePane.setScrollX((firstPos - 1) * 211);
		currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
	}
	
	@Override
	/**
	 * Here we fill items upon initialize. Some are market menu buttons, and some are market items
	 */
	public Table initializeWidget() {
		Table table;
		// Menu branch: one button per category, each named marketmenubutton:<id> so its click
		// carries the category id.
		if(!assetCategoryVisible) {
			table = new Table();
			// This is the rounded-up half, e.g. 7 categories give 4.
			int elementsInTopRow = (assetCategoryList.size() + 1) / 2;
			boolean newrow = false;
			int i = 1;
			for(AssetCategory assetCategory : assetCategoryList) {
				GenericTable genTable = new GenericTable(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/marketmenuitems"), "marketmenubutton:" + assetCategory.id, 0, 0);
				genTable.renameButton("marketitemBtn", "marketmenubutton:" + assetCategory.id, this);
				GameAssetManager.TextureAsset textureAsset = assetCategory.getMarketCategoryAsset();
		    	textureAsset.load();
		    	TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
				genTable.replaceLabel("marketitemname", assetCategory.name);
				genTable.padRight(35);
				genTable.setListener(this);
				genTable.add(itemImg).align(Integer.valueOf(4)).align(Integer.valueOf(1)).padTop(-175).padRight(8);
				table.add(genTable);
				
				// The row breaks once, after the first item where i is at least 4 and at least
				// half the count: 10 categories give rows of 5 and 5, 6 give 4 and 2, and 3 stay
				// in one row.
				if(i >= 4 && i >= elementsInTopRow && newrow == false) {
					table.row();
					newrow = true;
				}
				i++;
			}
			table.row();
	        }
		else {
			// Item branch: getCategoryItemCount fills the category's asset list and returns how
			// many it fetched; the first that many entries of the list become ShopItemLayouts.
			int size = getCategoryItemCount(selectedCategory.id);
			table = new Table();
			table.padLeft(12);
			for(int i=0; i < size; i++) {
				Asset asset = categoryAssetsMap.get(selectedCategory.id).get(i);
				ShopItemLayout item = new ShopItemLayout(KiwiGame.getHudSkin(), asset, true);
				table.add(item);
			}
		}
        return table;
	}	

	private int getCategoryItemCount(String categoryId) {
		List<Asset> assets;
		// The featured category is matched by the lowercase enum name; its items reach
		// itemVisibilityIndex levels above the player's XP level, other categories
		// Config.MARKET_ASSET_VISIBILITY_LEVEL levels above it.
		if(categoryId.equals(Config.AssetCategoryName.FEATURED.name().toLowerCase(Locale.ROOT))) {
			List<FeaturedAsset> fAssets = FeaturedAsset.getFeaturedItems();
			assets = AssetHelper.getFeaturedAssets(fAssets, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + itemVisibilityIndex);
		}
		else
			assets = AssetHelper.getCategoryAssets(categoryId, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
		// Results are appended, and the count returned is the number fetched, not the list size: a
		// list holding 5 that gets 7 more holds 12 and returns 7.
		categoryAssetsMap.get(categoryId).addAll(assets);
		return assets.size();
	}

	//Shop Exchange Plan
	public void initEnergyShop(WidgetId widgetId, int firstPos) {
		// Exchange plans are not shop items, so the flag is cleared and reLoadPaneItems leaves
		// this pane alone.
		assetCategoryVisible = false;
		selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.ENERGY);
		clear();
		initHeader(selectedCategory.name.toUpperCase(Locale.ENGLISH), false);
		populateExchangePlans(widgetId, firstPos);
	}
	
	public void initJewelShop(WidgetId widgetId, int firstPos) {
		assetCategoryVisible = false;
		selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.JEWELS);
		clear();
		initHeader(selectedCategory.name.toUpperCase(Locale.ENGLISH), false);
		populateCollectables(widgetId, firstPos);
	}
	
	public void initExpansionShop(WidgetId widgetId, int firstPos) {
		clear();
		assetCategoryVisible = true;
		selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
		initHeader(selectedCategory.name.toUpperCase(Locale.ENGLISH), false);
		// The list is cleared before refetching, so repeated openings do not stack duplicates; the
		// expansion view is a single widget, not a cached scroll pane.
		categoryAssetsMap.get(selectedCategory.id).clear();
		getCategoryItemCount(selectedCategory.id);
		List<Asset> assets = categoryAssetsMap.get(selectedCategory.id);
		assets = filterAssets(assets);
		ShopExpansionPlan expansion = new ShopExpansionPlan(KiwiGame.getHudSkin(), assets);
		add(expansion).bottom().expand().padBottom(6).padLeft(-778);
	}
	
	
	private List<Asset> filterAssets(List<Asset> assets) {
		List<Asset> retval = new ArrayList<Asset>();
		List<Asset> silverExpansionList = new ArrayList<Asset>();
		List<Asset> goldExpansionList = new ArrayList<Asset>();
		// Assets whose id contains "expansiongold" count as gold expansions and all others as
		// silver.
		for(Asset asset : assets) {
			if(asset.id.contains("expansiongold")) 
				goldExpansionList.add(asset);
			else 
				silverExpansionList.add(asset);
		}
		int goldExpansionCount = User.getExpansionCount(Config.GOLD_EXPANSION_COUNT);
		int silverExpansionCount = User.getExpansionCount(Config.SILVER_EXPANSION_COUNT);
		// The index is the number of expansions the user owns, capped at the last entry: with 4
		// silver offers, owning 2 shows the third and owning 4 shows the fourth. An empty list
		// makes the index -1, and get throws IndexOutOfBoundsException.
		int silverIndex = (silverExpansionList.size() <= silverExpansionCount)? (silverExpansionList.size() -1) : silverExpansionCount;
		int goldIndex = (goldExpansionList.size() <= goldExpansionCount)? (goldExpansionList.size() -1) : goldExpansionCount;
		retval.add(silverExpansionList.get(silverIndex));
		retval.add(goldExpansionList.get(goldIndex));
		
		return retval;
	}

	//Shop Resource Plan
	public void initCurrencyShop(WidgetId widgetId) {
		assetCategoryVisible = false;
		selectedCategory = AssetCategory.getCategory(Config.AssetCategoryName.CURRENCY);
		clear();
		resourceTable = new GenericTable(skin, Gdx.files.internal("layouts/currencylayout"), "currencyLayout", 0, 0);
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_CATEGORY_FULL.getAsset());
		resourceTable.getCell("background").setWidget(backGround);
		add(resourceTable).align(Integer.valueOf(5));
		resourceTable.replaceLabel("currencymarkettitle", selectedCategory.name.toUpperCase(Locale.ENGLISH));
        resourceTable.setListener(this);
        // Opening from the menu shows the remembered tab; a tab click shows that tab and becomes
        // the remembered one.
        if(widgetId.equals(WidgetId.MARKETMENUBUTTON)) {
        	populateResourcePlans(lastCurrencyTab);
        	initializecurrencyTabs(lastCurrencyTab);
        }
        else {
        	lastCurrencyTab = widgetId;
        	populateResourcePlans(widgetId);
        	initializecurrencyTabs(widgetId);
        }		
	}
	
	private void initializecurrencyTabs(WidgetId widgetId) {
		// The tab being shown is deactivated and every other tab activated, so only the other
		// currency can be chosen.
		for(WidgetId wdgId : currencytabs) {
			if(wdgId.equals(widgetId)) {
				deactivateButton(wdgId.getName());
			}
			else {
				activateButton(wdgId.getName());
			}
		}
	}
	
	private void populateExchangePlans(WidgetId widgetId, int firstPos) {
		GameScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
		if(resourceScrollPane == null) {
			Table resourcePlans = new Table();
			// The base resource id is the lowercased text before the first underscore of the
			// widget name, e.g. a name ENERGY_BUTTON would give energy.
			String baseResourceId = widgetId.getName().split("_")[0].toLowerCase(Locale.ROOT);
			List<ExchangePlan> planList = AssetHelper.getExchangePlansbyBaseResourceID(baseResourceId);
			// With no plans, the method returns before adding a pane, leaving only the header; an
			// empty list instead makes get(0) throw.
			if(planList == null) {
				return;
			}
			// The first cell is built with the two-argument constructor from the first plan; after
			// it, each plan, the first included, gets a cell built with false.
			ShopExchangePlanItem item = new ShopExchangePlanItem(skin, planList.get(0));
			resourcePlans.add(item).padLeft(14);
			for(ExchangePlan plan : planList) {
				item = new ShopExchangePlanItem(skin, plan, false);
				resourcePlans.add(item);
			}
			resourceScrollPane = new GameScrollPane(resourcePlans, this, 240);
			resourceScrollPanes.put(widgetId, resourceScrollPane);
		}
		resourceScrollPane = resourceScrollPanes.get(widgetId);
		Cell<FlickScrollPane> paneCell = add(resourceScrollPane).bottom().expand().padBottom(5).padLeft(-800);
		paneCell.prefHeight(315);
		paneCell.prefWidth(800);
		resourceScrollPane.setScrollX((firstPos - 1) * 211);
	}
	
	private void populateCollectables(WidgetId widgetId, int firstPos) {
		GameScrollPane collectableItemsPane = resourceScrollPanes.get(widgetId);
		if(collectableItemsPane == null) {
			Table resourcePlans = new Table();
			// Only collectables whose isJewel() is true are listed, passed on as ids.
			String baseResourceId = widgetId.getName().split("_")[0].toLowerCase(Locale.ROOT);
			List<Collectable> collectables = AssetHelper.getAllCollectable();
			List<String> jewelsCollectables = new ArrayList<String>();
			for(Collectable collectable : collectables) {
				if(collectable.isJewel()) {
					jewelsCollectables.add(collectable.id);
				}
			}
			resourcePlans = initializeJewelsItems(jewelsCollectables);
			collectableItemsPane = new GameScrollPane(resourcePlans, this, 210);
			resourceScrollPanes.put(widgetId, collectableItemsPane);
		}
		collectableItemsPane = resourceScrollPanes.get(widgetId);
		Cell<FlickScrollPane> paneCell = add(collectableItemsPane).bottom().expand().padBottom(5).padLeft(-800);
		paneCell.prefHeight(315);
		paneCell.prefWidth(800);
		collectableItemsPane.width = 800.0f;
		collectableItemsPane.setScrollX((firstPos - 1) * 211);
		collectableItemsPane.refreshActiveAssets(collectableItemsPane.getScrollX());
	}	

	public Table initializeJewelsItems(List<String> collectables) {
		Table table = new Table();
		table.padLeft(12);
		for(String id : collectables) {
			// Each id is resolved back to its Collectable through findById before its layout is
			// built.
			Collectable collectable = Collectable.findById(id);
			ShopCollectableLayout gameObjectHud = new ShopCollectableLayout(KiwiGame.getHudSkin(), collectable, true);
			table.add(gameObjectHud);
		}
		return table;
		
	}
	
	private long refreshAssetsMap(String categoryId, int startLevel, int endLevel) {
		List<Asset> assets;
		if(categoryId.equals(Config.AssetCategoryName.FEATURED.name().toLowerCase(Locale.ROOT))) {
			if(fAssets == null)
				fAssets = FeaturedAsset.getFeaturedItems();
			assets = AssetHelper.getFeaturedAssets(fAssets, startLevel, endLevel);
		}
		else
			assets = AssetHelper.getCategoryAssets(categoryId, startLevel, endLevel);
		categoryAssetsMap.get(categoryId).clear();
		categoryAssetsMap.get(categoryId).addAll(assets);
		return assets.size();
	}

	protected void pushRequiredTextureAssets() {
		
	}
	
	private void populateResourcePlans(WidgetId widgetId) {
		GameScrollPane resourceScrollPane = resourceScrollPanes .get(widgetId);
		if(resourceScrollPane == null) {
			Table resourcePlans = new Table();
			// The plan name is "exclusive_" plus the lowercased text before the first underscore
			// of the widget name.
			List<Plan> planList = getExclusivePlanList("exclusive_"+widgetId.getName().split("_")[0].toLowerCase(Locale.ROOT));
			if(planList == null){
				return;
			}
			// The lead cell is built from the resource of the first plan's first plan item, so the
			// list and that plan's item list must both be non-empty.
			ShopPlanItemLayout item = new ShopPlanItemLayout(KiwiGame.getHudSkin(), ((PlanItem) planList.get(0).getPlanItems().get(0)).getDBResource().getResource());
			resourcePlans.add(item).padLeft(-7);
			for(Plan plan : planList) {
				item = new ShopPlanItemLayout(skin, plan, false);
				resourcePlans.add(item).padLeft(-7);
			}
			resourceScrollPane = new GameScrollPane(resourcePlans, this, 211);
			resourceScrollPanes.put(widgetId, resourceScrollPane);
		}
		resourceScrollPane = resourceScrollPanes.get(widgetId);
		Cell<FlickScrollPane> paneCell = add(resourceScrollPane).bottom().expand().padBottom(3).padLeft(-684);
		paneCell.prefHeight(315);
		paneCell.prefWidth(650);
		// The pane's width is set below its preferred cell width of 650, and it starts scrolled to
		// -150.
		resourceScrollPane.width = 600.0f;
		resourceScrollPane.setScrollX(-150.0f);
	}
	
	public static List<Plan> getExclusivePlanList(String planName){
		List<Plan> plansWithName;
		// Any exception from the lookup is printed and turned into null, which callers treat as no
		// plans.
		try {
			plansWithName = AssetHelper.getPlansWithName(planName);
		}
		catch(Exception e) {
			e.printStackTrace();
			plansWithName = null;
		}
		return plansWithName;
	}
	
	public static String getExclusivePlanName(DbResource.Resource resource) {
		// Config.PURCHASABLE_RESOURCES and Config.EXCLUSIVE_RESOURCE_PLANS are read as parallel
		// arrays over their first four entries; a resource outside them gives null.
		for(int i=0; i < 4; i++) {
			if(resource == Config.PURCHASABLE_RESOURCES[i])
				return Config.EXCLUSIVE_RESOURCE_PLANS[i];
		}
		return null;
	}
	
	/**
	 * Initializes the shop items of the selected category between startIndex and endIndex (inclusive).
	 * @param startIndex
	 * @param endIndex
	 */
	@Override
	public void reLoadPaneItems(int startIndex, int endIndex) {
		// Only shop-item category views are reloaded; both indices must lie inside the pane's cell
		// list, or get throws.
		if(assetCategoryVisible) {
			
		final Table table = (Table) categoryScrollPanes.get(selectedCategory.id).getWidget();
		List<com.esotericsoftware.tablelayout.Cell> cells = table.getCells();
		
		int tableSize = cells.size();
		for(int i = startIndex; i <= endIndex; i ++) {
			ShopItemLayout item = (ShopItemLayout) cells.get(i).getWidget();
			item.initialize();
		}
		}
		}
	
	public void refreshCategory(String categoryId) {
		// Every cell of the category's pane must hold a ShopItemLayout, or the cast throws
		// ClassCastException; unlockAtNewLevel is applied to each one.
		List<com.esotericsoftware.tablelayout.Cell> cells = ((Table) categoryScrollPanes.get(categoryId).getWidget()).getCells();
		for(com.esotericsoftware.tablelayout.Cell cell : cells) {
			ShopItemLayout item = (ShopItemLayout) cell.getWidget();
			item.unlockAtNewLevel();
		}
	}
	
	public Actor getShopItem(String categoryId, String itemId) {
		// A linear search by loaded asset id; items with no loaded id are skipped, null means no
		// match, and a category without a cached pane throws NullPointerException.
		List<com.esotericsoftware.tablelayout.Cell> cells = ((Table) categoryScrollPanes.get(categoryId).getWidget()).getCells();
		for (Iterator<com.esotericsoftware.tablelayout.Cell> iterator = cells.iterator(); iterator
				.hasNext();) {
			ShopItemLayout item = (ShopItemLayout) iterator.next().getWidget();
			if(item.loadedAssetId != null && item.loadedAssetId.equals(itemId))
				return item;
		}
		return null;
	}
	
	
	public static void disposeOnFinish() {
		// After this, a new Shop sees no map entry for its first category and seeds all of them
		// again in intializeContents.
		categoryAssetsMap.clear();
		assetDbIndex.clear();
		isAssetCategoryLoaded.clear();
		categoryScrollPanes.clear();
		resourceScrollPanes.clear();
		if(fAssets != null)
			fAssets.clear();
		assetShopItemsMap.clear();
	}
	
	private boolean isPremiumHelperAlreadyExists(String assetId){

		if(Helper.getAllHelpers() == null)
			return true;

		for(HelperActor helper : Helper.getAllHelpers()){
			if( helper.getHelperId().equals(assetId)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		// An actor placed in a cell of this popup is resolved by the cell's name; otherwise a
		// Button's name is split on WidgetId.SEPERATOR into a widget id and a suffix, such as the
		// category id in menu button names.
		if (listener != null) {
			Cell cell = getCell(actor);
			if (cell != null)
				listener.click(WidgetId.getValue(cell.getName()));
			else if (actor instanceof Button) {
				String[] array = actor.name.split(WidgetId.SEPERATOR);
				listener.click(WidgetId.getValue(array[0]).setSuffix(array[1]));
			}
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	
	public void repopulateCategoryItems(String categoryId) {
		// Nothing happens for a category that has no asset list or no pane yet.
		List<Asset> assets = categoryAssetsMap.get(categoryId);
		if(assets == null || categoryScrollPanes.get(categoryId) == null )
			return;
		//Reloading the assets list into internal map for each category
		categoryAssetsMap.get(categoryId).clear();
		int size = getCategoryItemCount(categoryId);
		Table table = (Table) categoryScrollPanes.get(categoryId).getWidget();
		List<com.esotericsoftware.tablelayout.Cell> cells = table.getCells();
		// The pane is rebuilt only when more assets are now visible: with 8 cells and 10 assets,
		// the 8 existing layouts are unlocked and reused and 2 new ones are appended. An equal or
		// smaller count leaves the table as it was.
		if(cells.size() < size) {
			table = new Table();
			categoryScrollPanes.remove(categoryId);
			table.padLeft(12);
			for(int i=0; i < size; i ++) {
				if(i < cells.size()){
					ShopItemLayout item = (ShopItemLayout) cells.get(i).getWidget();
					item.unlockAtNewLevel();
					table.add(item);
				}
				else{	
					ShopItemLayout shopItemLayout = new ShopItemLayout(KiwiGame.getHudSkin(), categoryAssetsMap.get(categoryId).get(i), true);
					table.add(shopItemLayout);
				}
			}
			// The new pane replaces the cached one and becomes currentActivePane.
			currentActivePane = new GameScrollPane(table, this, 211);
			categoryScrollPanes.put(categoryId, currentActivePane);
		}
	}
		
	public void repopulateAllCategory(){
		
		// Only these three categories are repopulated.
		repopulateCategoryItems(Config.AssetCategoryName.TOWNBLDGS.name().toLowerCase(Locale.ROOT));
		repopulateCategoryItems(Config.AssetCategoryName.DECORATIONS.name().toLowerCase(Locale.ROOT));
		repopulateCategoryItems(Config.AssetCategoryName.TEMPLES.name().toLowerCase(Locale.ROOT));
	}

	
}
