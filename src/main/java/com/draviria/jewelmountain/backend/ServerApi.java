/*
 * Builds query-string URLs that describe game events and sends them to the game server along one
 * shared dispatch path. Each public takeAction-style overload usually checks
 * ServerConfig.SEND_ACTION_TO_SERVER, builds a URL with a private helper from the current User
 * state, and passes it to makeCallToServer. makeCallToServer appends the aura level and then
 * either queues the request on the ServerSyncManager (async) or runs it through ServerTask
 * directly (sync). Many builders end with finalUrlWithResourcesAndTimestamp, which adds resource
 * deltas for actions that need resource sync, plus a nanoTime stamp. The shared static state is
 * lazily loaded referrer values, a call counter that gates absolute-resource snapshots, and a
 * disable counter that callers must pair; setSyncManager must run before any async call.
 */
package com.draviria.jewelmountain.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.HelperActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.user.UserDailyBonus;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Locale;

/**
 * Every member is static, so all callers share one sync manager, one set of counters and one set
 * of loaded referrer values.
 */
public class ServerApi {

    /**
     * Queue for async requests. It stays null until setSyncManager runs, so makeAsyncCallToServer
     * and getPendingActions rely on that call having happened first.
     */
    private static ServerSyncManager syncManager;

	/**
	 * Guards initializeReferrerDetails so the utm values are read from preferences once per
	 * process. Preference changes made after that first read never reach later URLs.
	 */
	private static boolean isInitialised = false;

	/**
	 * The utm fields start as empty strings, so a URL built before initializeReferrerDetails has
	 * run carries empty utm values rather than the text null. Builders that read them without
	 * loading them first send whatever has been loaded so far.
	 */
	private static String utmSource = "";

	private static String utmCampaign = "";

	private static String utmMedium = "";

	private static String utmContent = "";

	private static String utmOther = "";

	/**
	 * Counts requests that pass through makeCallToServer. sendAbsResourcesToServer only fires once
	 * this reaches 20, and takeAction(action, async) resets it to 0.
	 */
	private static int serverCallCount = 0;
	/**
	 * Nesting counter: each disableSendingAbsResources adds one and each enableSendingAbsResources
	 * takes one away. Absolute snapshots stay blocked until every disable has been matched, or
	 * until disposeOnFinish clears the count.
	 */
	private static int sendAbsResourcesDisableCount = 0;

	public static void setSyncManager(ServerSyncManager syncManager) {
		ServerApi.syncManager = syncManager;
	}

	/**
	 * Sets the flag before reading the five preferences. If a read throws, the fields not yet read
	 * keep their previous values and the reads are never attempted again.
	 */
	private static void initializeReferrerDetails() {
		if ( !isInitialised) {
			isInitialised = true;
			utmSource = User.getReferrerPreference("utm_source");
			utmCampaign = User.getReferrerPreference("utm_campaign");
			utmMedium = User.getReferrerPreference("utm_medium");
			utmContent = User.getReferrerPreference("utm_content");
			utmOther = User.getReferrerPreference("utm_other");
		}
	}

	/**
	 * Common exit for the action methods. It adds the aura level as the last parameter, after any
	 * timestamp, chooses the transport, and then counts the call. batchData reaches only the sync
	 * route.
	 */
	private static void makeCallToServer( ServerAction action, String url, final GameServerNotifier notifier, String batchData,
			boolean async ) {
		// Adding this here rather than in each builder means every request routed through this
		// method carries level_aura, including those whose builder skips
		// finalUrlWithResourcesAndTimestamp.
		url += "&level_aura=" + User.getLevel(DbResource.Resource.AURA);
		if ( async ) {
			makeAsyncCallToServer(action, url, notifier);
		}
		else {
			makeSyncCallToServer(action, url, notifier, batchData);
		}
		// Counted after dispatch in both modes. sendAbsResourcesToServer compares this total
		// against 20.
		serverCallCount++;
	}

	/**
	 * Sends the full resource snapshot only when three things hold: no disable is outstanding, no
	 * doobers are on the UI stage, and at least 20 calls have gone out since the last reset. For
	 * example, after 19 calls nothing is sent; from the 20th onward each call sends an async
	 * snapshot, and takeAction resets the count to 0 while Config.SEND_ABS_RESOURCES_TO_SERVER is
	 * on.
	 */
	public static void sendAbsResourcesToServer() {
		if ( canSendAbsResources() ) {
			if ( ServerApi.serverCallCount >= 20 ) {
				ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
			}
		}
	}

