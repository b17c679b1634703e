/*
 * ORMLite mapping of a quest task about assets of a category reaching a named state. The state is
 * kept as a name and resolved to an AssetState separately for each asset. With count_all true,
 * getInitialQuantity credits user assets of the category that already meet the state; otherwise
 * the count starts at zero. The category is looked up again through AssetHelper on access, and the
 * lifecycle hooks do nothing.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.quests.QuestTask.TaskMap;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements
        IActivityTask<AssetCategory, String>
{
    private enum CategoryStateTaskType
    {
        COUNT_NEW,
        COUNT_ALL
    }

    @DatabaseField(columnName = "category_state_task_id", id = true)
    private int					id;
    
    @DatabaseField(columnName = "asset_category_id", foreign = true)
    private AssetCategory		assetCategory;

    @DatabaseField(columnName = "category_state_name")
    private String				categoryStateName;

    /**
     * true selects COUNT_ALL and false COUNT_NEW, as mapped by getType().
     */
    @DatabaseField(columnName = "count_all")
    private boolean				countAll	= true;

    public CategoryStateTask()
    {
        super();
    }
    
    public CategoryStateTask(int taskId, AssetCategory assetCategory, String categoryStateName, boolean countAll)
    {
        super();
        this.id = taskId;
        this.assetCategory = assetCategory;
        this.categoryStateName = categoryStateName;
        this.countAll = countAll;
    }
    
    private CategoryStateTaskType getType()
    {
        return (countAll) ? CategoryStateTaskType.COUNT_ALL : CategoryStateTaskType.COUNT_NEW;
    }
    
    private AssetCategory getAssetCategory()
    {
        // Replaces the foreign field with the full record found by its id, so later reads see the
        // loaded AssetCategory.
        assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
        return assetCategory;
    }

    @Override
    public AssetCategory getTarget()
    {
        return getAssetCategory();
    }

    @Override
    public String getAction()
    {
        // The action is the raw state name rather than an AssetState, because the matching state
        // object differs per asset.
        return categoryStateName;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType atType)
    {
        int totalQuantity = 0;
        if (getType() == CategoryStateTaskType.COUNT_ALL)
        {
        	List<UserAsset> userAssetsInCategory = UserAsset.getUserAssetForCategory(getAssetCategory());
        	// A null list counts as no assets and leaves the total at 0.
        	if (userAssetsInCategory != null) {
        		for (UserAsset userAsset : userAssetsInCategory) {
        		    AssetState assetState = userAsset.getState();
        		    // Assets with no current state are skipped and never counted.
        		    if( assetState==null ) {
        		        continue;
        		    }
        		    // Resolved per asset because each asset has its own state records. Example:
        		    // three assets in the category, one without a state, one for which isAfter
        		    // returns false and one for which it returns true, give a starting count of 1.
        		    AssetState targetState = AssetHelper.getStateFromStateName(userAsset.getAsset(), categoryStateName);
        			if (assetState.isAfter(targetState, true)) {
        				totalQuantity++;
        			}
        		}
        	}
        }
        return totalQuantity;
    }

    @Override
    public TaskMap<AssetCategory, String> getNewTaskMap()
    {
        return new TaskMap<AssetCategory, String>();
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
