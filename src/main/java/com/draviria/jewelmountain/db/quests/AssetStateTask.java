/*
 * ORMLite mapping of a quest task about assets reaching an asset state, also used for land
 * expansions. The count_all column selects the mode: counting new assets, counting assets in the
 * states from getAfterStates, or an expansion count. activate() records whether the task runs as
 * EXPANSION and, if so, registers the state with ExpansionHandler; onFinish removes that
 * registration. The asset state is looked up again through AssetHelper on each access.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.ExpansionHandler;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.quests.QuestTask.TaskMap;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements
        IActivityTask<Asset, AssetState>
{
    private enum AssetStateTaskType
    {
        COUNT_NEW,
        COUNT_ALL,
        EXPANSION
    }

    @DatabaseField(columnName = "asset_state_task_id", id = true)
    private int    id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState    assetState;

    // -1 counts new assets, 0 counts all assets, any other value marks an expansion
    @DatabaseField(columnName = "count_all")
    private int    countAll = 0;

    /**
     * Not a column; set in activate() and read in onFinish(), so onFinish deprioritizes only on an
     * instance that was itself activated as EXPANSION.
     */
    private boolean isExpansion = false;
    
    public AssetStateTask()
    {
        super();
    }
    
    private AssetStateTaskType getType()
    {
        switch(countAll)
        {
            case -1:
                return AssetStateTaskType.COUNT_NEW;
            case 0:
                return AssetStateTaskType.COUNT_ALL;
            default:
                return AssetStateTaskType.EXPANSION;
        }
    }

    private AssetState getAssetState()
    {
        // Replaces the foreign field with the full record found by its id on each call, so later
        // reads see the loaded AssetState.
        assetState = AssetHelper.getAssetState(assetState.id);
        return assetState;
    }

    @Override
    public Asset getTarget()
    {
        return getAssetState().getAsset();
    }
    
    @Override
    public AssetState getAction()
    {
        return getAssetState();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType atType)
    {
        int totalQuantity = 0;
        // COUNT_NEW starts at zero; the other modes credit assets the user already has. Example:
        // if getAfterStates yields two states holding 3 and 2 user assets, the task starts at 5.
        if (getType() == AssetStateTaskType.COUNT_ALL || getType() == AssetStateTaskType.EXPANSION)
        {
            List<AssetState> afterStates = AssetState.getAfterStates(getAssetState());
            for (AssetState assetState : afterStates)
            {
                totalQuantity += UserAsset.getAssetStateCount(assetState);
            }
        }
        return totalQuantity;
    }

    @Override
    public TaskMap<Asset, AssetState> getNewTaskMap()
    {
        return new TaskMap<Asset, AssetState>();
    }

    @Override
    public void activate(ActivityTaskType atType, int assetOid)
    {
        // The ActivityTaskType passed in picks the expansion path, not countAll; countAll only
        // supplies the count.
        isExpansion = atType == ActivityTaskType.EXPANSION;
        if( isExpansion )
        {
            // A value of -1 or 0 would mean a counting mode, so it is raised to 1 to pass a
            // positive count; this also makes getType() return EXPANSION afterwards on this
            // instance.
            if( countAll <= 0 )
                countAll = 1;

            ExpansionHandler.prioritize(getAction(), assetOid, countAll);
        }
        
    }

    @Override
    public void onComplete(ActivityTaskType atType)
    {
    }

    @Override
    public void onFinish(int assetOid)
    {
        if( isExpansion )
        {
            ExpansionHandler.deprioritize(getAction(), assetOid);
        }
    }
}
