/*
 * Gathers the town game's constants: asset folders and files, layout paths, skin names, colours,
 * sizes, timings and game defaults, plus a few mutable statics that startup code sets. Static
 * initializers run when the class loads: one fills inherited download settings, another gives each
 * Resource a 64x64 icon size. The few methods derive the map centre, a level's number within its
 * chapter, a jam popup layout path per resource, and whether this device turns SoundPool off.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.ui.common.AssetDimensions;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * Constants of the town game. It extends match3.Config, which extends util.Config, so the members
 * they already hold (DEBUG, VIEWPORT_*, SCALE_X/Y, initialize(), skin files, APPSTORE_BUILDTYPE,
 * ASSET_DIRECTORIES, MIN_SIZE_FOR_DOWNLOADS, ...) are the same fields under every name.
 */
public class Config extends com.draviria.match3.Config {

	// Set by AndroidGame.onCreate and initStorage
	public static String APP_PACKAGE_NAME = "com.draviria.jmbeta";
	public static AssetStorage ASSET_STORAGE = null;

	static {
		// These assign inherited static fields, which are one field shared with the parent
		// classes; the values apply only once this class has loaded, so code reading them through
		// a parent class before then sees the parent's values.
		MIN_SIZE_FOR_DOWNLOADS = 20;
		// A fresh map replaces whatever the parent set, so only these four directory keys exist
		// afterwards.
		ASSET_DIRECTORIES = new HashMap<String, String>();
		ASSET_DIRECTORIES.put("HELPERS_DIR", "helpers");
		ASSET_DIRECTORIES.put("CITIZENS_DIR", "citizens");
		ASSET_DIRECTORIES.put("COLLECTABLES", "collectables");
		ASSET_DIRECTORIES.put("JEWELS", "jewels");
	}

	public static final String VERSION_STRING = "1.0";
	public static final String DATA_PATH = "data/";
	public static final int LOG_LEVEL = Application.LOG_DEBUG;
	public static final boolean SHOW_STATS = true;
	public static final boolean DISABLE_DM = false;
	public static final boolean SEND_ABS_RESOURCES_TO_SERVER = true;
	public static final boolean MARKET_PURCHASE_ENABLED = true;

	public static enum StateAction { CREATE, PAUSE, RESUME, DISPOSE }

	public static enum ActivityName { AUTO, CLICK, EXPAND, HAPPYHARVEST, MOVE, SELL }

	/** Lower-cased names are the asset_categories ids; every market tab id must be here. */
	public static enum AssetCategoryName {
		FEATURED, CURRENCY, ENERGY, JEWELS, EXPANSIONS, HOUSES, TOWNBLDGS, DECORATIONS, TEMPLES, BGS, DEBRIS, EPICDEBRIS, BOUNDHELPERS
	}

	/** Categories whose assets helpers may walk over. */
	public static enum WalkableAssetCategories { BGS }

	public static final AssetCategoryName CITIZEN_PRODUCER_CATEGORY = AssetCategoryName.HOUSES;
	public static final Activity.HelperPosition DEFAULT_HELPER_POSITION = Activity.HelperPosition.FRONT;

	// Textures and screens
	public static final Texture.TextureFilter DEFAULT_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static final Texture.TextureFilter DEFAULT_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static final String DEFAULT_RESOLUTION_SUFFIX = "default";
	/**
	 * A single 480x800 resolution with the suffix default, so ResolutionFileResolver resolves
	 * every screen to that one set of files.
	 */
	public static final ResolutionFileResolver.Resolution[] SUPPORTED_RESOLUTIONS = {
		new ResolutionFileResolver.Resolution(480, 800, DEFAULT_RESOLUTION_SUFFIX) };
	public static final Color ACTIVATED_COLOR = new Color(1, 1, 1, 1);
	/**
	 * Colours are RGBA in 0..1: this is half brightness and fully opaque; the tile variant below
	 * also drops alpha to 0.6.
	 */
	public static final Color DEACTIVATED_COLOR = new Color(0.5f, 0.5f, 0.5f, 1);
	public static final Color DEACTIVATED_TILE_COLOR = new Color(0.5f, 0.5f, 0.5f, 0.6f);
	public static final Color BACKGROUND_COLOR = new Color(0, 0, 0, 1);
	public static final Color LOADING_BACKGROUND_COLOR = new Color(1, 1, 1, 1);
	public static final Color LEVEL_LABEL_COLOR = new Color(1, 1, 1, 1);
	public static final String LOGO_IMAGE = "misc/logo.png";
	public static final String LOADING_SCREEN_IMAGE = "misc/LoadingScreen.jpg";
	public static final String LOADING_TEXT_IMAGE = "misc/loadingtext.png";
	public static final long PERIODIC_MAINTANANCE_TIME = 60000;

