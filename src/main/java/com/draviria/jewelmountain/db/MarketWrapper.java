/*
 * Holds one downloaded snapshot of market data as public arrays of ORMLite entities and writes
 * them into the local database. update() resets the progress counters, initialises AssetHelper,
 * runs download checks on some arrays, then upserts the arrays one by one in a fixed order. Each
 * non-null array adds one to status, and getProgress compares that with the number of non-null
 * arrays counted by reflection at the start. Three arrays are written with delete=true, which
 * first removes the stored rows that share a parent quest or asset state with the incoming rows.
 * display prints a subset of the data when Config.DEBUG is on.
 */
package com.draviria.jewelmountain.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.db.MiscDownload;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.PreloadAsset;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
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
import com.draviria.jewelmountain.db.quests.QuestDialog;
import com.draviria.jewelmountain.db.quests.QuestReward;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.ResourceActivityTask;
import com.draviria.jewelmountain.db.quests.WidgetActivityTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.notifications.AssetActivityNotification;
import com.draviria.jewelmountain.notifications.AssetStateNotification;
import com.draviria.jewelmountain.notifications.CategoryActivityNotification;
import com.draviria.jewelmountain.notifications.CategoryStateNotification;
import com.draviria.jewelmountain.user.UserDownloads;
import com.draviria.match3.db.Chapter;
import com.draviria.util.CrossPromoGame;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

public class MarketWrapper 
{
	public Asset[] assets;
	
	public AssetCategory[] assetCategories;
	
	public AssetCost[] assetCosts;

	public AssetState[] assetStates;

	public AssetStateCost[] assetStateCosts;
	
	public AssetStateTask[] assetStateTasks;
	
	public AssetStateReward[] assetStateRewards;
	
	public AssetInspectTask[] assetInspectTasks;
	
	public DbResource[] resources;
	
	public Level[] levels;

	public LevelReward[] levelRewards;

	public Quest[] quests;

	public Activity[] activities;

	public QuestDependency[] questDependencies;

	public QuestReward[] questRewards;

	public QuestTask[] questTasks;

	public AssetActivityTask[] assetActivityTasks;
	
	public ResourceActivityTask[] resourceActivityTasks;
	
	public LevelUpTask[] levelUpTasks;
	
	public GuidedTask[] guidedTasks;
	
	public AssetStateNotification[] assetStateNotifications;
	
	public Helper[] helpers;
	
	public Citizen[] citizens;
	
	public GameParameter[] gameParams;
	
	public AssetCitizen[] assetCitizens;
	
	public SpriteAnimation[] spriteAnimations;
	
	public com.draviria.jewelmountain.notifications.GameReminderNotification[] gameReminderNotifications;
	
	public AssetActivityNotification[] assetActivityNotifications;
	
	public AssetStateCollectable[] assetStateCollectables;
	
	public Collectable[] collectables;
	
	public Plan[] plans;
	
	public PlanItem[] planItems;
	
	public MiscDownload[] miscDownloads;
	
	public WidgetActivityTask[] widgetActivityTasks;
	
	public CategoryStateTask[] categoryStateTasks;
	
	public CategoryActivityTask[] categoryActivityTasks;
	
	public CategoryStateNotification[] categoryStateNotifications;
	
	public CategoryActivityNotification[] categoryActivityNotifications;
	
	public CollectableActivityTask[] collectableActivityTasks;
	
	public MoreGame[] moreGames;
	
	public FeaturedAsset[] featuredAssets;
	
	public DailyBonusItem[] dailyBonusItems;
	
	public AutoGenerationProbability[] autoGenerationProbabilities;
	
	public DailyNewsItem[] dailyNewsItems;
	
	public CrossPromoGame[] crossPromoGames;
	
	public QuestImage[] questImages;
	
	public AssetStateRewardCollectable[] assetStateRewardCollectables;
	
	public GameEventTask[] gameEventTasks;
	
	public Chapter[] chapters;
	
	public QuestDialog[] questDialogs;
	
	public ExchangePlan[] exchangePlans;
	
	public PreloadAsset[] preloadAssets;
	
	public MinigameLevel[] minigameLevels;
	
	public MinigameLevelTask[] minigameLevelTasks;
	
	
	/**
	 * Not read or written by any method in this class.
	 */
	public int version;
	
