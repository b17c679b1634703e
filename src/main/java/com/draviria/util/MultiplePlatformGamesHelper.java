/*
 * Decides whether a game id lies in the id range reserved for the app-store build type set in
 * Config.
 */
package com.draviria.util;

public class MultiplePlatformGamesHelper {
	
	private static int START_GAME_ID = 3;
	private static int GAME_ID_MULTIPLIER = 100000;
	
	public static boolean isValidGameId(int gameId) {
		
		boolean ret = false;
		switch(Config.APPSTORE_BUILDTYPE) {
		case GOOGLE:
			if (gameId >= START_GAME_ID && gameId <= GAME_ID_MULTIPLIER)
				ret = true;
			break;
		case AMAZON:
			// AMAZON ids sit one multiplier higher, 100003 through 200000 inclusive; any other
			// build type accepts no id.
			if (gameId >= START_GAME_ID + GAME_ID_MULTIPLIER && gameId <= GAME_ID_MULTIPLIER * 2)
				ret = true;
			break;
		default:
			ret = false;
		}
		return ret;
	}
}
