/*
 * Static data-access layer over ORMLite for the game's content tables: assets and their states,
 * quests and their dependencies, levels, plans, notifications, downloads and tunable game
 * parameters. init must run first. It registers a DAO for every class from
 * GenericDbHelper.getDbClasses, turns on each DAO's object cache, then hands the download and
 * cross-promo DAOs to their owners. getDao also creates a missing DAO on first use, filling the
 * shared connection source from KiwiGame if it is still unset. Query methods catch SQLException,
 * print it, and return null or an empty list depending on the method. Game parameters are string
 * rows read by key, parsed to numbers, and replaced by fixed or Config defaults when absent.
 */
package com.draviria.jewelmountain.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.PreloadAsset;
import com.draviria.jewelmountain.backend.ServerSyncServiceTest;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetCitizen;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.AssetStateReward;
import com.draviria.jewelmountain.db.AssetStateRewardCollectable;
import com.draviria.jewelmountain.db.AutoGenerationProbability;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DailyBonusItem;
import com.draviria.jewelmountain.db.DailyNewsItem;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.db.FeaturedAsset;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.LevelReward;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jewelmountain.db.MoreGame;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.QuestImage;
import com.draviria.jewelmountain.db.SpriteAnimation;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.minigame.MinigameLevelReward;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.AssetActivityTask;
import com.draviria.jewelmountain.db.quests.AssetInspectTask;
import com.draviria.jewelmountain.db.quests.AssetStateTask;
import com.draviria.jewelmountain.db.quests.CategoryActivityTask;
import com.draviria.jewelmountain.db.quests.CategoryStateTask;
import com.draviria.jewelmountain.db.quests.CollectableActivityTask;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.LevelUpTask;
import com.draviria.jewelmountain.db.quests.MinigameLevelTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestDependency;
import com.draviria.jewelmountain.db.quests.QuestReward;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.ResourceActivityTask;
import com.draviria.jewelmountain.db.quests.WidgetActivityTask;
import com.draviria.jewelmountain.notifications.AssetActivityNotification;
import com.draviria.jewelmountain.notifications.AssetStateNotification;
import com.draviria.jewelmountain.notifications.CategoryActivityNotification;
import com.draviria.jewelmountain.notifications.CategoryStateNotification;
import com.draviria.jewelmountain.notifications.GameReminderNotification;
import com.draviria.jewelmountain.notifications.HelperActivityNotification;
import com.draviria.match3.db.Chapter;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Locale;

/**
 * Every member is static and shares the connection source and DAO registry held by GenericDbHelper
 * and DaoManager, so all callers work against the same cached DAO instances.
 */
public class AssetHelper extends GenericDbHelper {
    
	/**
	 * Raw database column names used in hand-built where clauses. They must match the table column
	 * names, not the Java field names of the mapped classes.
	 */
	private static final String ASSET_COLUMN = "asset_id";
	private static final String ASSET_STATE_COLUMN = "asset_state_id";
	/**
	 * Compared with false in getUnprocessedPurchaseTransactions, so a row counts as unprocessed
	 * while this column is false.
	 */
	private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
    private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
    private static final String DISPLAY_ORDER_COLUMN = "display_order";
    private static final String MIN_LEVEL_COLUMN = "min_level";
    private static final String PLAN_COLUMN = "plan_id";
    private static final String LEVEL_COLUMN = "level_id";
    private static final String QUEST_COLUMN = "quest_id";
    /**
     * Column that getPreloadAssetList matches against the game event name.
     */
    private static final String PRELOAD_EVENT_COLUMN = "event";

	/**
	 * The order of the steps matters. DAOs are created first so the cache pass finds them. The
	 * download DAO is handed to PendingDownload next. Cross-promo runs last because it reads game
	 * parameters through the DAOs just created. A SQLException in the creation loop stops the
	 * remaining classes from being created here. Those classes still get created lazily by getDao
	 * when first asked for.
	 */
	public synchronized static void init() {
        try {
        	
        	// The same class list drives creation here, the cache pass, and clearDaoObjectCache,
        	// so a class missing from it is never set up eagerly.
        	List <Class> dbClasses = GenericDbHelper.getDbClasses();
        	for (Class dbClass : dbClasses) {
                // createDao registers the DAO with DaoManager's cache, which is what lets the
                // later lookupDao calls in getDao find it instead of building a new one.
                DaoManager.createDao(getConnectionSource(), dbClass);
        	}

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Runs outside the try above, so object caching is switched on even when DAO creation
        // failed part way.
        initializeDaoObjectCache();
        // PendingDownload keeps this DAO instance. Because it was fetched through getDao, it
        // already has object caching enabled.
        PendingDownload.initialize(getDownloadDao());
        
        // Needs game parameters, so it can only run after the DAOs exist.
        initializeCrossPromo();
	}
	
        /**
         * Reads the cross-promo unlock level and time step from game parameters. It uses 3 and 60
         * when a row is missing, then passes both to CrossPromoGame with its DAO.
         */
        private static void initializeCrossPromo() {

        // Row missing means getInstance returned null, which selects the default branch below.
        GameParameter minLevel = getGameParameter("promo_initial_level");
        int xPromo_min_level;
        if (minLevel != null) {
            // parseInt is unguarded here, so a stored value that is not a plain integer throws
            // NumberFormatException out of init.
            xPromo_min_level = Integer.parseInt(minLevel.value);
        }
        else {
            xPromo_min_level = 3;
        }

        // Same pattern as the level parameter. A missing row falls back to 60.
        GameParameter timer = getGameParameter("promo_incremental_time");
        int xPromo_timer;
        if (timer != null) {
            xPromo_timer = Integer.parseInt(timer.value);
        }
        else {
            xPromo_timer = 60;
        }
        
        // Must run after the game parameter reads above, since the values are passed in rather
        // than read later.
        CrossPromoGame.initialize(getCrossPromoDao(), xPromo_min_level, xPromo_timer);
    }

	/**
	 * Enables the ORMLite object cache for every listed class, so repeated queryForId calls for
	 * one id return the same Java instance. A SQLException from setObjectCache stops the loop,
	 * leaving later classes uncached.
	 */
	private static void initializeDaoObjectCache() {
        try {
        	
        	List <Class> dbClasses = GenericDbHelper.getDbClasses();
        	for (Class dbClass : dbClasses) {
                // getDao creates the DAO if init's creation loop skipped it, so this also acts as
                // a second creation pass.
                getDao(dbClass).setObjectCache(true);
        	}

        } catch (SQLException e) {
            e.printStackTrace();
        }
		
	}	
	
	/**
	 * Convenience overload that uses the shared connection source.
	 */
	private static void initializeDaoObjectCache(Class clazz) {
		initializeDaoObjectCache(getConnectionSource(), clazz);
	}

	/**
	 * Enables caching for one class on a given source. It is called from getDao right after a new
	 * DAO is created.
	 */
	private static void initializeDaoObjectCache(
			ConnectionSource source, Class clazz) {
        try {
            getDao(source, clazz).setObjectCache(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
		
	}

    /**
     * Clears the object cache of every Dao, forcing the objects to be retrieved from the DB.
     */
    public static void clearDaoObjectCache() {
    	// Dropping cached objects makes the next queries rebuild instances from the database, so
    	// objects held by callers from before the call are no longer the ones the DAOs hand out.
    	List <Class> dbClasses = GenericDbHelper.getDbClasses();
    	for (Class dbClass : dbClasses) {
            // getDao creates any missing DAO, so every listed class has a DAO after this loop even
            // if init never ran for it.
            getDao(dbClass).clearObjectCache();
    	}
	}	

    // Maintaining Dao Objects.
    public synchronized static Dao getDao(ConnectionSource source, Class clazz) {
    	// Returns the registered DAO for this source and class, creating and caching it on first
    	// use. It returns null if creation throws SQLException.
    	Dao dao = null;
    	try {
    		// lookupDao returns the DAO already registered for this exact source and class, or
    		// null when none exists yet.
    		dao = DaoManager.lookupDao(source, clazz);
    		if (dao == null) {
    			// Only the creation path enables the object cache. DAOs found by lookup keep
    			// whatever cache setting they already have.
    			dao = DaoManager.createDao(source, clazz);
                // This calls back into getDao on the same class lock. Static synchronized locks
                // are reentrant and lookupDao now finds the new DAO, so the recursion stops after
                // one level.
                initializeDaoObjectCache(source, clazz);
    		}
    	}
    	catch (SQLException e) {
    		e.printStackTrace();
    	}
    	// Callers of the typed accessors below receive null here on failure and will fail when
    	// they call methods on it.
    	return dao;
    }
    
    /**
     * Entry point for all typed accessors. It lazily takes the connection source from KiwiGame the
     * first time none is set, then delegates to the two-argument getDao.
     */
    public synchronized static Dao getDao(Class clazz) {
    	// Checked on every call, so a source set earlier by init or by setConnectionSource is
    	// never replaced here.
    	if (getConnectionSource() == null) {
        	setConnectionSource(KiwiGame.getConnectionSource());    		
    	}
    	return getDao(getConnectionSource(), clazz);
    }
    
    // maintaining DB specific instances
   public static <T, R> T getInstance(Class<T> clazz, R id) {
	   // Cached lookup by primary key. With the object cache on, repeated calls for the same id
	   // can return the same instance.
	   return getInstance(clazz, id, false);
   }

   /**
    * Looks up one row by primary key. It returns null when no row has that id or when the query
    * throws SQLException.
    */
   public static <T, R> T getInstance(Class<T> clazz, R id, boolean cachingDisabled) {
       T object = null;
       try {
           Dao dao = getDao(clazz);
           // With the cache switched off, queryForId reads the row from the database instead of
           // returning a previously cached instance. This gives callers fresh values after rows
           // were changed elsewhere.
           if (cachingDisabled) {
           	dao.setObjectCache(false);
           }
           // The raw DAO makes this an unchecked cast, so the id type R must match the entity's id
           // field type.
           object = (T) dao.queryForId(id);
           // Turns caching back on so later lookups through this shared DAO are cached again.
           if (cachingDisabled) {
           	dao.setObjectCache(true);
           }
       } catch (SQLException e) {
           e.printStackTrace();
       }
       // Null both when the row is absent and when a SQLException was printed. Callers cannot tell
       // the two apart.
       return object;
   }	
    
   // Convenience Methods for getting the Dao Objects.
   public static Dao<FeaturedAsset, Integer> getFeaturedAssetDao() {
       // Each typed accessor below returns the shared DAO from getDao(Class). The generic key type
       // is unchecked, so it must match the entity's id field (String or Integer) for queryForId
       // to work.
       return getDao(FeaturedAsset.class);
   }

    public static Dao<Asset, String> getAssetDao() {
        return getDao(Asset.class);
    }

   public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao() {
	   return getDao(SpriteAnimation.class);
   }
   
    public static Dao<AssetCost, Integer> getAssetCostDao() {
        return getDao(AssetCost.class);
    }

    public static Dao<Activity, String> getActivityDao() {
        return getDao(Activity.class);
    }

    public static Dao<AssetState, Integer> getAssetStateDao() {
        return getDao(AssetState.class);
    }

    public static Dao<AssetCategory, String> getAssetCategoriesDao() {
        return getDao(AssetCategory.class);
    }

    public static Dao<DbResource, String> getResourceDao() {
        return getDao(DbResource.class);
    }

    public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
        return getDao(AssetStateReward.class);
    }

    public static Dao<Plan, Integer> getPlanDao() {
        return getDao(Plan.class);
    }

    public static Dao<PlanItem, Integer> getPlanItemDao() {
        return getDao(PlanItem.class);
    }
    
    public static Dao<Collectable, String> getCollectableDao() {
        return getDao(Collectable.class);
    }
	
    public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao() {
        return getDao(AssetStateCollectable.class);
    }
    
    public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao() {
        return getDao(AssetStateRewardCollectable.class);
    }
    
    public static Dao<Helper, String> getHelperDao() {
        return getDao(Helper.class);
    }

    public static Dao<AssetCitizen, String> getAssetCitizenDao() {
        return getDao(AssetCitizen.class);
    }

    public static Dao<Citizen, String> getCitizenDao() {
        return getDao(Citizen.class);
    }

    public static Dao<Quest, String> getQuestDao() {
        return getDao(Quest.class);
    }

    public static Dao<QuestTask, String> getQuestTaskDao() {
        return getDao(QuestTask.class);
    }

    public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
        return getDao(AssetActivityTask.class);
    }

    public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
        return getDao(AssetStateTask.class);
    }

