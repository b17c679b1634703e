/*
 * Maps a row of plan_items, which links a plan to a resource with a quantity, and builds the
 * texture used to show the item. Without auto-refresh, ORMLite fills only the id of the foreign
 * plan and resource. For that reason getDBResource fetches the full resource again by id through
 * AssetHelper. getPlanItemTextureAsset picks a silver or gold folder from the resource id, builds
 * the image path from the plan id, supplies a fixed fallback image and caches the result.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName="plan_items")
public class PlanItem extends BaseDaoEnabled<PlanItem,Integer>
{
	@DatabaseField(columnName = "plan_item_id", id = true)
	public int id;
	
	@DatabaseField(columnName = "plan_id",foreign = true)
	private Plan plan;
	
	@DatabaseField(columnName = "resource_id",foreign = true)
	private DbResource resource;
	
	@DatabaseField
	public int quantity;
	
	@DatabaseField
	public int version;
	
	public PlanItem()
	{
		
	}
	
	PlanItem(int id,Plan bplan,DbResource res,int quan)
	{
		this.id = id;
		this.plan = bplan;
		this.resource = res;
		this.quantity = quan;
	}
	
	@Override
	public String toString()
	{
		// Reads only the ids of the foreign plan and resource, which are filled even when those
		// objects are not refreshed.
		return "[PlanItem: plan_id:" + plan.id + ", res_id: " + resource.id + ", quantity: " + quantity + " ]";
	}
	
	public DbResource getDBResource()
	{
		return AssetHelper.getResource(resource.id);
	}
	
	/**
	 * Not a database column. It is built on the first call and reused afterwards.
	 */
	private GameAssetManager.TextureAsset planItemTextureAsset;
	
	public GameAssetManager.TextureAsset getPlanItemTextureAsset()
	{
		if (planItemTextureAsset == null)
		{
			String imagePath;
			String defImagePath;
			// For example, a silver item in plan 5 uses CURRENCY + "silverplans/plan-5.png" with
			// "silverplans/plan-3.png" as the fallback. Any other resource uses the goldplans
			// folder, with plan-9 as the fallback.
			if(resource.id.equals(DbResource.Resource.SILVER.getAbsoluteName()))
			{
				defImagePath = Config.ASSET_FOLDER_CURRENCY+ "silverplans/plan-3.png";
				imagePath = Config.ASSET_FOLDER_CURRENCY+ "silverplans/plan-" + plan.id + ".png";
			}
			else
			{
				defImagePath = Config.ASSET_FOLDER_CURRENCY+ "goldplans/plan-9.png";
				imagePath = Config.ASSET_FOLDER_CURRENCY+ "goldplans/plan-" + plan.id + ".png";
			}
			
			planItemTextureAsset = GameAssetManager.TextureAsset.get(imagePath, 
					defImagePath, 
					19, 27, 219, 229, false);
		}

		return planItemTextureAsset;
	}
}
