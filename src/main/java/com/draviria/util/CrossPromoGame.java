/*
 * Picks another game to promote to the player from the cross_promo_games table, ordered by
 * priority_order. checkAndgetXPromoGame queues the work on a single background thread. That work
 * can first write the player's level as JSON through AccessOtherGame. Then, if the level and the
 * time since the last promotion allow it, it walks priorities from 1 upward and takes the first
 * enabled game that is either not installed, or installed but short of its action's target level.
 * The result goes to the listener and its time is saved in preferences. initialize must run first
 * so the DAO, thresholds and state file are in place.
 */
package com.draviria.util;

import com.cedarsoftware.util.io.android.JsonReader;
import com.cedarsoftware.util.io.android.JsonWriter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.Locale;

@DatabaseTable(tableName = "cross_promo_games")
public class CrossPromoGame extends BaseDaoEnabled<CrossPromoGame, Integer> {

	public static final String GAME_STATE_FILE = "game_state_file.json";

	public static final String PRIORITY_COLUMN = "priority_order";
	@DatabaseField(id = true, columnName = "game_id")
	public int id;

	@DatabaseField(columnName = "priority_order")
	public int priorityOrder;

	@DatabaseField(columnName = "package_name")
	public String packageName;

	@DatabaseField(columnName = "action_id")
	public String action;

	@DatabaseField(columnName = "encoded_rewards")
	public String encodedRewards;

	@DatabaseField(columnName = "popup_title")
	public String popupTitle;

	@DatabaseField(columnName = "game_name")
	public String gameName;

	@DatabaseField(columnName = "game_name_image")
	public String gameNameImage;

	@DatabaseField(columnName = "announcer_image")
	public String announcerImage;

	@DatabaseField(columnName = "install_link")
	public String installLink;

	/**
	 * Stored as an int; any nonzero value enables promotion of the row.
	 */
	@DatabaseField(columnName = "xpromo_enabled")
	public int xpromoEnabled = 0;

	/**
	 * Not a column; it is set again on each check from whether the package is installed.
	 */
	public XpromoGameState gameState = XpromoGameState.UNINSTALLED;

	public enum XpromoGameState {
		UNINSTALLED, INSTALLED;
	}

	/**
	 * Lazily loaded cache of all rows sorted by priority. Null means not loaded, so the next check
	 * queries the DAO again.
	 */
	public static List<CrossPromoGame> allPromoGames = null;

    /**
     * Highest priority_order loaded, which bounds the priority loop. It starts at 1000 and keeps
     * its last value when the table is empty or the cache is disposed.
     */
    private static int minPriority = 1000;

	public static final String LAST_XPROMO_CAMPAIGN_TIME = "last_xpromo_time";
	public static int XPROMO_POPUP_CAMPAIGN_MIN_LEVEL = 0;
	public static long XPROMO_CAMPAIGN_TIMER = 0;

	public enum PromoAction {
		ADVANCE_LEVELS_TO_, ADVANCE_LEVELS_TO_3, ADVANCE_LEVELS_TO_4, ADVANCE_LEVELS_TO_5
	};

	private static Dao<CrossPromoGame, Integer> crossPromoDao;

	private static int GAME_ID_MULTIPLIER = 100000;

	private static int START_GAME_ID = 2;

	public static void initialize(Dao<CrossPromoGame, Integer> _crossPromoDao,
			int xPromo_min_level, int xPromo_timer) {
		crossPromoDao = _crossPromoDao;
		XPROMO_POPUP_CAMPAIGN_MIN_LEVEL = xPromo_min_level;
		XPROMO_CAMPAIGN_TIMER = xPromo_timer;
		AccessOtherGame.initialize(GAME_STATE_FILE);
	}

    /**
     * Synchronized on the class together with getQualifiedGame, so the cache cannot be cleared in
     * the middle of a scan; the next check reloads it from the database.
     */
    public static synchronized void disposeOnFinish() {
        if (allPromoGames != null) {
            allPromoGames.clear();
            allPromoGames = null;
        }
    }

