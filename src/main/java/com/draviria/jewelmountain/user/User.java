/*
 * Holds the player's session state in static fields and keeps it in step with the server and with
 * local preferences. At startup the initialize methods fill resources, levels, collectables,
 * expansions, minigame data and bonus state from userDataWrapper, or seed fixed defaults when
 * ServerConfig.UPDATE_MARKET is off. Resource changes go through updateResourceCount, which clamps
 * counts, notifies quest tasks and calls checkLevelUp. A level change runs levelUp and
 * afterLevelUp, which total the level rewards, report them to the server and feed them back into
 * updateResourceCount. Ids for new assets and helpers come from a counter kept at least as high as
 * both the server's maximum and the locally stored maximum.
 */
package com.draviria.jewelmountain.user;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameServer;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.jewelmountain.AdNetworkConfig;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.UserAssetRenderer;
import com.draviria.jewelmountain.actors.AnimationActor;
import com.draviria.jewelmountain.actors.HelperActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DailyNewsItem;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.LevelReward;
import com.draviria.jewelmountain.db.UserDataWrapper;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.LevelUpTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.ResourceActivityTaskType;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.InventoryLayout;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.jewelmountain.ui.popups.XpPopUpLayout;
import com.draviria.jewelmountain.util.PositionModel;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.db.DbHelper;
import com.draviria.util.CrossPromoGame;
import com.draviria.util.UserPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Locale;

public class User {

	/**
	 * getRelativeId subtracts userId times this value from an absolute id, so the part below one
	 * million is the per-user index.
	 */
	private static final int INCREMENT_ID_MULTIPLIER = 1000 * 1000;

	/**
	 * Filled lazily by getUserId from preferences or from the server; getRelativeId parses it as a
	 * long, so it must be numeric before that call.
	 */
	private static String userId;
	public static UserPreference userPreferences;
	/**
	 * Last id handed out; resetNextUserAssetOrHelperId must set it before
	 * getNextUserAssetOrHelperId is used.
	 */
	private static long nextUserAssetOrHelperId;
	private static long serverEpochTimeAtSessionStart;
	public static UserDataWrapper userDataWrapper = null;

	private static String userTownName = "Kiwi";
	/**
	 * A TreeMap, so iteration runs in collectable-id order; a count that drops to zero is removed
	 * rather than stored.
	 */
	private static Map<String, Integer> collectables = new TreeMap<String, Integer>();
	/**
	 * Keyed by resource, in practice AURA and XP; getLevel falls back to 1 when a resource has no
	 * entry.
	 */
	public static Map<DbResource.Resource, Level> currentLevelMap = new HashMap<DbResource.Resource, Level>();
	/**
	 * The level after the current one, or null at the top level; checkLevelUp stops when this is
	 * null.
	 */
	public static Map<DbResource.Resource, Level> nextLevelMap = new HashMap<DbResource.Resource, Level>();

	public static UserDailyBonus userDailyBonus = null;
	public static UserDailyNews userDailyNews = null;
	private static List<UserOtherKiwiGame> otherGames = null;
	private static String terms = null;

	/**
	 * Loaded lazily from the QUESTS_SEEN preference by getSeenQuests and written back by
	 * updateSeenQuestPreference.
	 */
	private static Set<String> seenQuests = new HashSet<String>();

	private static long elapsedTimeAtSessionStart;

	/**
	 * Thrown by intializeUserAnimalHelper when a saved helper id has no matching helper
	 * definition.
	 */
	public static class InvalidDataException extends Exception {
		public InvalidDataException(String msg) {
			super(msg);
		}
	}
	/**
	 * Thrown by reduceCollectableCount to its caller; updateResourceCount and
	 * addCollectableCountByTaskType throw and catch it themselves, logging and stopping instead.
	 */
	public static class NegativeCountException extends Exception {
		public NegativeCountException(String msg) {
			super(msg);
		}
	}

	private static Map<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();

	public static PositionModel baseTilesPositionModel;
	public static PositionModel secondBorderActorPositionModel;

	public static int houseCount = 0;
	
	public static Map<String, Integer> userExpCount = new HashMap<String, Integer>();
	public static List<UserMinigameLevel> userMinigameLevels = new ArrayList<UserMinigameLevel>();
	
	public static HashMap<Integer, Integer> minigameHighscores = new HashMap<Integer, Integer>();

	
	/**
	 * Builds the tile and border position models and records the device elapsed time for this
	 * session. Without market mode nothing comes from the server, so fixed starting values are
	 * seeded: 0 XP, 2500 silver, 5 gold, 20 aura, 10 energy, level 1 for AURA and XP, and bonus
	 * times set 90 * 1000 before the current server epoch time.
	 */
	public static void initialize() {
		User.secondBorderActorPositionModel = new PositionModel(Config.SECOND_BORDER_IMAGE_COUNT);
		User.baseTilesPositionModel = new PositionModel(Arrays.asList(Config.BASETILE_INDEX_LIST), Arrays.asList(Config.BASETILE_INDEX_PERCENTAGE_LIST));

		elapsedTimeAtSessionStart = KiwiGame.deviceApp.getElapsedTime();

		initializeUserDailyNews();

		if (!ServerConfig.UPDATE_MARKET) {
			initializeResources(0, 0, 2500, 5, 20, 10);
			initializeCollectables(1, 1, 1, 1);
			initializeUserDailyBonus((Utility.getCurrentEpochTimeOnServer() - 90 * 1000), (Utility.getCurrentEpochTimeOnServer() - 90000), 2);
			initializeUserDailyNews();
			initializeLevels();
		}
	}

