package com.draviria.match3;

/**
 * <p>
 * <li> LEVEL_COMPLETE_WIN
 * <li> LEVEL_COMPLETE_LOSE
 * <li> LEVEL_INCOMPLETE
 *
 */
public enum MiniGameExitEnum {
	/**
	 * Outcome of a mini game level: completed with a win, completed with a loss, or not completed.
	 */
	LEVEL_COMPLETE_WIN, 
	LEVEL_COMPLETE_LOSE,
	LEVEL_INCOMPLETE,

}