	// Town map
	public static final float SCALE = 1f;
	public static final float DEFAULT_ZOOM = 1f;
	/**
	 * MAX_ZOOM is numerically below MIN_ZOOM (0.5 against 2), so range checks must not assume the
	 * min value is the smaller one.
	 */
	public static final float MAX_ZOOM = 0.5f;
	public static final float MIN_ZOOM = 2f;
	/**
	 * Both map sides start at 12 tiles; the size getters and getDefaultGameCenterCoords all derive
	 * from this one value.
	 */
	private static final int INITIAL_MAP_SIZE = 12;
	public static int MAP_START_X = 0;
	public static int MAP_START_Y = 0;
	/**
	 * Non-final, so the map end can move at run time; together they start as the 0..12 square.
	 */
	public static int MAP_END_X = INITIAL_MAP_SIZE;
	public static int MAP_END_Y = INITIAL_MAP_SIZE;
	public static final String BASE_GROUP_NAME = "base_group";
	public static final String OBJECTS_GROUP_NAME = "objects_group";
	public static final String OVERLAY_GROUP_NAME = "overlay_group";
	public static final String EXPANSION_TILE_GROUP_NAME = "expansion_tile_group";
	public static final String UI_GROUP_NAME = "ui_group";
	public static final String BASETILE_SPRITE_ASSET_NAME = "bgs/basetiles.png";
	public static final int BASETILE_SPRITE_ROWS = 2;
	public static final int BASETILE_SPRITE_COLS = 4;
	public static final int BASETILE_IMAGE_WIDTH = 128;
	/**
	 * A 2-row by 4-column sheet of 128x64 tiles: 8 tiles on a 512x128 image, each twice as wide as
	 * tall.
	 */
	public static final int BASETILE_IMAGE_HEIGHT = 64;
	public static final int BASETILE_ISO_SIZE = 2;
	/**
	 * Indices into the 8 sheet tiles, paired by position with the percentages below.
	 */
	public static final Integer[] BASETILE_INDEX_LIST = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Sums to 100: tiles 0 to 3 get 20 each and tiles 4 to 7 get 5 each; keep one entry per index
	 * above.
	 */
	public static final Integer[] BASETILE_INDEX_PERCENTAGE_LIST = { 20, 20, 20, 20, 5, 5, 5, 5 };
	public static final String BORDER_SPRITE_ASSET_NAME = "packs/borders/pack";
	public static final String FIRST_BORDER_NAME = "firstborder";
	public static final String SECOND_BORDER_NAME = "secondborder";
	public static final int SECOND_BORDER_IMAGE_COUNT = 4;
	public static final String EXPANSION_ASSET_NAME = "expansions/expansion.png";
	public static final String RELATIVE_ASSET_PREFIX = "relative";
	public static final String ENRTY_POINT_BUILDING_ID = "entry_point";
	public static final int ASSET_MAX_TILE_SPAN = 4;
	public static final int CONTAINER_ATTACH_MAX_HEIGHT = 150;
	public static final int FUE_PAN_TIME = 1000;
	public static final int MAP_PAN_TIME = 1000;
	public static final long FUE_QUEST_OUTRO_DELAY = 1000;

	public static int getInitialMapSizeX() {
		return INITIAL_MAP_SIZE;
	}

	/**
	 * Same value as X, so the initial map is square.
	 */
	public static int getInitialMapSizeY() {
		return INITIAL_MAP_SIZE;
	}

	/** Iso coordinates of the base tile at the camera centre that FluidStage.centerGameScreen sets. */
	public static int[] getDefaultGameCenterCoords() {
		// Integer halves: 12 / 2 gives {6, 6}; an odd size such as 13 would round down to 6.
		return new int[] { INITIAL_MAP_SIZE / 2, INITIAL_MAP_SIZE / 2 };
	}

	// Chapter map
	public static final int CHAPTER_MAP_TILE_WIDTH = 400;
	public static final int CHAPTER_MAP_TILE_HEIGHT = 400;
	public static final int CHAPTER_MAP_WIDTH = 3 * CHAPTER_MAP_TILE_WIDTH;
	/**
	 * 3 x 400 = 1200 wide and 2 x 400 - 1 = 799 high.
	 */
	public static final int CHAPTER_MAP_HEIGHT = 2 * CHAPTER_MAP_TILE_HEIGHT - 1;
	public static final String CHAPTER_ASSET_PATH = "ui/chapters";
	public static final String DEFAULT_CHAPTER_IMAGE = "chapter_default.png";