	/**
	 * Prints only resources, levels, level rewards, plans, plan items, categories, assets, quests
	 * and quest tasks, and skips any of these arrays that is null.
	 */
	public void display()
	{
		if(Config.DEBUG)
		{
			if (resources != null) 
			{
				for(DbResource res : resources)
				{
					if(Config.DEBUG) System.out.println("[Resource: id: " + res.id + ", name: " + res.name + " ]");
				}
			}

			if (levels != null) 
			{
				for(Level level : levels)
				{
					if(Config.DEBUG) System.out.println("[Level: id: " + level.id + ", name: " + level.name + " ]");
				}
			}

			if (levelRewards != null) 
			{
				for(LevelReward levelReward : levelRewards)
				{
					if(Config.DEBUG) System.out.println("[LevelReward: id: " + levelReward.id + ", resource: " + levelReward.getResource() + ", quantity: " + levelReward.quantity + " ]");
				}
			}
			
			if (plans != null) 
			{
				for(Plan plan : plans)
				{
					if(Config.DEBUG) System.out.println(plan.toString());
				}
			}
			
			if (planItems != null) 
			{
				for(PlanItem planItem : planItems)
				{
					if(Config.DEBUG) System.out.println(planItem.toString());
				}
			}

			if (assetCategories != null) 
			{
				for(AssetCategory cat : assetCategories)
				{
					if(Config.DEBUG) System.out.println("[AssetCategory: id:" + cat.id + ", name: " + cat.name + " ]");
				}
			}

			if (assets != null) 
			{
				for(Asset a : assets)
				{
					if(Config.DEBUG) System.out.println("[Asset: id:" + a.id + ", name:" + a.name + " ]");
				}
			}

			if (quests != null) 
			{
				for(Quest q : quests)
				{
					if(Config.DEBUG) System.out.println("\n\n [Quest: id:" + q.id + ", name:" + q.name + " ]");
				}
			}

			if (questTasks != null) 
			{
				for(QuestTask qt : questTasks)
				{
					if(Config.DEBUG) System.out.println("\n\n [QuestTask: description: " + qt.frontDescription + " ]");
				}
			}
		}
	}
	
	/**
	 * Counts the arrays that updateAll has finished, one per non-null array, no matter how many of
	 * its rows failed.
	 */
	public int status = 0;
	
	/**
	 * Number of non-null entity arrays found by setTotalFieldsCount, used as the denominator in
	 * getProgress.
	 */
	private int totalFields = 0;
	
	public void update()
	{
		
		// Must run first, because it resets status to 0 and counts the arrays as they are now.
		// Without it, progress would carry over from an earlier update.
		setTotalFieldsCount();
		
		// Initialises AssetHelper before any DAO lookup that updateAll makes.
		AssetHelper.init();
		Gdx.app.debug("LOADING_TAG", "Pending Download initialize");
		// Each download check runs on the incoming array before that same array is upserted.
		UserDownloads.checkAndInitMiscDownloads(miscDownloads, true);
		updateAll(miscDownloads);			
		updateAll(moreGames);
		UserDownloads.checkAndGetNewImages(questImages);	
		updateAll(questImages);
		Gdx.app.debug("LOADING_TAG", "Other Calls");
		updateAll(gameParams);
		updateAll(activities);
		updateAll(resources);
		updateAll(plans);
		updateAll(planItems);
		updateAll(levels);		
		updateAll(assetCategories);		
		updateAll(assetCosts);		
		updateAll(assetStates);		
		updateAll(assetStateCosts);
		updateAll(assetStateRewards);
		UserDownloads.checkAndGetNewImages(assets,true);
		updateAll(assets);
		updateAll(quests);
		// Quests are written first. Then every stored dependency of each incoming dependency's
		// quest is deleted before the new dependencies are inserted, so dependencies missing from
		// the download do not remain.
		updateAll(questDependencies,true);
		updateAll(questRewards);		
		updateAll(questTasks);
		updateAll(assetActivityTasks);
		updateAll(resourceActivityTasks);
		updateAll(assetStateTasks);
		updateAll(levelUpTasks);
		updateAll(gameEventTasks);
		updateAll(guidedTasks);
		updateAll(widgetActivityTasks);
		updateAll(categoryActivityTasks);
		updateAll(categoryStateTasks);
		updateAll(collectableActivityTasks);
		updateAll(assetInspectTasks);
		updateAll(levelRewards);
		UserDownloads.checkAndGetNewImages(helpers,true);
		updateAll(helpers);	
		UserDownloads.checkAndGetNewImages(citizens,true);
		updateAll(citizens);	
		updateAll(assetCitizens);
		updateAll(spriteAnimations);
		updateAll(gameReminderNotifications);	
		updateAll(assetStateNotifications);
		updateAll(assetActivityNotifications);
		updateAll(categoryStateNotifications);
		updateAll(categoryActivityNotifications);		
		// Collectable images are fetched only when COPY_DATABASE_TO_SDCARD is false. The
		// collectable rows are written in both cases.
		if(!ServerConfig.COPY_DATABASE_TO_SDCARD)
		{
			UserDownloads.checkAndGetNewImages(collectables,true);
		}
		updateAll(collectables);
		// Existing collectable links for each incoming row's asset state are deleted first, so the
		// stored set matches the download.
		updateAll(assetStateCollectables,true);
		updateAll(assetStateRewardCollectables,true);
		updateAll(featuredAssets);		
		updateAll(dailyBonusItems);
		updateAll(dailyNewsItems);
		updateAll(autoGenerationProbabilities);
		updateAll(crossPromoGames);
		updateAll(minigameLevels);	
		updateAll(minigameLevelTasks);
		updateAll(questDialogs);
		updateAll(exchangePlans);
		updateAll(chapters);
		updateAll(preloadAssets);		
		if(Config.DEBUG) Gdx.app.log("LOADING_TAG", "Update END");
	}
	