	/**
	 * Wraps the action, URL and notifier in a ServerTask and queues it on syncManager. The logged
	 * nanosecond timing covers only the enqueue, not the network round trip.
	 */
	private static void makeAsyncCallToServer( ServerAction action, String url, GameServerNotifier notifier ) {
		long t1 = System.nanoTime();
		syncManager.execute(new ServerTask(new ServerRequestParam(action, url, notifier)));
		long t2 = System.nanoTime();
		Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (t2 - t1) + " nanoseconds");
	}

	/**
	 * Logs an error-level warning on every sync call, then runs the request through
	 * ServerTask.takeActionWithURL directly instead of through the queue.
	 */
	private static void makeSyncCallToServer( ServerAction action, String url, GameServerNotifier notifier, String batchData ) {
		warnSyncCall();
		takeActionWithURL(action, url, notifier, batchData);
	}

	/**
	 * Reports an action on a placed actor using the coordinates of its base primary tile and the
	 * actor's elapsed time. The actor itself is passed on as the GameServerNotifier. Returns false
	 * and sends nothing when the tile is null; otherwise returns true, including when sending is
	 * switched off.
	 */
	@Deprecated
	public static boolean takeAction( ServerAction action, PlaceableActor pActor,
			Map<DbResource.Resource, Integer> resourceDifferences, boolean async ) {
		boolean returnValue = true;
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			TileActor tileActor = pActor.getBasePrimaryTile();
			if ( tileActor == null ) {
				Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + pActor);
				return false;
			}
			else {
				String url = actionURL(action, User.getUserId(), pActor.userAsset, tileActor.isoX, tileActor.isoY,
						resourceDifferences, pActor.getElapsedTime());
                makeCallToServer(action, url, pActor, null, async);
			}
		}
		return returnValue;
	}

	/**
	 * Uses the asset's stored xpos and ypos instead of a tile, elapsed time 0 and no notifier.
	 * Returns true in every case.
	 */
	@Deprecated
	public static boolean takeAction( ServerAction action, UserAsset uAsset,
			Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = actionURL(action, User.getUserId(), uAsset, uAsset.xpos, uAsset.ypos, resourcesDifference, 0);
			makeCallToServer(action, url, null, null, async);
		}
		return true;
	}

	/**
	 * Sends helper actions through actionURL, not animalHelperURL, using the helper's user asset,
	 * its base tile and its elapsed time. getBasePrimaryTile must return non-null here, because
	 * its coordinates are read directly.
	 */
	public static void takeAction( ServerAction action, HelperActor hActor,
			Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = actionURL(action, User.getUserId(), hActor.userAsset, hActor.getBasePrimaryTile().isoX,
					hActor.getBasePrimaryTile().isoY, resourcesDifference, hActor.getElapsedTime());
			makeCallToServer(action, url, hActor, null, async);
		}
	}

	/**
	 * Reports a land expansion. The main border actor is the notifier, and the two lists become
	 * the deleted and added parameters built by expansionActionURL.
	 */
	public static void takeAction( ServerAction action, BorderActor mainActor, List<BorderActor> bActorsToBeAdded,
			List<BorderActor> bActorsToBeDeleted, Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = expansionActionURL(action, User.getUserId(), mainActor, bActorsToBeAdded, bActorsToBeDeleted,
					resourcesDifference);
			makeCallToServer(action, url, mainActor, null, async);
		}

	}

	/**
	 * Accepts only DRAG; any other action sends nothing. One request covers every moved actor, and
	 * the first actor the set's iterator returns serves as notifier. An empty set sends nothing,
	 * which also keeps dragActionURL from running with no entries.
	 */
	public static void takeAction( ServerAction action, Set<PlaceableActor> placeableActors, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER && ServerAction.DRAG.equals(action) ) {
			if ( placeableActors.size() > 0 ) {
				PlaceableActor placeableActorSample = placeableActors.iterator().next();
				String url = dragActionURL(action, User.getUserId(), placeableActors);
				makeCallToServer(action, url, placeableActorSample, null, async);
			}
		}
	}

	/**
	 * Reports a plan purchase. The response goes to the shared PlanPurchaseGameServerNotifier
	 * instance rather than to a notifier chosen by the caller.
	 */
	public static void takeAction( ServerAction action, Plan plan, String orderId, String source, String assetId,
			String questId, String activityId, Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			// A null or empty order id is replaced by a random int in text form, such as
			// "-482913". The replacement can be negative.
			if ( orderId == null || orderId.isEmpty() ) {
				Random randomgen = new Random();
				orderId = "" + randomgen.nextInt();
			}
			String url = planPurchaseURL(action, User.getUserId(), plan, orderId, source, assetId, questId, activityId,
					resourcesDifference);
			makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
		}
	}

	/**
	 * Same flow as the Plan overload, but for an ExchangePlan. Both planPurchaseURL overloads
	 * build the same parameters from id, cost and name.
	 */
	public static void takeAction( ServerAction action, ExchangePlan plan, String orderId, String source, String assetId,
								   String questId, String activityId, Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			if ( orderId == null || orderId.isEmpty() ) {
				Random randomgen = new Random();
				orderId = "" + randomgen.nextInt();
			}
			String url = planPurchaseURL(action, User.getUserId(), plan, orderId, source, assetId, questId, activityId,
					resourcesDifference);
			makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, async);
		}
	}

	/**
	 * Only MINIGAME_INIT and MINIGAME_REPLAY are sent; any other action is dropped silently. The
	 * minigame methods do not check ServerConfig.SEND_ACTION_TO_SERVER, though sync calls still
	 * meet that check inside takeActionWithURL.
	 */
	public static void takeMiniGameAction( ServerAction action, String chapter, Integer level,
			Integer miniGameUserPoint, Integer expLevel, Integer energyLevel, String miniGameMasteryLevel, boolean async ) {
		if ( ServerAction.MINIGAME_INIT.equals(action) || ServerAction.MINIGAME_REPLAY.equals(action) ) {
			String url = miniGameInitURL(chapter, level, miniGameUserPoint, expLevel, energyLevel, miniGameMasteryLevel);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Sends only for MINIGAME_CANCEL; other actions produce no request.
	 */
	public static void takeMiniGameAction( ServerAction action, Integer level, Integer expLevel,
			String miniGameMasteryLevel, boolean async ) {
		if ( ServerAction.MINIGAME_CANCEL.equals(action) ) {
			String url = minigameCancelURL(level, expLevel, miniGameMasteryLevel);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Always sent async, with no action check and no send flag. The URL has no timestamp or
	 * resource deltas because minigameHighscoreURL never calls finalUrlWithResourcesAndTimestamp.
	 */
	public static void takeMinigameAction( ServerAction action, Integer level, Integer levelScore ) {
		String url = minigameHighscoreURL(level, levelScore);
		makeCallToServer(action, url, null, null, true);
	}

	/**
	 * Action url in minigame carrying the user's score on a level.
	 */
	private static String minigameHighscoreURL( Integer level, Integer levelScore ) {
		// Java string concatenation turns a null level or score into the text null in the query.
		String url = ServerConfig.MINIGAME_HIGHSCORE_URL + "user_id=" + User.getUserId() + "&level=" + level
				+ "&level_score=" + levelScore;
		return url;
	}

	/**
	 * Action in minigame for completing a level. Makes call to server speaking about status of level, timeSpent and
	 * CollectibleId
	 */
	public static void takeMiniGameAction( ServerAction action, Integer level, Integer expLevel, boolean success,
			Integer timeSpent, String collectible_id, Integer score_points, Integer score_bonus, Integer xp, Integer silver,
			String miniGameMasteryLevel, boolean async ) {
		// The score values are placed before collectible_id to match minigameCompleteURL's
		// parameter order. timeSpent, score_points and score_bonus are unboxed to int there, so
		// none of them may be null.
		if ( ServerAction.MINIGAME_COMPLETE.equals(action) ) {
			String url = minigameCompleteURL(level, expLevel, success, timeSpent, score_points, score_bonus, collectible_id,
					xp, silver, miniGameMasteryLevel);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Action in minigame for powering up a level. Makes call to server that the powerup is initiated
	 */
	public static void takeMiniGameAction( ServerAction action, Integer level, Integer expLevel, String type,
			String miniGameMasteryLevel, boolean async ) {
		// Sent only for MINIGAME_POWERUP. type must not be null, because minigamePowerUpURL calls
		// toString on it.
		if ( ServerAction.MINIGAME_POWERUP.equals(action) ) {
			String url = minigamePowerUpURL(level, expLevel, type, miniGameMasteryLevel);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Handles a store purchase by product id. It looks up the Plan, turns each plan item into a
	 * resource delta, splits the developer payload into source, asset id, quest id and activity
	 * id, and forwards everything to the Plan overload. Sending happens only for PURCHASE_PLAN
	 * with sending enabled.
	 */
	public static void takeAction( ServerAction action, String productId, String orderId, String developerPayload, boolean async ) {
		if ( action == ServerAction.PURCHASE_PLAN && ServerConfig.SEND_ACTION_TO_SERVER ) {
			Plan plan = AssetHelper.getPlansWithProductId(productId);
			// Copies the items into an array and loops over it. When two items share a resource,
			// the later quantity replaces the earlier one in the map; the quantities are not added
			// together.
			PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[plan.getPlanItems().size()]);
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			for ( int i = 0; i < planItems.length; i++ ) {
				resourcesDifference.put(planItems[i].getDBResource().getResource(), planItems[i].quantity);
			}
			// The limit of -1 keeps trailing empty fields. "shop,tree,," splits into four parts
			// (shop, tree, empty, empty), while "shop,tree" has two parts and is replaced by four
			// empty strings.
			String[] dataPayload = developerPayload.split(",", -1);
			if ( dataPayload.length != 4 )
				dataPayload = new String[] { "", "", "", "" };
			takeAction(action, plan, orderId, dataPayload[0], dataPayload[1], dataPayload[2], dataPayload[3],
					resourcesDifference, async);
		}
	}

	/**
	 * Reports a failed purchase. A null plan is still reported, with plan id -1, cost -1.0 and
	 * name "unknown"; the response text is sent as failure_reason.
	 */
	public static void takeAction( ServerAction action, Plan plan, String orderId, String response,
			Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			int planId = -1;
			double cost = -1;
			String planName = "unknown";
			if ( plan != null ) {
				planId = plan.id;
				cost = plan.cost;
				planName = plan.name;
			}
			String url = planPurchaseFailureURL(action, User.getUserId(), planId, orderId, cost, planName, response,
					resourcesDifference);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Only QUEST_TASK_UPDATE and QUEST_TASK_SKIP pick a URL builder. Update sends counts and
	 * completion; skip sends referrer fields instead.
	 */
	public static void takeAction( ServerAction action, QuestTask qTask,
			Map<DbResource.Resource, Integer> resourceDifferences, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = "";
			if ( action == ServerAction.QUEST_TASK_UPDATE ) {
				url = questTaskUpdateURL(action, User.getUserId(), qTask, resourceDifferences);
			}
			else if ( action == ServerAction.QUEST_TASK_SKIP ) {
				url = questTaskSkipURL(action, User.getUserId(), qTask, resourceDifferences);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Sends an absolute resource snapshot tagged with the action that triggered it, lower-cased;
	 * for example, QUEST_UPDATE becomes user_action=quest_update. Unlike takeAction(action,
	 * async), it ignores Config.SEND_ABS_RESOURCES_TO_SERVER, does not reset serverCallCount, and
	 * counts as one more call.
	 */
	public static void takeAction( ServerAction action, boolean async, ServerAction serverAction ) {
		String url = sendAbsResourcesToServerURL();
		if ( serverAction != null ) {
			url += "&user_action=" + serverAction.name().toLowerCase(Locale.ROOT);
		}
		makeCallToServer(action, url, null, null, async);
	}

	/**
	 * Reports to the minigame energy update endpoint with no send-flag check. The user_action tag
	 * lands after the timestamp, and level_aura is added after that.
	 */
	public static void takeAction( ServerAction action, Map<DbResource.Resource, Integer> resourcesDifferences, boolean async ) {
		String url = ServerConfig.MINIGAME_ENERGY_UPDATE;
		// The += inside the argument appends user_id to url before the call.
		// finalUrlWithResourcesAndTimestamp then adds deltas only when requireResourceSync(action)
		// holds.
		url = finalUrlWithResourcesAndTimestamp(url += "user_id=" + User.getUserId(), action, resourcesDifferences);
		if (action != null) {
			url += "&user_action=" + action.name().toLowerCase(Locale.ROOT);
		}
		makeCallToServer(action, url, null, null, async);
	}

	/**
	 * Only QUEST_UPDATE builds a URL. serverQuests are the dependent quests, whose statuses and
	 * task ids are encoded next to the main quest.
	 */
	public static void takeAction( ServerAction action, Quest quest, List<Quest> serverQuests,
			Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = null;
			if ( action == ServerAction.QUEST_UPDATE ) {
				url = questUpdateURL(action, User.getUserId(), quest, serverQuests, resourcesDifference);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Only QUEST_SKIP builds a URL for a skipped quest.
	 */
	public static void takeAction( ServerAction action, Quest quest, Map<DbResource.Resource, Integer> resourcesDifference,
			boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = null;
			if ( action == ServerAction.QUEST_SKIP ) {
				url = questSkipURL(action, User.getUserId(), quest, resourcesDifference);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Helper actions here go through animalHelperURL, which switches on the action itself.
	 * targetActor is read only for HELPER_ACT.
	 */
	public static void takeAction( ServerAction action, HelperActor hActor, PlaceableActor targetActor,
			Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = animalHelperURL(action, hActor, targetActor, resourcesDifference);
			makeCallToServer(action, url, hActor, null, async);
		}
	}

	/**
	 * Action for a user's level update. Makes call to server speaking about new level and new level_xp
	 */
	public static void takeAction( ServerAction action, String levelString,
			Map<DbResource.Resource, Integer> resourceDifferences, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
	        // The referrer values must be loaded before they are concatenated below.
	        initializeReferrerDetails();
            UserPreference userPreferences = User.userPreferences;
            // level_id is the caller's string as given. level_xp, payer_flag and the device
            // identifiers are read at build time, so they reflect User's state when the URL is
            // built.
            String url = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId() + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007") + "&level_id=" + levelString + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
					+ utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()+
				    "&device_id=" + userPreferences.getDeviceId() + "&android_id=" + userPreferences.getAndroidId() + "&app_version=" + userPreferences.getAppVersion() ;

			url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}

	public static void takeAction( ServerAction action, UserDailyBonus userDailyBonus,
			Map<DbResource.Resource, Integer> resourceDifferences, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			// Sends the last play time, last bonus display time and minigame odds from the daily
			// bonus record.
			String url = dailyBonusUpdateURL(action, User.getUserId(), userDailyBonus, resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}

	public static void takeAction( ServerAction action, Citizen uCitizen,
			Map<DbResource.Resource, Integer> resourceDifferences, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = "";
			// Only CITIZEN_UNLOCKED builds a URL. It reports the citizen id together with XP
			// level, referrer and first-play fields.
			if ( action == ServerAction.CITIZEN_UNLOCKED ) {
				initializeReferrerDetails();
				url = finalUrlWithResourcesAndTimestamp(
                        ServerConfig.UNLOCKED_CITIZEN_URL + "user_id=" + User.getUserId() + "&payer_flag="
								+ User.getPreference("kiwi_payer_flag_007") + "&animal_citizen_id=" + uCitizen.id + "&level_xp="
								+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
                                + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay(),
						action, resourceDifferences);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	public static void takeAction( ServerAction action, String collectable_id, int count_diff, int count,
			Map<DbResource.Resource, Integer> resourceDifferences, boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = "";
			// Only COLLECTABLE_UPDATE is sent. count is the new total and count_diff the change,
			// sent as count and diff_count.
			if ( action == ServerAction.COLLECTABLE_UPDATE ) {
				url = finalUrlWithResourcesAndTimestamp(
						ServerConfig.COLLECTABLE_UPDATE_URL + "user_id=" + User.getUserId() + "&collectable_id="
								+ collectable_id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&count="
								+ count + "&diff_count=" + count_diff + "&level_xp=" + User.getLevel(DbResource.Resource.XP), action,
						resourceDifferences);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Resource update request. The caller's notifier receives the result, and is_new_session is
	 * sent as new_session=true or false.
	 */
	public static void takeAction( ServerAction action, GameServerNotifier additionalNotifier, boolean is_new_session,
			boolean async ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = resourceUpdateURL(action, is_new_session);
			makeCallToServer(action, url, additionalNotifier, null, async);
		}
	}

	/**
	 * Sends the full resource snapshot when Config.SEND_ABS_RESOURCES_TO_SERVER is on. It goes
	 * around makeCallToServer, so the request is not counted and gets level_aura only from
	 * sendAbsResourcesToServerURL.
	 */
	public static void takeAction( ServerAction action, boolean async ) {
		if ( Config.SEND_ABS_RESOURCES_TO_SERVER ) {
			// The reset happens before dispatch, so sendAbsResourcesToServer then waits for
			// another 20 counted calls.
			serverCallCount = 0;
			String url = sendAbsResourcesToServerURL();
			if ( async ) {
				makeAsyncCallToServer(action, url, null);
			}
			else {
				makeSyncCallToServer(action, url, null, null);
			}
		}
	}

	/**
	 * Cross-promotion events. XPROMO_SOURCE_UPDATE and XPROMO_CREDIT_SOURCE each build a URL on
	 * SERVER_BASE_URL; any other action returns without sending. These requests are always async
	 * and carry no timestamp.
	 */
	public static void takeAction( ServerAction action, String sourceEmail, String sourceDeviceId, int brandId,
			String actionToBeTaken, String resources ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			String url = "";
			String userId = User.getUserId();
			if ( action == ServerAction.XPROMO_SOURCE_UPDATE ) {
				url = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + userId + "&email=" +
						sourceEmail + "&device_id=" + sourceDeviceId + "&target_game_id=" + brandId + "&action=" +
						actionToBeTaken + "&resources=" + resources;

			}
			else if ( action == ServerAction.XPROMO_CREDIT_SOURCE ) {
				url = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?email=" +
						sourceEmail + "&device_id=" + sourceDeviceId + "&action=" + actionToBeTaken;
			}
			else {
				return;
			}
			makeCallToServer(action, url, null, null, true);
		}
	}

	/**
	 * The send flag is checked again on the sync route. Sync calls from methods that skip the flag
	 * (minigame, tutorial, session) are therefore still suppressed when sending is off, while
	 * their async calls are not.
	 */
	private static void takeActionWithURL( ServerAction action, String url, GameServerNotifier notifier, String batchData ) {
		if ( ServerConfig.SEND_ACTION_TO_SERVER ) {
			ServerTask.takeActionWithURL(action, notifier, url, batchData);
		}
	}

	/**
	 * Picks the endpoint and field set for an asset action through the switch. An asset with no
	 * definition is reported with asset id "thicket". Listed actions finish through
	 * finalUrlWithResourcesAndTimestamp; unlisted ones print an error and return null.
	 */
	private static String actionURL( ServerAction action, String user_id, UserAsset uAsset, int xpos, int ypos,
			Map<DbResource.Resource, Integer> resourceDifferences, long timePlayed ) {
		initializeReferrerDetails();
		String url = "";
		String assetId;
		if ( uAsset.getAsset() != null ) {
			assetId = uAsset.getAsset().id;
		}
		else {
			assetId = "thicket";
		}
		switch ( action ) {
		case ADD:
			// epic_debris is false only when the asset exists and its category is DEBRIS; a
			// missing asset or any other category sends true.
			url = ServerConfig.ADD_ASSET_URL + "user_id=" + user_id + "&asset_id=" + assetId + "&user_asset_id="
					+ uAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ uAsset.getState().id + "&epic_debris="
					+ ((uAsset.getAsset() != null && uAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS)) ? false : true) + "&xpos=" + xpos +
					"&ypos=" + ypos + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

			break;
		case PURCHASE:
			// flip_status encodes the associated actor's flipped state as 0 or 1, so PURCHASE
			// needs uAsset to have an associated actor.
			url = ServerConfig.PURCHASE_ASSET_URL + "user_id=" + user_id + "&asset_id=" + assetId + "&user_asset_id="
					+ uAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ uAsset.getState().id + "&xpos=" + xpos + "&ypos=" + ypos + "&flip_status="
					+ (uAsset.getAssociatedActor().getFlippedStatus() == false ? 0 : 1) + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign="
					+ utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time="
					+ KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case SELL:
			url = ServerConfig.SELL_ASSET_URL + "user_id=" + user_id + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007") + "&asset_id=" + assetId + "&user_asset_id="
					+ uAsset.id + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource
					+ "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case INVENTORY:
			// inventory_flag is 1 when the asset is currently an inventory item and 0 otherwise.
			url = ServerConfig.INVENTORY_ASSET_URL + "user_id=" + user_id + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007") + "&asset_id=" + assetId + "&inventory_flag="
					+ (uAsset.isInventoryItem ? "1" : "0") + "&user_asset_id=" + uAsset.id + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign="
					+ utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time="
					+ KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case FLIP:
			url = ServerConfig.FLIP_ASSET_URL + "user_id=" + user_id + "&user_asset_id=" + uAsset.id
					+ "&flip_status=" + (uAsset.getAssociatedActor().getFlippedStatus() == false ? 0 : 1)
					+ "&level_xp=" + User.getLevel(DbResource.Resource.XP);

			break;
		case DRAG:
			// Uses the same id_x_y format as dragActionURL; for example, asset 42 at (3,7) gives
			// user_asset_x_y=42_3_7.
			url = ServerConfig.DRAG_ASSET_URL + "user_id=" + user_id + "&user_asset_x_y=" + uAsset.id + "_" + xpos
					+ "_" + ypos + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
			break;
		case CHANGE_ASSET_STATE:
			// asset_state_id is the state's id and state_id is its state field. The previous
			// activity id and its time are sent along with them.
			url = ServerConfig.UPDATE_ASSET_URL + "user_id=" + user_id + "&asset_id=" + assetId + "&user_asset_id="
					+ uAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ uAsset.getState().id + "&state_id=" + uAsset.getState().state + "&prev_activity_id="
					+ uAsset.getPreviousActivityId() + "&prev_time_taken=" + uAsset.getPreviousActivityTime()
					+ "&xpos=" + xpos + "&ypos=" + ypos + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

			break;
		case ACTIVITY_START:
			url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL + "user_id=" + user_id + "&asset_id=" + assetId
					+ "&user_asset_id=" + uAsset.id + "&xpos=" + xpos + "&ypos=" + ypos + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007") + "&activity_id="
					+ uAsset.getAssetStateActivityName() + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP);
			break;
		case ACTIVITY_CANCEL:
			url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL + "user_id=" + user_id + "&asset_id=" + assetId
					+ "&user_asset_id=" + uAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
					+ "&activity_id=" + uAsset.getAssetStateActivityName() + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP);
			break;
		case DELETE:
			url = ServerConfig.DELETE_ASSET_URL + "user_id=" + user_id + "&user_asset_id=" + uAsset.id
					+ "&level_xp=" + User.getLevel(DbResource.Resource.XP);
			break;
		case HARVEST_AND_REMOVE:
			// Shares the DELETE endpoint but adds asset id, category id and payer flag. The
			// category is empty when the asset has no definition.
			url = ServerConfig.DELETE_ASSET_URL + "user_id=" + user_id + "&user_asset_id=" + uAsset.id
					+ "&asset_id=" + assetId + "&asset_category=" + (uAsset.getAsset() != null ? uAsset.getAsset().getAssetCategory().id : "") + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007") + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP);
			break;
		case ADD_HAPPINESS:
			url = ServerConfig.ADD_HAPPINESS_ASSET_URL + "user_id=" + user_id + "&user_asset_id=" + uAsset.id
					+ "&happiness=" + uAsset.getHappinessCount() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
			break;
		case SPEED_UP:
			// time_taken is timePlayed: the actor's elapsed time in the actor overloads, or 0 from
			// the UserAsset overload.
			url = ServerConfig.SPEED_UP_ASSET_URL + "user_id=" + user_id + "&asset_id=" + assetId + "&user_asset_id="
					+ uAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&activity_id="
					+ uAsset.getAssetStateActivityName() + "&time_taken=" + timePlayed + "&level_xp="
					+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
					+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time="
					+ KiwiGame.deviceApp.isFirstTimePlay();
			break;
		default:
			System.err.println("Undefined Action - " + action);
			return null;
		}

		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return url;
	}

	private static String expansionActionURL( ServerAction action, String user_id, BorderActor mainActor,
			List<BorderActor> bActorsToBeAdded, List<BorderActor> bActorsToBeDeleted,
			Map<DbResource.Resource, Integer> resourcesDiff ) {
		// The dimension 2*2 and 4 unlocked tiles are fixed values, sent the same way whatever the
		// lists contain.
		String dimension = "2*2";
		int tilesUnlocked = 4;
		String url = "";
		url = ServerConfig.EXPANSION_URL + "user_id=" + user_id + "&asset_id=" + mainActor.userAsset.getAsset().id + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
				+ "&dimension=" + dimension + "&tiles_unlocked=" + tilesUnlocked + "&utm_source=" + utmSource
				+ "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();

		// Deleted borders become colon-joined user asset ids. Each id is prefixed with ':' and the
		// first colon is cut off afterwards, so ids 5 and 9 give ":5:9" and then "5:9".
		String str = "";
		for (BorderActor bActor : bActorsToBeDeleted) {
			str = str + ":" + bActor.userAsset.id;
		}
		if (str.length() >= 1) {
			str = str.substring(1);
			url += "&deleted=" + str;
		}

		str = "";
		// Added borders are encoded as assetId_stateId_isoX_isoY_userAssetId and joined the same
		// way. An empty list leaves the added parameter out.
		for (BorderActor bActor : bActorsToBeAdded) {
			str = str + ":" + (bActor.userAsset.getAsset().id + "_" + bActor.userAsset.getState().id + "_"
					+ bActor.getBasePrimaryTile().isoX + "_" + bActor.getBasePrimaryTile().isoY + "_"
					+ bActor.userAsset.id);
		}
		if (str.length() >= 1) {
			str = str.substring(1);
			url += "&added=" + str;
		}
		url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);
		return url;
	}

	/**
	 * Joins every actor as userAssetId_isoX_isoY with ':' between entries, in the set's iteration
	 * order. substring(1) drops the leading colon, so the set must be non-empty, as the DRAG
	 * caller ensures. The deltas map is null, so only the timestamp is added.
	 */
	private static String dragActionURL( ServerAction action, String user_id, Set<PlaceableActor> placeableActors ) {
		String urlAppendString = "";
		for (PlaceableActor placeableActor : placeableActors) {
			urlAppendString = urlAppendString + ":" + (placeableActor.userAsset.id + "_"
					+ placeableActor.getBasePrimaryTile().isoX + "_" + placeableActor.getBasePrimaryTile().isoY);
		}
		String url = ServerConfig.DRAG_ASSET_URL + "user_id=" + User.getUserId() + "&user_asset_x_y="
				+ urlAppendString.substring(1);
		url = finalUrlWithResourcesAndTimestamp(url, action, null);
		return url;
	}

	private static String planPurchaseURL( ServerAction action, String user_id, Plan plan, String orderId,
			String source, String assetId, String questId, String activityId,
			Map<DbResource.Resource, Integer> resourceDifferences ) {
		// Loads the referrer values before building, so the utm fields below are filled in.
		initializeReferrerDetails();
		// Combines plan id, cost and name, the order id, the four payload fields, XP level,
		// referrer fields and device identifiers into one URL.
		String url = ServerConfig.PURCHASE_PLAN_URL + "user_id=" + User.getUserId() + "&plan_id=" + plan.id + "&cost="
				+ plan.cost + "&plan_name=" + plan.name + "&order_id=" + orderId + "&source=" + source + "&asset_id="
				+ assetId + "&quest_id=" + questId + "&activity_id=" + activityId + "&level_xp="
				+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
				+ utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&apk_version="+ User.userPreferences.getAppVersion() +"&android_id="+ User.userPreferences.getAndroidId()+"&device_id="
                +User.userPreferences.getDeviceId();
			url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return url;
	}

	private static String planPurchaseURL( ServerAction action, String user_id, ExchangePlan plan, String orderId,
										   String source, String assetId, String questId, String activityId,
										   Map<DbResource.Resource, Integer> resourceDifferences ) {
		initializeReferrerDetails();
		String url = ServerConfig.PURCHASE_PLAN_URL + "user_id=" + User.getUserId() + "&plan_id=" + plan.id + "&cost="
				+ plan.cost + "&plan_name=" + plan.name + "&order_id=" + orderId + "&source=" + source + "&asset_id="
				+ assetId + "&quest_id=" + questId + "&activity_id=" + activityId + "&level_xp="
				+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
				+ utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
				"&apk_version="+ User.userPreferences.getAppVersion() +"&android_id="+ User.userPreferences.getAndroidId()+"&device_id="
				+User.userPreferences.getDeviceId();
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return url;
	}

	private static String planPurchaseFailureURL( ServerAction action, String user_id, int plan_id, String orderId,
			double cost, String planName, String failure_reason, Map<DbResource.Resource, Integer> resourceDifferences ) {
		// Unlike the purchase URL it has no referrer fields; it adds payer_flag and failure_reason
		// instead.
		String url = ServerConfig.PURCHASE_PLAN_FAILURE_URL + "user_id=" + User.getUserId() + "&plan_id=" + plan_id
				+ "&cost=" + cost + "&plan_name=" + planName + "&order_id=" + orderId + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&failure_reason=" + failure_reason + "&level_xp="
				+ User.getLevel(DbResource.Resource.XP) + "&apk_version=" + User.userPreferences.getAppVersion()
				+ "&android_id=" + User.userPreferences.getAndroidId() + "&device_id=" + User.userPreferences.getDeviceId();
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return url;
	}

	public static String questTaskUpdateURL( ServerAction questTaskAction, String userId, QuestTask qTask,
			Map<DbResource.Resource, Integer> resourceDifferences ) {
		// completed is sent as 1 or 0. The method is public so the same URL can be built outside
		// this class.
		String url = ServerConfig.QUEST_TASK_UPDATE_URL + "user_id=" + userId + "&quest_task_id="
				+ qTask.getId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&required_count=" + qTask.requiredQuantity + "&current_count=" + qTask.currentQuantity
				+ "&completed=" + (qTask.isCompleted() ? 1 : 0) + "&quest_id="
				+ qTask.getQuestId() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
		url = finalUrlWithResourcesAndTimestamp(url, questTaskAction, resourceDifferences);

		return url;
	}

	private static String questTaskSkipURL( ServerAction questTaskAction, String userId, QuestTask qTask,
			Map<DbResource.Resource, Integer> resourceDifferences ) {
		initializeReferrerDetails();
		String url = ServerConfig.QUEST_TASK_SKIP_URL + "user_id=" + userId + "&quest_id=" + qTask.getQuestId()
				+ "&quest_task_id=" + qTask.getId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&utm_source="
				+ utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content="
				+ utmContent + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay();
		url = finalUrlWithResourcesAndTimestamp(url, questTaskAction, resourceDifferences);

		return url;
	}

	private static String questUpdateURL( ServerAction questAction, String userId, Quest quest,
			List<Quest> dependentQuests, Map<DbResource.Resource, Integer> resourcesDifference ) {
		// Encodes each quest as id;status;completedDependencies; with the status text lower-cased,
		// and puts ':' before every dependent entry. For example, quest 3 with one completed
		// dependency plus dependent quest 4 with none and tasks 10 and 11 gives
		// quests=3;status;1;:4;status;0;10,11, where each status is that quest's own text.
		String quest_statuses = "&quests=";
		quest_statuses += quest.id + ";" + quest.getStatus().toString().toLowerCase(Locale.ROOT) + ";"
				+ quest.getNumDependsOnQuestCompleted() + ";";
		for (Quest dependentQuest : dependentQuests) {
			quest_statuses += (":" + dependentQuest.id + ";" + dependentQuest.getStatus().toString().toLowerCase(Locale.ROOT)
					+ ";" + dependentQuest.getNumDependsOnQuestCompleted() + ";");
			Collection<QuestTask> dependentQuestTasks = dependentQuest.getQuestTasks();
			if (dependentQuestTasks.size() > 0) {
				for (QuestTask dependentQuestTask : dependentQuestTasks) {
					quest_statuses += (dependentQuestTask.getId() + ",");
				}
				// Removes only the trailing comma after the task list. A quest with no tasks skips
				// this step, so its closing ';' is kept.
				quest_statuses = quest_statuses.substring(0, quest_statuses.length() - 1);
			}
		}
		String url = ServerConfig.QUEST_UPDATE_URL + "user_id=" + userId + quest_statuses + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&level_xp=" + User.getLevel(DbResource.Resource.XP);
		url = finalUrlWithResourcesAndTimestamp(url, questAction, resourcesDifference);
		return url;
	}

	private static String questSkipURL( ServerAction questAction, String userId, Quest quest,
			Map<DbResource.Resource, Integer> resourcesDifference ) {
		initializeReferrerDetails();
		// Like questTaskSkipURL but without a task id. Referrer values are loaded first.
		String url = ServerConfig.QUEST_SKIP_URL + "user_id=" + userId + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&quest_id=" + quest.id
				+ "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&utm_source="
				+ utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content="
				+ utmContent + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay();
		url = finalUrlWithResourcesAndTimestamp(url, questAction, resourcesDifference);
		return url;
	}
	
	
	private static String dailyBonusUpdateURL( ServerAction action, String user_id, UserDailyBonus userDailyBonus,
			Map<DbResource.Resource, Integer> resourceDifferences ) {
		// The daily bonus times and minigame odds are written as their getters return them, with
		// no formatting.
		String url = ServerConfig.DAILY_BONUS_UPDATE_URL + "user_id=" + user_id + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&last_app_played_time="
				+ userDailyBonus.getLastAppPlayedTime() + "&last_bonus_showed_time="
				+ userDailyBonus.getLastBonusShowedTime() + "&mini_game_odds="
				+ userDailyBonus.getMiniGameOdd() + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	/**
	 * Turns a resource map into lower-cased name=value pairs joined by '&', in the map's iteration
	 * order; for example, XP 5 and AURA -2 give xp=5&aura=-2. A null or empty map returns an empty
	 * string after a debug log.
	 */
	private static String resourceString( Map<DbResource.Resource, Integer> resourcesDifference ) {
		if ( resourcesDifference == null || resourcesDifference.size() < 1 ) {
			Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
			return "";
		}
		String res_diff = "";
		for (DbResource.Resource res : resourcesDifference.keySet()) {
			res_diff += (res.name().toLowerCase(Locale.ROOT) + "=" + String.valueOf(resourcesDifference.get(res)) + "&");
		}
		// Removes the '&' that the loop leaves at the end. The empty case returned earlier, so at
		// least one pair is present.
		res_diff = res_diff.substring(0, res_diff.length() - 1);
		return res_diff;
	}

	private static String animalHelperURL( ServerAction action, HelperActor helper, PlaceableActor workActor,
			Map<DbResource.Resource, Integer> resourcesDifference ) {
		String url = "";
		// PURCHASE and ADD carry payer flag, XP level and referrer fields; MOVE and ACT carry only
		// ids and position, and ACT adds the target asset id. Other actions print an error and
		// return null.
		switch (action) {
		case HELPER_PURCHASE:
			initializeReferrerDetails();
			url = ServerConfig.PURCHASE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&helper_name="
					+ helper.getHelper().id + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&xpos="
					+ helper.getBasePrimaryTile().isoX + "&ypos=" + helper.getBasePrimaryTile().isoY
					+ "&level_xp=" + User.getLevel(DbResource.Resource.XP)+ "&utm_source="
					+utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
                    + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case HELPER_ADD:
			initializeReferrerDetails();
			url = ServerConfig.ADD_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&helper_name="
					+ helper.getHelper().id + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&xpos="
					+ helper.getBasePrimaryTile().isoX + "&ypos=" + helper.getBasePrimaryTile().isoY
					+ "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&utm_source="
					+utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content="
					+ utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case HELPER_MOVE:
			url = ServerConfig.MOVE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&user_animal_helper_id="
					+ helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id + "&xpos="
					+ helper.getBasePrimaryTile().isoX + "&ypos=" + helper.getBasePrimaryTile().isoY;
			break;
		case HELPER_ACT:
			url = ServerConfig.ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() + "&user_animal_helper_id="
					+ helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id + "&xpos="
					+ helper.getBasePrimaryTile().isoX + "&ypos=" + helper.getBasePrimaryTile().isoY
					+ "&user_asset_id=" + workActor.userAsset.id;
			break;
		case HELPER_FINISH_ACT:
			// A helper with no base tile is reported at position 1,1. Both branches send
			// user_asset_id=-1.
			if ( helper.getBasePrimaryTile() == null ) {
				url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId()
						+ "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name="
						+ helper.getHelper().id + "&xpos=1&ypos=1" + "&user_asset_id=-1";
			}
			else {
				url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId()
						+ "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name="
						+ helper.getHelper().id + "&xpos=" + helper.getBasePrimaryTile().isoX + "&ypos="
						+ helper.getBasePrimaryTile().isoY + "&user_asset_id=-1";
			}
			break;
		default:
			System.err.println("Undefined Action - " + action);
			return null;
		}

		url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
		return url;
	}

	/**
	 * Shared tail for many builders. Deltas are appended only when
	 * ServerAction.requireResourceSync(action) is true and the map is non-null; a non-null empty
	 * map adds a lone '&', which produces "&&url_timestamp=".
	 */
	public static String finalUrlWithResourcesAndTimestamp( String url, ServerAction action,
			Map<DbResource.Resource, Integer> resourceDifferences ) {

		// Append resource diff and timestamp
		if ( ServerAction.requireResourceSync(action) && resourceDifferences != null ) {
			url += "&" + resourceString(resourceDifferences);
		}
		// System.nanoTime measures elapsed time within the process, not wall-clock time. It still
		// makes repeated identical requests end with differing values.
		url += "&url_timestamp=" + System.nanoTime();
		return url;
	}

	private static void warnSyncCall() {
		Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
	}

	public static int getPendingActions() {
		// Delegates to the sync manager, so setSyncManager must have run first.
		return syncManager.pendingActions();
	}

	/**
	 * Creates the request url to obtain the user id for a new user
	 *
	 * @param userPreferences preferences of user from which the url String will be constructed
	 * @return deployable url for obtaining the user id
	 */
	public static String newUserIdURL( UserPreference userPreferences ) {
		// Built before a user id exists, so it has no user_id parameter. It is the only URL that
		// sends utm_other. It has no timestamp and is returned to the caller rather than sent
		// here.
		String email_key = userPreferences.getPrimaryEmail();
		initializeReferrerDetails();
		String app_version = userPreferences.getAppVersion();
		String device_id = userPreferences.getDeviceId();
		int os_id = userPreferences.getSdkVersion();
		String conn_details = userPreferences.getConnectionDetails();
		String manufacturer = userPreferences.getDeviceManufacturer();
		String device_model = userPreferences.getDeviceModel();
		String carrier_name = userPreferences.getCarrierName();
        String country = userPreferences.getUserLocation();
        String android_id = userPreferences.getAndroidId();

		String url = ServerConfig.NEW_USER_ID_URL + "email=" + email_key + "&device_id=" + device_id + "&utm_source="
				+ utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&utm_other="+ utmOther + "&app_version=" + app_version + "&os_id=" + os_id + "&conn_details=" + conn_details
				+ "&manufacturer=" + manufacturer + "&device_model=" + device_model + "&carrier_name=" + carrier_name+
				"&level_xp="+ User.getLevel(DbResource.Resource.XP) + "&country=" + country + "&android_id=" + android_id+
				"&level_aura=" + User.getLevel(DbResource.Resource.AURA);
		return url;
	}

	/**
	 * creates the request url for resource update
	 *
	 * @param is_new_session indicates whether it is a new session
	 * @return deployable request url for updating resources
	 */
	private static String resourceUpdateURL( ServerAction action, boolean is_new_session ) {
		String user_id = User.getUserId();
		UserPreference userPreferences = User.userPreferences;
		// creation_time falls back to an empty string when the preference is missing.
		String creation_time = User.getPreference("kiwi_creation_time_007", "");
		initializeReferrerDetails();
		String app_version = userPreferences.getAppVersion();
		String device_id = userPreferences.getDeviceId();
		int os_id = userPreferences.getSdkVersion();
		String conn_details = userPreferences.getConnectionDetails();
		String manufacturer = userPreferences.getDeviceManufacturer();
		String device_model = userPreferences.getDeviceModel();
		String carrier_name = userPreferences.getCarrierName();
		String payer_flag = User.getPreference("kiwi_payer_flag_007");

		// Sends the market version from MarketVersion together with session, referrer and device
		// fields.
		long version = MarketVersion.getMarketVersion();
		String url = ServerConfig.RESOURCE_UPDATE_URL + "user_id=" + user_id + "&version=" + version + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay() + "&new_session=" + is_new_session + "&creation_time="
				+ creation_time + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
				+ utmMedium + "&utm_content=" + utmContent + "&app_version=" + app_version + "&device_id=" + device_id
				+ "&os_id=" + os_id + "&conn_details=" + conn_details + "&manufacturer=" + manufacturer
				+ "&device_model=" + device_model + "&carrier_name=" + carrier_name + "&payer_flag=" + payer_flag
				+ "&level_xp=" + User.getLevel(DbResource.Resource.XP);

		// The deltas map is null, so only the timestamp is added.
		url = finalUrlWithResourcesAndTimestamp(url, action, null);
		return url;
	}

	/**
	 * creates the url for sending the user's absolute resource counts to the server
	 *
	 * @return url carrying the absolute resource counts
	 */
	private static String sendAbsResourcesToServerURL() {
		String user_id = User.getUserId();
		// Sends every resource the user holds as name=value pairs. With no resources, the URL ends
		// in a bare '&'. No timestamp is added.
		String resourceString = resourceString(User.getResources());
		String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL + "user_id=" + user_id + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&level_aura=" + User.getLevel(DbResource.Resource.AURA)
				+ "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&"
				+ resourceString;
		return url;
	}

	public static boolean canSendAbsResources() {
		// Both conditions must hold: no disable is outstanding and the UI stage currently has no
		// doobers.
		return sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers();
	}

	public static void disableSendingAbsResources() {
		sendAbsResourcesDisableCount++;
	}

	public static void enableSendingAbsResources() {
		// An enable with no matching disable is ignored, which keeps the count at zero or above.
		if ( sendAbsResourcesDisableCount > 0 ) {
			sendAbsResourcesDisableCount--;
		}
	}

	public static void disposeOnFinish(){
		// Clears every outstanding disable at once, however many there are.
		sendAbsResourcesDisableCount = 0;
	}

	public static void takeAction( ServerAction minigameUnlockLevelNotificationAction, UserMinigameLevel uml,
			boolean scoreUpdate, boolean async ) {
		// scoreUpdate picks between a score update and a level unlock notice. There is no
		// send-flag check and no timestamp.
		String url = minigameLevelUpdateURL(uml.level, uml.levelScore, scoreUpdate, User.getLevel(DbResource.Resource.XP));
		makeCallToServer(minigameUnlockLevelNotificationAction, url, null, null, async);
	}

	public static void takeMiniGamePowerUpPurchaseAction( ServerAction minigamePowerUpPurchase,
			Map<DbResource.Resource, Integer> resourcesDifference, Integer level, String type, String miniGameMasteryLevel, boolean async ) {
		// Unlike minigamePowerUpURL, this path appends resource deltas and a timestamp and reads
		// expLevel from User's XP.
		String url = powerupPurchaseURL(minigamePowerUpPurchase, resourcesDifference, level, type, miniGameMasteryLevel);
		makeCallToServer(minigamePowerUpPurchase, url, null, null, async);
	}

	public static String powerupPurchaseURL( ServerAction powerupPurchaseAction,
			Map<DbResource.Resource, Integer> resourcesDifference, Integer level, String type, String miniGameMasteryLevel ) {
		String url = ServerConfig.MINIGAME_POWER_UP_PURCHASE + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&expLevel=" + User.getLevel(DbResource.Resource.XP) + "&powerup_type=" + type + "&masteryLevel=" + miniGameMasteryLevel;
		url = finalUrlWithResourcesAndTimestamp(url, powerupPurchaseAction, resourcesDifference);
		return url;
	}

	public static void takeUnlockLevelPurchaseAction( ServerAction minigameUnlockLevelPurchase, Integer level,
			Integer expLevel, Map<DbResource.Resource, Integer> resourcesDifference, boolean async ) {
		// Reports an unlock purchase for a minigame level; resource deltas and the timestamp are
		// added when the URL is passed along.
		String url = ServerConfig.MINIGAME_UNLOCK_PURCHASE + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&expLevel=" + expLevel;
		makeCallToServer(minigameUnlockLevelPurchase, finalUrlWithResourcesAndTimestamp(url, minigameUnlockLevelPurchase, resourcesDifference), null,
				null, async);
	}

	private static String miniGameInitURL( String chapter, Integer level, Integer miniGameUserPoint, Integer expLevel,
			Integer energyLevel, String miniGameMasteryLevel ) {
		// Reads the utm fields without loading them itself, so they hold whatever
		// initializeReferrerDetails loaded earlier, or empty strings.
		String url = ServerConfig.MINIGAME_INIT_URL + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&expLevel=" + expLevel + "&energy=" + energyLevel + "&masteryLevel=" + miniGameMasteryLevel
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&utm_source=" + utmSource + "&utm_campaign="
				+ utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent;
		return url;
	}

	private static String minigameCancelURL( Integer level, Integer expLevel, String miniGameMasteryLevel ) {
		String url = ServerConfig.MINGAME_CANCEL_URL + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&expLevel=" + expLevel + "&masteryLevel=" + miniGameMasteryLevel;
		return url;
	}

	/**
	 * Action url in minigame for completing a level. Makes call to server speaking about status of level, timeSpent and
	 * CollectibleId
	 */
	public static String minigameCompleteURL( Integer level, Integer expLevel, boolean success, int timeSpent,
			int score_points, int score_bonus, String collectable_id, Integer xp, Integer silver, String miniGameMasteryLevel ) {
		// outcome is the text success or failure, taken from the boolean.
		String url = ServerConfig.MINIGAME_COMPLETE_URL + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&expLevel=" + expLevel
				+ "&outcome=" + (success ? "success" : "failure") + "&timeSpent=" + timeSpent
				+ "&score_points=" + score_points + "&score_bonus=" + score_bonus + "&collectible_id="
				+ collectable_id + "&xp=" + xp + "&silver=" + silver + "&masteryLevel=" + miniGameMasteryLevel;
		return url;
	}

	/**
	 * Action url in minigame for powering up a level. Makes call to server that the powerup is initiated
	 */
	public static String minigamePowerUpURL( Integer level, Integer expLevel, String type, String miniGameMasteryLevel ) {
		String url = ServerConfig.MINIGAME_POWER_UP + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&expLevel=" + expLevel + "&powerup_type=" + type.toString() + "&masteryLevel=" + miniGameMasteryLevel;
		return url;
	}

	/**
	 * Makes the action url for a level score update if scoreUpdateFlag is set, otherwise for unlocking a level.
	 */
	public static String minigameLevelUpdateURL( Integer level, Integer levelScore, boolean scoreUpdateFlag,
			Integer expLevel ) {
		// For example, level 2, score 300 and XP 5 with the flag set go to
		// MINIGAME_LEVEL_SCORE_UPDATE_URL with
		// user_minigame_level_id=2&level_score=300&expLevel=5; an unlock sends the same fields to
		// MINIGAME_UNLOCK_URL.
		String url = (scoreUpdateFlag ? ServerConfig.MINIGAME_LEVEL_SCORE_UPDATE_URL
				: ServerConfig.MINIGAME_UNLOCK_URL) + "user_id=" + User.getUserId() + "&user_minigame_level_id="
				+ level + "&level_score=" + levelScore + "&expLevel=" + expLevel;
		return url;
	}

	public static void takeTutorialAction( String tutorialId, boolean async ) {
		// Every tutorial is reported under the single action JAM_TUTORIAL, with the tutorial id
		// and XP level.
		String url = ServerConfig.NOTIFICATION_URL + "user_id=" + User.getUserId() + "&level_xp="
				+ User.getLevel(DbResource.Resource.XP) + "&tutorial_id=" + tutorialId;
		makeCallToServer(ServerAction.JAM_TUTORIAL, url, null, null, async);
	}

	public static void takeAction(ServerAction action, Long time, Map<DbResource.Resource, Integer> resourcesDifference, boolean async) {
		String url = updateResourceIncrementTimeURL(action, User.getUserId(), time, resourcesDifference);
		makeCallToServer(action, url, null, null, async);
	}

	private static String updateResourceIncrementTimeURL(ServerAction action,String userId,Long time,
			Map<DbResource.Resource, Integer> resourceDifferences) {
		// time is concatenated as given, so a null Long is sent as the text null.
		String url = ServerConfig.UPDATE_RESOURCE_INCREMENT_TIME + "user_id=" + userId + "&last_increment_time=" + time;
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	public static void takeAction(ServerAction action, int remainingSlots, boolean async, DbResource.Resource res, int resCount) {
		// The resource is sent as "resource_" plus the resource's getName(), alongside the
		// remaining slot count. No deltas or timestamp are added.
		String url =
				ServerConfig.UPDATE_INVENTORY_SLOT_COUNT + "user_id=" + User.getUserId() + "&inventory_slot=" +
						remainingSlots + "&resource=resource_" + res.getName() + "&resCount=" + resCount;
		makeCallToServer(action, url, null, null, async);
	}

	public static void takeSessionLengthAction(long sessionLength, Constants.GAME_CLOSE_MODE gameCloseMode, boolean async) {
		// mode is the close mode's enum name lower-cased. The session length is sent as given,
		// along with the XP level.
		String url = ServerConfig.SESSION_LENGTH + "user_id=" + User.getUserId() + "&level_xp=" + User.getLevel
				(DbResource.Resource.XP) + "&session_length=" + String.valueOf(sessionLength)
				+ "&mode="+gameCloseMode.name().toLowerCase(Locale.ROOT);
		makeCallToServer(ServerAction.SESSION_LENGTH, url, null, null, async);
	}
}
