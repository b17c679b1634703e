/*
 * Holds the match-3 game's constants and a small amount of mutable global state. The constants
 * cover asset and layout paths, pixel sizes and offsets for tiles, jewels and bombs, tile-type
 * ids, the starting board, display-group ids and tuning values. The viewport size and scale, the
 * HUD correction and a few timing values are plain mutable statics. initialize reads the screen
 * size through Gdx.graphics, so it has to run after libGDX has set that up. It fills the viewport
 * fields and derives SCALE_X and SCALE_Y from them, while GetHudXOffset uses whatever
 * setCorrection last stored.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public class Config extends com.draviria.util.Config
{
    // @formatter:off


    
    // Game [class, layout file etc.]
    public static final String     gameName          = "Jewel Mountain";
    /**
     * Each skin is a pair of a description file and its image file; the HUD, pause-menu and
     * level-complete skins further down follow the same pairing.
     */
    public static final String     SKIN_FILE         = "skin/default.json";   
    public static final String     SKIN_IMAGE_FILE   = "skin/default.cim";
    public static final String     PAUSE_MENU_LAYOUT = "layouts/mgPausemenu";
    public static final String     HUD_BACKGROUND    = "hud/egypt/match3egypybackdrop.png";
    
    public static final int        GAME_MAX_POPUPS              = 4;
      
    public static final int        gameheight                   = 320;    //all dimensions are in landscape
    public static final int        gameWidth                    = 480;
   
    public static final int        tileWidth                    = 56;
    public static final int        tileHeight                   = 56;
    public static final int        blockWidth                   = 56;
    public static final int        blockHeight                  = 56;   
    /**
     * The jewel offset of 3 on both sides plus the 50-pixel jewel add up to the 56-pixel tile
     * width: 3 + 50 + 3 = 56.
     */
    public static final int        jewelWidth                   = 50;
    public static final int        jewelHeight                  = 50;
    public static final int        bombWidth                    = 35;
    public static final int        bombHeight                   = 35;
    /**
     * 168 is 3 × 56, so shards and match animations span three tiles in each direction.
     */
    public static final int        shardsWidth                  = 168;
    public static final int        shardsHeight                 = 168;
    public static final int        matchAnimationWidth          = 168;
    public static final int        matchAnimationHeight         = 168;
    
    public static final int        doubleClickInterval          = 500;
    public static final int        SWIPE_DISTANCE               = 16;
    public static final int        columns                      = 10;
    public static final int        rows                         = 8;
    public static final int        GRID_MAX_ROWS                = 7;
    public static final int        GRID_MAX_COLUMNS             = 10;
    public static final int        MAX_JEWEL_HUNT_COUNT         = 20;
    public static final int		   MAX_SHUFFLE_ATTEMPTS		  	= 5;
    
    public static final float      tileOffsetX                  = 0;
    public static final float      tileOffsetY                  = 0;
    public static final float      jewelOffsetX                 = 3;
    public static final float      jewelOffsetY                 = 3;
    public static final float      bombOffsetX                  = 10;
    public static final float      bombOffsetY                  = 10;
    

    public static final String     NOVICE_LEVEL                 = "Novice";    
    /**
     * Matches the start of the JEWELGRID_ names in GAME_GROUP, in the same way that
     * HUD_GROUP_PREFIX matches HUD and HUD_SCOREBOARD.
     */
    public static final String     JEWELGRID_GROUP_PREFIX       = "JEWELGRID";
    public static final String     COMBO_SCORE_LAYOUT           = "layouts/comboscore";
    public static final String     EFF_SCORE_LAYOUT             = "layouts/effscore";
    public static final String     TILE_SCORE_LAYOUT            = "layouts/tilescore";
    public static final String     TOTAL_SCORE_LAYOUT           = "layouts/totalscore";
    public static final String     TIME_SCORE_LAYOUT            = "layouts/timescore";
    public static final String     LEVEL_COMPLETE_LAYOUT        = "layouts/levelcomplete";
    public static final String     LEVEL_COMPLETE_SCOREBOARD_LAYOUT = "layouts/levelcompletescoreboard";
    public static final String     LEVEL_REWARDS_LAYOUT         = "layouts/rewards";
    public static final String     LEVEL_MASTERY_LAYOUT         = "layouts/mastery";
     
    public static final int        bombSuperMatchCount          = 5;
    public static final int        bombSimpleMatchCount         = 4;
    public static final int        bombSuperPosition            = 3;
    public static final int        bombSimplePosition           = 2;
    public static final String     BOMB_NULL                    = "bomb_null";  
    public static final String     BOMB_SIMPLE                  = "bomb_simple";
    public static final String     BOMB_SUPER                   = "bomb_super";
    /**
     * This is a compile-time constant, so it is inlined into every class that reads it, and those
     * classes have to be rebuilt when it changes.
     */
    public static final boolean    PARTICLE_EMITTER_ENABLED     = false;
    /**
     * The directory strings end in a slash, so a file name can be appended to them directly.
     */
    public static final String     tileSpriteDir                = "tiles/sprites/";
    public static final String     bombSpriteDir                = "bombs/sprites/";
    public static final String     jewelsDir                    = "jewels/";
    public static final String     powerupDir                   = "powerups/";
    public static final String     tileDir                      = "tiles/";
    
    public static final String     LOADING_TEXT                 = "LOADING...";
    public static final String     HUD_GROUP_PREFIX             = "HUD";
    
    public static final String     HUD_SKIN_FILE = "hud/egypt/egypt.json";
    public static final String     HUD_SKIN_IMAGE_FILE = "hud/egypt/egypt.cim";
    public static final String     MGPAUSE_MENU_SKIN_FILE = "skin/mgPausemenu.json";
    public static final String     MGPAUSE_MENU_IMAGE_FILE = "skin/mgPausemenu.png";   
    public static final String     LEVEL_COMPLETE_SKIN_FILE = "skin/levelcomplete.json";
    public static final String     LEVEL_COMPLETE_IMAGE_FILE = "skin/levelcomplete.png";
    public static final String     jewelChapterSuffix = "_chapterselect";
    public static final String     jewelHUDSuffix = "_match3hud";
    
    public static final int        SPRITES_IN_BATCH         = 90;
    /**
     * Each pair is an initial capacity and a maximum, the two values the Free*Pool constructors
     * take; a libGDX Pool keeps at most the maximum number of freed objects and drops any extra
     * ones.
     */
    public static final int        IMAGES_POOL_SIZE_INITIAL_CAP = 70;
    public static final int        IMAGES_POOL_SIZE_MAX_CAP     = 140;
    public static final int        PIVOTED_ASSETS_POOL_SIZE_INITIAL_CAP = 70;
    public static final int        PIVOTED_ASSETS_POOL_SIZE_MAX_CAP     = 140;
    
    
    /**
     * With a tile width of 56, borderWidth is 56 × 0.140625 = 7.875 and borderAssetWidth is 7.875
     * + 1.125 = 9.0, while borderHeight is the full tile height of 56.
     */
    public static final float      borderWidth      = tileWidth * 0.140625f;
    public static final float      borderAssetWidth = tileWidth * 0.140625f + 1.125f;
    public static final float      borderHeight     = tileHeight;
    
    


    // Used to identify types of tiles on the game grid
    public static final String TILE_NULL = "tile_null";
    
    public static final String TILE_BLUE = "tile_blue";
    
    /**
     * Chain and iron ids carry a number suffix; Config.Tiles also has CHAIN and IRON without one.
     */
    public static final String TILE_CHAIN_1 = "tile_chain_1";
    public static final String TILE_CHAIN_2 = "tile_chain_2";
    
    public static final String TILE_GOLD = "tile_gold";
    
    public static final String TILE_ICE = "tile_ice";
    
    public static final String TILE_IRON_1 = "tile_iron_1";
    public static final String TILE_IRON_2 = "tile_iron_2";
    
    public static final String TILE_PLATINUM = "tile_platinum";
        
    
    // Valid and invalid cells
    public static final int    BLOCK_VALID              = 1;
    public static final int    BLOCK_INVALID            = 0;

    
    // Direction used in tile flip action
    public static final String   TILE_FLIP_ADJACENT   = "adjacent";
    public static final String   TILE_FLIP_ON         = "on";
    public static final String   TILE_FLIP_OFF        = "off";
     
     
    /**
     * Six entries: index 0 names the null image and indices 1 to 5 name the gem images.
     */
    public static final String[] JEWEL      = { "Jewel_null.jpg", "gems0001_resized.png",
        "gems0002_resized.png", "gems0003_resized.png", "gems0004_resized.png", "gems0005_resized.png" };
    /**
     * INITIAL_TILES[r][c] has 8 rows of 10 entries, which matches rows and columns, and each entry
     * is one of the TILE_ ids above; every row reads the same from left to right as from right to
     * left.
     */
    public static final String[][] INITIAL_TILES = {
        {TILE_NULL,TILE_NULL,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_NULL,TILE_NULL},
        {TILE_NULL,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_NULL},
        {TILE_BLUE,TILE_BLUE,TILE_ICE,TILE_ICE,TILE_NULL,TILE_NULL,TILE_ICE,TILE_ICE,TILE_BLUE,TILE_BLUE},
        {TILE_BLUE,TILE_CHAIN_2,TILE_CHAIN_2,TILE_NULL,TILE_NULL,TILE_NULL,TILE_NULL,TILE_CHAIN_2,TILE_CHAIN_2,TILE_BLUE},
        {TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_NULL,TILE_NULL,TILE_NULL,TILE_NULL,TILE_BLUE,TILE_BLUE,TILE_BLUE},
        {TILE_IRON_2,TILE_IRON_2,TILE_IRON_2,TILE_IRON_2,TILE_NULL,TILE_NULL,TILE_IRON_2,TILE_IRON_2,TILE_IRON_2,TILE_IRON_2},
        {TILE_NULL,TILE_GOLD,TILE_GOLD,TILE_GOLD,TILE_GOLD,TILE_GOLD,TILE_GOLD,TILE_GOLD,TILE_GOLD,TILE_NULL},
        {TILE_NULL,TILE_NULL,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_BLUE,TILE_NULL,TILE_NULL},
    };
   
 
    // Game groups; ids follow the order of declaration.
    public enum GAME_GROUP
    {
        STAGING(0),
        BACKDROP(1),                // game play backdrop
        HUD(2),                     // hud related groups
        JEWELGRID_TILE_GROUP(3),    //Tile group for building the game board
        JEWELGRID_TILE_ANIMATION_GROUP(4),
        JEWELGRID_JEWEL_GROUP(5),
        JEWELGRID_MISC_GROUP(6),
        HUD_SCOREBOARD(7);
      
        private final int id;        

        GAME_GROUP(int id)
        {
            this.id = id;
        }

        /**
         * Returns the declared constant name, for example "HUD_SCOREBOARD", not the numeric id.
         */
        public String getName()
        {
            return name();
        }

        public int getValue()
        {
            return id;
        }        
        /**
         * size is 8 here, one more than the highest id of 7, so it can serve as the length of an
         * array indexed by getValue.
         */
        public final static int size = GAME_GROUP.values().length;        
    }
     
     
    public static int        DRAW_ATTEMPTS = 8;    
    public static int        LOW_TIMER_CYCLE = 2;    
    public static int        GUE_TIMER_BAR_APPER = 3000;    
     
     
    /**
     * These repeat the TILE_ string values, so Tiles.CHAIN1 equals TILE_CHAIN_1 and Tiles.NULL
     * equals TILE_NULL.
     */
    public class Tiles
    {
        public final static String BLUE   = "tile_blue";
        public final static String CHAIN  = "tile_chain";
        public final static String CHAIN1 = "tile_chain_1";
        public final static String CHAIN2 = "tile_chain_2";
        public final static String GOLD   = "tile_gold";
        public final static String ICE    = "tile_ice";
        public final static String IRON   = "tile_iron";
        public final static String IRON1  = "tile_iron_1";
        public final static String IRON2  = "tile_iron_2";
        public final static String NULL   = "tile_null";
    }
      
    
    // Development switch
    public static boolean DEBUG = true;
    // viewport init values
    public static int VIEWPORT_DEFAULT_WIDTH = 800;
    public static int VIEWPORT_DEFAULT_HEIGHT = 480;
	// Screen size on desktops
	public static int DESKTOP_VIEWPORT_WIDTH = 1280;
	public static int DESKTOP_VIEWPORT_HEIGHT = 800;
    
    /**
     * -1 means "not set": initialize replaces only negative values, so a size of 0 or more
     * assigned beforehand is kept.
     */
    public static int VIEWPORT_WIDTH = -1;
    public static int VIEWPORT_HEIGHT = -1;
    /**
     * Uses the fixed 800 × 480 defaults and always gives (400, 240), ignoring VIEWPORT_WIDTH,
     * VIEWPORT_HEIGHT and the scale factors.
     */
    public static Tuple getScreenMidCoordinates(){
    	return new Tuple( VIEWPORT_DEFAULT_WIDTH / 2, VIEWPORT_DEFAULT_HEIGHT / 2);
    }
    
    /**
     * Both scale factors stay at 1.0 until initialize runs.
     */
    public static float SCALE_X = 1.0f;
    public static float SCALE_Y = 1.0f;
    
    /**
     * On a 1280 × 800 screen, SCALE_X is 1280 / 800 = 1.6 and SCALE_Y is 800 / 480 ≈ 1.667, so the
     * two scales can differ. A second call does not reread the screen size, because both fields
     * are non-negative by then.
     */
    public static void initialize(){
    	// Falls back to the screen size when no viewport size was set
    	if(VIEWPORT_WIDTH < 0)VIEWPORT_WIDTH = Gdx.graphics.getWidth();
    	if(VIEWPORT_HEIGHT < 0)VIEWPORT_HEIGHT = Gdx.graphics.getHeight();
    	// The float casts prevent integer division, which would turn 1280 / 800 into 1.
    	SCALE_X = ((float)VIEWPORT_WIDTH)/((float)VIEWPORT_DEFAULT_WIDTH);
    	SCALE_Y = ((float)VIEWPORT_HEIGHT)/((float)VIEWPORT_DEFAULT_HEIGHT);
    }
    
	/**
	 * Linear filtering smooths textures that are drawn at a size other than their own, which
	 * happens whenever the scale factors are not 1.
	 */
	public static Texture.TextureFilter DEFAULT_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static Texture.TextureFilter DEFAULT_UI_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	
	/**
	 * The chapter name is used both as the folder and as the file name: "egypt" gives
	 * "hud/egypt/egypt.json", which equals HUD_SKIN_FILE. A null name yields "hud/null/null.json"
	 * through string concatenation.
	 */
	public static String getHudSkinFile(String p_chapterName) {
		return "hud/" + p_chapterName + "/" + p_chapterName + ".json";
	}

	public static String getHudSkinImageFile(String p_chapterName) {
		return "hud/" + p_chapterName + "/" + p_chapterName + ".cim";
	}

	/**
	 * The file name is always backdrop.jpg, so "egypt" gives "hud/egypt/backdrop.jpg" and not the
	 * png named by HUD_BACKGROUND.
	 */
	public static String getHudBackdrop(String p_chapterName) {
		return "hud/" + p_chapterName + "/backdrop.jpg";
	}
	public static int HUD_CORRECTION = 0;
	private static int HUD_X_OFFSET = 140;
	private static int HUD_Y_OFFSET = 30;
	
	/**
	 * The value replaces the old correction rather than adding to it: calling setCorrection(10)
	 * twice leaves 10, and the X offset becomes 150.
	 */
	public static void setCorrection(int p_correction)
	{
		HUD_CORRECTION = p_correction;
	}
	
	/**
	 * Adds the correction to the base of 140, so a correction of -20 gives 120.
	 */
	public static int GetHudXOffset()
	{
		return HUD_X_OFFSET + HUD_CORRECTION;
	}
	/**
	 * The correction does not apply here; the result is 30, since nothing in this class writes
	 * HUD_Y_OFFSET.
	 */
	public static int GetHudYOffset()
	{
		return HUD_Y_OFFSET;
	}
	public static int hintTriggerTimeout = 8000;
	public static long tileHintTimeThreshold = 10000;
	public static int tileHintCountThreshold = 5;

    // @formatter: on

}
