/*
 * ORMLite mapping of a quest task that asks the player to inspect an asset and carries the
 * narration shown for it. activate() registers the task with InspectableAssetPopup and then
 * rebuilds the popup's message text. notifyAction reports an inspection to QuestTask under the
 * fixed action INSPECT, which is also the value getAction returns. The starting count is zero, and
 * the complete and finish hooks do nothing.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.QuestTask.TaskMap;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.InspectableAssetPopup;

@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements
        IActivityTask<Asset, String>
{
	/**
	 * Shared by getAction and notifyAction, so a reported inspection carries the same action value
	 * this task exposes.
	 */
	public static final String		ACTION = "INSPECT";
	
    @DatabaseField(columnName = "asset_inspect_task_id", id = true)
    private int                     id;
    
    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset                   asset;
    
    @DatabaseField(columnName = "narration_title")
    public String                   narrationTitle;
    
    /**
     * LONG_STRING stores the narration in a long text column, so it is not bound by the default
     * string width.
     */
    @DatabaseField(columnName = "narration_text", dataType = DataType.LONG_STRING)
    public String                   narrationText;
    
    @DatabaseField(columnName = "narrator_name")
    public String                   narrator;
    
    @DatabaseField(columnName = "has_image")
    public boolean                  hasImage  = false;
    
    public AssetInspectTask()
    {
        super();
    }

    @Deprecated
    public AssetInspectTask(int taskId, Asset asset, String narrationTitle, String narrationText, String narrator, boolean hasImage)
    {
        super();
        this.id = taskId;
        this.asset = asset;
        this.narrationTitle = narrationTitle;
        this.narrationText = narrationText;
        this.narrator = narrator;
        this.hasImage = hasImage;
    }

    @Override
    public Asset getTarget()
    {
        // Fetches the full Asset by id, since the foreign field may hold only the id; asset must
        // not be null.
        return AssetHelper.getAsset(asset.id);
    }
    
    @Override
    public String getAction()
    {
        return ACTION;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType atType)
    {
        return 0;
    }   

    @Override
    public TaskMap<Asset, String> getNewTaskMap()
    {
        return new TaskMap<Asset, String>();
    }
    
    @Override
    public void activate(ActivityTaskType atType, int assetOid)
    {
    	//add this to the map
		InspectableAssetPopup.add(this);
		
		// Called after add so the conversion includes this task's entry.
		InspectableAssetPopup.convertMessageMaptoString();
    }
    
    @Override
    public void onComplete(ActivityTaskType atType)
    {
    }

    @Override
    public void onFinish(int assetOid)
    {
    }
    
    /**
     * Static, so the code handling an inspection needs only the asset and no task instance.
     */
    public static void notifyAction(Asset asset)
    {
        QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, asset, ACTION);
    }
    
    public int getTaskId()
    {
    	return id;
    }
}