	/**
	 * Example: userId "42" gives a base of 42,000,000, so absolute id 42,000,123 maps to 123. The
	 * difference is cast to int, so only results within the int range come back unchanged.
	 */
	public static int getRelativeId(long absoluteId) {
		return (int) (absoluteId - Long.parseLong(userId) * INCREMENT_ID_MULTIPLIER);
	}

	/**
	 * Synchronized so two callers can never get the same id. Each new id is also saved to
	 * preferences at once, so after a restart resetNextUserAssetOrHelperId continues above it even
	 * if the server never learned of it.
	 */
	public synchronized static long getNextUserAssetOrHelperId() {
		nextUserAssetOrHelperId++;
		User.setMaxUserAssetId(nextUserAssetOrHelperId);
		return nextUserAssetOrHelperId;
	}

	/**
	 * Takes the larger of the server maximum and the locally saved maximum. Example: server 500,
	 * device 510 gives 510, so the next id handed out is 511.
	 */
	public synchronized static void resetNextUserAssetOrHelperId() {
		nextUserAssetOrHelperId = userDataWrapper.maxUserAssetIdOnServer;
		long maxUserAssetOrHelperIdAtClient = User.getMaxUserAssetId();
		if (nextUserAssetOrHelperId < maxUserAssetOrHelperIdAtClient) {
			nextUserAssetOrHelperId = maxUserAssetOrHelperIdAtClient;
		}
	}

	/**
	 * Returns 0 when nothing has been stored yet; a stored value that is not a number makes
	 * parseLong throw.
	 */
	public static long getMaxUserAssetId() {
		String maxUserAssetOrHelperId = User.userPreferences.getString(Config.MAX_USER_ASSET_ID);
		return maxUserAssetOrHelperId != null ? Long.parseLong(maxUserAssetOrHelperId) : 0;
	}

	public static void setMaxUserAssetId(Long val) {
		User.userPreferences.put(Config.MAX_USER_ASSET_ID, val.toString());
	}
	
	/**
	 * Must run after userDataWrapper is loaded; getSessionStartEpochTimeOnServer returns this
	 * value in market mode.
	 */
	public static void initializeServerEpochTime() {
		serverEpochTimeAtSessionStart = userDataWrapper.serverEpochTimeAtSessionStart;
	}

	/**
	 * Reuses an existing bonus object and only overwrites its three fields; a new one is made only
	 * when none exists.
	 */
	public static void initializeUserDailyBonus(long lastAppPlayedTime, long lastBonusShowTime, int miniGameOdds) {
		if (userDailyBonus == null) {
			userDailyBonus = new UserDailyBonus();
		}
		userDailyBonus.setLastAppPlayedTime(lastAppPlayedTime);
		userDailyBonus.setLastBonusShowedTime(lastBonusShowTime);
		userDailyBonus.setMiniGameOdds(miniGameOdds);
	}

	public static void initializeUserDailyNews() {
		List<DailyNewsItem> itemList = AssetHelper.getAllDailyNewsItems();
		userDailyNews = new UserDailyNews(itemList);
	}

	/**
	 * Sets both level maps through setLevel, which also looks up each following level.
	 */
	public static void initializeLevels() {
		User.setLevel(DbResource.Resource.AURA, 1);
		User.setLevel(DbResource.Resource.XP, 1);
	}
	
	/**
	 * userLevels holds the aura level and then the XP level, comma separated; "3,7" gives aura
	 * level 3 and XP level 7. This is the same order afterLevelUp uses when it sends the level
	 * string to the server.
	 */
	public static void initializeUserLevels() {
 		String[] levels = userDataWrapper.userLevels.split(",");

		Level auraLevel = AssetHelper.getLevelObject(Integer.parseInt(levels[0]),
				DbResource.Resource.AURA);
		User.currentLevelMap.put(DbResource.Resource.AURA, auraLevel);
		Level nextLevel = AssetHelper.getLevelObject(auraLevel.level + 1,DbResource.Resource.AURA);
		User.nextLevelMap.put(DbResource.Resource.AURA, nextLevel);

		Level xpLevel = AssetHelper.getLevelObject(Integer.parseInt(levels[1]), DbResource.Resource.XP);
		User.currentLevelMap.put(DbResource.Resource.XP, xpLevel);
		nextLevel = AssetHelper.getLevelObject(xpLevel.level + 1,DbResource.Resource.XP);
		User.nextLevelMap.put(DbResource.Resource.XP, nextLevel);

	}
	
	/**
	 * For example "4,1" stores 4 silver and 1 gold expansions; a string with fewer than two parts
	 * fails on the index.
	 */
	public static void initializeUserExpCount(){
		String[] counts = userDataWrapper.userExpansionCount.split(",");
		// 0th index will be silver expansion count and 1st will be gold
		User.userExpCount.put(Config.SILVER_EXPANSION_COUNT, Integer.valueOf(counts[0]));
		User.userExpCount.put(Config.GOLD_EXPANSION_COUNT, Integer.valueOf(counts[1]));
	}