	private static void initPromoGames() {
		if (allPromoGames == null) {
			try {
				QueryBuilder<CrossPromoGame, Integer> queryBuilder = crossPromoDao
						.queryBuilder();
				queryBuilder.orderBy(PRIORITY_COLUMN, true);
				// Ascending order puts the largest priority_order last, which is where minPriority
				// is read from below.
				allPromoGames = queryBuilder.query();

			} catch (SQLException sqle) {
				sqle.printStackTrace();
				// After a query failure the cache stays null, so getQualifiedGame returns no game
				// and the next check runs the query again.
				return;
			}

			// i.e no games setup for xpromo campaign.
			if (allPromoGames == null || allPromoGames.size() == 0) {
				// An empty list marks the table as loaded, so later checks skip the query and find
				// nothing.
				allPromoGames = new ArrayList<CrossPromoGame>();
				return;
			}
		    minPriority = allPromoGames.get(allPromoGames.size() - 1).priorityOrder;
		}
	}

	private static List<CrossPromoGame> getGamesOnPriority(int priority) {
		List<CrossPromoGame> games = new ArrayList<CrossPromoGame>();
		for (CrossPromoGame game : allPromoGames) {
			if (game.priorityOrder == priority)
				games.add(game);
		}
		return games;
	}

	private static synchronized CrossPromoGame getQualifiedGame(Object ctx) {

		CrossPromoGame game = null;

		initPromoGames();
		if (allPromoGames == null)
			return game;

		// Walks every priority from 1 up to the largest loaded. Rows with a priority_order below 1
		// are never offered, and within one priority the order the query returned decides.
		for (int priority = 1; priority <= minPriority; priority++) {
			List<CrossPromoGame> games = getGamesOnPriority(priority);
			if (games.size() == 0)
				continue;

			for (CrossPromoGame g : games) {
				if (isValidGame(g)) {
					// A missing package qualifies at once. An installed one qualifies only while
					// its promo action is still unfinished.
					if (!AccessOtherGame.isPackageInstalled(ctx, g.packageName)) {
						g.gameState = XpromoGameState.UNINSTALLED;
						game = g;
						return game;
					} else {
						g.gameState = XpromoGameState.INSTALLED;
						if (!isPromoActionCompleted(ctx, g)) {
							game = g;
							return game;
						}
					}
				}
			}
		}
		return game;
	}

	private static boolean isValidGame(CrossPromoGame game) {
		// A row needs both the id check in MultiplePlatformGamesHelper and a nonzero
		// xpromoEnabled.
		return MultiplePlatformGamesHelper.isValidGameId(game.id)
				&& game.xpromoEnabled != 0;
	}

	private static boolean isPromoActionCompleted(Object ctx, CrossPromoGame g) {
		// Only actions that contain ADVANCE_LEVELS_TO_ are checked, and the digits after that
		// prefix give the target. For example, ADVANCE_LEVELS_TO_4 gives 4, and a stored level of
		// 3 for the other game leaves the action incomplete. Any other action, or missing state
		// data, counts as completed, so an installed game with it is skipped.
		if (g.action.toUpperCase(Locale.ENGLISH).contains(
				PromoAction.ADVANCE_LEVELS_TO_.name())) {
			int targetLevel = Integer.parseInt(g.action
					.substring(PromoAction.ADVANCE_LEVELS_TO_.name().length()));
			String jsonData = AccessOtherGame.getGameStateJsonData(ctx,
					g.packageName);
            if (jsonData != null) {
                Log.d(CrossPromoGame.class.getSimpleName(),
                        "SUCCESS : Reading game state for " + g.packageName + " is " + jsonData);
                UserGameState uGameState = (UserGameState) JsonReader.toJava(
                        jsonData, true);
                if (Integer.parseInt(uGameState.currentLevel) < targetLevel)
                    return false;
            } else {
                Log.d(CrossPromoGame.class.getSimpleName(),
                        "FAILED : Reading game state for " + g.packageName + " is " + jsonData);
            }
		}
		return true;
	}

	public static String IS_RESOURCES_GIVEN = "is_resources_given";

	public static void setLastXPromoCampaignTime(UserPreference prefs, long currentTime) {
		prefs.put(LAST_XPROMO_CAMPAIGN_TIME, String.valueOf(currentTime));
	}

