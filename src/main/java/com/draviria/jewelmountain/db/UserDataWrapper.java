/*
 * Groups a user's saved game state into one object of public fields: arrays of per-user records,
 * several values kept as strings, the request log and session timing. Calling update() pushes the
 * daily bonus into the static User state; no other field is copied anywhere by the code here.
 */
package com.draviria.jewelmountain.db;

import com.draviria.jewelmountain.user.MinigameHighscore;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAnimalHelper;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.user.UserCollectable;
import com.draviria.jewelmountain.user.UserDailyBonus;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.jewelmountain.user.UserQuest;
import com.draviria.jewelmountain.user.UserQuestTask;
import com.draviria.jewelmountain.user.UserRequestLog;
import com.draviria.jewelmountain.user.UserResource;

public class UserDataWrapper
{
	public int inventorySlotsCount;
	public String lastenergyUpdateTime;
	public long maxUserAssetIdOnServer;
	public MinigameHighscore[] minigameHighscores;
	public UserAnimalHelper[] userAnimalHelpers;
	public UserAsset[] userAssets;
	public UserCollectable[] userCollectables;
	public UserMinigameLevel[] userMinigameLevels;
	public UserQuest[] userQuests;
	public UserQuestTask[] userQuestTasks;
	public UserResource[] userResources;
	public String userAnimalCitizens;
	public String userExpansionCount;
	public String userLevels;
	public String userShard;
	public UserRequestLog userRequestLog;

	/**
	 * Boxed Long rather than long, so an absent value stays null instead of becoming 0.
	 */
	public Long		serverEpochTimeAtSessionStart;
	public UserDailyBonus	userDailyBonus;
	
	public UserDataWrapper()
	{}

	/**
	 * Entry point for copying loaded data into global state; at present it runs only the bonus
	 * step.
	 */
	public void update()
	{
		updateUserBonusData();
	}
	
	public void updateUserBonusData()
	{
		// Assigns the reference, so User and this wrapper then share one UserDailyBonus object,
		// and a null field here clears the global value.
		User.userDailyBonus = userDailyBonus;
	}
}