	/** Number of the level within its chapter, counted as ChapterActor does. */
	public static int getRelativeMinigameLevelNumber(MinigameLevel level) {
		// Walks all levels in the order AssetHelper returns them, counting only those in the same
		// chapter, so the count at the match is the 1-based position; levels A (chapter 1), B
		// (chapter 2), C (chapter 1) give C the number 2. Each level's chapter must be non-null,
		// as equals is called on it.
		int number = 0;
		for (MinigameLevel mgLevel : AssetHelper.findAllMinigameLevels()) {
			if (mgLevel.chapter.equals(level.chapter)) {
				number++;
				if (mgLevel.id == level.id)
					return number;
			}
		}
		// 0 means the level was not found in its chapter, since found levels count from 1.
		return 0;
	}

	// Asset folders
	public static final String ASSET_FOLDER_ACTIVITIES = "ui/activities";
	public static final String SPEEDUP_POPUP_FOLDER = "ui/speedup";
	public static final String ASSET_FOLDER_BONUS = "ui/dailybonus";
	public static final String ASSET_FOLDER_COLLECTABLES = "collectables";
	/**
	 * Same folder as ASSET_FOLDER_COLLECTABLES.
	 */
	public static final String ASSET_FOLDER_COLLECTABLES_BUILDREQ = "collectables";
	/**
	 * Ends in a slash, unlike most folders here, so a file name is appended to it directly.
	 */
	public static final String ASSET_FOLDER_CURRENCY = "ui/currency/";
	public static final String ASSET_FOLDER_DEFAULTS = "defaults";
	public static final String ASSET_FOLDER_DOOBERS = "ui/doobers";
	public static final String ASSET_FOLDER_EXCHANGE = "ui/exchange";
	public static final String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
	public static final String ASSET_FOLDER_INSPECTABLE_ASSET_POPUP = "ui/inspectable";
	public static final String ASSET_FOLDER_QUEST_COMPLETE = "ui/quest/quest_complete";
	/**
	 * Same path as ASSET_FOLDER_QUEST_TASKS, trailing slash included.
	 */
	public static final String ASSET_FOLDER_QUEST_INTRO = "ui/quest/quest_tasks/";
	public static final String ASSET_FOLDER_QUEST_TASKS = "ui/quest/quest_tasks/";
	public static final String ASSET_FOLDER_RESOURCES = "ui/resources";
	public static final String MORE_GAME_ICONS = "ui/moregames/";
	public static final String HELPER_FOLDER = "helpers";
	public static final String HELPER_LOADING_IMAGE_LARGE = "helpers/helper_loading_large.png";
	public static final String DEFAULT_MARKET_IMAGE = "default_market.png";
	public static final String DEFAULT_MARKET_ITEM_IMAGE_PATH = "ui/default_market_item.png";
	public static final String COMPLETE_BUILDING_POPUP_IMAGE = "ui/popup/completebuilding.png";

	// Image sizes
	public static final int ACTIVITY_ICON_WIDTH = 64;
	public static final int ACTIVITY_ICON_HEIGHT = 64;
	public static final int QUEST_ICON_IMAGE_WIDTH = 60;
	public static final int QUEST_ICON_IMAGE_HEIGHT = 60;
	public static final int GUIDED_TASK_NARRATOR_ASSET_WIDTH = 150;
	public static final int GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 200;
	public static final int INSPECTABLE_ASSET_IMAGE_WIDTH = 300;
	public static final int INSPECTABLE_ASSET_IMAGE_HEIGHT = 200;
	public static final int INSPECTABLE_ASSET_NARRATOR_WIDTH = 150;
	public static final int INSPECTABLE_ASSET_NARRATOR_HEIGHT = 200;
	public static final int INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH = 120;
	public static final int INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT = 160;
	public static final int XP_POPUP_LEVEL_TOP_PADDING = 100;
	/**
	 * Public and mutable; filled once by the static block below.
	 */
	public static final Map<Resource, AssetDimensions> RESOURCE_ICON_DIMENSIONS = new HashMap<Resource, AssetDimensions>();
	static {
		// Every Resource value gets its own 64x64 AssetDimensions, so a Resource added to the enum
		// gets that size too.
		for (Resource res : Resource.values())
			RESOURCE_ICON_DIMENSIONS.put(res, new AssetDimensions(64, 64));
	}

