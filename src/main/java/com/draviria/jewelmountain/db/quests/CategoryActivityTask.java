/*
 * ORMLite mapping of a quest task that counts a given activity done on assets of a given asset
 * category. The category and activity are looked up through AssetHelper by id on each call rather
 * than returned from the foreign fields. The starting count is always zero, and the activate,
 * complete and finish hooks do nothing.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.quests.QuestTask.TaskMap;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer> implements
		IActivityTask<AssetCategory, Activity>
{
	@DatabaseField(columnName = "category_activity_task_id", id = true)
	private int				id;
	
	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory	assetCategory;
	
	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity		activity;
	
	public CategoryActivityTask()
	{
		super();
	}
	
	public CategoryActivityTask(int taskId, AssetCategory assetCategory, Activity activity)
	{
		super();
		this.id = taskId;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}

	@Override
	public AssetCategory getTarget()
	{
		// Only the id of the foreign field is used, so assetCategory must be set; the full record
		// comes from AssetHelper.
		return AssetHelper.getAssetCategory(assetCategory.id);
	}
	
	@Override
	public Activity getAction()
	{
		// Same id lookup as getTarget, here for the Activity record.
		return AssetHelper.getActivity(activity.id);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType atType)
	{
		// Always zero, so no existing assets are credited when the task starts.
		return 0;
	}	

	@Override
	public TaskMap<AssetCategory, Activity> getNewTaskMap()
	{
		return new TaskMap<AssetCategory, Activity>();
	}
	
	@Override
	public void activate(ActivityTaskType atType, int assetOid)
	{
	}
	
	@Override
	public void onComplete(ActivityTaskType atType)
	{
	}

	@Override
	public void onFinish(int assetOid)
	{
	}
}
