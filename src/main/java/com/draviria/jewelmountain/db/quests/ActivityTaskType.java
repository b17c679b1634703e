/*
 * Lists the kinds of quest tasks and maps each kind to the DAO holding its task records.
 * getActivityTask loads one task by id from the table for its kind; several kinds share a table,
 * so the same record type serves more than one kind and the caller's kind is what tells them
 * apart. getName gives the lowercase constant name.
 */
package com.draviria.jewelmountain.db.quests;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.sql.SQLException;
import java.util.Locale;

public enum ActivityTaskType
{
	ASSET_ACTIVITY,
	ASSET_STATE,
	EXPANSION,
	
	RESOURCE_ACTIVITY,
	COLLECTABLE_ACTIVITY,
	GAME_EVENT,
	LEVEL_UP,
	SPEED_UP,
	
	WIDGET_ACTIVITY,
	
	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	
	GUIDED,
	ASSET_INSPECT,
	
	MINIGAME_LEVEL_TASK,
	MG_TILE_ACTIVITY,
	MG_GAME_EVENT, 
	MG_WIDGET_ACTIVITY
	;
	
	public String getName()
	{
		// Locale.ENGLISH keeps the lowercase form stable on devices whose default locale has its
		// own case rules, such as Turkish.
		return this.name().toLowerCase(Locale.ENGLISH);
	}

	@SuppressWarnings("rawtypes")
	public IActivityTask getActivityTask(int id)
	{
		IActivityTask retVal = null;
		try
		{
			// Shared DAOs: ASSET_ACTIVITY with SPEED_UP, ASSET_STATE with EXPANSION, and the three
			// widget kinds. MG_GAME_EVENT has no case, so it reaches default and yields null.
			switch(this)
			{
				case ASSET_ACTIVITY:
				case SPEED_UP:
					retVal = AssetHelper.getAssetActivityTaskDao().queryForId(id);
					break;				
				case ASSET_STATE:
				case EXPANSION:
					retVal = AssetHelper.getAssetStateTaskDao().queryForId(id);
					break;
				case RESOURCE_ACTIVITY:
					retVal = AssetHelper.getResourceActivityTaskDao().queryForId(id);
					break;
				case GAME_EVENT:
					retVal = AssetHelper.getGameEventTaskDao().queryForId(id);
					break;
				case LEVEL_UP:
					retVal = AssetHelper.getLevelUpTaskDao().queryForId(id);
					break;
				case MG_TILE_ACTIVITY:
				case WIDGET_ACTIVITY:
				case MG_WIDGET_ACTIVITY:
					retVal = AssetHelper.getWidgetActivityTaskDao().queryForId(id);
					break;
				case GUIDED:
					retVal = AssetHelper.getGuidedTaskDao().queryForId(id);
					break;
				case CATEGORY_ACTIVITY:
					retVal = AssetHelper.getCategoryActivityTaskDao().queryForId(id);
					break;
				case CATEGORY_STATE:
					retVal = AssetHelper.getCategoryStateTaskDao().queryForId(id);
					break;
				case COLLECTABLE_ACTIVITY:
					retVal = AssetHelper.getCollectableActivityTaskDao().queryForId(id);
					break;
				case ASSET_INSPECT:
					retVal = AssetHelper.getAssetInspectTaskDao().queryForId(id);
					break;
					
				case MINIGAME_LEVEL_TASK:
					retVal = AssetHelper.getMinigameLevelTaskDao().queryForId(id);
					break;
				default:
					retVal = null;
					break;
			}
		} catch (SQLException e) {
			// A database error is logged at debug level and null is returned, the same result as
			// an unmatched kind or a missing id, so callers cannot tell these apart.
			Gdx.app.debug(getClass().getName(), "Exception in getting the activity task dao.", e);
		}

		return retVal;
	}
}
