/*
 * Holds identifiers, event names and level thresholds shared by the analytics and ad-network code;
 * AndroidAnalyticsTracker reads the categories, the level-up prefix and the Fiksu level.
 */
package com.draviria.jewelmountain;

import java.util.HashSet;
import java.util.Set;

public class AdNetworkConfig {

	public static final String INMOBI_AT_APP_ID = "YOUR_INMOBI_APP_ID";
	
	// Chartboost Config
	public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	public static final String CHARTBOOST_APP_SIGN = "YOUR_CHARTBOOST_APP_SIGNATURE";

	/**
	 * Prefix joined with the level number, for example "level-10".
	 */
	public static final String EVENT_LEVEL_UP = "level-";

	// Google Analytics Config
	public static String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/KiwiGame";
	public static String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
	public static String ANALYTICS_GAME_PLAY_CATEGORY = "Game Play";
	public static String ANALYTICS_PAYER_FLAG_EVENT = "Payer Flag set";

	public static String ANALYTICS_LEVEL_EVENT = "Level reached";
	/**
	 * Levels 3 and 10 are added in the static block when the class loads.
	 */
	public static Set<Integer> ANALYTICS_LEVEL_TRACKED = new HashSet<Integer>();
	static {
		ANALYTICS_LEVEL_TRACKED.add(3);
		ANALYTICS_LEVEL_TRACKED.add(10);
	}

	public static int FIKSU_REGISTRATION_LEVEL = 3;
}