	/**
	 * Fetches a DAO for each element's runtime class, so one array may mix subclasses. A row that
	 * throws SQLException is printed and skipped, and the loop goes on. A null array is skipped
	 * and does not count toward status, while an empty one still adds 1.
	 */
	public void updateAll(BaseDaoEnabled[] list)
	{
		if(list != null)
		{
			for(BaseDaoEnabled e : list)
			{
				Dao dao = AssetHelper.getDao(e.getClass());
				try {
					dao.createOrUpdate(e);
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
			}
			status++;
		}
	}
	/**
	 * With delete set, the method first deletes all stored rows tied to each element's parent,
	 * then upserts the whole array. A null array skips both steps.
	 */
	public void updateAll(BaseDaoEnabled[] list,boolean delete)
	{
		if(list != null)
		{
			if(delete)
			{
				for(BaseDaoEnabled e : list)
				{
					try 
					{
						Dao dao = AssetHelper.getDao(e.getClass());
						// Classes are compared exactly, so only these three classes trigger a
						// delete. Any other class passed with delete=true is only upserted.
						if(e.getClass().equals(QuestDependency.class))
						{
							List<QuestDependency> questDependencies = AssetHelper.getQuestDependencies(((QuestDependency) e).quest);
							dao.delete(questDependencies);
						}
						if(e.getClass().equals(AssetStateCollectable.class))
						{
							List<AssetStateCollectable> assetStateCollectables = AssetHelper.getAssetStateCollectables(((AssetStateCollectable) e).getAssetState());
							dao.delete(assetStateCollectables);
						}
						if(e.getClass().equals(AssetStateRewardCollectable.class))
						{
							List<AssetStateRewardCollectable> assetStateRewardCollectables = AssetHelper.getAssetStateRewardCollectables(((AssetStateRewardCollectable) e).getAssetState());
							dao.delete(assetStateRewardCollectables);
						}
					} 
					catch (SQLException sqle) 
					{
						sqle.printStackTrace();
					}
				}
			}
			
			// Runs after the whole delete loop. If it ran per element, a later element with the
			// same parent would delete rows already inserted for an earlier one.
			updateAll(list);
		}
	}

	/**
	 * @return the resources
	 */
	public DbResource[] getResources() 
	{
		return resources;
	}

	/**
	 * @param resources the resources to set
	 */
	public void setResources(DbResource[] resources) 
	{
		this.resources = resources;
	}
	
	public AssetCategory[] getAssetCategories()
	{
		return assetCategories;
	}

	public void setAssetCategories(AssetCategory[] assetCategories) 
	{
		this.assetCategories = assetCategories;
	}

	/**
	 * Integer percentage that truncates. For example, 7 of 40 arrays done gives 700/40 = 17. It
	 * returns 100 when totalFields is 0, which includes the time before update has run.
	 */
	public int getProgress()
	{
		return totalFields == 0? 100 : ((status * 100) / (totalFields));
	}
	
	private void setTotalFieldsCount()
	{
		status = 0;
		totalFields = 0;
		Object o = null;
		// getFields returns only public fields. The int fields status and version fail the array
		// check below, so they are not counted.
		for(Field f: this.getClass().getFields())
		{
			try 
			{
				o = f.get(this);
				// Array covariance makes Asset[] and the other entity arrays match
				// BaseDaoEnabled[]. A null field fails instanceof, so null arrays are left out
				// here just as updateAll leaves them out of status.
				if(o instanceof BaseDaoEnabled[])
				{
					totalFields++;
				}
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
