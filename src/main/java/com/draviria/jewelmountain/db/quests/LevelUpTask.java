/*
 * Maps a quest task row that requires a resource to reach a level. The target is the Resource
 * behind the row's DbResource, fetched again from AssetHelper by id on every access. The action is
 * the fixed string levelUp. The starting quantity is the user's current level for that resource.
 * notifyAction reports a new level under LEVEL_UP with that same target and action, passing the
 * level as the quantity.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;

@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<Resource, String> {

    private static String LEVEL_UP_ACTION = "levelUp";

    @DatabaseField
    private int version;

    @DatabaseField(columnName = "level_up_task_id", id = true)
    private int         id;

    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource  resource;


    public LevelUpTask() {
        super();
    }

    public LevelUpTask(int id, DbResource dbResource) {
        super();
        this.id = id;
        this.resource = dbResource;
    }

    private Resource getResource() {
        // Overwrites the field with the helper's instance, then returns the Resource held inside
        // it.
        resource = AssetHelper.getResource(resource.id);
        return resource.getResource();
    }

    @Override
    public Resource getTarget() {
        return getResource();
    }

    @Override
    public String getAction() {
        return LEVEL_UP_ACTION;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        // Example: a user already at level 3 starts at 3 rather than 0.
        return User.getLevel(getResource());
    }

    @Override
    public void activate(ActivityTaskType type, int quantity) {
    }

    @Override
    public QuestTask.TaskMap<Resource, String> getNewTaskMap() {
        return new QuestTask.TaskMap<Resource, String>();
    }

    @Override
    public void onFinish(int quantity) {
        
    }

    @Override
    public void onComplete(ActivityTaskType type) {
        
    }
    
    public static void notifyAction(Resource resource, int level) {
        // The level itself, not 1, is passed as the quantity.
        QuestTask.notifyAction(ActivityTaskType.LEVEL_UP,
                resource, LEVEL_UP_ACTION, level);
    }
}
