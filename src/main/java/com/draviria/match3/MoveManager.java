package com.draviria.match3;

/**
 * Counts the valid swap moves of the user and re-enables disabled hints.
 *
 */
public class MoveManager {
	
	private int validSwapMoves;

	public MoveManager() {
		validSwapMoves = 0;
	}

	public void incrementValidSwapMoves() {
		// Needs Game.game and its jewel grid's hint manager to exist. A valid swap turns disabled
		// hints back on.
		HintManager hintManager = Game.game.jewelGrid.hintManager;
		if (hintManager.disabled == true)
		{
			hintManager.enableHints();
		}
		
		validSwapMoves++;
	}

	public int getValidSwapMoves() {
		return validSwapMoves;
	}

}