	/**
	 * An empty or non-numeric stored time falls back to 0 before energy regeneration is registered
	 * from that time.
	 */
	public static void initializeUserEnergyUpdateTime() {
		Long lastEnergyTime = 0L;
		try {
			if (userDataWrapper.lastenergyUpdateTime.length() > 0)
				lastEnergyTime = Long.parseLong(userDataWrapper.lastenergyUpdateTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		UserResourceIncrement.addResource(lastEnergyTime, DbResource.Resource.ENERGY);
	}

	public static void initializeInventorySlots() {

		InventoryLayout.inventorySlotsCount = userDataWrapper.inventorySlotsCount;
	}

	/**
	 * Needs initializeUserExpCount first, since a slot name with no entry makes the unboxing of
	 * the null value throw.
	 */
	public static int getExpansionCount(String slotName) {
		return userExpCount.get(slotName);
	}

	public static void incrementExpCount(String slotName) {
		userExpCount.put(slotName, User.userExpCount.get(slotName) + 1);
	}
	
	/**
	 * Copies the server array into a modifiable list and sorts it with the class comparator; when
	 * the server sends null the previous list stays.
	 */
	public static void initializeUserMinigameLevels() {
		if (userDataWrapper.userMinigameLevels != null) {
			userMinigameLevels = new ArrayList<UserMinigameLevel>(Arrays.asList(userDataWrapper.userMinigameLevels));
			Collections.sort(userMinigameLevels, UserMinigameLevel.comparator);
		}
	}
	
	/**
	 * Adds entries on top of whatever the map holds, with the minigame level id as key.
	 */
	public static void initializeMinigameHighscores() {
		if (userDataWrapper.minigameHighscores != null) {
			for (MinigameHighscore minigameHighscore:userDataWrapper.minigameHighscores) {
				minigameHighscores.put(minigameHighscore.id, minigameHighscore.levelHighscore);
			}
		}
	}
	
	/**
	 * True when there is nothing to beat: no scores at all, no score for this level, or a stored
	 * score lower than the new one. Example: stored 500 with new 600 gives true, while a new 500
	 * gives false because ties do not count.
	 */
	public static boolean checkMinigameHighscore(int level, int levelScore) {
		return (minigameHighscores == null || minigameHighscores.isEmpty()) || (minigameHighscores.get(level) == null ||
				(minigameHighscores.get(level) != null && minigameHighscores.get(level) < levelScore));
	}
	
	public static void updateMinigameHighScore(int level, int levelScore) {
		minigameHighscores.put(level, levelScore);
	}

	/**
	 * Replaces the bonus object with the server copy, so values set earlier by
	 * initializeUserDailyBonus are discarded.
	 */
	public static void updateUserBonusData() {
		User.userDailyBonus = userDataWrapper.userDailyBonus;
		User.userDailyBonus.initializeDailyBonusItems();
	}

	/**
	 * Places each saved helper on its stored tile. A helper that is not free is reassigned to its
	 * asset and restarts that asset's next activity, which relies on
	 * UserAssetRenderer.userAssetIdMap already holding the assets; an unknown asset id leaves the
	 * helper placed but unassigned. An unknown helper id throws and skips every remaining helper.
	 */
	public static void intializeUserAnimalHelper(UserAnimalHelper[] userAnimalHelper) throws InvalidDataException {
		for (UserAnimalHelper uhelper : userAnimalHelper) {
			Helper helper = AssetHelper.getHelper(uhelper.helperId);
			if (helper == null) {
				throw new InvalidDataException("Unable to initialize the exception");
			}
			HelperActor helperActor = helper.initialize(
					KiwiGame.gameStage.baseTileGroup.getTileAt(uhelper.xpos,uhelper.ypos), true);

			if (helperActor != null) {
				helperActor.setUserAnimalHelper(uhelper);
				if (!uhelper.isFree()) {
					UserAsset userAsset = UserAssetRenderer.userAssetIdMap.get(uhelper.userAssetId);
					if (userAsset != null) {
						Helper.assignHelper(helperActor, (userAsset.getAssociatedActor()));
						helperActor.startActivity(userAsset.getNextActivity());
					}
				}
			}
		}
	}

	/**
	 * Restores timed activities after a load by comparing server time now with each asset's
	 * activity start. Assets that cannot transition only get their animations set up.
	 */
	public static void initializeAssetStateTransition() {
		Collection<UserAsset> userAssets = UserAssetRenderer.userAssetIdMap.values();
		for (UserAsset uasset : userAssets) {
			PlaceableActor actor = uasset.getAssociatedActor();
			if (actor == null) {
				continue;
			}
			if (!uasset.canTransition()) {
				if (actor instanceof AnimationActor) {
					((AnimationActor) actor).initializeAnimations();
				}
				continue;
			}
			actor.initializeStateTransitions();
			// Only an activity that began at or after the current state started is resumed.
			// Example: with a duration of 60 and 75 passed since the start, the transition is
			// completed at once; with 30 passed, a non-auto activity restarts and its timer gets
			// 30 * 1000.
			if (uasset.stateStartTime <= uasset.activityStartTime) {
				long timeDiff = Utility.getCurrentEpochTimeOnServer() - uasset.activityStartTime;
				if (timeDiff >= uasset.getState().activityDuration) {
					actor.isTransitioning = true;
					actor.completeStateTransitionAtGameStart();
				} else {
					if (!uasset.getNextActivity().isAuto()) {
						actor.startStateTransitionAtGameStart();
					}
					if (actor.activityStatus != null) {
						actor.activityStatus.updateTimer((int) timeDiff * 1000);
					}
				}
			}

			// A helper stays assigned only while its actor is still in a transition; otherwise it
			// is freed.
			if (!actor.isTransitioning) {
				Helper.freeAssignedHelper(actor);
			} else {
				Gdx.app.debug("User.java", "actor istransitioning true");
			}
		}
	}

	public static void setPreference(String key, String value) {
		User.userPreferences.put(key, value);
	}

	/**
	 * Stores the int as its decimal string, so getPreference returns it as text.
	 */
	public static void setPreference(String key, int value) {
		User.setPreference(key, "" + value);
	}

	public static void setPreference(String key, Boolean value) {
		User.userPreferences.put(key, value.booleanValue());
	}

	public static String getPreference(String key) {
		return User.userPreferences.getString(key);
	}
	
	public static String getPreference(String key, String defValue) {
		return User.userPreferences.getString(key, defValue);
	}

	public static Boolean getBooleanPreference(String key) {
		return User.userPreferences.getBoolean(key);
	}

	public static Boolean getBooleanPreference(String key, boolean defValue) {
		return User.userPreferences.getBoolean(key, defValue);
	}

	public static String getReferrerPreference(String key){
		return User.userPreferences.getReferrerDetails(key);
	}
	
	/**
	 * The happiness argument is accepted but no resource is set from it.
	 */
	private static void initializeResources(int xp, int happiness, int silver, int gold, int aura, int energy) {
		User.initializeResource(DbResource.Resource.XP, xp);
		User.initializeResource(DbResource.Resource.SILVER, silver);
		User.initializeResource(DbResource.Resource.GOLD, gold);
		User.initializeResource(DbResource.Resource.ENERGY, energy);
		User.initializeResource(DbResource.Resource.AURA, aura);
	}

	/**
	 * Negative values are clamped to 0, so -5 is stored as 0. This writes the count directly, with
	 * no server call, quest notice or level check.
	 */
	public static void initializeResource(DbResource.Resource resource, int value) {
		int i = value;
		i = i < 0 ? 0 : i;
		User.resources.put(resource, i);
	}

	private static void initializeCollectables(int collectable1, int collectable2, int collectable3, int collectable4) {

	}

	/**
	 * Overwrites the count directly with no server call, unlike addCollectableCountByTaskType.
	 */
	public static void initializeCollectable(String collectableId, int count) {
		User.collectables.put(collectableId, count);
	}

	/**
	 * Copies every server resource and collectable count into the local maps through the direct
	 * initialize setters, so loading state triggers no quest or level events.
	 */
	public static void updateUserStats() {

		// update resources
		if (Config.DEBUG) System.out.println(Thread.currentThread().getName() + " User.userDataWrapper is accesed here");
		for (UserResource res : User.userDataWrapper.userResources) {
			User.initializeResource(res.resource.getResource(), res.quantity);
		}

		// update collectables
		for (UserCollectable ucollectable : User.userDataWrapper.userCollectables) {			
			User.initializeCollectable(ucollectable.collectableId, ucollectable.count);
		}
	}

	public static String getUserTownName() {
		return User.userTownName;
	}

	/**
	 * Returns 1 when the resource has no level entry yet.
	 */
	public static int getLevel(DbResource.Resource resource) {
		Level level = User.currentLevelMap.get(resource);
		return (level != null ? level.level : 1);
	}

	/**
	 * Falls back to 1 house when no AURA level is loaded.
	 */
	public static int getCurrentMaxHouseCount() {
		Level level = User.currentLevelMap.get(DbResource.Resource.AURA);
		return level != null ? level.maxHouseCount : 1;
	}

	/**
	 * Needs a level record for the given number, since its level field is read at once to find the
	 * following level.
	 */
	private static void setLevel(DbResource.Resource resource, int level) {
		Level newLevel = AssetHelper.getLevelObject(level, resource);
		User.currentLevelMap.put(resource, newLevel);
		Level nextLevel = AssetHelper.getLevelObject(newLevel.level + 1, resource);
		User.nextLevelMap.put(resource, nextLevel);
	}

	public static Level nextLevel(DbResource.Resource res) {
		return User.currentLevelMap.get(res).getNextLevel();
	}

	public static Level currentLevel(DbResource.Resource res) {
		return User.currentLevelMap.get(res);
	}

	/**
	 * Returns 0 at the top level, where there is no next level; the resource itself must already
	 * have a current level.
	 */
	public static int nextLevelQuantity(DbResource.Resource res) {
		return (User.currentLevelMap.get(res).getNextLevel() != null ? User.currentLevelMap.get(res).getNextLevel().minQuantity : 0);
	}

	public static int currentLevelQuantity(DbResource.Resource res) {
		return User.currentLevelMap.get(res).minQuantity;
	}

	/**
	 * Swaps in the new and next levels, then tells level-up tasks how many levels were gained;
	 * going from 3 to 5 reports 2. afterLevelUp receives the old level number so it can give
	 * rewards for every level in between.
	 */
	public static void levelUp(DbResource.Resource resource, Level newLevel, Level nextLevel) {
		Level prevLevel = User.currentLevelMap.get(resource);
		int prevLevelId = prevLevel.level;
		User.currentLevelMap.put(resource, newLevel);
		User.nextLevelMap.put(resource, nextLevel);

		if(resource.equals(DbResource.Resource.XP)) {
		}

		LevelUpTask.notifyAction(resource, (newLevel.level - prevLevel.level));
		User.afterLevelUp(resource, prevLevelId);

		if (resource == DbResource.Resource.XP) {
			KiwiGame.uiStage.updateResource(DbResource.Resource.XP);
		}
		
		processXPromoCampaign(newLevel);
	}


	// hook for things that need to run after level up
	private static void afterLevelUp(DbResource.Resource resource, int prevLevel) {
		// Reads the level that levelUp has just stored, not the old one.
		Level newLevel = User.currentLevelMap.get(resource);

		if(resource == DbResource.Resource.XP) {
			KiwiGame.tapjoyInstance.notifyOnLevelChange(User.currentLevelMap.get(resource).level);
		}
		if (KiwiGame.analyticsTracker != null
				&& AdNetworkConfig.ANALYTICS_LEVEL_TRACKED.contains(newLevel.level)) {
			KiwiGame.analyticsTracker.trackLevelUpgrade(newLevel.level);
		}

		Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
		Level tempLevel;

		if (newLevel != null) {

			// update for all skipped levels also - for other resources
			for (int i = 1; i <= (newLevel.level - prevLevel); i++) {
				tempLevel = AssetHelper.getLevelObject(prevLevel + i, resource);

				for (LevelReward levelReward : tempLevel.getRewards()) {
					if (levelReward.quantity > 0) {
						int maxValue = DbHelper.getDbResource(
								levelReward.getResource().toString().toLowerCase(Locale.ROOT))
								.maxQuantity;
						int quantity = levelReward.quantity;

						// A maxQuantity of 0 or less means no cap applies here.
						if (maxValue > 0) {
							int currentValue = User.getResourceCount(levelReward.getResource());
							if (levelReward.quantity + currentValue > maxValue) {
								quantity = maxValue
										- currentValue;
							} else {
								quantity = levelReward.quantity;
							}
						}

						User.combineResourceDifferenceMaps(levelUpRewards, Collections.singletonMap(levelReward.getResource(), quantity));
					}
				}
			}

			// Only an XP level-up saves the level preference and queues the level-up popup with
			// its rewards and newly unlocked assets.
			switch (resource) {
				case XP:
					User.setPreference("level", "" + newLevel.level);
					List<Asset> unlockedAssets = AssetHelper.getUnlockedAssets(newLevel.level);
					BasePopUpManager.getInstance().addPopUpToWaitQ(new XpPopUpLayout(KiwiGame.getHudSkin(),
							levelUpRewards, unlockedAssets, newLevel));
					break;
			}
			
			// Same "aura,xp" order that initializeUserLevels reads back.
			String levelString = User.currentLevelMap.get(DbResource.Resource.AURA).level + ","
					+ User.currentLevelMap.get(DbResource.Resource.XP).level;

			ServerApi.takeAction(ServerAction.LEVEL_UPDATE, levelString, levelUpRewards,true);
			// update quantities locally
			
			User.updateResourceCount(levelUpRewards);

			if(resource.equals(DbResource.Resource.XP)) {
				// New content for the reached XP level is then downloaded in batches of
				// Config.DOWNLOAD_BATCH_SIZE.
				UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
			}
			
		}
	}
	
	/**
	 * Refreshes the cross-promotion task for the new level. The source-game credit is sent at most
	 * once, guarded by the IS_RESOURCES_GIVEN preference that is set right after the call.
	 */
	public static void processXPromoCampaign(Level newLevel) {
		KiwiGame.uiStage.xPromoTask = CrossPromoGame.checkAndgetXPromoGame(newLevel.level,
				Utility.getCurrentEpochTimeOnServer(), User.userPreferences, KiwiGame.deviceApp.getContextObject(), true);
		//credit reward to source game
        if (newLevel.level >= CrossPromoGame.XPROMO_POPUP_CAMPAIGN_MIN_LEVEL &&
				!User.userPreferences.getBoolean(CrossPromoGame.IS_RESOURCES_GIVEN, false)) {
			addResourcesForXPromoSourceGame();
			User.userPreferences.put(CrossPromoGame.IS_RESOURCES_GIVEN, true);
		}


	}

	public static void addResourcesForXPromoSourceGame() {
		Log.d(CrossPromoGame.class.getSimpleName(), "Adding the resources  for source game");
		String email = User.userPreferences.getPrimaryEmail();
		String deviceId = User.userPreferences.getDeviceId();
		ServerApi.takeAction(ServerAction.XPROMO_CREDIT_SOURCE, email, deviceId, 0,
				CrossPromoGame.PromoAction.ADVANCE_LEVELS_TO_3.name(), "");
	}


	/**
	 * Returns the live map, not a copy, so callers writing into it change the player's counts.
	 */
	public static Map<DbResource.Resource, Integer> getResources() {
		return User.resources;
	}

	/**
	 * Returns null for a resource that was never initialized; callers that add to it unbox that
	 * value.
	 */
	public static Integer getResourceCount(DbResource.Resource resource) {
		return User.resources.get(resource);
	}

	public static Map<DbResource.Resource, Integer> getNewResourceDifferenceMap() {
		return new HashMap<DbResource.Resource, Integer>();
	}

	/**
	 * Adds M2 into M1 in place and returns M1, or returns M2 itself when M1 is null. Example: M1
	 * {GOLD 5} and M2 {GOLD 3, SILVER 10} give {GOLD 8, SILVER 10}. A missing or zero entry in M1
	 * is simply replaced by the M2 value.
	 */
	public static Map<DbResource.Resource, Integer> combineResourceDifferenceMaps(
			Map<DbResource.Resource, Integer> M1,
			Map<DbResource.Resource, Integer> M2) {

		if (M2 != null) {
			if (M1 == null) {
				M1 = M2;
			} else {
				for (DbResource.Resource resource : M2.keySet()) {
					Integer countInM1 = M1.get(resource);
					if (countInM1 == null || countInM1 == 0) {
						M1.put(resource, M2.get(resource));
					} else {
						M1.put(resource, countInM1
								+ M2.get(resource));
					}
				}
			}
		}
		return M1;
	}

	/**
	 * Wraps a single change in a map so it takes the same path as batch changes.
	 */
	public static void updateResourceCount(DbResource.Resource resource, int value) {
		Map<DbResource.Resource, Integer> resourceDifference = User
				.getNewResourceDifferenceMap();
		resourceDifference.put(resource, value);
		User.updateResourceCount(resourceDifference);
	}

	/**
	 * Works in three passes over the same keys: apply every change, then notify quest tasks, then
	 * check level-ups for gains. Keeping the passes apart means quests and levels see all counts
	 * already updated.
	 */
	public static void updateResourceCount(
			Map<DbResource.Resource, Integer> resourcesDifference) {

		for (Iterator<DbResource.Resource> resourceIterator = resourcesDifference.keySet().iterator(); resourceIterator.hasNext();) {

			DbResource.Resource resource = resourceIterator.next();
			// The resource must already be in the map, since its current count is unboxed here.
			int newResourceCount = User.getResourceCount(resource)
					+ resourcesDifference.get(resource);
			int maxQuantity = DbHelper.getDbResource(resource.toString().toLowerCase(Locale.ROOT)).maxQuantity;

			try {
				if (newResourceCount < 0) {// Should not happen unless there's a bug in the server/client data. Know when.
					throw new NegativeCountException(resource + " cannot be less than 0");
				} else if (maxQuantity != -1 && newResourceCount > maxQuantity) {
					newResourceCount = maxQuantity;
				}
				User.resources.put(resource, newResourceCount);
				KiwiGame.uiStage.updateResource(resource);
			} catch (NegativeCountException nce) {
				nce.printStackTrace();
				Gdx.app.error(User.class.getName(), nce.getMessage());
				// On a negative result the method returns at once: resources earlier in the
				// iteration keep their new counts, later ones are untouched, and the quest and
				// level passes are skipped for the whole map.
				return ;
			}
		}
		
		for (Iterator<DbResource.Resource> resourceIterator = resourcesDifference.keySet().iterator(); resourceIterator.hasNext();) {
			DbResource.Resource resource = resourceIterator.next();
			// A negative change counts as spending its absolute value and a zero or positive one
			// as earning. POSSESS is sent the signed change either way.
			if (resourcesDifference.get(resource) < 0) {
				QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, resource, ResourceActivityTaskType.SPEND, -resourcesDifference.get(resource));
			} else {
				QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, resource, ResourceActivityTaskType.EARN, resourcesDifference.get(resource));				
			}
			QuestTask.notifyAction(ActivityTaskType.RESOURCE_ACTIVITY, resource, ResourceActivityTaskType.POSSESS, resourcesDifference.get(resource));
		}
		
		for (Iterator<DbResource.Resource> resourceIterator = resourcesDifference.keySet().iterator(); resourceIterator.hasNext();) {
			DbResource.Resource resource = resourceIterator.next();
			// Only gains can raise a level, so losses and zero changes skip the check.
			if (resourcesDifference.get(resource) > 0) {
				checkLevelUp(resource);				
			}
		}

	}