	private static long getLastXPromoTime(UserPreference prefs) {
		// A missing timestamp is saved as 0 and returned as 0, so the first check compares the
		// full current time against the timer.
		String time = prefs.getString(LAST_XPROMO_CAMPAIGN_TIME, "");
        long lastTime = 0;

		if (time.equals("")) {
			setLastXPromoCampaignTime(prefs, 0);
		} else {
            lastTime  = Long.parseLong(time);
        }
		return lastTime;
	}

    public static CrossPromoGame getXPromoGame(int userLevel, long currentEpochTime,
            UserPreference prefs, Object ctx, boolean writeState) {
        // Writes the player's level as JSON, the same form isPromoActionCompleted reads from other
        // packages, before choosing a game. A failed write is only logged.
        if (writeState) {
            UserGameState uGameState = new UserGameState("" + userLevel);
            String jsonData = JsonWriter.toJson(uGameState);
            if (AccessOtherGame.writeGameStateJsonData(ctx, jsonData)) {
                Log.d(CrossPromoGame.class.getSimpleName(),
                        "SUCCESS : Writing the game state : " + jsonData);
            } else {
                Log.d(CrossPromoGame.class.getSimpleName(),
                        "FAILED : Writing the game state : " + jsonData);
            }
        }

        CrossPromoGame game = null;
        if (userLevel >= XPROMO_POPUP_CAMPAIGN_MIN_LEVEL) {
            // Example: with a timer of 86400, a last time of 1000 and a current time of 90000, the
            // gap of 89000 exceeds the timer and a game is looked up. The timestamp moves only
            // when a game is found, so a miss is tried again on the next call.
            if ((currentEpochTime - getLastXPromoTime(prefs)) > XPROMO_CAMPAIGN_TIMER) {
                game = getQualifiedGame(ctx);
                if (game != null) {
                    setLastXPromoCampaignTime(prefs, currentEpochTime);
                }
            }
            // The listener is called whenever the level threshold is met. It gets null when the
            // timer has not elapsed or no game qualifies, and is not called at all below the
            // minimum level.
            if (listener != null) {
                listener.checkAndShowXpromoPopUp(game);
            }
        }
        return game;
    }

    /**
     * A single worker thread runs the checks submitted through checkAndgetXPromoGame one at a
     * time, in the order they were submitted.
     */
    private static final ExecutorService service = Executors.newFixedThreadPool(1);

    private static ICrossPromo listener = null;

    /**
     * Unlike the three-argument overload, this one also sets the listener; the other overload
     * leaves any earlier listener in place.
     */
    public static void initialize(Dao<CrossPromoGame, Integer> _crossPromoDao,
            int xPromo_min_level, int xPromo_timer, ICrossPromo _listener) {
        crossPromoDao = _crossPromoDao;
        XPROMO_POPUP_CAMPAIGN_MIN_LEVEL = xPromo_min_level;
        XPROMO_CAMPAIGN_TIMER = xPromo_timer;
        AccessOtherGame.initialize(GAME_STATE_FILE);
        listener = _listener;
    }

    public static Future<CrossPromoGame> checkAndgetXPromoGame(int userLevel,
            long currentEpochTime, UserPreference prefs, Object ctx,
            boolean writeState) {
        // Returns null when ctx is null or the task cannot be submitted. Otherwise the future
        // yields the chosen game or null.
        Future future = null;
        try {
            if (ctx != null)
                future = service.submit(new RunXpromoCampaign(userLevel,
                        currentEpochTime, prefs, ctx, writeState));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;

    }

    private static class RunXpromoCampaign implements Callable<CrossPromoGame> {

        int userLevel;
        long currentEpochTime;
        UserPreference prefs;
        Object ctx;
        boolean writeState;

        public RunXpromoCampaign(int _userLevel, long _currentEpochTime,
                UserPreference _prefs, Object _ctx, boolean _writeState) {
            userLevel = _userLevel;
            currentEpochTime = _currentEpochTime;
            prefs = _prefs;
            ctx = _ctx;
            writeState = _writeState;
        }

        @Override
        public CrossPromoGame call() {
            // Exceptions are caught and logged, so the future completes with null instead of
            // failing with an ExecutionException.
            CrossPromoGame xPromoGame = null;
            try {
                xPromoGame = CrossPromoGame.getXPromoGame(userLevel,
                        currentEpochTime, prefs, ctx, writeState);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return xPromoGame;
        }

    }

}