	// Layout files
	public static final String ABOUT_KIWI_POPUP_LAYOUT = "layouts/popup/aboutKiwiPopup";
	public static final String CONNECTION_ERROR_POPUP = "layouts/popup/connectionErrorPopup";
	public static final String EXIT_GAME_POPUP_LAYOUT = "layouts/popup/exitGamePopup";
	public static final String FUE_INTRO_LAYOUT = "layouts/popup/fueIntroPopup";
	public static final String FUE_OUTRO_LAYOUT = "layouts/popup/fueOutroPopup";
	public static final String GAME_MANDATORY_UPDATE_LAYOUT = "layouts/popup/gameUpdateForcedPopup";
	public static final String GAME_OPTIONAL_UPDATE_LAYOUT = "layouts/popup/gameUpdateOptionalPopup";
	public static final String QUEST_COMPLETE_POPUP_LAYOUT = "layouts/popup/questCompletePopup";
	public static final String QUEST_INTRO_POPUP_LAYOUT = "layouts/popup/questIntroPopup";
	public static final String QUEST_POPUP_LAYOUT = "layouts/popup/questPopup";
	public static final String QUEST_TASK_POPUP_LAYOUT = "layouts/popup/questTaskPopup";
	public static final String RATE_APP_POPUP_LAYOUT = "layouts/popup/rateAppPopup";
	public static final String EXCHANGE_PLAN_LAYOUT = "layouts/exchangeplanlayout";
	public static final String ENERGY_PROGRESS_FILE = "layouts/hud/energyProgressBar";
	public static final String XP_PROGRESS_FILE = "layouts/hud/xpProgressBar";
	public static final String AURA_PROGRESS_FILE = "layouts/hud/auraProgressBar";

	/** One jam popup layout per resource. */
	public static class JAMPOPUPLAYOUT {
		public static String getLayoutFile(Resource resource) {
			return "layouts/popup/jamPopup_" + resource.name().toLowerCase(Locale.ROOT);
		}
	}

	// Skin style and label names
	public static final String ABOUT_KIWI_FONT = "about_kiwi_font";
	public static final String SETTINGS_BUTTON = "settings_button";
	public static final String SETTINGS_MISC_BUTTON = "settings_misc_button";
	public static final String SHOP_BUY_BUTTON = "shop_buy_button";
	public static final String SKIN_FLOATING_TEXT_LABEL = "floating_text";
	public static final String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "market_item_locked_level";
	public static final String SKIN_POPUP_BUTTON = "popup_button";
	public static final String SKIN_POPUP_DESCRIPTION = "popup_description";
	public static final String SKIN_POPUP_SELL_BUTTON = "popup_sell_button";
	public static final String SKIN_POPUP_TITLE = "popup_title";
	public static final String SKIN_SMALL_INTEGER_DESCRIPTION = "small_integer_description";
	public static final String PROGRESS_BAR_SCORE_LABEL = "score";

	// HUD and UI timings (seconds unless noted)
	public static final int HUD_WIDTH = 800;
	/**
	 * The HUD is 800 by 480, the sides of the 480x800 resolution swapped.
	 */
	public static final int HUD_HEIGHT = 480;
	public static final int HUD_BASE_X = 0;
	public static final int HUD_BASE_Y = 0;
	/**
	 * -480 is minus HUD_HEIGHT: one full HUD height below the base.
	 */
	public static final int HUD_BASE_MINUSY = -480;
	public static final float HUD_HIDE_DURATION = 0.3f;
	public static final int HORIZONTAL_MENU_BAR_TOGGLE_WIDTH = 192;
	/**
	 * Both toggle widths are 192.
	 */
	public static final int HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE = 192;
	public static final float PROGRESS_BAR_DEFAULT_DURATION = 0.5f;
	public static final float TIMER_PROGRESS_BAR_DEFAULT_DURATION = 0.5f;
	public static final float PROGRESS_BAR_DEFAULT_SCALING = -1.742f;
	public static final float STEP_SCROLL_TIMER = 0.25f;
	public static final long AUTO_ACTIVITY_STATUS_SHOW_TIME = 3000; // ms

