/*
 * ORMLite mapping of a quest task that counts a given activity performed on a given asset. Target
 * and action are looked up again through AssetHelper by id rather than returned from the foreign
 * fields. The starting count is always zero and the activate, complete and finish hooks do
 * nothing.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.QuestTask.TaskMap;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements
		IActivityTask<Asset, Activity>
{
	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	private int					id;
	
	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset				asset;
	
	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity			activity;
	
	public AssetActivityTask()
	{
		super();
	}
	
	public AssetActivityTask(int taskId, Asset asset, Activity activity)
	{
		super();
		this.id = taskId;
		this.asset = asset;
		this.activity = activity;
	}

	@Override
	public Asset getTarget()
	{
		// An ORMLite foreign field may hold only the id, so the full Asset is fetched by asset.id;
		// asset itself must not be null.
		return AssetHelper.getAsset(asset.id);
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
		return 0;
	}	

	@Override
	public TaskMap<Asset, Activity> getNewTaskMap()
	{
		return new TaskMap<Asset, Activity>();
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
