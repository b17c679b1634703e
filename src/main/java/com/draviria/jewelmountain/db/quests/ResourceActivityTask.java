/*
 * Quest activity task that waits on a resource. Its target is the resource and its action is EARN,
 * SPEND or POSSESS, and QuestTask files it under that pair in a TaskMap. Only POSSESS gives a
 * starting amount: the user's current count of the resource at activation. The lifecycle hooks do
 * nothing.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import java.util.Locale;

@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType>
{
	@DatabaseField
	private int version;
	@DatabaseField(columnName = "resource_activity_task_id", id = true)
	private int						id;
	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource				resource;
	/**
	 * EARN is used when the constructor gets a null type.
	 */
	@DatabaseField(columnName = "type")
	private String					type				= ResourceActivityTaskType.EARN.name();

	/**
	 * Holds the parsed type and is not persisted. After the first parse, later changes to type are
	 * not reflected.
	 */
	private ResourceActivityTaskType	resourceActivityTaskType	= null;


	public ResourceActivityTask()
	{
	}

	public ResourceActivityTask(int id, DbResource resource, String type)
	{
		this.id = id;
		this.resource = resource;
		if (type != null)
		{
			this.type = type;
		}
	}

	private ResourceActivityTaskType getType()
	{
		if (resourceActivityTaskType == null)
		{
			resourceActivityTaskType = ResourceActivityTaskType.valueOf(type.toUpperCase(Locale.ENGLISH));
		}
		return resourceActivityTaskType;
	}

	public DbResource.Resource getResource()
	{
		// Reloads the resource by id on every call and replaces the field with the reloaded
		// object.
		resource = AssetHelper.getResource(resource.id);
		return resource.getResource();
	}

	// IActivityTask methods -------------
	@Override
	public DbResource.Resource getTarget()
	{
		return getResource();
	}

	@Override
	public ResourceActivityTaskType getAction()
	{
		return getType();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType)
	{
		int quantity = 0;
		ResourceActivityTaskType resourceActivityTaskType = getType();

		switch (resourceActivityTaskType)
		{
			case POSSESS:
				quantity = User.getResourceCount(getResource());
				break;
			default:
				break;
		}
		return quantity;
	}

	@Override
	public void activate(ActivityTaskType activityTaskType, int goalCount) {}

	@Override
	public void onFinish(int count) {}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {}


	@Override
	public QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType> getNewTaskMap()
	{
		return new QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType>();
	}
}
