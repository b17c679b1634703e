/*
 * Builds the event-name strings the game uses by joining fixed text prefixes with a level number,
 * an id or a jewel name, and returns the fixed names as they are. isMgGameEvent is the one method
 * that reads a name rather than building one.
 */
package com.draviria.jewelmountain;

import com.draviria.jewelmountain.util.Utility;

public class GameEvent {
	private static final String ISO_GAME_LAUNCH = "iso_game_launch";
	private static final String LOCKED_LEVEL_TAP_EVENT = "locked_level_tap";
	private static final String MAP_LAUNCH = "map_launch";
	private static final String MG_JEWEL_COLLECTION_EVENT_PREFIX = "collect_";
	private static final String MINI_GAME_LAUNCH = "mini_game_launch";
	
	private static String MG_LOAD_SCREEN_PREFIX = "mg_load_screen_";
	private static String MG_LEVEL_COMPLETE = "mg_level_complete";
	private static String MG_LEVEL_COMPLETE_PREFIX = "mg_level_complete_";
	private static String MG_LEVEL_COMPLETE_ANIMATION_PREFIX = "mg_level_complete_animation_";
	private static String MG_LEVEL_LAUNCH_PREFIX = "mg_level_launch_";
	private static String MG_LOAD_TILE_PREFIX = "mg_load_";
	private static String MG_BOMB_CREATE = "mg_bomb_create";
	private static String MG_MASTERY_COMPLETE_PREFIX = "mg_mastery_complete_";
	private static String MG_TIMER_HIGHLIGHT_COMPLETE = "mg_timer_highlight_complete";
	private static String MG_POWERUP_TAP = "mg_powerup_tap";
	private static String MG_GAME_COMPLETE_PREFIX = "mg_game_complete_";
	private static String MG_LOAD_JEWELS_PREFIX = "mg_load_jewels_";
	
	/**
	 * The id goes through Utility.toLowerCase before it is appended. The other prefix builders
	 * append their argument unchanged.
	 */
	public static String getLoadTileEvent(String id) {
		return MG_LOAD_TILE_PREFIX + Utility.toLowerCase(id);
	}
	
	/**
	 * The int is appended in decimal, so level 3 gives "mg_load_screen_3" and level -1 gives
	 * "mg_load_screen_-1".
	 */
	public static String getMgLoadScreenEvent(int level) {
		return MG_LOAD_SCREEN_PREFIX + level;
	}
	
	public static String getMgLoadJewelsEvent(int level) {
		return MG_LOAD_JEWELS_PREFIX + level;
	}
	
	public static String getMgLevelLaunchEvent(int level) {
		return MG_LEVEL_LAUNCH_PREFIX + level;
	}
	
	public static String getMgBombCreationEvent() {
		return MG_BOMB_CREATE;
	}
	
	/**
	 * This overload adds an underscore and the level, so level 5 gives "mg_level_complete_5". The
	 * no-argument overload returns "mg_level_complete" with no trailing underscore.
	 */
	public static String getMgLevelCompleteEvent(int level) {
		return MG_LEVEL_COMPLETE_PREFIX + Integer.toString(level);
	}
	
	public static String getMgLevelCompleteEvent() {
		return MG_LEVEL_COMPLETE;
	}

	public static String getMgGameCompleteEvent(int level) {
		return MG_GAME_COMPLETE_PREFIX + Integer.toString(level);
	}
	
	public static String getMgLevelCompleteAnimationEvent(int level) {
		return MG_LEVEL_COMPLETE_ANIMATION_PREFIX + Integer.toString(level);
	}
	
	/**
	 * The two numbers are joined by an underscore, so (2, 4) gives "mg_mastery_complete_2_4".
	 */
	public static String getMgMasteryCompleteEvent(int mlevel, int masteryLevel) {
		return MG_MASTERY_COMPLETE_PREFIX + Integer.toString(mlevel) + "_" + masteryLevel;
	}
	
	public static String getMgTimerHighlightCompleteEvent() {
		return MG_TIMER_HIGHLIGHT_COMPLETE;
	}
	
	public static String getMgPowerupTapEvent() {
		return MG_POWERUP_TAP;
	}
	
	/**
	 * The match can fall anywhere in the string, not only at the start. A null action throws
	 * NullPointerException. Names from getMgJewelCollectionEvent start with "collect_", so they
	 * return false unless the jewel name itself contains "mg_".
	 */
	public static boolean isMgGameEvent(String action) {
		if (action.contains("mg_")) {
			return true;
		}
		return false;
	}

	public static String getGameLaunchEvent() {
		return ISO_GAME_LAUNCH;
	}
	
	public static String getMiniGameLaunchEvent() {
		return MINI_GAME_LAUNCH;
	}
	
	public static String getMapLaunchEvent() {
		return MAP_LAUNCH;
	}
	
	/**
	 * The jewel name is appended as given, with no lowercasing.
	 */
	public static String getMgJewelCollectionEvent(String jewelName) {
		return MG_JEWEL_COLLECTION_EVENT_PREFIX + jewelName;
	}

	public static String getLockedLevelTapEvent() {
		return LOCKED_LEVEL_TAP_EVENT;
	}
	
}