	/**
	 * Advances through consecutive next levels while the count reaches each one's minQuantity, at
	 * most Config.MAX_LEVEL_INCREMENT steps. Example: count 250 with next minimums 100, 200 and
	 * 300 moves two levels, giving the 200 level with the 300 level as next. Resources without a
	 * current level, such as silver, are ignored.
	 */
	public static void checkLevelUp(DbResource.Resource resource) {
		int newResourceCount = User.getResourceCount(resource);

		if (User.currentLevelMap.containsKey(resource)) {

			Level newLevel = null;
			int levelIncrementIndex=0;

			Level nextLevel = User.nextLevelMap.get(resource);

			if(nextLevel == null)
				return; //max level reached

			while (nextLevel != null
					&& newResourceCount >= nextLevel.minQuantity && levelIncrementIndex < Config.MAX_LEVEL_INCREMENT) {
				newLevel = nextLevel;
				nextLevel = nextLevel.getNextLevel();
				levelIncrementIndex++;
			}

			if (newLevel != null) {
				User.levelUp(resource, newLevel, nextLevel);
			}
		}
	}

	/**
	 * Missing entries read as 0, matching reduceCollectableCount, which removes an entry when it
	 * reaches zero.
	 */
	public static int getCollectableCount(String collectableId) {
		Integer count = User.collectables.get(collectableId);
		return (count == null ? 0 : count);
	}