    public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao() {
        return getDao(ResourceActivityTask.class);
    }

    public static Dao<CollectableActivityTask , Integer> getCollectableActivityTaskDao() {
        return getDao(CollectableActivityTask.class);
    }

    public static Dao<QuestReward, Integer> getQuestRewardDao() {
        return getDao(QuestReward.class);
    }

    public static Dao<QuestDependency, Integer> getQuestDependencyDao() {
        return getDao(QuestDependency.class);
    }

    public static Dao<Level, Integer> getLevelDao() {
        return getDao(Level.class);
    }

    public static Dao<LevelReward, Integer> getLevelRewardDao() {
        return getDao(LevelReward.class);
    }

	public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
		return getDao(GameEventTask.class);
	}

    public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
        return getDao(WidgetActivityTask.class);
    }

    public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
        return getDao(CategoryActivityTask.class);
    }

    public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
		return getDao(CategoryStateTask.class);
	}

    public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
        return getDao(LevelUpTask.class);
    }

	public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
		return getDao(GuidedTask.class);
	}
    
    
    public static Dao<GameParameter, String> getGameParametersDao() {
    	return getDao(GameParameter.class);
    }

    public static Dao<PendingDownload, Integer> getDownloadDao() {
    	return getDao(PendingDownload.class);
    }

    public static Dao<MarketVersion, String> getMarketVersionDao() {
    	return getDao(MarketVersion.class);
    }

    public static Dao<GameReminderNotification, String> getGameReminderNotificationDao() {
        return getDao(GameReminderNotification.class);
    }
	
	public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao() {
        return getDao(AssetActivityNotification.class);
    }
	
	public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao() {
        return getDao(AssetStateNotification.class);
    }
	
	public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao() {
        return getDao(CategoryActivityNotification.class);
    }
	
	public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao() {
        return getDao(CategoryStateNotification.class);
    }
	
	public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao() {
        return getDao(HelperActivityNotification.class);
    }

	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(AssetInspectTask.class);
	}
	
	public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao() {
        return getDao(DailyBonusItem.class);
    }
	
	public static Dao<DailyNewsItem, String> getDailyNewsItemDao() {
		return getDao(DailyNewsItem.class);
	}
	
	public static Dao<QuestImage, Integer> getQuestImageDao() {
		return getDao(QuestImage.class);
	}

    public static Dao<MoreGame, Integer> getMoreGameDao() {
        return getDao(MoreGame.class);
    }

    public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao() {
        return getDao(AutoGenerationProbability.class);
    }

    public static Dao<MiscDownload, Integer> getMiscDownloadDao() {
        return getDao(MiscDownload.class);
    }
    
    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
        return getDao(PlanPurchaseTransaction.class);
    }

    public static Dao<CrossPromoGame, Integer> getCrossPromoDao() {
        return getDao(CrossPromoGame.class);
    }

    public static Dao<PreloadAsset, Integer> getPreloadAssetDao() {
        return getDao(PreloadAsset.class);
    }
    
    // database access methods
    public static Asset getAsset(String asset_id) {
        // Lowercases with Locale.ROOT so the key does not change with the device locale, for
        // example the Turkish dotted I. A null id throws NullPointerException before any query.
        return getInstance(Asset.class, asset_id.toLowerCase(Locale.ROOT));
    }

    public static Activity getActivity(String activity_id) {
        // Lowercases the id the same way as getAsset, so mixed-case activity names resolve to the
        // same key.
        return getInstance(Activity.class, activity_id.toLowerCase(Locale.ROOT));
    }
    
    public static MarketVersion getMarketVersion() {
        // The row is keyed by the app's own version string, so each build looks up its own market
        // version entry.
        return getInstance(MarketVersion.class, Config.VERSION_STRING);
    }

	public static Level getLevel(int level) {
        // The int is boxed to Integer and used directly as the Level primary key.
        return getInstance(Level.class, level);
	}

    public static AssetState getAssetState(int asset_state_id) {
        return getInstance(AssetState.class, asset_state_id);
    }

    /**
     * Finds the state row for an asset and activity pair. There is no ordering, so with several
     * matches the row returned is whichever the database yields first. It returns null when
     * nothing matches or the query fails.
     */
    public static AssetState getAssetState(String assetId, String activityId) {

        // Builder and where are created outside the try. The where calls inside it are the ones
        // that can throw SQLException.
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();

        try
        {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityId);

            // Fetches every match but keeps only the first one.
            List<AssetState> assetStates = queryBuilder.query();
            if (!assetStates.isEmpty()) {
                return assetStates.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
   
    /**
     * Same lookup as the activity form, but matching on the state's name column.
     * getStateFromStateName does the same job through getFirst.
     */
    public static AssetState getAssetStateFromName(String assetId, String stateName) {

        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();

        try
        {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.NAME_COLUMN_NAME, stateName);

            List<AssetState> assetStates = queryBuilder.query();
            if (!assetStates.isEmpty()) {
                return assetStates.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Plain primary-key lookup. Unlike getAsset the id is not lowercased, so it must match the
     * stored case exactly.
     */
    public static Collectable getCollectableById(String collectableId) {
    	return getInstance(Collectable.class, collectableId);
    }

    public static AssetCategory getAssetCategory(String categoryId) { 
        return getInstance(AssetCategory.class, categoryId);
    }
    
    public static Helper getHelper(String name) {
    	return getInstance(Helper.class, name);
    }

    public static Quest getQuest(String quest_id) {

    	return getInstance(Quest.class, quest_id);

    }
	
	public static GameParameter getGameParameter(String parameterName) {

		// Game parameters are string rows keyed by name. Every numeric getter below parses the
		// value column of the row returned here.
		return getInstance(GameParameter.class, parameterName);
	}	
	
    public static Citizen getCitizen(String citizenId) {
    	
    	return getInstance(Citizen.class, citizenId);
    }

    public static DbResource getResource(String resourceId) {
    	return getInstance(DbResource.class, resourceId);
    }
    
    /**
     * Returns all cost rows whose asset_id equals the asset's id. The list is empty when there are
     * none and null when the query throws. A null asset throws NullPointerException.
     */
    public static List<AssetCost> getAssetCostFC(Asset asset) {
    	List<AssetCost> list = null;
    	
    	try {
			QueryBuilder<AssetCost, Integer> queryBuilder = getAssetCostDao().queryBuilder();
			Where<AssetCost, Integer> where = queryBuilder.where();
			where.eq(ASSET_COLUMN, asset.id);
			// Builder results come back in database order, since no orderBy is set.
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	
    	return list;
    }

	/**
	 * Returns every reward row linked to the given state through asset_state_id. The list is empty
	 * when the state has no rewards and null on SQLException.
	 */
	public static List<AssetStateReward> getAssetStateRewardFC(
			AssetState assetState) {

    	List<AssetStateReward> list = null;

    	try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getAssetStateRewardDao().queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	
    	return list;
	}

	/**
	 * The int state id is turned into a String with + "" because getAll takes its column and value
	 * pairs as String varargs.
	 */
	public static List<AssetStateCollectable> getAssetStateCollectables(
			AssetState assetState) {
		// One column and value pair, so getQueryBuilder builds a single eq with no and().
		return getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
	}
	
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(
			Collectable collectable) {
		// Matches on the literal column name "collectable". The two overloads therefore filter
		// reward links either by collectable or by state.
		return getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(
			AssetState assetState) {
		return getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
	}

    /**
     * Calling getAll with no pairs leaves the where clause out, so every row in the table is
     * returned.
     */
    public static List<MoreGame> getMoreGames() {
        return getAll(getMoreGameDao());
    }

	/**
	 * Returns all rewards for a level by level_id. The list is empty when there are none and null
	 * on failure.
	 */
	public static List<LevelReward> getLevelRewardFC(Level level) {
		
    	List<LevelReward> list = null;

    	try {
			QueryBuilder<LevelReward, Integer> queryBuilder = getLevelRewardDao().queryBuilder();
			Where<LevelReward, Integer> where = queryBuilder.where();
			where.eq(LEVEL_COLUMN, level.id);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	
    	return list;
	}
	
	/**
	 * Returns every item row of a plan, matched on plan_id. The list is empty for a plan with no
	 * items and null on SQLException.
	 */
	public static List<PlanItem> getPlanItemFC(Plan plan){

		List<PlanItem> list = null;
    	try {
			QueryBuilder<PlanItem, Integer> queryBuilder = getPlanItemDao().queryBuilder();
			Where<PlanItem, Integer> where = queryBuilder.where();
			where.eq(PLAN_COLUMN, plan.id);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	return list;
	}
	
	/**
	 * Returns the reward rows of a quest by quest_id. The list is null only when the query throws.
	 */
	public static List<QuestReward> getQuestRewardFC(Quest quest) {

		List<QuestReward> list = null;

    	try {
			QueryBuilder<QuestReward, Integer> queryBuilder = getQuestRewardDao().queryBuilder();
			Where<QuestReward, Integer> where = queryBuilder.where();
			where.eq(QUEST_COLUMN, quest.id);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	
    	return list;	
	}

	/**
	 * Returns the task rows of a quest by quest_id. The QuestTask DAO has String keys, unlike the
	 * Integer-keyed reward DAO above.
	 */
	public static List<QuestTask> getQuestTaskFC(Quest quest) {

		List<QuestTask> list = null;

    	try {
			QueryBuilder<QuestTask, String> queryBuilder = getQuestTaskDao().queryBuilder();
			Where<QuestTask, String> where = queryBuilder.where();
			where.eq(QUEST_COLUMN, quest.id);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	
    	return list;	
	}

    /**
     * Returns every asset whose asset_id starts with "thicket". The trailing % makes the SQL LIKE
     * a prefix match, so an id such as thicket_2 is included. The result is null only on
     * SQLException.
     */
    public static List<Asset> getBorderAssets() {
        List<Asset> list = null;
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            // The prefix comparison goes through SQL LIKE, so the database's LIKE rules for case
            // apply to this match.
            queryBuilder.where().like(ASSET_COLUMN, "thicket%");
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }
	
	/**
	 * Returns purchase transactions still marked is_processed = false. The result is null both
	 * when none are pending and on failure, never an empty list, so callers must check for null.
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		
		try {
			QueryBuilder<PlanPurchaseTransaction, String> queryBuilder = getPlanPurchaseTransacionDao().queryBuilder();
			Where<PlanPurchaseTransaction, String> where = queryBuilder.where();
			where.eq(UNPROCESSED_PLAN_PURCHASE_COLUMN, false);
			List<PlanPurchaseTransaction> list = queryBuilder.query();
			// An empty result falls through to the null return below, on purpose.
			if (!list.isEmpty()) 
				return list;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return null;
	}
        
    /**
     * Returns assets whose min_level is strictly greater than the given level, lowest min_level
     * first. With level 4, an asset at min_level 4 is left out and one at 5 comes first. The
     * result is null when none qualify.
     */
    public static List<Asset> getAssetsAboveLevel(int level) {

		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(MIN_LEVEL_COLUMN, level);
			// Ascending order puts the next assets to unlock at the front of the list.
			queryBuilder.orderBy(MIN_LEVEL_COLUMN, true);
			
			List<Asset> list = queryBuilder.query();
			if (!list.isEmpty()) 
				return list;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns helpers unlocked strictly above the given level. Unlike getAssetsAboveLevel, it
	 * returns a new empty list rather than null when none qualify or the query fails.
	 */
	public static List<Helper> getHelpersAboveLevel(int level) {
		List<Helper> list = null;
    	try {
			QueryBuilder<Helper, String> queryBuilder = getHelperDao().queryBuilder();
			Where<Helper, String> where = queryBuilder.where();
			where.gt(MIN_LEVEL_COLUMN, level);
			list = queryBuilder.query();
			// A non-empty result returns at once. An empty result, or an exception, falls through
			// to the new empty list.
			if (!list.isEmpty()) 
				return list;
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			
			// Replaces both an empty query result and a list left unset by an exception, so the
			// caller always gets a non-null list.
			list = new ArrayList<Helper>();
			return list;
    }
			
	/**
	 * Collects the citizens linked to any of the given assets, running one AssetCitizen query per
	 * asset. An asset whose query throws is skipped and the rest are still processed.
	 */
	public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
		// Definition
		List<AssetCitizen> results = new ArrayList<AssetCitizen>();;
		Set<Citizen> citizensList = new HashSet<Citizen>();
		
		// Implementation
		for (Asset asset : assets) {
			// The try sits inside the loop, so one failing asset does not abort the others.
			try {
				QueryBuilder<AssetCitizen, String> queryBuilder = getAssetCitizenDao().queryBuilder();
				Where<AssetCitizen, String> where = queryBuilder.where();
				where.eq(ASSET_COLUMN, asset.id);
				List<AssetCitizen> resultsList = queryBuilder.query();
				// Rows are gathered first and mapped to citizens in a second loop below.
				if (!resultsList.isEmpty()) {
					results.addAll(resultsList);
				}
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		
		// Generate result citizens list
		for (AssetCitizen assetCitizen : results) {
			// The HashSet drops a citizen that equals one already added. Two assets sharing a
			// citizen therefore add it once.
			citizensList.add(assetCitizen.getCitizen());
		}
		return citizensList;
	}
	
	/**
	 * Unions the collectables of every state of every given asset, both plain state collectables
	 * and collectable rewards. The set removes repeats across states and assets.
	 */
	public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
		Set<Collectable> results = new HashSet<Collectable>();
		
		for (Asset asset : assets) {
			// Runs one state query per asset, plus two queries per state inside
			// getCollectablesForAssetState.
			for (AssetState assetState : getAssetStatesForAsset(asset)) {
				results.addAll(getCollectablesForAssetState(assetState));
			}
		}
		
		return results;
	}

	/**
	 * Returns all states of one asset, in no set order. The list is empty when the asset has no
	 * states and null when the query throws.
	 */
	public static List<AssetState> getAssetStatesForAsset(Asset asset) {

		List<AssetState> list = null;
    
		// The builder is made outside the try. Only the eq and query calls below are guarded.
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();

    	try {
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

    	return list;
	}

	/**
	 * Builds the collectables tied to one state from two tables: the state's own collectable
	 * links, then reward links whose reward is a Collectable. The result is a plain list, so an
	 * item present in both tables appears twice.
	 */
	public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
		List<Collectable> collectableList = new ArrayList<Collectable>();
		QueryBuilder<AssetStateCollectable, Integer> queryBuilder = getAssetStateCollectableDao().queryBuilder();
		Where<AssetStateCollectable, Integer> where = queryBuilder.where();
		try {
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            List<AssetStateCollectable> assetStateCollectables = queryBuilder.query();
            // Each link row is mapped to its Collectable. Any failure in the first query leaves
            // the list as built so far and still runs the reward query.
            for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
            	collectableList.add(assetStateCollectable.getCollectable());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
		// A second, independent query. Its own try means a failure in the first block does not
		// stop this one.
		QueryBuilder<AssetStateRewardCollectable, Integer> rewardQueryBuilder = getAssetStateRewardCollectableDao().queryBuilder();
		Where<AssetStateRewardCollectable, Integer> rewardWhere = rewardQueryBuilder.where();
		try {
            rewardWhere.eq(ASSET_STATE_COLUMN, assetState.id);
            List<AssetStateRewardCollectable> assetStateRewardCollectables = rewardQueryBuilder.query();
            for (AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables) {
            	// getReward returns Object, so the reward type is checked before it is added.
            	Object collectableObject = assetStateRewardCollectable.getReward();
            	// Rewards that are not Collectable instances are skipped silently.
            	if (collectableObject instanceof Collectable) {
            		collectableList.add((Collectable) collectableObject);
            	}
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
		
        return collectableList;
	}

   public static List<MiscDownload> getMiscDownload() {
        return getAll(getMiscDownloadDao());
    }

	/**
	 * Returns assets in the "boundhelpers" category with display_order above 0, meaning they are
	 * listed for sale. The result is null when none match or the query fails.
	 */
	public static List<Asset> getHelpersInMarket() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(ASSET_CATEGORY_COLUMN, "boundhelpers");
			List<Asset> list = queryBuilder.query();
			if (!list.isEmpty())
				return list;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return null;
	}

    /**
     * Finds the head of an asset's state chain. It is the state whose id is not the next_state_id
     * of any other state of the same asset. For states 10→11→12 the subquery yields {11, 12}, so
     * 10 is returned. The result is null when no state qualifies or on SQLException.
     */
    public static AssetState getFirstState(Asset asset) {

        AssetState state = null;

        QueryBuilder<AssetState, Integer> queryBuilder;
        Where<AssetState, Integer> where;
        try {
            queryBuilder = getAssetStateDao().queryBuilder();
            where = queryBuilder.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

            // A second builder serves as a subquery and selects only next_state_id values for this
            // asset.
            QueryBuilder<AssetState, Integer> queryBuilder2 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where2 = queryBuilder2.where();
            where2.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            // A subquery used in NOT IN must return a single column, which is why only
            // next_state_id is selected.
            queryBuilder2.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            // NULLs are excluded because SQL NOT IN against a list containing NULL matches no
            // rows. That would hide the head state whenever the last state has no next state.
            where2.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            // the first state is not the next state of any other state of the asset
            where.and().notIn(AssetState.ID_COLUMN_NAME, queryBuilder2);

            // Without orderBy, if several states qualify, which one comes back depends on the
            // database.
            state = queryBuilder.queryForFirst();

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return state;
    }

    /**
     * Matches asset id and state name through getFirst. It returns the first match or null.
     */
    public static AssetState getStateFromStateName(Asset asset, String stateName) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id,
                AssetState.NAME_COLUMN_NAME, stateName);
    }

    /**
     * Same as getStateFromStateName, but matched on the state id column, passed as a String.
     */
    public static AssetState getStateFromStateId(Asset asset, String stateId) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id,
                AssetState.STATE_ID_COLUMN_NAME, stateId);
    }

	/**
	 * All categories in ascending display_order. An empty list replaces the result on
	 * SQLException, so the return value is never null.
	 */
	public static List<AssetCategory> getAllAssetCategories() {

		List<AssetCategory> list;
		try {
			QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
			queryBuilder.orderBy(DISPLAY_ORDER_COLUMN, true);
			list = queryBuilder.query();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<AssetCategory>();
		}

		return list;
	}
	
	public static List<Collectable> getAllCollectable() {

		List<Collectable> list;
		try {
			QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
			// Uses the collectable's own display-order constant rather than this class's
			// DISPLAY_ORDER_COLUMN.
			queryBuilder.orderBy(Collectable.DISPLAY_ORDER_COLUMN, true);
			list = queryBuilder.query();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<Collectable>();
		}

		return list;
	}

    /**
     * Returns the featured assets whose min_level lies in the half-open window (startLevel,
     * endLevel]. With start 5 and end 10, levels 6 to 10 qualify. Results are sorted by min_level,
     * then display_order.
     */
    public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int startLevel,
    																		int endLevel) {

		// Collects the featured entries' asset ids for the SQL IN clause. Each FeaturedAsset must
		// have a non-null asset.
		List<String> assetNames = new ArrayList<String>();
		for (FeaturedAsset fAsset : featuredAssets) {
			assetNames.add(fAsset.asset.id);
		}

		List<Asset> list;
		// Level bounds use gt and le, so an asset at exactly startLevel is excluded and one at
		// endLevel is included.
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
            where.in(ASSET_COLUMN, assetNames);
            where.and();
            where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
            where.and();
            where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
            queryBuilder.orderBy(Asset.MIN_LEVEL_COLUMN, true);
            // The second orderBy only breaks ties among assets with the same min_level.
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);

            list = queryBuilder.query();

        } catch (Exception e) {
            // This method catches any Exception, not just SQLException, and then returns an empty
            // list.
            e.printStackTrace();
            list = new ArrayList<Asset>();
        }

        return list;
    }

	/**
	 * Returns category assets with display_order above 0 inside the same (startLevel, endLevel]
	 * window as getFeaturedAssets. Rows with display_order 0 or below are left out.
	 */
	public static List<Asset> getCategoryAssets(String categoryId, int startLevel, int endLevel) {

		List<Asset> list;
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
			where.and();
			where.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
            where.and();
            where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
            // Lowest unlock level first, then display order within a level.
            queryBuilder.orderBy(Asset.MIN_LEVEL_COLUMN, true);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);

			list = queryBuilder.query();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<Asset>();
		}

		return list;
	}

	/**
	 * Unlike getCategoryAssets, display_order 0 is included here, and no level window is applied.
	 */
	public static List<Asset> getAssetsForCategory(String categoryId) {
		List<Asset> list;
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.ge(Asset.DISPLAY_ORDER_COLUMN, 0); //assets with display order > = 0
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);// of the the required category
			queryBuilder.orderBy(Asset.MIN_LEVEL_COLUMN, true); //order by minimum level first
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true); //order by display order next
		
			list = queryBuilder.query();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<Asset>();
		}

		return list;
	}

	/**
	 * Every asset in the category with no display or level filter and no ordering. The list is
	 * empty on failure.
	 */
	public static List<Asset> getAllAssetsForCategory(String categoryId) {
		List<Asset> list;
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);// of the the required category
		
			list = queryBuilder.query();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<Asset>();
		}

		return list;
	}

	/**
	 * Returns all plans with the given name, cheapest first. The list is null on SQLException.
	 */
	public static List<Plan> getPlansWithName(String planName) {
		List<Plan> list = null;

    	try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			// Calling orderBy before the where is filled is fine, since the builder combines both
			// only when query runs.
			queryBuilder.orderBy("cost", true);
			where.eq("name", planName);
			list = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	return list;
	}

	/**
	 * Returns the first plan whose product_identification_number matches. It returns null when
	 * none match or on failure.
	 */
	public static Plan getPlansWithProductId(String productId) {

		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			where.eq("product_identification_number", productId);
			List<Plan> resultsList = queryBuilder.query();
			if (!resultsList.isEmpty()) {
				return resultsList.get(0);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return null;
	}
	
	// args are column/value pairs, all of which must match
	private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String ... args) {
		// Builds a query from column and value pairs joined by AND. For example
		// ("type","idle","target","hut") gives type = 'idle' AND target = 'hut'. No pairs leaves
		// out the where clause, so every row matches. The args count must be even. The builder is
		// null if the where calls throw.
		try {
		    QueryBuilder<T, S> builder = dao.queryBuilder();
		    
		    // Skipping where() when there are no args matters, because ORMLite rejects a where
		    // clause left empty.
		    if (args.length != 0) {
		    	Where<T, S> where = builder.where();
		    	// Steps by two, so args[i] is the column and args[i + 1] is its value.
		    	for (int i = 0; i < args.length; i+=2) {
		    		where.eq(args[i], args[i + 1]);
		    		// Adds and() between pairs but not after the last. With four args: i = 0 gives
		    		// 0 < 2, so and() is added, while i = 2 gives 2 < 2, which is false.
		    		if (i < args.length - 2) {
		    			where.and();
		    		}
		    	}	
		    }
		    // The builder is returned unexecuted, so getAll and getFirst decide between a full
		    // query and queryForFirst.
		    return builder;

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs the pair-built query and returns every match. It returns null on SQLException or when
	 * the builder could not be made.
	 */
	private static <T, S> List<T> getAll(Dao<T, S> dao, String ... args) {
		try {

		    QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, args);

		    // A null builder means getQueryBuilder already printed its error, so this falls
		    // through to null.
		    if(queryBuilder != null) {
		    	return queryBuilder.query();
		    }
		    
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}

	/**
	 * Like getAll, but queryForFirst returns just the first row, or null when nothing matches.
	 */
	private static <T, S> T getFirst(Dao<T, S> dao, String ... args) {
		try {
		    QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, args);

		    if(queryBuilder != null) {
		    	// There is no orderBy, so with several matches the row chosen depends on database
		    	// order.
		    	return queryBuilder.queryForFirst();
		    }
		    
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Matches sprite animations on three columns. The enum constant name is lowercased with
	 * Locale.ROOT to match the stored type value, so, for example, a constant IDLE is compared as
	 * "idle".
	 */
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name, String activity) {

	   // The lowercase conversion must stay in step with getSpriteAnimation and the two-column
	   // overload below.
	   return getAll(getSpriteAnimationDao(), "type", type.name().toLowerCase(Locale.ROOT), "target", name, "activity", activity);
	}

    /**
     * Same three-column match as getSpriteAnimations, but returns one row or null.
     */
    public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String name, String activity) {

        return getFirst(getSpriteAnimationDao(), "type", type.name().toLowerCase(Locale.ROOT), "target", name, "activity", activity);
    }

    /**
     * Leaves out the activity column, so it returns the animations for every activity of the
     * target.
     */
    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name) {

        return getAll(getSpriteAnimationDao(), "type", type.name().toLowerCase(Locale.ROOT), "target", name);
    }
    
    /**
     * Returns one citizen link for the asset, or null. If an asset has several links, only one is
     * returned.
     */
    public static AssetCitizen getAssetCitizen(Asset asset) {
   	 
   	 	return getFirst(getAssetCitizenDao(), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
    }

    /**
     * Reverse direction: every asset link that points at the given citizen.
     */
    public static List<AssetCitizen> getAssetCitizens(Citizen citizen) {

       return getAll(getAssetCitizenDao(), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
    }
    
   /**
    * All dependency rows whose quest_id is the given quest, meaning the prerequisites listed for
    * it.
    */
   public static List<QuestDependency> getQuestDependencies(String questId) {

	   return getAll(getQuestDependencyDao(), QUEST_COLUMN, questId);
   }
   
   	// get all quests that depend on no other quest
	public static List<Quest> getFirstQuests() {
		// Roots of the quest graph are stored as dependency rows with a null dependson_quest_id. A
		// quest with no dependency row at all is therefore not returned here.
		List<Quest> quests = new ArrayList<Quest>();
		
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			Where<QuestDependency, Integer> where = queryBuilder.where();
			where.isNull("dependson_quest_id");
			// Each matching row yields one primary-key quest lookup.
			List<QuestDependency> questDependencies = queryBuilder.query();
			for (QuestDependency questDependency : questDependencies) {
				Quest quest = getQuest(questDependency.quest);
				// Dependency rows naming a quest that no longer exists are skipped.
				if (quest != null) {
					quests.add(quest);
				}
			}
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		return quests;
	}
	
	/**
	 * Resolves the ids from getDependentQuestsIdList to Quest objects. It skips missing quests and
	 * repeats, and returns an empty list rather than null.
	 */
	public static List<Quest> getDependentQuests(String questId) {

		List<Quest> questList = new ArrayList<Quest>();
		List<String> questIDlist = getDependentQuestsIdList(questId);
		if (questIDlist != null) {
			for (String dependentQuest : questIDlist) {
				Quest quest = getQuest(dependentQuest);
				// contains relies on Quest equality, and with the object cache on the same id
				// yields the same instance, so a repeated id is added only once.
				if (quest != null && !questList.contains(quest)) {
					questList.add(quest);
				}
			}
		}
		return questList;
	}

	// Returns the set of quests which depend on the questId passed
	public static List<String> getDependentQuestsIdList(String questId) {

		// Returns the quest ids of every row whose dependson_quest_id is questId, meaning the
		// quests unlocked by it. The list is null only when the query throws.
		List<String> questIdList = null;
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			Where<QuestDependency, Integer> where = queryBuilder.where();
			where.eq("dependson_quest_id", questId);
			List<QuestDependency> resultsList = queryBuilder.query();
			// Rows with a null quest column are dropped, so the list holds only real ids.
			if (resultsList != null) {
				questIdList = new ArrayList<String>();
				for (QuestDependency questDependency: resultsList) {
					if(questDependency.quest !=null) {
						questIdList.add(questDependency.quest);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return questIdList;
	}

	// Returns the list of quests which quest with 'questId' depends on
	public static List<String> getDependsOnQuests(String questId) {

		// Returns the prerequisite quest ids of questId, skipping nulls. When the test flag is on
		// and no dependency DAO is available, it returns null at once without querying.
		List<String> questIdList = null; 
		// getDao returns null when DAO creation fails. Under the test flag this path avoids
		// calling queryBuilder on that null.
		if (ServerSyncServiceTest.performTest && getQuestDependencyDao() == null) {
			return questIdList;
		}
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			// Only the dependson column is selected, since only getDependsOnQuestId is read from
			// the results.
			queryBuilder.selectColumns("dependson_quest_id");
			queryBuilder.where().eq(QUEST_COLUMN, questId);
			List<QuestDependency> resultsList = queryBuilder.query();
			if (resultsList != null) {
				questIdList = new ArrayList<String>();
				for (QuestDependency questDependency: resultsList) {
					if(questDependency.getDependsOnQuestId() != null) {
						if(questDependency.getDependsOnQuestId() != null) {
							questIdList.add(questDependency.getDependsOnQuestId());
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return questIdList;
	}
    
    // return the level object with level and resource 
    public static Level getLevelObject(int level, DbResource.Resource res) {
    	
		// Finds the Level row for a level number within one resource's track. It matches
		// resource_id against the resource's name and returns null when missing.
		try {
	    	QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
	    	Where<Level, Integer> where = queryBuilder.where();
			
			where.eq("resource_id", res.getName());
			where.and();
			where.eq("level", level);			
	        List<Level> resultsList = queryBuilder.query();
            if (!resultsList.isEmpty()) {
            	return resultsList.get(0);
            }
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

        return null;
    }
   
    // get the daily bonus count from game parameter
   public static int getDailyBonusCount() {
       // Missing row gives 0. A non-numeric value throws from parseInt rather than defaulting.
       GameParameter param = AssetHelper.getGameParameter("daily_bonus_count");
       int count = 0;
       if (param != null) {
    	   count = Integer.parseInt(param.value);
       }
       return count;
   }
    
   /**
    * Parsed as a double so fractional per-hour rates keep their precision. A missing row gives
    * 0.0.
    */
   public static double getSpeedUpPerHourCost() {
       GameParameter param = AssetHelper.getGameParameter("speed_up_per_hour_cost");
       double count = 0.0;
       if (param != null) {
    	   count = Double.parseDouble(param.value);
       }
       return count;
   }

    /**
     * Per-minute version of the speed-up rate. It also defaults to 0.0 when the row is missing.
     */
    public static double getSpeedUpPerMinCost() {
        GameParameter param = AssetHelper.getGameParameter("speed_up_per_min_cost");
        double count = 0.0;
        if (param != null) {
     	   count = Double.parseDouble(param.value);
        }
        return count;
    }
	
    /**
     * Integer floor for speed-up cost. A missing row gives 0, which leaves no minimum in place.
     */
    public static int getSpeedUpMinimumCost() {
        GameParameter param = AssetHelper.getGameParameter("speed_up_minimum_cost");
        int count = 0;
        if (param != null) {
     	   count = Integer.parseInt(param.value);
        }
        return count;
    }

   // get notification min time
   public static int getNotificationsMinTime() {
       // Missing row gives 0. The value is returned in whatever unit it is stored in, without
       // conversion.
       int time = 0;
       GameParameter param = getGameParameter("notification_min_time");
       if (param != null) {
       	time = Integer.parseInt(param.value);
       }
       return time;
   }
   
   public static String getEventNotificatonString() {
       GameParameter param = getGameParameter("notification_text");
       // Returns null, not an empty string, when the parameter row is missing.
       return (param != null) ? param.value : null;
   }

    // interval is stored in minutes, returned in milliseconds
    public static Long getEnergyUpdateTimeInterval() {
        // Reads the parameter in minutes and returns milliseconds. For 5 minutes: 5 * 1000 = 5000,
        // then * 60L = 300000. It returns 0 when the row is missing or the query fails.
        Long retval = 0L;
        try {
            // Queries the DAO directly instead of going through getGameParameter, so a
            // SQLException is caught here and leaves the result at 0.
            GameParameter param = (GameParameter) getGameParametersDao().queryForId("energy_update_interval");
            if (param != null) {
                // The first product is int arithmetic, and the value only becomes long at the
                // final * 60L.
                retval = Integer.parseInt(param.value) * 1000 * 60L;
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return retval;
    }
	
    /**
     * Energy gained per update tick. It returns 0 when missing, read the same direct way as the
     * interval.
     */
    public static int getEnergyUpdateQuantity() {
        int retval = 0;
        try {
            GameParameter param = (GameParameter) getGameParametersDao().queryForId("energy_update_quantity");
            if (param != null) {
                retval = Integer.parseInt(param.value);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return retval;
    }
	
   // get daily bonus notification hour
   public static int getDailyBonusNotificatonHour() {
       // Stored as a plain integer and returned unchanged. A missing row gives 0.
       int time = 0;
       GameParameter param = getGameParameter("daily_bonus_notify_hour");
       if (param != null) {
       	time = Integer.parseInt(param.value);
       }
       return time;
   }
   
   public static String getDailyBonusNotificatonString() {
       GameParameter param = getGameParameter("daily_bonus_notify_text");
       return (param != null) ? param.value : null;
   }

    /**
     * Missing row gives 0. The number is returned without any unit conversion.
     */
    public static int getGameReminderNotificationDelay() {
        int time = 0;
        GameParameter param = getGameParameter("game_reminder_delay");
        if (param != null) {
            time = Integer.parseInt(param.value);
        }
        return time;
    }

    public static String getGameReminderNotificationString() {
        GameParameter param = getGameParameter("game_reminder_text");
        return (param != null) ? param.value : null;
    }

    /**
     * Returns the reminder with the smallest notification_delay, or null when the table is empty.
     */
    public static GameReminderNotification getFirstGameReminderNotificationAlarm() {
        try {
            // Loads the whole table ordered by delay just to take the head.
            List<GameReminderNotification> resultsList = getGameReminderNotificationDao().queryBuilder().orderBy("notification_delay", true).query();
            if (!resultsList.isEmpty()) {
                return resultsList.get(0);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return null;
    }

    /**
     * Treats id as a 1-based position in the delay-ordered list and returns the entry after it.
     * With 3 rows, id 1 returns the second and id 3 returns null. It is a position, not the row's
     * key.
     */
    public static GameReminderNotification getNextGameReminderNotificationAlarm(int id) {
        try {
            List<GameReminderNotification> resultsList = getGameReminderNotificationDao().queryBuilder().orderBy("notification_delay", true).query();
            if (!resultsList.isEmpty()) {
                // Pre-increment first. id 1 becomes 2, passes the size check, and get(1) returns
                // the second entry.
                return ++id > resultsList.size() ? null : resultsList.get(id - 1);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return null;
    }

    /**
     * Returns up to maxRows downloads last updated before lastModificationTime. Fewest attempts
     * come first, then lowest minLevel, then oldest update. It returns null on failure.
     */
    public static List<PendingDownload> getAllPendingDownloads(long lastModificationTime, long maxRows) {

    	List<PendingDownload> list = null;
    	try {
			QueryBuilder<PendingDownload, Integer> queryBuilder = getDownloadDao().queryBuilder();
	    	Where<PendingDownload, Integer> where = queryBuilder.where();
	    	where.lt("updateTime", lastModificationTime);
	    	// The three orderBy calls are applied in sequence, so each one only breaks ties left
	    	// by the one before.
	    	list = queryBuilder.orderBy("downloadAttempts", true).orderBy("minLevel", true).orderBy("updateTime", true).limit(maxRows).query();
	
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
    	
    	return list;
    }

    /**
     * Returns the first notification configured for this asset and activity pair, or null.
     */
    public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {

        try {
            QueryBuilder<AssetActivityNotification, Integer> queryBuilder = getAssetActivityNotificationDao().queryBuilder();
            Where<AssetActivityNotification, Integer> where = queryBuilder.where();
            where.eq("asset_id", assetId);
            where.and();
            where.eq("activity_id", activityId);

            List<AssetActivityNotification> resultsList = queryBuilder.query();
            if (!resultsList.isEmpty())
                return resultsList.get(0);
        }
        catch (SQLException e) {
             e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up a notification by the numeric state id. It returns the first match or null.
     */
    public static AssetStateNotification getAssetStateNotification(int assetStateId) {

        try {
            QueryBuilder<AssetStateNotification, Integer> queryBuilder = getAssetStateNotificationDao().queryBuilder();
            Where<AssetStateNotification, Integer> where = queryBuilder.where();
            where.eq("asset_state_id", assetStateId);

            List<AssetStateNotification> resultsList = queryBuilder.query();
            if (!resultsList.isEmpty())
                return resultsList.get(0);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Category-level counterpart of getAssetActivityNotification, keyed by category and activity.
     */
    public static CategoryActivityNotification getCategoryActivityNotification(String assetCategoryId, String activityId) {

        try {
            QueryBuilder<CategoryActivityNotification, Integer> queryBuilder = getCategoryActivityNotificationDao().queryBuilder();
            Where<CategoryActivityNotification, Integer> where = queryBuilder.where();
            where.eq("asset_category_id", assetCategoryId);
            where.and();
            where.eq("activity_id", activityId);

            List<CategoryActivityNotification> resultsList = queryBuilder.query();
            if (!resultsList.isEmpty())
                return resultsList.get(0);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Category and state-name pair. It returns the first match or null.
     */
    public static CategoryStateNotification getCategoryStateNotification(String assetCategoryId, String assetStateName) {

        try {
            QueryBuilder<CategoryStateNotification, Integer> queryBuilder = getCategoryStateNotificationDao().queryBuilder();
            Where<CategoryStateNotification, Integer> where = queryBuilder.where();
            where.eq("asset_category_id", assetCategoryId);
            where.and();
            where.eq("asset_state_name", assetStateName);

            List<CategoryStateNotification> resultsList = queryBuilder.query();
            if (!resultsList.isEmpty())
                return resultsList.get(0);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * looks for the desired HelperActivityNotification.
     */
    public static HelperActivityNotification getHelperActivityNotification(String target, String action, String helperName) {

        // Two-step lookup. It tries the exact asset, activity and helper match first. If nothing
        // matches, it clears the conditions and returns any notification for that helper alone. It
        // returns null when neither step finds a row.
        try {
            QueryBuilder<HelperActivityNotification, Integer> queryBuilder = getHelperActivityNotificationDao().queryBuilder();
            Where<HelperActivityNotification, Integer> where = queryBuilder.where();
            where.eq("asset_id", target);
            where.and();
            where.eq("activity_id", action);
            where.and();
            where.eq("helper_id", helperName);


            // Only an empty result leads to the fallback. A SQLException skips straight to the
            // null return.
            List<HelperActivityNotification> resultsList = queryBuilder.query();
            if (!resultsList.isEmpty())
                return resultsList.get(0);

            where.clear();
            where.eq("helper_id", helperName);
            // After where.clear() the same builder is reused with just the helper condition.
            resultsList = queryBuilder.query();
            if (!resultsList.isEmpty())
                return resultsList.get(0);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns assets whose min_level equals the level exactly, meaning the ones that become
     * available at that level. The level is passed as a String for the comparison.
     */
    public static List<Asset> getUnlockedAssets(int level) {

        List<Asset> list = null;
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();

            where.eq(MIN_LEVEL_COLUMN, "" + level);

            // No ordering is applied, and the list is null only on SQLException.
            list = queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Missing row gives 0.
     */
    public static int getNotificationsThrottleTime() {
        int time = 0;
        GameParameter temp = getGameParameter("notification_throttling_velocity");
        if (temp != null) {
            time = Integer.parseInt(temp.value);
        }
        return time;
    }

    /**
     * Returns 0 when the row is missing, but a non-numeric value still throws.
     */
    public static int getNotificationsVolume() {
        GameParameter temp = getGameParameter("notification_throttling_volume");
        return (temp != null) ? Integer.parseInt(temp.value) : 0;
    }

    /**
     * Falls back to 50 silver per gold when the parameter is missing.
     */
    public static int getGoldToSilverConversionRate() {
        GameParameter goldToSilver = getGameParameter("gold_to_silver_conversion_rate");
        return goldToSilver != null ? Integer.parseInt(goldToSilver.value) : 50;
    }

    /**
     * Goes through gameParamToInt, so a missing or malformed value becomes 0 instead of throwing.
     */
    public static int getSellPercentage() {
        GameParameter sellPercentage = getGameParameter("sell_percentage");
        return gameParamToInt(sellPercentage);
    }

    /**
     * Only GOLD and SILVER have a dollar rate, and every other resource gets 0.
     */
    public static int getDollarToResourceConversionRate(DbResource.Resource res) {
        int conversionRate;
        switch (res) {
            case GOLD: {
                conversionRate = getDollarToGoldConversionRate();
                break;
            }
            case SILVER: {
                conversionRate = getDollarToSilverConversionRate();
                break;
            }
            // Resources other than the two above fall here.
            default: {
                conversionRate = 0;
                break;
            }
        }
        return conversionRate;
    }

    /**
     * Dollar-to-gold rate. It becomes 0 when the parameter is missing or not numeric.
     */
    public static int getDollarToGoldConversionRate() {
        GameParameter dollarToGold = getGameParameter("tapjoy_gold");
        return gameParamToInt(dollarToGold);
    }

    public static int getDollarToSilverConversionRate() {
        GameParameter dollarToSilver = getGameParameter("tapjoy_silver");
        return gameParamToInt(dollarToSilver);
    }

    public static int getDollarToCheerConversionRate(){
        GameParameter dollarToCheer = getGameParameter("tapjoy_cheer");
        return gameParamToInt(dollarToCheer);
    }

    public static int getDollarToAxeConversionRate(){
        GameParameter dollarToAxe = getGameParameter("tapjoy_axe");
        return gameParamToInt(dollarToAxe);
    }

    /**
     * Level parameter read the same forgiving way, so it becomes 0 when missing or malformed.
     */
    public static int getTapjoyPpaLevel(){
        GameParameter tapjoyPpaLevel = getGameParameter("tapjoy_ppa_level");
        return gameParamToInt(tapjoyPpaLevel);
    }

    public static String getQuestIdForTapjoyWall() {
        GameParameter questId = getGameParameter("quest_id_tapjoy_wall_display");
        return questId != null ? questId.value : "";
    }

    /**
     * The level at which the rate prompt first appears.
     */
    public static int getRatePopupStartLevel() {
        GameParameter gameParameter = getGameParameter("rate_app_popup_start_level");
        int startLevel = gameParamToInt(gameParameter);

        // A 0 from a missing, malformed or stored-zero value is raised to 1, so the prompt level
        // is never 0.
        if(startLevel==0){
            startLevel = 1;
        }

        return startLevel;
    }

    /**
     * Same as the start level: the interval becomes at least 1 when the parameter yields 0.
     */
    public static int getRatePopupRecurringLevel() {
        GameParameter gameParameter = getGameParameter("rate_app_popup_recurring_level");
        int recurringLevel = gameParamToInt(gameParameter);

        if(recurringLevel==0){
            recurringLevel = 1;
        }

        return recurringLevel;
    }

    /**
     * Returns the stored value as a long, or 0 when missing. Long.valueOf is unguarded, so a
     * non-numeric value throws.
     */
    public static long getBonusProgressiveTimer() {
        long bonus_timer = 0;
        GameParameter param = AssetHelper.getGameParameter("daily_bonus_progressive_timer");
        if (param != null) {
            // Parsed as a long, so values beyond the int range are accepted.
            bonus_timer = Long.valueOf(param.value);
        }
        return bonus_timer;
    }

    public static int getResumeSessionThreshold(){
        GameParameter param = AssetHelper.getGameParameter("resume_session_threshold");
        return gameParamToInt(param);
    }

    /**
     * Parses a parameter's value to int and returns 0 in place of errors. A null parameter raises
     * NullPointerException, which is caught. A null or non-numeric value raises
     * NumberFormatException, which is also caught.
     */
    public static int gameParamToInt(GameParameter gameParameter) {
        int i = 0;
        try {
            // Both failures are swallowed without printing, unlike the SQLException handling
            // elsewhere.
            i = Integer.parseInt(gameParameter.value);
        } catch (NullPointerException | NumberFormatException ignored) {}
        return i;
    }

    /**
     * Every daily news row with no ordering. It returns null on failure rather than an empty list.
     */
    public static List<DailyNewsItem> getAllDailyNewsItems() {
        List<DailyNewsItem> list = null;
        try {
            list = getDailyNewsItemDao().queryForAll();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Daily bonus rows ordered by day ascending. The list is empty on failure.
     */
    public static List<DailyBonusItem> getDailyBonusItems() {
        List<DailyBonusItem> list;
        try {
            QueryBuilder<DailyBonusItem, Integer> queryBuilder = getDailyBonusItemDao().queryBuilder();
            queryBuilder.orderBy("day", true);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<DailyBonusItem>();
        }
        return list;
    }

    /**
     * Cheapest plan with the given name, taken as the head of the cost-ascending list. It returns
     * null when none exist or on failure.
     */
    public static Plan getMinimumBundle(String planName) {
        Plan plan = null;
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            queryBuilder.where().eq("name", planName);
            queryBuilder.orderBy("cost", true);
            List<Plan> planList = queryBuilder.query();
            // The whole name-matched list is loaded just to take the first element.
            plan = planList.isEmpty() ? null : planList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return plan;
    }

    /**
     * Interval between auto-generation runs. The parameter is taken in seconds and returned in
     * milliseconds, so 30 becomes 30000.
     */
    public static long getAutoGenIntervalInMillis(){
        long interval = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter param = getGameParameter("debris_generation_interval");
        if (param != null) {
            interval = Integer.valueOf(param.value);
        }
        // The Config default is multiplied too, so it must also be given in seconds.
        return interval * 1000;
    }

    /**
     * Converts a stored whole percentage to a fraction, so 25 becomes 0.25f. The Config default is
     * taken as a percentage as well.
     */
    public static float getAutoGenActorMaxRatio(){
        int percentage = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter param = getGameParameter("max_debris_percentage");
        if (param != null) {
            percentage = Integer.valueOf(param.value);
        }
        // Multiplying by 0.01f keeps the result a float.
        return percentage * 0.01f;
    }

    /**
     * Items per auto-generation batch. It uses the Config default when the row is missing.
     */
    public static int getAutoGenBatchSize(){
        int batchSize = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter param = getGameParameter("debris_batch_size");
        if (param != null) {
            batchSize = Integer.valueOf(param.value);
        }
        return batchSize;
    }

    /**
     * Returns {min, max}. Both parameters must be present for either to be used. If only one
     * exists, both Config defaults are kept.
     */
    public static int[] getExpansionActorModelParams(){
        int []params = new int[] { Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT, Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT };
        GameParameter param = getGameParameter("expansion_actor_min_limit");
        GameParameter param2 = getGameParameter("expansion_actor_max_limit");
        // The pair is only replaced together, and min is not checked against max.
        if(param != null && param2 != null) {
            int min = Integer.valueOf(param.value);
            int max = Integer.valueOf(param2.value);
            params[0] = min;
            params[1] = max;
        }
        return params;
    }

    /*
    returns the generation probability for each of the given assets
     */
    public static List<Float> getAssetGenerationProbability(List<Asset> assetsList){

        // Pre-filled with 0.0f, so every asset has a slot even without a probability row. For
        // three assets where only the first and third have rows, the result is [p0, 0.0, p2].
        List<Float> probabilities = new ArrayList<Float>();
        for(int i = 0; i < assetsList.size(); i++){
            probabilities.add(0.0f);
        }
        int index = 0;
        // Runs one query per asset, and only the first matching row's probability is used.
        for(Asset asset : assetsList){
            try{
                QueryBuilder<AutoGenerationProbability, Integer> queryBuilder = getAutoGenerationProbabilityDao().queryBuilder();
                Where<AutoGenerationProbability, Integer> where = queryBuilder.where();
                where.eq(ASSET_COLUMN, asset.id);
                List<AutoGenerationProbability> resultsList = queryBuilder.query();
                if(!resultsList.isEmpty()){
                    // Writes by position, so the result lines up with assetsList order.
                    probabilities.set(index, (float)resultsList.get(0).getProbability());
                }
            }
            catch (SQLException e){
                e.printStackTrace();
            }
            finally {
                // Incrementing in finally keeps index aligned with the asset even when a query
                // throws.
                ++index;
            }
        }
        return probabilities;
    }

    /**
     * Returns the same cached DAO as getMinigameLevelDao. Only the declared key type differs, and
     * that cast is unchecked.
     */
    public static Dao<MinigameLevel, String> getMiniGameLevelDao() {
        return getDao(MinigameLevel.class);
    }

    public static Dao<ExchangePlan, Integer> getExchangePlanDao() {
        return getDao(ExchangePlan.class);
    }
    
    /**
     * Exchange plans for one base resource, ordered by display_order. It returns null on failure.
     */
    public static List<ExchangePlan> getExchangePlansbyBaseResourceID(String baseResourceId) {
    	List<ExchangePlan> exchangePlanList = null;
		try {
			QueryBuilder<ExchangePlan, Integer> queryBuilder = getExchangePlanDao().queryBuilder();
	        Where<ExchangePlan, Integer> where = queryBuilder.where();
	        // The ordering is set on the builder before the where condition, which does not change
	        // the result.
	        queryBuilder.orderBy(DISPLAY_ORDER_COLUMN, true);
	        where.eq("base_resource_id", baseResourceId);
	        exchangePlanList = queryBuilder.query();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
        return exchangePlanList;
    }

    /**
     * Walks from a resource level to a minigame level. It finds the minigame level-up task for
     * that level and resource, collects the quests that depend on its quest, then returns the
     * minigame level tied to their first minigame-level task. It returns null if any step finds
     * nothing.
     */
    public static MinigameLevel getMiniGameLevel(int auralevel, DbResource.Resource res) {
        MinigameLevel level = null;

        // Only tasks on quests whose id starts with "mg_level" and whose level-up target is this
        // resource qualify.
        QuestTask questTask = getQuestTaskTypeReqRes(ActivityTaskType.LEVEL_UP, auralevel, res);
        if (questTask != null) {
            List<String> questList = new ArrayList<String>();
            // Ids of the quests unlocked by the level-up quest. The next lookup searches among
            // them.
            for (Quest quest : getDependentQuests(questTask.getQuestId())) {
                questList.add(quest.id);
            }
            // Returns a single task, the first of that type found among the collected quests.
            QuestTask questTask2 = AssetHelper.getQuestTaskList(questList, ActivityTaskType.MINIGAME_LEVEL_TASK);

            if (questTask2 != null)  {
                // The minigame level is stored against a quest id and looked up through it.
                level = AssetHelper.getMinigameLevelByQuestId(questTask2.getQuestId());
            }
        }
        return level;
    }

    /**
     * Reverse of getMiniGameLevel. It loads the minigame level by id, takes its quest's
     * prerequisites, and picks a level-up task from them. It returns the Level named by that
     * task's required quantity only if the level belongs to the AURA resource.
     */
    public static Level getAuraLevel(int miniGameLevel) {
        MinigameLevel miniGameLevelObj = AssetHelper.getMinigameLevelObject(miniGameLevel);

        // These are the ids of the quests that the minigame level's quest depends on.
        List<String> depenentQuest = AssetHelper.getDependsOnQuests(miniGameLevelObj.quest.id);
        QuestTask auraLevelQuestTask = null;
        // Each prerequisite overwrites auraLevelQuestTask when its first task is a level-up, so
        // the last qualifying quest in list order wins.
        for(String quest : depenentQuest) {
            // only the first task of each quest is inspected
            Iterator<QuestTask> taskIterator = AssetHelper.getQuest(quest).getQuestTasks().iterator();
            if(taskIterator.hasNext()) {
                QuestTask questTask = taskIterator.next();
                // Tasks later in the quest are never checked, even if they are level-ups.
                if(questTask.getActivityTaskType().equals(ActivityTaskType.LEVEL_UP)) {
                    auraLevelQuestTask = questTask;
                }
            }
        }
        Level level = null;
        if(auraLevelQuestTask == null)
            return level;
        // The task's required quantity is used directly as the Level primary key.
        level =  AssetHelper.getLevel(auraLevelQuestTask.requiredQuantity);
        // Levels from other resource tracks are discarded, so the result is either an AURA level
        // or null.
        if (!level.getDBResource().id.equals(DbResource.Resource.AURA.getAbsoluteName())) {
            level = null;
        }
        return level;
    }

    /**
     * Returns the first task of the given type whose quest is in questList, or null. Despite the
     * plural name, it returns one task, not a list.
     */
    public static QuestTask getQuestTaskList(List<String> questList, ActivityTaskType activityType) {

        QueryBuilder<QuestTask, String> queryBuilder = AssetHelper.getQuestTaskDao().queryBuilder();
        Where<QuestTask, String> where = queryBuilder.where();
        try {
            where.eq("activity_task_type", activityType);
            where.and();
            where.in(QUEST_COLUMN, questList);

            // There is no ordering, so with several matches which task comes first depends on the
            // database.
            List<QuestTask> resultList = queryBuilder.query();
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getInventorySlotBuyCost() {
        int cost = 0;
        try {
            GameParameter param = (GameParameter) getGameParametersDao().queryForId("inventory_cost");
            if (param != null) {
                cost = Integer.parseInt(param.value);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return cost;
    }
    
    public static Collection<MinigameLevelReward> getMinigameLevelRewards(int id) {
        // Minigame levels give no rewards.
        return null;
    }

    /**
     * Loads a minigame level by id. queryForId gives null when absent, and the method also returns
     * null after a SQLException.
     */
    public static MinigameLevel getMinigameLevelObject(int i) {
        MinigameLevel level;
        try {
            level = AssetHelper.getMinigameLevelDao().queryForId(i);
            return level;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Integer-keyed view of the MinigameLevel DAO, used for the id lookups above.
     */
    public static Dao<MinigameLevel, Integer> getMinigameLevelDao() {
    	return getDao(MinigameLevel.class);
    }
    
    public static Dao<MinigameLevelTask, Integer> getMinigameLevelTaskDao() {
        return getDao(MinigameLevelTask.class);
    }
    
    public static Dao<MinigameLevelReward, String> getMinigameLevelRewardDao() {
        return getDao(MinigameLevelReward.class);
    }
    
    /**
     * All minigame levels. The list is empty rather than null on failure.
     */
    public static List<MinigameLevel> findAllMinigameLevels() {
        List<MinigameLevel> list;
        try {
            list = getMinigameLevelDao().queryForAll();
        }
        catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<MinigameLevel>();
        }
        return list;
    }

    /**
     * Finds the quest owning the task with this type and index. The type name is uppercased with
     * Locale.ENGLISH to match the stored value.
     */
    public static Quest getQuestByTask(ActivityTaskType type, int questTaskId) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Locale.ENGLISH keeps the uppercasing independent of the device locale.
        map.put("activity_task_type", type.getName().toUpperCase(Locale.ENGLISH));
        map.put("activity_task_index", questTaskId);

        try {
            List<QuestTask> qts = getQuestTaskDao().queryForFieldValues(map);
            if (qts.size() > 0) {
                // Only the first matching task is used. Its quest is then loaded by primary key
                // and may be null.
                return getQuestDao().queryForId(qts.get(0).getQuestId());
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first task with this type and required quantity that belongs to an "mg_level"
     * quest and whose LevelUpTask targets the given resource, or null.
     */
    public static QuestTask getQuestTaskTypeReqRes(ActivityTaskType type, int requiredQuantity, DbResource.Resource res) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity_task_type", type.getName().toUpperCase(Locale.ENGLISH));
        map.put("required_quantity", requiredQuantity);

        QuestTask retVal = null;
        try {
            List<QuestTask> qtsList = getQuestTaskDao().queryForFieldValues(map);
            for (QuestTask qts : qtsList) {
                // Tasks on quests outside the "mg_level" prefix are ignored even when type and
                // quantity match.
                if (qts.getQuestId().startsWith("mg_level")) {
                    QueryBuilder<LevelUpTask, Integer> queryBuilder = getLevelUpTaskDao().queryBuilder();
                    Where<LevelUpTask, Integer> where = queryBuilder.where();
                    where.eq("level_up_task_id", qts.taskActivity);
                    // The task's taskActivity value links it to its LevelUpTask row.
                    List<LevelUpTask> resultsList = queryBuilder.query();
                    // Target names are compared by resource name, so the same level number on
                    // another resource's track does not match.
                    if (resultsList.size() > 0 && resultsList.get(0).getTarget().getName().equals(res.getName())) {
                        retVal = qts;
                        // Stops at the first match, so the order from queryForFieldValues decides
                        // which task wins.
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return retVal;
    }

    /**
     * Returns the minigame level stored against the quest id, or null.
     */
    public static MinigameLevel getMinigameLevelByQuestId(String questId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(QUEST_COLUMN, questId);

        try {
            List<MinigameLevel> mgls = getMinigameLevelDao().queryForFieldValues(map);
            if (mgls.size() > 0) {
                return mgls.get(0);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Chapter by primary key. It returns null when absent or on failure.
     */
    public static Chapter getChapter(String chapter_id) {
        Chapter chapter;
        try {
            chapter = getChapterDao().queryForId(chapter_id);
        }
        catch (SQLException e) {
            e.printStackTrace();
            chapter = null;
        }
        return chapter;
    }

    /**
     * Every chapter with no ordering. The list is empty on failure.
     */
    public static List<Chapter> getAllChapters() {
        List<Chapter> list;
        try {
            list = getChapterDao().queryForAll();
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
            list = new ArrayList<Chapter>();
        }
        return list;
    }

    /**
     * Uses the same lazy DAO creation as the game tables, though Chapter lives in another package.
     */
    public static Dao<Chapter, String> getChapterDao() {
        return getDao(Chapter.class);
    }

    /**
     * All preload entries registered for the given event name.
     */
    public static List<PreloadAsset> getPreloadAssetList(String gameEvent) {

        return getAll(getPreloadAssetDao(), PRELOAD_EVENT_COLUMN, gameEvent);
    }
    
    /**
     * Picks a random reminder by shuffling the full table and taking the head. It returns null
     * when the table is empty or the query fails.
     */
    public static GameReminderNotification getRandomGameReminderNotification(int prevNotificationId) {
    	GameReminderNotification notification;
    	try {
    		QueryBuilder<GameReminderNotification, String> queryBuilder = getGameReminderNotificationDao().queryBuilder();
    		List<GameReminderNotification> resultsList = queryBuilder.query();
    		if (!resultsList.isEmpty()) {
    			// Shuffling in place is allowed because query returns a fresh list, not a cached
    			// one.
    			Collections.shuffle(resultsList);
    		}
    		// The empty check is repeated here so an empty table yields null rather than an index
    		// error.
    		notification = resultsList.isEmpty() ? null : resultsList.get(0);
    	}
    	catch (SQLException sqle) {
    		sqle.printStackTrace();
    		notification = null;
    	}
        return notification;
    }
    
}
