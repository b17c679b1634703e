/*
 * Extends the collectable task so that activating it also activates a minigame level. The code
 * looks up the quest that holds this task, by task type and this task's id, and then the minigame
 * level for that quest. All other behaviour is inherited.
 */
package com.draviria.jewelmountain.db.quests;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.Config;

@DatabaseTable(tableName = "minigame_level_tasks")
public class MinigameLevelTask extends CollectableActivityTask implements IActivityTask<Collectable, ResourceActivityTaskType> {

	public MinigameLevelTask() {
		super();
	}

	public MinigameLevelTask(int id, Collectable resource, String dbType) {
		super(id, resource, dbType);
	}

	@Override
	public void activate(ActivityTaskType activityTaskType, int quantity) {
		// Logs only when the match3 Config.DEBUG flag is set.
		if (Config.DEBUG) {
			Gdx.app.log(this.getClass().getName(), "in mglt activate + " + id);
		}
		MinigameLevel mglevel = getMinigameLevel(activityTaskType, id);
		// Either lookup can yield null, and in that case nothing is activated.
		if (mglevel != null) {
			mglevel.activate();
		}
	}

	public MinigameLevel getMinigameLevel(ActivityTaskType activityTaskType, int questTaskId) {
		MinigameLevel mgLevel = null;
		Quest quest = AssetHelper.getQuestByTask(activityTaskType, questTaskId); 
		if(quest != null) {
			mgLevel = AssetHelper.getMinigameLevelByQuestId(quest.id);
		}
		return mgLevel;
	}
	

	
}
