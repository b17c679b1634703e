package com.draviria.util;

/**
 * The game state shared with sibling games as json-io JSON; json-io writes this class's full name
 * into the file, so name and package must stay.
 */
public class UserGameState {
	public String currentLevel;

	public UserGameState(String currentLevel) {
		this.currentLevel = currentLevel;
	}
}