	// Doobers
	public static final int DOOBER_WIDTH = 40;
	public static final float DOOBER_SCALE = 1f;
	public static final float DOOBER_SCALE_TIME = 0.2f;
	public static final float DOOBER_FALL_SCALE_X = 1.2f;
	public static final float DOOBER_FALL_SCALE_Y = 0.8f;
	public static final float DOOBER_JERK_SCALE = 0.9f;
	public static final float DOOBER_VELOCITY = 1f;
	public static final int DOOBER_DISAPPEAR_TIMEOUT = 5;
	public static final float IDLE_DOOBER_SCALEX = 1.1f;
	public static final float IDLE_DOOBER_SCALEY = 0.9f;
	public static final float IDLE_DOOBER_SCALE_TIME = 0.2f;
	public static final float IDLE_DOOBER_WAIT_TIME = 1f;

	// Game rules and defaults of game parameters
	public static final int MAX_LEVEL_INCREMENT = 5;
	public static final int MARKET_ASSET_VISIBILITY_LEVEL = 3;
	public static final String MARKET_ITEM_VISIBILITY_PARAM = "market_item_visibility_index";
	public static final int DOWNLOAD_BATCH_SIZE = 30;
	/**
	 * 300 s is five minutes.
	 */
	public static final long AUTO_GENERATION_DEFAULT_INTERVAL = 300; // s
	public static final int AUTO_GENERATION_DEFAULT_PERCENTAGE = 10;
	public static final int AUTO_GENERATION_DEFAULT_BATCH_SIZE = 2;
	public static final int EXPANSION_ACTOR_DEFAULT_MIN_LIMIT = 3;
	public static final int EXPANSION_ACTOR_DEFAULT_MAX_LIMIT = 6;
	public static final String JEWEL_PREFIX = "jewel";
	/**
	 * JEWEL_ALL itself begins with JEWEL_PREFIX, so a prefix test on names also matches it.
	 */
	public static final String JEWEL_ALL = "jewel_all";
	public static final Resource[] MINI_GAME_RESOURCES = { Resource.ENERGY, Resource.GOLD };
	/**
	 * These four arrays are ordered alike: index 1 is SILVER, exclusive_silver, Need more Coins?
	 * and Earn free Coins; keep them in step when editing any one.
	 */
	public static final Resource[] PURCHASABLE_RESOURCES = { Resource.GOLD, Resource.SILVER, Resource.ENERGY, Resource.AURA };
	public static final String[] EXCLUSIVE_RESOURCE_PLANS = { "exclusive_gold", "exclusive_silver", "exclusive_energy", "exclusive_aura" };
	public static final String[] PURCHASE_RESOURCE_TITLES = { "Need more Gold?", "Need more Coins?", "Need more Energy?", "Need more Aura?" };
	public static final String[] JAM_TAPJOY_STRING = { "Earn free Gold", "Earn free Coins", "Earn free Energy", "Earn free Aura" };

	// Quests and guided tasks
	public static final String QUEST_DESCRIPTION_SPLITTER = "\\|";
	public static final String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "cornelius";
	/**
	 * Same default narrator as guided tasks.
	 */
	public static final String INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME = "cornelius";
	public static final String TIMER_DIALOG_QUEST_ID = "mg_fue_timer_highlight_quest";
	/**
	 * Arrays.asList gives a fixed-size list, so add and remove throw
	 * UnsupportedOperationException.
	 */
	public static final Collection<String> bombQuestDependencies = Arrays.asList("mg_fue_quest_1", "mg_fue_load_jewel_quest",
			"mg_fue_jewel_counter_highlight_quest");

	// Preference and map keys
	public static final String APP_CREATION_TIME = "app_creation_time";
	public static final String MUSIC_SETTING = "isMusicOn";
	public static final String SOUND_SETTING = "isSoundOn";
	public static final String QUESTS_SEEN = "seen_quests";
	public static final String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static final String SILVER_EXPANSION_COUNT = "silver_expansion_count";
	public static final String GOLD_EXPANSION_COUNT = "gold_expansion_count";

	/** Device models whose SoundPool misbehaves; their sounds load as Music. */
	private static final List<String> SOUNDPOOL_UNSUPPORTED_MODELS = Arrays.asList();

	public static void disableSoundPoolForUnsupportedDevices() {
		// Build.MODEL is matched exactly and case-sensitively against the list; a listed model
		// turns SoundPool off through SoundConfig.CAN_USE_SOUNDPOOL.
		if (SOUNDPOOL_UNSUPPORTED_MODELS.contains(android.os.Build.MODEL))
			SoundConfig.CAN_USE_SOUNDPOOL = false;
	}
}
