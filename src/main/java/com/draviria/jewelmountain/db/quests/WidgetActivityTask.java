/*
 * Quest activity task that waits on a UI widget. The stored widget name becomes a WidgetId target,
 * and the stored activity name, CLICK by default, becomes the action. QuestTask files the task
 * under that pair. It has no starting amount and no hook behaviour, so progress comes only from
 * later events.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.Locale;

@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity>
{
	@DatabaseField(columnName = "widget_activity_task_id", id = true)
	private int					id;
	@DatabaseField(columnName = "widget_index")
	private String				widgetIndex;
	@DatabaseField(columnName = "widget_activity")
	private String				widgetActivity = WidgetActivity.CLICK.name();

	private WidgetId			widgetId;
	private WidgetActivity				activity;

	public WidgetActivityTask()
	{
	}

	public WidgetActivityTask(int id, String taskIndex, String taskActivity)
	{
		this.id = id;
		this.widgetIndex = taskIndex;
		if (taskActivity != null)
		{
			// A null activity keeps the CLICK default.
			widgetActivity = taskActivity;
		}
	}

	public WidgetId getWidgetId()
	{
		// The widget name is resolved again on every call, unlike the activity, which is parsed
		// once and cached.
		return WidgetId.getValue(widgetIndex.toUpperCase(Locale.ENGLISH));
	}

	public WidgetActivity getWidgetActivity()
	{
		if (activity == null)
		{
			activity = WidgetActivity.valueOf(widgetActivity.toUpperCase(Locale.ENGLISH));
		}
		return activity;
	}
	
	// IActivityTask methods -------------
	@Override
	public WidgetId getTarget()
	{
		return getWidgetId();
	}

	@Override
	public WidgetActivity getAction()
	{
		return getWidgetActivity();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType)
	{
		// Zero means activate never pre-credits a widget task, so a required quantity of 0 or less
		// is the only way one finishes at activation.
		int quantity = 0;
		return quantity;
	}

	@Override
    public void activate(ActivityTaskType activityTaskType, int goalCount) {}

	@Override
    public void onFinish(int count) {}

	@Override
    public void onComplete(ActivityTaskType activityTaskType) {}

	@Override
    public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap()
	{
		return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
	}
}
