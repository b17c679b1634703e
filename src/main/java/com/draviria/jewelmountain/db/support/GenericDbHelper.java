/*
 * Manages the ORMLite schema for the game's persisted types. A lazily built class list drives
 * createSchema and the drop-and-recreate updateSchema, while single-class helpers create a table
 * when it is missing or empty it of rows. The static connection source set through
 * setConnectionSource is used only by clearTable(Class); the other methods use the source passed
 * to them, so setConnectionSource must be called before that overload. The schema loops let
 * SQLException propagate, whereas createTableIfNotExists and clearTable print the exception and
 * swallow it.
 */
package com.draviria.jewelmountain.db.support;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.PreloadAsset;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetCitizen;
import com.draviria.jewelmountain.db.AssetCost;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.AssetStateCost;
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
import com.draviria.jewelmountain.notifications.AssetActivityNotification;
import com.draviria.jewelmountain.notifications.AssetStateNotification;
import com.draviria.jewelmountain.notifications.CategoryActivityNotification;
import com.draviria.jewelmountain.notifications.CategoryStateNotification;
import com.draviria.jewelmountain.notifications.GameReminderNotification;
import com.draviria.match3.db.Chapter;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GenericDbHelper
{
	/**
	 * Built on the first getDbClasses call and reused afterwards. Callers receive this same list
	 * object, so anything a caller adds or removes changes later schema runs.
	 */
	private static List<Class> dbClasses = null;
	/**
	 * Static and shared by every caller; null until setConnectionSource is called.
	 */
	private static ConnectionSource connectionSource;

	public static void setConnectionSource(ConnectionSource _connectionSource)
	{
		connectionSource = _connectionSource;
	}
    
    protected static ConnectionSource getConnectionSource()
    {
        return connectionSource;
    }
    
    /**
     * Creates one table per listed class, in list order. An SQLException on any class ends the
     * loop, leaving earlier tables created and later ones untouched; createTableIfNotExists is the
     * variant that tolerates tables that already exist.
     */
    public static void createSchema( ConnectionSource _connectionSource ) throws SQLException
    {   
        for( Class clazz: GenericDbHelper.getDbClasses() )
        {
            TableUtils.createTable( _connectionSource, clazz );
        }
   }
    
   /**
    * Rebuilds every listed table, so all rows stored in them are lost. The list includes the
    * persistent preference, pending download and market version tables, which are wiped along with
    * the game data tables.
    */
   public static void updateSchema(ConnectionSource _connectionSource ) throws SQLException
   {
       for( Class clazz: GenericDbHelper.getDbClasses() )
       {
           if (Config.DEBUG)
        	   System.out.println( "Schema Update:: Drop and Create - " + clazz.getName() );

           // Passing true ignores drop errors, so a table that does not exist yet does not abort
           // the rebuild.
           TableUtils.dropTable( _connectionSource, clazz, true );
           TableUtils.createTable( _connectionSource, clazz );
       }
  }
   
   /**
    * Same drop-then-create for a single class: its rows are lost and other tables are left as they
    * are.
    */
   public static void updateSchema(ConnectionSource _connectionSource, Class clazz) throws SQLException
   {
       if (Config.DEBUG)
    	   System.out.println( "Schema Update:: Drop and Create - " + clazz.getName() );

       TableUtils.dropTable( _connectionSource, clazz, true );
       TableUtils.createTable( _connectionSource, clazz );
   }   

   /**
    * Fills dbClasses from the array below on the first call only. createSchema and updateSchema
    * walk this list front to back, so its order is the order in which tables are created. A
    * persisted type gets a table from those two methods only if it has an entry here.
    */
   public static List<Class> getDbClasses()
   {
       if( dbClasses == null )
       {
           dbClasses = new ArrayList<Class>();
           Class[] tmpClassList = new Class[]{ DbResource.class,
                                               Activity.class,
                                               AssetCategory.class,
                                               Plan.class,
                                               PlanItem.class,
                                               Asset.class,
                                               AssetCost.class,
                                               AssetState.class, 
                                               AssetStateCost.class, 
                                               AssetStateReward.class,
                                               Collectable.class,
                                               Helper.class,
                                               AssetStateCollectable.class,
                                               Quest.class,
                                               QuestReward.class,
                                               QuestDependency.class,
                                               QuestTask.class,
                                               AssetActivityTask.class,
                                               AssetStateTask.class,
                                               LevelUpTask.class,
                                               GameEventTask.class,
                                               ResourceActivityTask.class,
                                               AssetStateRewardCollectable.class,
                                               LevelReward.class,
                                               Level.class,
                                               SpriteAnimation.class,
                                               AssetCitizen.class,
                                               Citizen.class,
                                               GameParameter.class,
                                               WidgetActivityTask.class,
                                               GuidedTask.class,
                                               CategoryActivityTask.class,
                                               CategoryStateTask.class,
                                               PendingDownload.class,
                                               PersistentUserPreference.class,
                                               MarketVersion.class,
                                               GameReminderNotification.class,
                                               CollectableActivityTask.class,
                                               CategoryActivityNotification.class,
                                               AssetActivityNotification.class,
                                               AssetStateNotification.class,
                                               CategoryStateNotification.class,
                                               AssetInspectTask.class,
                                               FeaturedAsset.class,
                                               DailyBonusItem.class,
                                               DailyNewsItem.class,
                                               QuestImage.class,
                                               MiscDownload.class,
                                               MoreGame.class,
                                               AutoGenerationProbability.class,
                                               CrossPromoGame.class,
                                               MinigameLevel.class,
                                               MinigameLevelReward.class,
                                               MinigameLevelTask.class,
                                               QuestDialog.class,
                                               Chapter.class,
                                               ExchangePlan.class,
                                               PreloadAsset.class
                                               };
           
           // Copying into an ArrayList gives a list that accepts later add and remove calls.
           for( Class clazz: tmpClassList )
           {
               dbClasses.add( clazz );
           }
       }
       return dbClasses;
   }

	/**
	 * Leaves an existing table and its rows alone. An SQLException is printed and not rethrown, so
	 * the caller cannot tell whether the table exists afterwards.
	 */
	public static void createTableIfNotExists( ConnectionSource source, Class clazz )
	{
		try
		{
			TableUtils.createTableIfNotExists(source, clazz);
		}
		catch( SQLException ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the static source from setConnectionSource; if none was set, a null source is passed
	 * on.
	 */
	public static void clearTable( Class clazz )
	{
		clearTable( getConnectionSource(), clazz );
	}
	
	/**
	 * Deletes every row of the table but keeps the table itself. It then queries all
	 * PersistentUserPreference rows through AssetHelper's DAO and discards the result. An
	 * SQLException from either step is printed and swallowed, so to callers a failed clear looks
	 * the same as a successful one.
	 */
	public static void clearTable(ConnectionSource source, Class clazz )
	{
		try
		{
			TableUtils.clearTable(source, clazz);
			AssetHelper.getDao(source, PersistentUserPreference.class).queryForAll();
		}
		catch( SQLException ex )
		{
			ex.printStackTrace();
		}
	}
}
