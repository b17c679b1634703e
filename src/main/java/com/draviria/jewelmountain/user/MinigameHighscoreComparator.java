/*
 * Orders highscores by ascending id, using the sign of the id difference as the comparison result.
 */
package com.draviria.jewelmountain.user;

import java.util.Comparator;

public class MinigameHighscoreComparator implements Comparator<MinigameHighscore>
{
	@Override
	public int compare(MinigameHighscore uLevel1, MinigameHighscore uLevel2) 
	{
		return uLevel1.id - uLevel2.id;
	}

}
