/*
 * Shows the player's silver and gold counts as labels and energy, XP and aura as progress bars,
 * with a slide-out sidebar menu, and routes HUD clicks to the market, edit mode, inventory and
 * popups. The constructor builds the bars, sets itself as click listener on every sub-table,
 * builds the sidebar and then fills all resources. updateResource picks a value range for each
 * resource, and for aura it also animates a black overlay strip by its x scale. Whether the
 * sidebar's left arrow is visible doubles as the sidebar's open or closed state, which both
 * toggleHorizontalHUD and deactivate read.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.DoubleLevelProgressBar;
import com.draviria.jewelmountain.ui.common.ProgressBarLayout;
import com.draviria.jewelmountain.ui.common.ProgressBarResource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Locale;

public class ActiveModeHud extends GenericTable implements IClickListener{

	/**
	 * Order in which updateResources refreshes resources; a resource missing here is only
	 * refreshed by a direct updateResource call.
	 */
	DbResource.Resource[] resources = new DbResource.Resource[]{ DbResource.Resource.SILVER, DbResource.Resource.GOLD, DbResource.Resource.ENERGY,DbResource.Resource.XP,DbResource.Resource.AURA };
	
	public DoubleLevelProgressBar auraLevelProgressbar;
	private  Image horizontalHudMenuLeftArrow;
	private  Image horizontalHudMenuRightArrow;
	int noofprint = 2;
	/**
	 * Open state of the aura info box: showAuralevelpopup flips it, and hideAuraLevelInfoBox only
	 * acts while it is true.
	 */
	boolean auraLevelInfoBoxVisible = false;
	
	private GenericTable  horizontalHud;
	private ProgressBarResource energyProgressBar;
	private ProgressBarResource xpProgressBar;
	private ProgressBarResource auraProgressBar;
	private TextureAssetImage auraBlackImage;
	Skin skin;
	public ActiveModeHud(int width,int Height,CustomSkin tableSkin) {
		
		super(tableSkin, Gdx.files.internal("layouts/hud/baseMenu"),"activemodehud",Config.HUD_BASE_X,Config.HUD_BASE_Y);
		// Must be set before initializeProgessBar, which builds the bars from this field rather
		// than from the parameter.
		this.skin=tableSkin;
		initializeProgessBar();		
		setListener(this);
		alignText("auraLevelInfo", 1);

		//initialize sidebar with buttons
		initializeHorizontalMenuBar();
		
		// Runs last because updateResource writes into the progress bars and labels created above.
		updateResources();		
	}
	private void initializeProgessBar() {
		energyProgressBar = new ProgressBarResource(skin,
								  					Gdx.files.internal(Config.ENERGY_PROGRESS_FILE),
								  					106);
		energyProgressBar.x = 318.0f;
		energyProgressBar.y = 470.0f;
		energyProgressBar.setListener(this);
		addActor(energyProgressBar);
		xpProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.XP_PROGRESS_FILE),122);
		xpProgressBar.x = 4.0f;
		xpProgressBar.y = 471.0f;
		xpProgressBar.setListener(this);
		addActor(xpProgressBar);
		//Aura progress bar...
		auraProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.AURA_PROGRESS_FILE),122);
		auraProgressBar.x = 160.0f;
		auraProgressBar.y = 470.0f;
		TextureAssetImage animation = new TextureAssetImage(SpriteAsset.getAuraAnimationSpriteAsset());
		auraProgressBar.getCell("auraanimation").setWidget(animation);
		auraBlackImage = new TextureAssetImage(GameAssetManager.TextureAsset.get("misc/auraanimation/onepixelblackline.png",0,0,122,32, false));
		// The black strip starts with zero width; animateAuraProgressBar later widens it by
		// scaling x, so the 122-pixel region matches the bar width passed above.
		auraBlackImage.scaleX = 0;  
		auraProgressBar.getCell("onepixelscaleimage").setWidget(auraBlackImage);
		auraProgressBar.setListener(this);
		addActor(auraProgressBar);
	}
	
	public void updateResources(){
		for ( DbResource.Resource res : resources ){
			updateResource(res);
		}
		
	}
	/**
	 * Queues a ScaleTo on the black strip that changes only its x scale, so a larger scale covers
	 * more of the aura bar.
	 */
	public void animateAuraProgressBar(float scaleTo){
		//More the xValue is more is the width of Black Image		
		auraBlackImage.action(ScaleTo.$(scaleTo,1.0f,Config.PROGRESS_BAR_DEFAULT_DURATION));					
	}

	/**
	 * Gold and silver only replace a "<name>Count" label with a comma-formatted count; energy, XP
	 * and aura go through updateProgressBar, each with its own min and max.
	 */
	public void updateResource(DbResource.Resource res) {
		Level unlockLevel;
		switch(res){
		case GOLD:			
		case SILVER:			
			replaceLabel(res.getName()+"Count", Utility.addCommas(User.getResourceCount(res)));
			break;		
		case ENERGY:			
			// Energy's range is 0 to the asset's maxQuantity, looked up by the enum name
			// lowercased with Locale.ROOT so the key does not change with the device's default
			// locale.
			updateProgressBar(energyProgressBar, res, AssetHelper.getResource(res.toString().toLowerCase(Locale.ROOT)).maxQuantity, 0);
			break;
		case XP:
			updateProgressBar(xpProgressBar, res, User.nextLevelQuantity(res), User.currentLevelQuantity(res));
			updateXpLevel();
			break;
		case AURA:			
			// With no unlock level returned, max stays 0, so a non-negative minValue always takes
			// the full-scale branch below.
			int maxvalue=0;
			unlockLevel = User.getLevelUnLock();
			if(unlockLevel!=null){
			 maxvalue = unlockLevel.minQuantity;
			}
			
			int minValue = User.currentLevelQuantity(res);
			updateProgressBar(auraProgressBar, res, maxvalue, minValue);
			
			// Skips the division below when the span is zero or negative and sends the strip to
			// PROGRESS_BAR_DEFAULT_SCALING, the same end the formula gives for a zero fraction.
			if(minValue >= maxvalue){				
				animateAuraProgressBar(Config.PROGRESS_BAR_DEFAULT_SCALING);
			}else{
				// The strip counts shadow aura on top of the user's aura, capped at max, while the
				// bar's own progress above uses only the user's count.
				int value = User.getResourceCount(res)+UserAsset.getShadowAura();
				if(value > maxvalue){
					value = maxvalue;
				}
				// Equals D*(1-fraction) with D the default scaling, e.g. min 100, max 300, value
				// 200 gives a fraction of 0.5 and a scale of D/2; a full bar gives 0.
				float scaleFactor = Config.PROGRESS_BAR_DEFAULT_SCALING + 
						(-Config.PROGRESS_BAR_DEFAULT_SCALING)*((float)(value-minValue)/(maxvalue - minValue));
				// These two checks pull the factor back to PROGRESS_BAR_DEFAULT_SCALING when it
				// falls below it and to 0 when it rises above 0, which covers a value below
				// minValue.
				if(scaleFactor<Config.PROGRESS_BAR_DEFAULT_SCALING)
					scaleFactor = Config.PROGRESS_BAR_DEFAULT_SCALING;
				if(scaleFactor>0.0f)
					scaleFactor = 0;
				animateAuraProgressBar(scaleFactor);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the raw count and sets progress on a 0–100 scale relative to minValue..maxvalue.
	 */
	private void updateProgressBar(ProgressBarLayout progressBar,DbResource.Resource res,int maxvalue, int minValue){
		int value = User.getResourceCount(res);
		int totalChunk = 100;
		progressBar.displayScore(value);
		// A zero or negative span would divide by zero or invert the bar, so progress is reset to
		// 0.
		if(maxvalue <= minValue){
			progressBar.updateProgress(0);
		}else{
		// The int cast applies to the product, then integer division truncates: min 100, max 300,
		// value 250 gives 15000/200 = 75.
		int finalPosition = (int)((float)(value - minValue)*totalChunk)/(maxvalue - minValue);
		progressBar.updateProgress(finalPosition);
		}
	}
	
	private void updateXpLevel(){
		xpProgressBar.replaceLabel("xplevel", User.getLevel(DbResource.Resource.XP));
	}
	/**
	 * The sidebar starts at x = -HORIZONTAL_MENU_BAR_TOGGLE_WIDTH with the right arrow shown, the
	 * state toggleHorizontalHUD reads as collapsed; an arrow field is only set when its cell holds
	 * an Image.
	 */
	private void initializeHorizontalMenuBar(){
		horizontalHud = new GenericTable(skin, Gdx.files.internal("layouts/hud/isohudsidebar"),"hudsideBar",-Config.HORIZONTAL_MENU_BAR_TOGGLE_WIDTH,96);
		horizontalHud.setListener(this);		
		addActor(horizontalHud);
		Cell cell = horizontalHud.getCell("horizontalbararrowleft");
		
		if (cell != null && cell.getWidget() instanceof Image) {
			horizontalHudMenuLeftArrow = (Image) cell.getWidget();
			horizontalHudMenuLeftArrow.visible = false;
		}
		cell = horizontalHud.getCell("horizontalbararrowright");
		if (cell != null && cell.getWidget() instanceof Image) {
			horizontalHudMenuRightArrow= (Image) cell.getWidget();
			horizontalHudMenuRightArrow.visible = true;
		}
	}
	
	/**
	 * Empty body; calling it does nothing.
	 */
	public void slideDown(float duration) {
	}

	public void slideDown() {
	}

	@Override
	public void hide() {
		super.hide();
	
	}
	

	public void slideUp(float duration) {
	}

	public void slideUp() {
	}

	@Override
	public void show() {
		super.show();
		
	}

	/**
	 * A visible left arrow means the bar is out, so it slides left and the arrows swap; otherwise
	 * it slides right. Moves are relative to the current x, so a toggle during a running MoveTo
	 * starts from the mid-animation position.
	 */
	private void toggleHorizontalHUD() {
		if (Config.DEBUG)
			Gdx.app.log(this.getClass().getName(), "toggle vertical hud");
		
		if (horizontalHudMenuLeftArrow.visible) {
			horizontalHudMenuLeftArrow.visible = false;
			horizontalHudMenuRightArrow.visible=true;			
			horizontalHud.action(MoveTo.$(horizontalHud.x - Config.HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE,
					horizontalHud.y,
					Config.HUD_HIDE_DURATION));
		} else {
			horizontalHudMenuLeftArrow.visible = true;
			horizontalHudMenuRightArrow.visible=false;
			horizontalHud.action(MoveTo.$(horizontalHud.x + Config.HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE,horizontalHud.y,Config.HUD_HIDE_DURATION));
		}
	}

	/**
	 * Only logs in debug builds; no widget is changed.
	 */
	public void hideVerticalHUD() {
		if (Config.DEBUG)
			Gdx.app.log(this.getClass().getName(), "hide vertical hud");
	}
	
	/**
	 * The aura button and aura bar toggle the info box, while the other actions close it first so
	 * it does not stay open over whatever they open.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		
			case JMMENUBUTTON:
				toggleHorizontalHUD();			
				break;
			case JMSHOPBUTTON:
				hideAuraLevelInfoBox();
				KiwiGame.uiStage.market.activate();
				break;
			case HUD_EDIT_BUTTON:
				hideAuraLevelInfoBox();
				KiwiGame.gameStage.startEditMode();
				break;
			case HUD_STORAGE_BUTTON:
				hideAuraLevelInfoBox();
				KiwiGame.uiStage.initializeInventory();
				break;
			case HUD_SETTINGS_BUTTON:
				hideAuraLevelInfoBox();
				PopUpCallOuts.showSettings();
				break;
			case HUD_NEWS_BUTTON:
				hideAuraLevelInfoBox();
				PopUpCallOuts.showNews();
				break;
			case JMSILVERBUTTON:
				hideAuraLevelInfoBox();
				// The popup registered under the MARKET_ITEMS name is cast to Shop, activated,
				// then switched to the silver currency view.
				Shop popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
				popUp.activate();
				popUp.initCurrencyShop(WidgetId.SILVER_BUTTON);
				
				break;
			case JMENERGYBUTTON:
				hideAuraLevelInfoBox();
				popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
				popUp.activate();
				popUp.initEnergyShop(WidgetId.ENERGY_BUTTON,0);
				break;
			case JMGOLDBUTTON:
				hideAuraLevelInfoBox();
				popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
				popUp.activate();
				popUp.initCurrencyShop(WidgetId.GOLD_BUTTON);
				break;
				
			
			case JMAURABUTTON:			
				showAuralevelpopup();
				
				break;
			case AURA_PROGRESS_BAR:
				showAuralevelpopup();
				break;
			case JMCHAPTERBUTTON:
				hideAuraLevelInfoBox();
				if(Config.DEBUG) Gdx.app.log(getClass().getName(), "Starting minigame from hud");
				KiwiGame.draggableMapStage.showChapterSelectorMenu();
				break;
		default:
			break;
		}
		
	}

	/**
	 * The info text is rebuilt on every open, so it reflects the current aura and construction
	 * timers.
	 */
	public void showAuralevelpopup() {
		if(auraLevelInfoBoxVisible){
			hideAuraLevelInfoBox();
		}else{
			replaceLabel("auraLevelInfo", showAuraNextLevelInfo());
			Cell cell = getCell("auralevelinfobox");
			((Table)cell.getWidget()).visible = true;
			auraLevelInfoBoxVisible = true;
		}
	}
	public void hideAuraLevelInfoBox() {
		if(auraLevelInfoBoxVisible){
			
		Cell cell = getCell("auralevelinfobox");
		((Table)cell.getWidget()).visible = false;
		auraLevelInfoBoxVisible = false;
		}
	}
	
	/**
	 * Builds the aura hint: how much aura the next level still needs, then the soonest point at
	 * which buildings under construction would cover it.
	 */
	public String showAuraNextLevelInfo(){
		StringBuilder string = new StringBuilder();
		Level nextLockedLevel= User.getLevelUnLock();
		if(nextLockedLevel != null){
			// Required aura is the locked level's minQuantity minus the user's current aura; this
			// can be zero or negative if the user already has enough.
			int auraRequiredForNextLevel = nextLockedLevel.minQuantity - User.getResourceCount(DbResource.Resource.AURA).intValue();
			string.append("+" + auraRequiredForNextLevel +" more Aura to \n"+"unlock the level " + nextLockedLevel.name + "\n");
			
			List<UserAsset> userAssetList = UserAsset.getAllUserAssetInConstructState();
			// Time and aura .
			SortedMap<Long, Integer> auraInTimeMap = new TreeMap<Long, Integer>();
			// Groups aura rewards by remaining construction time; a TreeMap keeps times ascending,
			// and equal times are summed into one entry.
			for(UserAsset userAsset : userAssetList){
				int auraRewards = UserAsset.getAuraRewards(userAsset);
				//Calculate time left for completing construction
				Long timeElapsed = userAsset.getState().activityDuration - (Utility.getCurrentEpochTimeOnServer() - userAsset.getActivityStartTime());
				//remaining time never goes below 0
				timeElapsed = (timeElapsed>0)?timeElapsed:0;
				//if we already have any buildings in the time then add it..
				if(auraInTimeMap.get(timeElapsed)!=null){
					auraRewards += auraInTimeMap.get(timeElapsed);
				}
				auraInTimeMap.put(timeElapsed, auraRewards);
			}
			int cumulative=0;
			Long timeForCumulativeAura=0L;
			// Walks times from soonest, adding aura until the requirement is met; e.g. needed 50
			// with {60:50, 120:40} stops at 60 with 50. If never met, it ends with the total and
			// the latest time.
			for (Map.Entry<Long, Integer> entry : auraInTimeMap.entrySet()) {
				cumulative += entry.getValue();
				timeForCumulativeAura= entry.getKey();
				if(cumulative >= auraRequiredForNextLevel){
					break;
				}
			}
			// With nothing under construction the hint ends with a prompt to build; otherwise the
			// time is multiplied by 1000 before formatting.
			return  (auraInTimeMap.size()==0)?string.append("Go Build More!").toString():string.append("+"+cumulative + " in "+ 
							Utility.getTextFromDuration(timeForCumulativeAura*1000)).toString();
		}
		// No locked level left to unlock.
		return string.append("You are at last Level").toString();		
	}
	
	/**
	 * Collapses an open sidebar on deactivation so the next activation starts with it closed.
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		if(horizontalHudMenuLeftArrow.visible){
			toggleHorizontalHUD();
		}
	}
	@Override
	public void unfocus() {
	}
	@Override
	public void focus() {
	}
	/**
	 * Maps a resource widget to its resource; any other widget gives null.
	 */
	public static DbResource.Resource getResource(WidgetId widgetId){
		DbResource.Resource resource =null;
		switch(widgetId){
			case JMSILVERBUTTON:
				resource = DbResource.Resource.SILVER;
				break;
			case JMGOLDBUTTON:
				resource = DbResource.Resource.GOLD;
				break;
			case JMAURABUTTON:
				resource = DbResource.Resource.AURA;
				break;
			case JMXPBUTTON:
				resource = DbResource.Resource.XP;
				break;
			case JMENERGYBAR:
				resource = DbResource.Resource.ENERGY;
				break;
		
		}
		return resource;
	}
	/**
	 * Reverse of getResource; a resource without a HUD widget gives null.
	 */
	public static WidgetId getResourceButton(DbResource.Resource res){
		WidgetId id= null;
		switch(res){
		case GOLD:
			id = WidgetId.JMGOLDBUTTON;
			break;					
		case SILVER:
			id = WidgetId.JMSILVERBUTTON;
			break;		
		case ENERGY:
			id = WidgetId.JMENERGYBAR;
			break;
		case XP:
			id = WidgetId.JMXPBUTTON;
			break;
		case AURA:
			id = WidgetId.JMAURABUTTON;
			break;
		default:
			break;
		}
		return id;
	}
	/**
	 * Also forwards to the three bars and the sidebar, which are separate tables with their own
	 * buttons.
	 */
	@Override
	public void deactivateButtons() {
		super.deactivateButtons();
		energyProgressBar.deactivateButtons();
		xpProgressBar.deactivateButtons();
		auraProgressBar.deactivateButtons();
		horizontalHud.deactivateButtons();
	}
	@Override
	public void activateButtons() {
		super.activateButtons();
		energyProgressBar.activateButtons();
		xpProgressBar.activateButtons();
		auraProgressBar.activateButtons();
		horizontalHud.activateButtons();
	}
	/**
	 * Only the aura button reacts to a double click, toggling the aura info box.
	 */
	@Override
	public void doubleClick(WidgetId widgetId) {
		switch(widgetId){		
		case JMAURABUTTON:
			showAuralevelpopup();
			break;
		default:
			break;
		}
	}
	
	
	
}