	public static int addCollectableCount(Collectable collectable, int value) {
		return addCollectableCountByTaskType(collectable, value, null, 
				ActivityTaskType.COLLECTABLE_ACTIVITY);
	}
	
	public static int addCollectableCount(Collectable collectable, int value, Map<DbResource.Resource, Integer> resourceDifference) {
		return addCollectableCountByTaskType(collectable, value, resourceDifference, 
				ActivityTaskType.COLLECTABLE_ACTIVITY);
	}
	
	public static int addMiniGameCollectableCount(Collectable collectable, int value, Map<DbResource.Resource, Integer> resourceDifference) {
		return addCollectableCountByTaskType(collectable, value, resourceDifference, 
				ActivityTaskType.MINIGAME_LEVEL_TASK, ActivityTaskType.COLLECTABLE_ACTIVITY);
	}

	/**
	 * Returns the added amount, or -1 when the value is zero or negative, in which case nothing is
	 * changed or sent. A positive value updates the local count, sends the change and the new
	 * total to the server, and notifies EARN and POSSESS for each task type given. A jewel also
	 * adds the same amount to the aggregate JEWEL_ALL collectable, through addCollectableCount
	 * with no resource changes.
	 */
	private static int addCollectableCountByTaskType(Collectable collectable, int value, 
			Map<DbResource.Resource, Integer> resourceDifference, ActivityTaskType ...atype) {
		try {
			if (value < 0) {// Should not happen unless there's a bug in the server/client data. Know when.
				throw new NegativeCountException(collectable.id + " add collectable cannot be less than 0");
			} else if (value > 0) {			
				int newCount = User.getCollectableCount(collectable.id) + value;
				User.collectables.put(collectable.id, newCount);
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, value, newCount, resourceDifference, true);
				
				if (atype != null) {
					for (ActivityTaskType type:atype) {
						QuestTask.notifyAction(type, collectable, ResourceActivityTaskType.EARN, value);
						QuestTask.notifyAction(type, collectable, ResourceActivityTaskType.POSSESS, value);
					}
					if (collectable.isJewel()) {
						addCollectableCount(Collectable.findById(Config.JEWEL_ALL), value);
					}
				}
			} else {
				value = -1;
			}		
		} catch (NegativeCountException e) {
			e.printStackTrace();
			value = -1;
		}
		return value;
	}

	/**
	 * Throws before changing anything when the count would go below zero. A jewel then reduces
	 * JEWEL_ALL as well, which can throw after the jewel's own reduction has been stored and sent.
	 */
	public static void reduceCollectableCount(Collectable collectable, int value) throws NegativeCountException {
		int newCount = User.getCollectableCount(collectable.id) - value;
		if (newCount < 0) {
			throw new NegativeCountException(collectable.id + " cannot be less than 0");
		} else {
			User.collectables.put(collectable.id, newCount);
			if (newCount == 0)
				User.collectables.remove(collectable.id);

			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, (0 - value), newCount, null, true);
			QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.SPEND, value);
			QuestTask.notifyAction(ActivityTaskType.COLLECTABLE_ACTIVITY, collectable, ResourceActivityTaskType.POSSESS, -value);
			
			if (collectable.isJewel()) {
				reduceCollectableCount(Collectable.findById(Config.JEWEL_ALL), value);
			}
		}
	}

	/**
	 * Fills the set from the stored comma-separated string only while it is empty, so later calls
	 * return the in-memory set.
	 */
	public static Set<String> getSeenQuests() {
		if (seenQuests.isEmpty()) {
			String seenQuestsString = User.getPreference(Config.QUESTS_SEEN);
			if (seenQuestsString != null) {
				String[] seenQuestArry = seenQuestsString.split(",");
				for (String squest : seenQuestArry) {
					seenQuests.add(squest);
				}
			}
		}
		return seenQuests;
	}

	/**
	 * Replaces the set without saving it; updateSeenQuestPreference must be called for the change
	 * to persist.
	 */
	public static void setSeenQuests(Set<String> newSeenQuests) {
		seenQuests = newSeenQuests;
	}

	/**
	 * Writes each quest with a leading comma; the set {a, b} is stored as ",a,b".
	 */
	public static void updateSeenQuestPreference() {
		String seenQuestPreference = "";
		for (String squest : seenQuests) {
			seenQuestPreference += "," + squest;
		}
		User.setPreference(Config.QUESTS_SEEN, seenQuestPreference);
	}
	/**
	 * Synchronized, so concurrent callers wait for one lookup and then share the cached id. In
	 * market mode with no stored id it asks the server, with MAX_RETRY_COUNT 1 allowing two
	 * attempts three seconds apart. If both fail, the connection-error block is raised and the
	 * method returns whatever id it holds.
	 */
	public static synchronized String getUserId() {
		if (User.userId != null) {
			return User.userId;
		}
		User.userId = User.getPreference("kiwi_user_id_007");

		String creationTime = User.getPreference("kiwi_creation_time_007", "");
		String payerFlag = User.getPreference("kiwi_payer_flag_007");
		boolean isFirstTime = User.getBooleanPreference("kiwi_first_time_007", false);

		if (ServerConfig.UPDATE_MARKET) {
			if (User.userId == null || User.userId.trim().equals("")) {
				int MAX_RETRY_COUNT = 1;
				int retryCount = 0;
				boolean tryAgain = true;
				boolean serverImproperResponse = false;
				while (tryAgain && !serverImproperResponse) {
					String newUserIdUrl = ServerApi.newUserIdURL(User.userPreferences);
					Gdx.app.debug("NEW_USER_URL", newUserIdUrl);

					String output = GameServer.generateUserId(newUserIdUrl);
					Gdx.app.debug(User.class.getSimpleName(),"\n\n userId, creationTime, payerFlag, isFirstTime json returned from server:  " +output);

					// The reply must carry an itemId and a parameters array of key/value objects;
					// creation_time, payer_flag and is_first_time are read from it, and "1" alone
					// means first time.
					try {
						JSONObject jsonobj = new JSONObject(output);
						User.userId = jsonobj.getString("itemId");
						User.userId = User.userId.trim();

						JSONArray outputArray = jsonobj.getJSONArray("parameters");

						for(int i = 0; i <outputArray.length(); i++ ){
							if(outputArray.getJSONObject(i).getString("key").equals("creation_time")){
								creationTime = outputArray.getJSONObject(i).getString("value");
							} else if(outputArray.getJSONObject(i).getString("key").equals("payer_flag")) {
								payerFlag = outputArray.getJSONObject(i).getString("value");
							} else if(outputArray.getJSONObject(i).getString("key").equals("is_first_time")) {
								isFirstTime = "1".equals(outputArray.getJSONObject(i).getString("value"));
							}
						}

						creationTime = creationTime.trim();
						// Empty creation time or payer flag values are not saved, so earlier
						// stored values stay.
						if (!creationTime.equals("")) {
							User.setPreference("kiwi_creation_time_007",creationTime);
						}
						if (!payerFlag.equals("")) {
							User.setPreference("kiwi_payer_flag_007",payerFlag);
						}
						User.setPreference("kiwi_first_time_007", isFirstTime);
						User.setPreference("kiwi_user_id_007", User.userId);
						Gdx.app.debug(User.class.getName(),"user id: " + User.userId + "\ncreation time: " + creationTime+ "\npayer flag: " + payerFlag);
						// id received and stored, no further attempts
						tryAgain = false;

					} catch (JSONException e) {
						Gdx.app.error(User.class.getSimpleName(),"Unable to get user_id from server", e);
					} catch (NullPointerException npEx) {
						Gdx.app.error(User.class.getSimpleName(),"Unable to get user_id from server", npEx);
					} finally {
						// Runs after success and failure alike; tryAgain is false only after the
						// id has been stored, so this block only acts after a failed attempt.
						if (tryAgain) {
							if (retryCount < MAX_RETRY_COUNT) {
								retryCount++;
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
								}
							} else {
								KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
								serverImproperResponse = true;
							}
						}
					}
				}
			}
		}
		return User.userId;
	}
	
	/**
	 * Null until userDataWrapper is loaded.
	 */
	public static String getUserShard() {
		return (userDataWrapper != null ? userDataWrapper.userShard : null);
	}
	
	/**
	 * Only stores the shard in preferences; getUserShard reads from userDataWrapper instead.
	 */
	public static void setUserShard(String userShard) {
		User.userPreferences.put("kiwi_user_shard_007", userShard);
		
	}
	
	public static Map<String, Integer> getCollectables() {
		return User.collectables;
	}

	/**
	 * When no bonus has ever been shown, this only records the current time as both show and play
	 * time and sends it. Otherwise, with no forced guided task, a bonus is due once more than the
	 * timer has passed since the last showing. Example with a timer of 100: last shown 150 ago and
	 * last played 150 ago, which is within 200, raises the odds from 3 to 4, capped at 10; last
	 * played 250 ago resets the odds to 1. When no bonus is due, only the play time is updated and
	 * sent.
	 */
	public static void checkAndShowBonus() {
		long bonus_timer = AssetHelper.getBonusProgressiveTimer();
		long currentServerEpochTime = Utility.getCurrentEpochTimeOnServer();

		if (User.userDailyBonus.getLastBonusShowedTime() == 0) {
			User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
			User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
			ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, true);
		} else {
			if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
				if ((currentServerEpochTime - User.userDailyBonus.getLastBonusShowedTime()) > bonus_timer) {
					if (currentServerEpochTime - User.userDailyBonus.getLastAppPlayedTime() <= (bonus_timer * 2)) {
						if (User.userDailyBonus.getMiniGameOdd() < 10) {
							User.userDailyBonus.setMiniGameOdds(User.userDailyBonus.getMiniGameOdd() + 1);
						}
					} else {
						User.userDailyBonus.setMiniGameOdds(1);
					}
					PopUpCallOuts.initializeBonusPopUpTimer();
				} else {
					User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
					ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, true);
				}
			}

		}
	}
	public static long getElapsedTimeAtSessionStart() {
		return elapsedTimeAtSessionStart;
	}

	/**
	 * In market mode this is the server time captured by initializeServerEpochTime; otherwise it
	 * falls back to the device elapsed time recorded in initialize.
	 */
	public static long getSessionStartEpochTimeOnServer() {
		return ServerConfig.UPDATE_MARKET? serverEpochTimeAtSessionStart : elapsedTimeAtSessionStart;
	}

	public static List<UserOtherKiwiGame> getOtherKiwiGames() {
		return otherGames;
	}

	public static String getKiwiTerms() {
		return terms;
	}

	// notifications
	
	public static long getMinTimeDurationForNotificaton() {
		return 5; // min time duration to check after which notficiations will be checked
	}

	public static int getGameReminderNotificationDelay() {
		return AssetHelper.getGameReminderNotificationDelay();
	}

	public static String getGameReminderNotificationString() {
		return AssetHelper.getGameReminderNotificationString();
	}
	
	public static String getEventNotificatonString() {
		return AssetHelper.getEventNotificatonString();
	}
	
	public static String getDailyBonusNotificatonString() {
		return AssetHelper.getDailyBonusNotificatonString();
	}
	
	public static int getDailyBonusNotificatonHour() {
		return AssetHelper.getDailyBonusNotificatonHour();
	}
	
	public static int getNotificationsMinTime() {
		return AssetHelper.getNotificationsMinTime();
	}
	
	public static int getNotificationsThrottleTime() {
		return AssetHelper.getNotificationsThrottleTime();
	}
	
	public static int getNotificationsVolume() {
		return AssetHelper.getNotificationsVolume();
	}

	/**
	 * Uses the game parameter when it exists and parses as an int; otherwise, or on any exception,
	 * 100.
	 */
	public static int getGameReminderNotificationMaxCount() {
		try {
			GameParameter param = AssetHelper.getGameParameter(
					"game_reminder_notification_max_count");
			if (param != null) {
				return Integer.parseInt(param.value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 100;
	}
	
	/**
	 * Needs userDataWrapper loaded; each saved quest fills itself in.
	 */
	public static void startQuestSystem() {
		if (userDataWrapper.userQuests != null) {
			for (UserQuest quest:userDataWrapper.userQuests)
				quest.populateQuest();
		}
	}

	public static boolean isTapjoyReferred() {
		return User.getReferrerPreference("utm_source").equals("tapjoy");
	}

	/**
	 * Empties the resource, collectable, level and seen-quest state and resets the house count.
	 */
	public static void disposeOnFinish() {
		collectables.clear();
		currentLevelMap.clear();
		nextLevelMap.clear();
		seenQuests.clear();
		resources.clear();
		houseCount = 0;	
	}
	/**
	 * Walks AURA levels above the current one and returns the first whose minigame level is still
	 * locked. Returns null when it runs past the top level or reaches a level with no minigame
	 * level. On an exception it logs it and returns the level reached so far.
	 */
	public static Level getLevelUnLock() {
		Level nextLockedLevel = User.currentLevel(DbResource.Resource.AURA);
		try {
			do {
				nextLockedLevel = nextLockedLevel.getNextLevel();
				if(nextLockedLevel == null)
					return nextLockedLevel;

				MinigameLevel mgLevel =AssetHelper.getMiniGameLevel(nextLockedLevel.id, DbResource.Resource.AURA);
				if(mgLevel!=null){

					int miniGameLevel = mgLevel.id;
					if(UserMinigameLevel.isLocked(miniGameLevel))
						return nextLockedLevel;
				}else{
					return null;
				}

			} while (nextLockedLevel != null);
		}catch(Exception e){
			AndroidCustomLogger.getInstance().handleException(e);
		}
		return nextLockedLevel;
	}
}
