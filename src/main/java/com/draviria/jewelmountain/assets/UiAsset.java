/*
 * Holds the game's UI images as static UiAsset handles, each wrapping a
 * GameAssetManager.TextureAsset built from a file path, an origin and a size, with the default UI
 * texture filter applied. bootInitialize() fills the few handles a loading screen draws, and
 * initialize() fills the rest, recreating the loading bar and faded background handles and then
 * deriving aliases and icon arrays from handles it has just set. Some textures are flagged as
 * blocking, either for a named scope or without one, and a first-time player gets extra flagged
 * textures. Callers reach a handle through its field, or by field name through getAssetByName(),
 * and take images out through getTextureRegion(), which loads on demand.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;

public class UiAsset {
	
	/**
	 * Set once by whichever constructor runs and read by every getter; isLoaded() is the only
	 * method here that checks it for null.
	 */
	private GameAssetManager.TextureAsset asset;
	
	private Integer width;
	private Integer height;	
	
	/**
	 * Creates the handles needed before the full set exists: the faded background, the loading bar
	 * pieces and the loading screen image. LOADING_PROGRESS_SCREEN and BLACK_STRIP_PROGRESS_BAR
	 * are assigned only here, so they stay null if this method never runs, while the other handles
	 * it sets are made again by initialize().
	 */
	public static void bootInitialize(){
		//Static UiAssets
		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);
		
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);
    	LOADING_PROGRESS_SCREEN = new UiAsset("misc/LoadingScreen.jpg",0, 0, 800, 480);
		
		// Passes checkTransparent as false explicitly, the same value the five-argument
		// constructor would pass.
		BLACK_STRIP_PROGRESS_BAR = new UiAsset("misc/auraanimation/onepixelblackline.png", 0 ,0, 116, 32, false);
		
	}
	
	/**
	 * Must run before any handle it assigns is read, since none of the static fields has an
	 * initializer and each stays null until assigned. The order of steps matters for the alias
	 * block near the end, which copies handles assigned earlier in this method, and for the
	 * blocking flags, which are set through handles that must already exist.
	 */
	public static void initialize() {
		//Static UiAssets

        BACKGROUND_FUE_INTRO = new UiAsset("ui/backgrounds/fueintrobgs.jpg",0, 0, 800, 480);
        BACKGROUND_FUE_OUTRO = new UiAsset("ui/backgrounds/fueoutrobgs.jpg",0, 0, 800, 480);
		FLARE = new UiAsset("ui/animation/flare.png", 0, 0, 330, 318);
		
		// Same paths and bounds as in bootInitialize(), but each line makes a new UiAsset, so a
		// reference kept from the earlier call no longer matches the field afterwards.
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);
    	
		// The dull icons use the same bounds as the plain ones, 56x53 for silver and 64x48 from y
		// = 4 for gold, so either can stand in for the other at the same size.
		SILVER_ICON = new UiAsset("ui/purchase_popups/popup_buyCoinsIcon.png", 0, 0, 56, 53);
		GOLD_ICON = new UiAsset("ui/purchase_popups/popup_buyGoldIcon.png", 0, 4, 64, 48);
		DULL_SILVER_ICON = new UiAsset("ui/purchase_popups/popup_buyCoinsIcon_d.png", 0, 0, 56, 53);
		DULL_GOLD_ICON = new UiAsset("ui/purchase_popups/popup_buyGoldIcon_d.png", 0, 4, 64, 48);
		
		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);
		
		QUEST_ICON_BG = new UiAsset("ui/quest/quest_icon/hud_questbutton.png", 0, 0, 76, 74);	
		QUEST_SCROLL_DOWN_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_down.png", 0, 0, 50, 27);
		QUEST_SCROLL_UP_BUTTON = new UiAsset("ui/quest/quest_icon/Questscroll_up.png", 0, 0, 50, 30);	
		QUEST_INTRO_DIALOQUE_BUBBLE = new UiAsset("ui/quest/quest_intro/questdialogbubble.png", 0, 0, 512, 512);
		QUEST_ARROW = new UiAsset("ui/quest/arrowQuest.png", 0, 0, 77, 52);
		
		GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 128, 128);
		GUIDED_TASK_MG_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/mg_arrow.png", 0, 0, 128, 128);
		// Built with checkTransparent true, the only handle in this method stored in a field that
		// way; the two anonymous first-time handles below also pass true.
		GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png", 0, 0, 357, 159, true);
		GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png", 0, 0, 232, 102);
		
		// MG_PAUSE_POPUP and SMALL_POPUP load the same file with different bounds, 540x400 and
		// 460x512, and each line builds its own UiAsset.
		MG_PAUSE_POPUP = new UiAsset("ui/popup/bgsmallpopup.png", 0, 0, 540, 400);
		
		// Sized from the default viewport in Config rather than a fixed pixel size, so the overlay
		// follows that setting.
		OVERLAY_BG = new UiAsset("ui/overlay.png", 0, 0, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
		SMALL_POPUP = new UiAsset("ui/popup/bgsmallpopup.png", 0, 0, 460, 512);
		
		CONTEXT_MENU_BG_1 = new UiAsset("ui/edit_calloutBg1.png", 0, 0, 128, 128);
		
    	EDIT_STORE_BUTTON = new UiAsset("ui/editmodehud/edit_storeButton.png", 0, 0, 128, 128);
		
		CHAPTER_SELECTOR_JEWEL = new UiAsset("", 0, 0, 77, 77);
		
		// Handles read by the code-built popups (PopUp) that the game opens.
		BACKGROUND_FULLSCREEN = new UiAsset("ui/backgrounds/bgpopupfull.jpg", 0, 0, 800, 411);
		BACKGROUND_LARGE = new UiAsset("ui/backgrounds/bgpopuplarge.jpg", 0, 0, 720, 440);
		BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/bgpopupmedium.jpg", 0, 0, 638, 365);
		BACKGROUND_FULLSCREEN_WINDOW = new UiAsset("ui/backgrounds/bgwindowfull.png", 0, 0, 740, 320);
		BACKGROUND_WINDOW_BROWN = new UiAsset("ui/backgrounds/bgwindowbrown.png", 0, 0, 400, 330);
		BACKGROUND_WINDOW_BROWN_MEDIUM_2 = new UiAsset("ui/backgrounds/bgwindowbrownmedium2.png", 0, 0, 560, 250);
		BACKGROUND_WINDOW_BROWN_MEDIUM_3 = new UiAsset("ui/backgrounds/bgwindowbrownmedium3.png", 0, 0, 560, 230);
		CLOSE_BUTTON = new UiAsset("ui/buttons/closebutton.png", 0, 0, 64, 64);
		CLOSE_BUTTON_H = new UiAsset("ui/buttons/closebutton_h.png", 0, 0, 64, 64);
		CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/closebuttonsmall.png", 0, 0, 48, 48);
		CLOSE_BUTTON_SMALL_H = new UiAsset("ui/buttons/closebuttonsmall_h.png", 0, 0, 48, 48);
		BUTTON_MID = new UiAsset("ui/buttons/buttonmid.png", 0, 0, 160, 56);
		BUTTON_MID_H = new UiAsset("ui/buttons/buttonmid_h.png", 0, 0, 160, 56);
		GO_TO_RESOURCES_SHOP_BUTTON = new UiAsset("ui/buttons/gotoshop.png", 0, 0, 200, 60);
		GO_TO_RESOURCES_SHOP_BUTTON_H = new UiAsset("ui/buttons/gotoshop_h.png", 0, 0, 200, 60);
		NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset("ui/announcers/notenoughhappiness.png", 0, 0, 200, 200);
		NEW_ANIMAL_CITIZEN_ANNOUNCER = new UiAsset("ui/announcers/newanimalcitizen.png", 0, 0, 200, 200);
		NEW_CITIZEN_ANNOUNCEMENT_BG = new UiAsset("ui/backgrounds/newcitizenbg.png", 0, 0, 440, 280);
		ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE = new UiAsset("ui/backgrounds/citizenbluetile.png", 0, 0, 180, 180);
		AXE_IMAGE = new UiAsset("ui/xpromo/axe.png", 0, 0, 64, 64);
		// Same file and 740x320 bounds as BACKGROUND_FULLSCREEN_WINDOW and NEWS_SCROLL_WINDOW, yet
		// each of the three is a separate UiAsset.
		SHOP_SCROLL_WINDOW = new UiAsset("ui/backgrounds/bgwindowfull.png", 0, 0, 740, 320);
		SHOP_ITEM_TILE = new UiAsset("ui/shop/shopitemtile.png", 0, 0, 150, 200);
		SHOP_GOLD_COST = new UiAsset("ui/shop/shopgoldcost.png", 0, 0, 100, 36);
		SHOP_COIN_COST = new UiAsset("ui/shop/shopcoincost.png", 0, 0, 100, 36);
		BONUS_POPUP_CHARACTER = new UiAsset("ui/dailybonus/bonuscharacter.png", 0, 0, 160, 120);
		BONUS_POPUP_SPEECH_BUBBLE = new UiAsset("ui/dailybonus/speechbubble.png", 0, 0, 360, 60);
		BONUS_CHECK_MARK = new UiAsset("ui/dailybonus/checkmark.png", 0, 0, 40, 40);
		BONUS_VALUE_BG = new UiAsset("ui/dailybonus/valuebg.png", 0, 0, 200, 40);
		BONUS_PRIZE_BG = new UiAsset("ui/dailybonus/prizebg.png", 0, 0, 120, 100);
		BONUS_DAY10_PRIZE_BG = new UiAsset("ui/dailybonus/day10prizebg.png", 0, 0, 140, 100);
		NEWS_SCROLL_WINDOW = new UiAsset("ui/backgrounds/bgwindowfull.png", 0, 0, 740, 320);
		NEWS_TITLE_FLARE = new UiAsset("ui/news/newstitleflare.png", 0, 0, 400, 60);
		NEWS_TIME_COUNTER = new UiAsset("ui/news/newstimecounter.png", 0, 0, 110, 32);

		//Background_Packs
	    BACKGROUND_SHOP_ITEMS = new UiAsset("ui/backgrounds/bgpopupfull.jpg", 0, 0, 800, 411);
	    BACKGROUND_SHOP_ITEMS.getAsset().setAsBlockingAsset();	
	    BACKGROUND_POPUP_MEDIUM = new UiAsset("ui/backgrounds/bgpopupmedium.jpg", 0, 0, 638, 365);
	    BACKGROUND_POPUP_MEDIUM.getAsset().setAsBlockingAsset();		    
	    BACKGROUND_POPUP_SMALL = new UiAsset("ui/backgrounds/bgpopupsmall.jpg", 0, 0, 435, 352);
	    BACKGROUND_POPUP_SMALL.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
	    BACKGROUND_POPUP_CATEGORY_FULL = new UiAsset("ui/backgrounds/bgpopupcategoryfull.jpg", 0, 0, 800, 410);
	    BACKGROUND_POPUP_CATEGORY_FULL.getAsset().setAsBlockingAsset();
	    LEVEL_COMPLETE_WIN_BG = new UiAsset("ui/backgrounds/winningbg.jpg", 0, 0, 696, 409);
	    LEVEL_COMPLETE_WIN_BG.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.MINI);
	    // Created without a blocking flag, unlike the backgrounds just above it.
	    CHAPTER_DROP_DOWN_BACKGROUND = new UiAsset("ui/backgrounds/chapterselecthudslider.png", 0, 0, 800, 240);
		
	    // Same 6x30 bounds and origin x = 2 as LOADING_PROGRESSBAR_ACTIVITY_VALUE, with a
	    // different image.
	    LOADING_PROGRESSBAR_ACTIVITY_VALUE_2 = new UiAsset("misc/LoadingScreenProgressCenter_Sec_Level.png", 2, 0, 6, 30);
	    
	    QUEST_TASKS_ICON_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 84, 63);
	    QUEST_WHITE_SHINE_SPRITE = new UiAsset("ui/quest/quest_white_shine_sprite.png", 0, 0, 0, 0);
	    
	    MM_LOADER_BAR_BG = new UiAsset("ui/levelLoader/levelloaderbg.png", 0, 0, 367, 45);
	    MM_LOADER_BAR_BIPLANE = new UiAsset("ui/levelLoader/biplane.png", 0, 0, 81, 76);
	    MM_LOADER_BAR_CENTER = new UiAsset("ui/levelLoader/levelloader.png", 1, 0, 2, 40);
	    MM_LOADER_BAR_LEFT_CURVE = new UiAsset("ui/levelLoader/levelloaderleft.png", -10, 0, 42, 40);
	    MM_LOADER_BAR_RIGHT_CURVE = new UiAsset("ui/levelLoader/levelloaderright.png", 0, 0, 32, 40);
	    
	    EXPANSION_TILE = new UiAsset("bgs/bgTile_free4x4_exp.png", 0, 0, 512, 256);
    	
	    // Aliases and arrays read the handles assigned above, so they are set here and not where
	    // they are declared. BACKGROUND_TILE_ITEM, BACKGROUND_TILE_BROWN, ENERGY_ICON and
	    // DULL_ENERGY_ICON are assigned nowhere, so what reads them stays null.
	    QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
	    QUEST_TASKS_BG_SUB = BACKGROUND_WINDOW_BROWN;
	    QUEST_COMPLETE_TILE = BACKGROUND_TILE_BROWN;
	    ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;
	    // Both arrays list silver, gold, energy in that order, so index i in RESOURCE_ICONS pairs
	    // with index i in DULL_RESOURCE_ICONS. They hold the values the fields have at this
	    // moment; reassigning a field later leaves the arrays unchanged.
	    RESOURCE_ICONS = new UiAsset[]{SILVER_ICON, GOLD_ICON, ENERGY_ICON};
	    DULL_RESOURCE_ICONS = new UiAsset[]{DULL_SILVER_ICON, DULL_GOLD_ICON, DULL_ENERGY_ICON};
		
		// Placed outside the first-time check, so this texture is flagged on every initialize()
		// call.
		QUEST_INTRO_DIALOQUE_BUBBLE.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		
		// The flags below are applied only when the device reports a first-time play; on other
		// runs these textures are still created above but left unflagged.
		if (KiwiGame.deviceApp.isFirstTimePlay()) {

            BACKGROUND_FUE_INTRO.getAsset().setAsBlockingAsset();
            // The outro background is flagged twice, once for ISO and once for ALL, while the
            // intro gets the no-argument form.
            BACKGROUND_FUE_OUTRO.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ISO);
            BACKGROUND_FUE_OUTRO.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);

			// Built only to flag its texture; the UiAsset is not stored, so nothing in this class
			// can reach it afterwards. The narrator size comes from Config rather than fixed
			// numbers.
			new UiAsset("ui/guidedtasks/cornelius_neutral.png", 0, 0, Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH, Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT, true)
				.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
			
			new UiAsset("townbldgs/library_of_secrets_last.png", 0, 0, 256, 256, true)
				.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
			
			// Both pointers were created earlier in this method, so they exist by the time they
			// are flagged.
			GUIDED_TASK_MG_DIRECTED_POINTER.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
			GUIDED_TASK_DIRECTED_POINTER.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		}
		
	}
	
	/**
	 * The five level loader pieces are all assigned in initialize().
	 */
	public static UiAsset MM_LOADER_BAR_BG;
	public static UiAsset MM_LOADER_BAR_LEFT_CURVE;
	public static UiAsset MM_LOADER_BAR_RIGHT_CURVE;
	public static UiAsset MM_LOADER_BAR_CENTER;
	public static UiAsset MM_LOADER_BAR_BIPLANE;
	
	/**
	 * FADED_BG is assigned by both init methods, so it holds the initialize() instance once both
	 * have run.
	 */
	public static UiAsset FADED_BG, MG_FULL_POPUP, SMALL_POPUP, OVERLAY_BG, MG_PAUSE_POPUP;
	
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND_H, JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D,JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
	public static UiAsset JAM_POPUP_ANNOUNCER;
	public static UiAsset JAM_BUNNY;
	public static UiAsset JAM_SHOP_ICON;
	
	public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER,NOT_ENOUGH_HAPPINESS_ANNOUNCER;
	
	public static UiAsset GOLD_ICON_SINGLE_BAR;
	public static UiAsset MORE_GAME_TILE;
	public static UiAsset CHAPTER_SELECTOR_JEWEL;
	public static UiAsset CHAPTER_DROP_DOWN_BACKGROUND;
	
	public static UiAsset RESOURCE_SCROLL_WINDOW;
	
	public static UiAsset NEWS_SCROLL_WINDOW,NEWS_TIME_COUNTER,
	NEWS_TITLE_FLARE;
	public static UiAsset TALKING_SALLY_GAME_ICON;
	
	public static UiAsset FUE_INTRO_CHARACTERS, FUE_OUTTRO_ANNOUNCER, FUE_OUTTRO_CITIZEN_ICON,
	FUE_OUTTRO_HAPPINESS_ICON, FUE_OUTTRO_MARKET_ICON, FUE_OUTTRO_SAMPLE_TOWN;
	
	public static UiAsset FLARE;
	
	public static UiAsset COMPLETE_STAMP;
	
	public static UiAsset SELL_ITEM_ITEMBG;
	
	public static UiAsset TIMER_BG, PROGRESS_SPEED_BG;
	
	public static UiAsset BUTTON_LARGE, BUTTON_LARGE_D, BUTTON_LARGE_H,
	BUTTON_MID, BUTTON_MID_D, BUTTON_MID_H,
	BUTTON_SMALL, BUTTON_SMALL_D, BUTTON_SMALL_H,
	BUTTON_XLARGE, BUTTON_XLARGE_D, BUTTON_XLARGE_H;
	
	public static UiAsset RESOURCE_BUY_BUTTON;
	public static UiAsset EDIT_SELL_BUTTON, EDIT_SELL_BUTTON_D,EDIT_SELL_BUTTON_H,
	EDIT_CANCEL_BUTTON, EDIT_CANCEL_BUTTON_D,EDIT_CANCEL_BUTTON_H,
	EDIT_DONE_BUTTON, EDIT_DONE_BUTTON_H,
	EDIT_FLIP_BUTTON, EDIT_FLIP_BUTTON_D,EDIT_FLIP_BUTTON_H, 
	EDIT_CONFIRM_BUTTON, EDIT_CONFIRM_BUTTON_D,EDIT_CONFIRM_BUTTON_H,
	EDIT_STORE_BUTTON,
	 EXPANSION_TILE,
	COST_DISPLAY_GOLD, COST_DISPLAY_GOLD_H,COST_DISPLAY_SILVER,COST_DISPLAY_SILVER_H;
	
	public static UiAsset HUD_SILVER_BUTTON, HUD_GOLD_BUTTON, HUD_CHEER_BUTTON,HUD_AXE_BUTTON, 
	HUD_SILVER_BUTTON_H, HUD_GOLD_BUTTON_H, HUD_CHEER_BUTTON_H,HUD_AXE_BUTTON_H,
	HUD_CHAPTER_TAB, HUD_ENERGY_TAB, HUD_AURA_TAB,
	HUD_SHOP_BUTTON, HUD_SHOP_BUTTON_H,
	HUD_MENU_OPEN_BUTTON,HUD_MENU_OPEN_BUTTON_H,HUD_MENU_CLOSE_BUTTON, HUD_MENU_CLOSE_BUTTON_H,
	HUD_NAME_PLATE,HUD_XPLEVEL_BG,
	GO_TO_RESOURCES_SHOP_BUTTON, GO_TO_RESOURCES_SHOP_BUTTON_H,GO_TO_RESOURCES_SHOP_BUTTON_D, HUD_SELECTED_CHAPTER_TAB;
	
	public static UiAsset PROGRESSBAR_HUD_BACKGROUND, PROGRESSBAR_HUD_VALUE,
	PROGRESSBAR_HUD_VALUE_CURVED_LEFT,PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
	
	PROGRESSBAR_ACTIVITY_VALUE,PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	
	public static UiAsset CHEER_BUTTON, CHEER_BUTTON_H,CHEER_BUTTON_D;
	
	public static UiAsset GOLD_SMALL;
	public static UiAsset SILVER_ICON;
	public static UiAsset GOLD_ICON;
	public static UiAsset AMOUNT_DISPLAY_BOX;
	public static UiAsset CALLOUT_DEFAULT, CALLOUT_BG;
	
	public static UiAsset SETTINGS_ROW;
	public static UiAsset SETTINGS_KIWI_LOGO;
	public static UiAsset SETTINGS_WINDOW_BG;
	public static UiAsset WOODLAND_LOGO;
	
	
	public static UiAsset SETTINGS_BUTTON_LARGE,SETTINGS_BUTTON_LARGE_H;
	public static UiAsset SETTINGS_BUTTON_MIDDLE,SETTINGS_BUTTON_MIDDLE_H;
	public static UiAsset SETTINGS_BUTTON_SMALL,SETTINGS_BUTTON_SMALL_H,SETTINGS_BUTTON_SMALL_D;
	
	public static UiAsset CUB_DIALOG_BOX, PANDA_DIALOG_BOX, PANDA;
	public static UiAsset LOADING;
	/**
	 * Assigned in initialize() with the popup background bounds, for example 800x411 for
	 * fullscreen and 638x365 for medium.
	 */
	public static UiAsset BACKGROUND_FULLSCREEN,BACKGROUND_FULLSCREEN_WINDOW, BACKGROUND_LARGE, BACKGROUND_MEDIUM;
	public static UiAsset BACKGROUND_FUE_INTRO, BACKGROUND_FUE_OUTRO, BACKGROUND_REWARD, BACKGROUND_SHOP_ITEMS;
	public static UiAsset BACKGROUND_POPUP_CATEGORY_FULL, BACKGROUND_POPUP_MED, BACKGROUND_POPUP_MEDIUM, BACKGROUND_POPUP_SMALL;
	
	public static UiAsset BACKGROUND_WINDOW_BROWN_MEDIUM, BACKGROUND_WINDOW_BROWN_SMALL, BACKGROUND_WINDOW_BROWN,
	BACKGROUND_WINDOW_BROWN_MEDIUM_2,BACKGROUND_WINDOW_BROWN_MEDIUM_3, BACKGROUND_WINDOW_BROWN_MEDIUM_4;
	public static UiAsset BACKGROUND_TILE_BROWN,BACKGROUND_TILE_ITEM,BACKGROUND_TILE_ITEM_SMALL;
	/**
	 * Set in initialize() from BACKGROUND_TILE_ITEM and BACKGROUND_WINDOW_BROWN.
	 */
	public static UiAsset QUEST_TASKS_TILE_BG; //change the background for selecting quests
	public static UiAsset QUEST_TASKS_BG_SUB;
	
	public static UiAsset LEVEL_COMPLETE_WIN_BG;
	public static UiAsset HUD_HAPPINESS_N, HUD_HAPPINESS_H, HUD_HAPPINESS_S,SHOP_HAPPINESS_SMALL;
	
	/**
	 * CLOSE_BUTTON and CLOSE_BUTTON_H are assigned in initialize() at 64x64, and the small pair
	 * below at 48x48.
	 */
	public static UiAsset CLOSE_BUTTON, CLOSE_BUTTON_D, CLOSE_BUTTON_H;
	public static UiAsset CLOSE_BUTTON_SMALL, CLOSE_BUTTON_SMALL_D, CLOSE_BUTTON_SMALL_H;
	
	// Both arrays are filled in initialize(), once the icon fields are assigned.
	public static UiAsset[] RESOURCE_ICONS;
	public static UiAsset[] DULL_RESOURCE_ICONS;
	public static UiAsset SPEEDUP_POPUP_TIMER_ICON, SPEEDUP_POPUP_THICKET;
	
	public static UiAsset SHOP_TAB_RESOURES,SHOP_TAB_RESOURES_D,SHOP_TAB_RESOURES_H, 
	SHOP_SCROLL_WINDOW,SHOP_AXE_DISPLAY,SHOP_GOLD_DISPLAY, 
	SHOP_RETURN_BUTTON,SHOP_RETURN_BUTTON_H,SHOP_CHEER_DISPLAY,SHOP_GREAT_VALUE_ICON,
	SHOP_COIN_DISPLAY,SHOP_GOLD_COST,SHOP_COIN_COST, DULL_AXE_ICON, DULL_CHEER_ICON,
	SHOP_ITEM_TILE,
	SHOP_ITEM_TILE_LOCKED;
	
	public static UiAsset LEVEL_UP_UNLOCKED_BG;
	
	public static UiAsset CONTEXT_MENU_BG_2,CONTEXT_MENU_BG_1,CONTEXT_MENU_BG_3; 
	public static UiAsset GOLD_LARGE;
	public static UiAsset SPECIAL_ITEM_BG;
	public static UiAsset SPECIAL_ITEM_TILE;
	
	public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
	public static UiAsset BONUS_POPUP_CHARACTER;
	public static UiAsset BONUS_CHECK_MARK;
	public static UiAsset BONUS_VALUE_BG;
	public static UiAsset BONUS_PRIZE_BG;
	public static UiAsset BONUS_DAY10_PRIZE_BG;
	
	public static UiAsset HAPPY_LEVEL_UP_SCROLL_WINDOW,HAPPY_LEVEL_UP_REWARDS_BG,HAPPY_LEVEL_UP_CUB,HAPPY_LEVEL_UP_PANDA;
	public static UiAsset HAPPY_ICONS;
	public static UiAsset XP_LEVEL_UP_SCROLL,XP_LEVEL_UP_CUB;
	public static UiAsset AXE_IMAGE;
	public static UiAsset AXE_ICON;
	
	public static UiAsset LIMITED_TIME_ICON;
	
	public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
	public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG, NEW_ANIMAL_CITIZEN_ANNOUNCER, MONSTER_CASTLE_ICON;
	
	public static UiAsset ENERGY_ICON;
	public static UiAsset DULL_ENERGY_ICON;
	public static UiAsset DULL_SILVER_ICON;
	public static UiAsset DULL_GOLD_ICON;
	public static UiAsset QUEST_COMPLETE_REWARD_BG;
	public static UiAsset QUEST_COMPLETE_FLARE;
	
	public static UiAsset QUEST_ICON_BG;
	public static UiAsset QUEST_SCROLL_DOWN_BUTTON, QUEST_SCROLL_UP_BUTTON;
	public static UiAsset QUEST_TASKS_ICON_BUTTON;
	public static UiAsset QUEST_TASKS_GO_BUTTON;
	public static UiAsset QUEST_TASKS_SKIP_BG;
	public static UiAsset QUEST_TASKS_SKIP_BG_H;
	public static UiAsset QUEST_TASKS_ITEM_ICON;
	/**
	 * Set in initialize() from BACKGROUND_TILE_BROWN.
	 */
	public static UiAsset QUEST_COMPLETE_TILE;
	
	public static UiAsset QUEST_INTRO_DIALOQUE, QUEST_INTRO_DIALOQUE_BUBBLE, QUEST_ARROW;
	public static UiAsset QUEST_WHITE_SHINE_SPRITE;
	
	public static UiAsset CHEER_ICON;																		
	public static UiAsset LEVEL_UP_GLOW;
	
	/**
	 * Set in initialize() from NEW_ANIMAL_CITIZEN_ANNOUNCER.
	 */
	public static UiAsset ABANDON_TASK_ANNOUNCER;
	
	public static UiAsset GUIDED_TASK_DIRECTED_POINTER, GUIDED_TASK_MG_DIRECTED_POINTER;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
	
	//Menu HUD
	public static UiAsset MENU_EDIT_DATA,MENU_NEWS_DATA,MENU_SETTINGS_DATA,MENU_SOCIAL_DATA,MENU_STORAGE_DATA,MENU_BACKGROUND;
	public static UiAsset MENU_EDIT_DATA_H,MENU_NEWS_DATA_H,MENU_SETTINGS_DATA_H,MENU_SOCIAL_DATA_H,MENU_STORAGE_DATA_H;
	
	public static UiAsset RATE_APP_ANNOUNCER;
	public static UiAsset RATE_APP_5STARS;
	
	
	/**
	 * Both are assigned only in bootInitialize().
	 */
	public static UiAsset BLACK_STRIP_PROGRESS_BAR, LOADING_PROGRESS_SCREEN;
	/**
	 * The background, center and curved pieces are assigned by both init methods; the _2 center
	 * piece is assigned only by initialize().
	 */
	public static UiAsset LOADING_PROGRESSBAR_BG_VALUE,
	LOADING_PROGRESSBAR_ACTIVITY_VALUE,LOADING_PROGRESSBAR_ACTIVITY_VALUE_2,LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	
	/**
	 * Wraps a texture as given: unlike the file and pack constructors it sets no filter and makes
	 * no null check.
	 */
	public UiAsset(GameAssetManager.TextureAsset asset){
		this.asset = asset;
	}
	
	/**
	 * Shorthand for the main constructor with checkTransparent false; being private, only the
	 * static setup in this class uses it.
	 */
	private UiAsset(String fileName, int originX, int originY, int width, int height){
		this(fileName, originX, originY, width, height, false);
	}	
	
	/**
	 * Fetches the texture through GameAssetManager.TextureAsset.get with the file name, origin,
	 * size and transparency flag, then sets both filters to Config.DEFAULT_UI_TEXTURE_FILTER so
	 * every file-built handle is filtered alike.
	 */
	public UiAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent){
		asset = GameAssetManager.TextureAsset.get(fileName, originX, originY, width, height, checkTransparent);
		asset.setFilters(Config.DEFAULT_UI_TEXTURE_FILTER, Config.DEFAULT_UI_TEXTURE_FILTER);
	}
	
	/**
	 * Takes the texture from a named pack instead of a file, with the same filter step;
	 * PackedAsset.get must return something assignable to TextureAsset.
	 */
	private UiAsset(String packName, String assetName){
		asset = PackedAsset.get(packName, assetName);
		asset.setFilters(Config.DEFAULT_UI_TEXTURE_FILTER, Config.DEFAULT_UI_TEXTURE_FILTER);
	}
	
	public GameAssetManager.TextureAsset getAsset(){
		return asset;
	}
	
	/**
	 * Returns the wrapped texture's nine-patch; how it is built is left to TextureAsset.
	 */
	public NinePatch getPatch(){
		return asset.getPatch();
	}
	
	/**
	 * Returns false both for a handle wrapping null and for one not yet loaded, so it can be
	 * called without checking the wrapped asset first.
	 */
	public boolean isLoaded(){
		return asset != null && asset.isLoaded();
	}
	
	/**
	 * Delegates to the wrapped asset, as getHeight() does.
	 */
	public int getWidth(){
		return asset.getWidth();
	}
	
	public int getHeight(){
		return asset.getHeight();
	}
	
	/**
	 * Loads on demand: if the asset has no region yet, load() is called and the region is read
	 * again. A region already present is returned at once, so repeated calls cost one check.
	 */
	public TextureRegion getTextureRegion(){
		if (asset.getTextureRegion() == null) {
			asset.load();
		}
		return asset.getTextureRegion();
	}
	
	/**
	 * Looks up a field of this class by its exact, case-sensitive name through reflection and
	 * returns its current value. Example: "GOLD_ICON" gives the same object as UiAsset.GOLD_ICON,
	 * which is null before initialize(). An unknown name, an assigned array field such as
	 * RESOURCE_ICONS, or an instance field such as asset each throws; the stack trace is printed
	 * and null is returned. A known handle that was never assigned also returns null, but
	 * silently.
	 */
	public static UiAsset getAssetByName(String assetName) {
		UiAsset asset;
		try {
			// get(null) reads static fields only; with no receiver, an instance field throws, and
			// the cast throws for any value that is not a UiAsset.
			asset = (UiAsset) UiAsset.class.getDeclaredField(assetName).get(null);
		}
		catch (Exception e) {
			e.printStackTrace();
			asset = null;
		}
		
		return asset;
	}
}
