/*
 * Maps a quest task row that links a collectable to an action read from the type column, and
 * exposes it through the activity-task interface. The action string is parsed into
 * ResourceActivityTaskType the first time it is needed and then cached. The collectable is fetched
 * again from AssetHelper by id on each access, so the loaded foreign field only needs to carry its
 * id. Only the starting quantity depends on the action, and the lifecycle callbacks do nothing
 * here.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import java.util.Locale;

@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask,Integer> implements
		IActivityTask<Collectable, ResourceActivityTaskType> {

	
	@DatabaseField(columnName = "collectable_activity_task_id", id=true)
    protected int           id;

	@DatabaseField(columnName = "collectable_id", foreign=true)
	protected Collectable collectable;

	@DatabaseField(columnName = "type")
	protected String type = ResourceActivityTaskType.EARN.name();
	
	/**
	 * Not a database column; it is filled from type on the first call to getType.
	 */
	protected ResourceActivityTaskType collectableActivityTaskType = null;

	public CollectableActivityTask() {
		super();
	}

	public CollectableActivityTask(int id, Collectable resource, String dbType) {
		super();
		this.id = id;
		this.collectable = resource;
		if (dbType != null) {
			this.type = dbType;
		}

	}

	protected ResourceActivityTaskType getType() {
		if (collectableActivityTaskType == null) {
			// Upper-casing with the English locale lets a lower-case column value such as
			// "possess" match the enum name; a value with no matching constant makes valueOf
			// throw.
			collectableActivityTaskType = ResourceActivityTaskType.valueOf(type.toUpperCase(Locale.ENGLISH));
		}
		return collectableActivityTaskType;
	}

	public Collectable getCollectable() {
		// Replaces the stored reference with the instance AssetHelper returns for the same id.
		collectable = AssetHelper.getCollectableById(collectable.id);
		return collectable;
	}

	@Override
	public Collectable getTarget() {
		return getCollectable();
	}

	@Override
	public ResourceActivityTaskType getAction() {
		return getType();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		switch (getType()) {
			case EARN: {
				break;
			}
			// A POSSESS task starts from the count the user already holds, while EARN falls
			// through to 0.
			case POSSESS: {
				return User.getCollectableCount(getCollectable().id);
			}
		}
		return 0;
	}

	@Override
	public void activate(ActivityTaskType type, int quantity) {

	}

	@Override
	public QuestTask.TaskMap<Collectable, ResourceActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<Collectable, ResourceActivityTaskType>();
	}

	@Override
	public void onFinish(int quantity) {
	}

	@Override
	public void onComplete(ActivityTaskType type) {
	}
}
