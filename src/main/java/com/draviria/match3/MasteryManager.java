/*
 * Works out a player's mastery rank and progress for a minigame level from the level's stored
 * mastery string, which pairs rank names with score thresholds. An instance parses that string
 * once in its constructor and keeps the names, the thresholds and the rank the given cumulative
 * score reaches. The static methods instead read the level record and the saved level score on
 * each call. They return a rank name, a number from 1 to 3, or a fraction from 0 to 1.
 */
package com.draviria.match3;

import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgLevel;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class MasteryManager
{
	public static final String LEVEL_EXPERT = "Expert";
	public static final String LEVEL_AMATEUR = "Amateur";
	public static final String LEVEL_NOVICE = "Novice";
	
	protected int nMasteryLevels = 0;
	/**
	 * Rank names in the order they appear in the stored string; masteryThresholds holds the score
	 * for each one at the same index.
	 */
	protected String[] masteryLevels;
	protected int[] masteryThresholds;
	protected int currentMasteryLevelIndex;
	protected String currentMasteryLevel;
	private String delimiter = "=,";
	
	public MasteryManager(int cumulativeScore, int levelID)
	{
		// The stored string alternates names and integers, for example
		// "Novice=0,Amateur=500,Expert=1000"; both '=' and ',' act as separators.
		String masteryCSV = (DbObjectCache.getInstance(MgLevel.class, Integer.toString(levelID))).masteryLevels;
		StringTokenizer stringTokenizer = new StringTokenizer(masteryCSV, delimiter);
		// Each rank uses two tokens, so six tokens give three ranks.
		nMasteryLevels = stringTokenizer.countTokens() / 2;
		masteryLevels = new String[nMasteryLevels];
		masteryThresholds = new int[nMasteryLevels];
		int i = 0;
		while(stringTokenizer.hasMoreElements())
		{
			masteryLevels[i] = stringTokenizer.nextToken();
			masteryThresholds[i] = Integer.parseInt(stringTokenizer.nextToken());
			i++;
		}		
		// The loop stops at the first threshold above the score, and the rank is the one just
		// before it. With the example string, a score of 700 stops at index 2 and gives index 1,
		// "Amateur". A score of 1200 runs past the end, so i is 3 and the index is 2, "Expert".
		for(i = 0; i < nMasteryLevels; i++)
		{
			if(cumulativeScore < masteryThresholds[i])
			{
				break;
			}
		}		
		currentMasteryLevelIndex = i - 1;
		currentMasteryLevel = masteryLevels[currentMasteryLevelIndex];
	}
	
	public int getMaxMastery(){
		// This is the highest score only if the thresholds are stored in ascending order.
		return masteryThresholds[masteryThresholds.length -1];
	}

	public String getCurrentMasteryLevel()
	{
		// The override is written into the field, so later calls return Novice too. The index is
		// not changed.
		if (GuidedTaskGroup.useNoviceLevel())
			currentMasteryLevel = LEVEL_NOVICE;
		return currentMasteryLevel;
	}
	
	public int getCurrentMasteryIndex()
	{
		return currentMasteryLevelIndex;
	}
	
	public static String getMasteryLevel(MinigameLevel minigameLevel) {
		MgLevel mgLevel = DbHelper.getLevel(minigameLevel.id);
		HashMap<String, Integer> masteryLevels = Util.PropertiesToHashmap(mgLevel.masteryLevels);
		int score = UserMinigameLevel.getLevelScore(minigameLevel.id);
		// Each of the three names must be a key in the map; a missing one unboxes null and throws
		// NullPointerException.
		int expertThreshold = masteryLevels.get(LEVEL_EXPERT);
		int amateurThreshold = masteryLevels.get(LEVEL_AMATEUR);
		int noviceThreshold = masteryLevels.get(LEVEL_NOVICE);
		
		// The comparisons are strict, so a score equal to a threshold falls to the rank below.
		return 
			score > expertThreshold ? 
					LEVEL_EXPERT : ( score > amateurThreshold ?
						LEVEL_AMATEUR : (score > noviceThreshold ? LEVEL_NOVICE : LEVEL_NOVICE));
	}
	
	public static int getMasteryLevel(String minigameLevel) {
		if (LEVEL_EXPERT.equals(minigameLevel))
			return 3;
		else if (LEVEL_AMATEUR.equals(minigameLevel))
			return 2;
		else if (LEVEL_NOVICE.equals(minigameLevel))
			return 1;
		return 1;
	}

	public static float getMasteryPercentage(MinigameLevel minigameLevel) {
		MgLevel mgLevel = DbHelper.getLevel(minigameLevel.id);
		HashMap<List<String>, List<Integer>> masteryLevels = Util.PropertiesToHashofLists(mgLevel.masteryLevels);
		int score = UserMinigameLevel.getLevelScore(minigameLevel.id);
		// Uses the value list under whichever key the map's keySet yields first.
		List<Integer> masteryThresholds = (List<Integer>) masteryLevels.get(masteryLevels.keySet().toArray()[0]);
		return getMasteryPercentage(score, masteryThresholds);
	} 
	
	/**
	 * A score equal to a threshold stops the loop at that threshold. With thresholds [0,500,1000]
	 * and a score of 700, the index is 2, which gives 2/3 + 200/(500*3) = 0.8. A score of 900
	 * computes about 0.93 and is capped at 0.85. A score of 1200 passes every threshold and gives
	 * 1.0, and a score of 0 gives 0.0.
	 */
	protected static float getMasteryPercentage(int score, List<Integer> masteryThresholdsArray) {
		int currentMasteryIndex = 0;
		float res = 0.85f;
		for(Integer currentThreshold : masteryThresholdsArray) {
			if (currentThreshold >= score )
				break;
			currentMasteryIndex++;
		}
		if ( currentMasteryIndex == masteryThresholdsArray.size())
		{
			res = 1.0f;
		}
		else if ( currentMasteryIndex == 0)
		{
			res = 0.0f;
		}else
		{
			final int currentMasteryThreshold = masteryThresholdsArray.get(currentMasteryIndex);
			final int lastMasetryThreshold = masteryThresholdsArray.get(currentMasteryIndex - 1);
			
			res = (float)currentMasteryIndex / masteryThresholdsArray.size() + ((float)(score - lastMasetryThreshold) / (float)((currentMasteryThreshold -lastMasetryThreshold) * masteryThresholdsArray.size()));
			if (res > 0.85f)
				return 0.85f;
		}	
		return res;
	}

	/**
	 * Linear search by exact name; returns -1 when no rank matches.
	 */
	protected int masteryLevelToIndex(String mastery)
	{
		int i = 0;
		for(i = 0; i < masteryLevels.length; i++)
		{
			if(masteryLevels[i].equals(mastery))
			{
				break;
			}
		}	
		if(i < masteryLevels.length)
		{
			return i;
		}
		else
		{
			return -1;
		}
	}
	

}
