/*
 * Maps an exchange plan row that pairs a base and a counter resource, both linked as foreign
 * DbResource rows, with a cost and a quantity. It also caches a plan image built on first request.
 * The resource getters convert the foreign rows to Resource constants and return null when a link
 * is absent.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;

@DatabaseTable(tableName = "exchange_plans")
public class ExchangePlan extends BaseDaoEnabled<ExchangePlan, String> {

	@DatabaseField(columnName="exchange_plan_id", id=true)
	public int id;
	
	@DatabaseField(columnName="display_order")
	public int displayOrder;
	
	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField
	public double cost;

	@DatabaseField
	public double quantity;

	@DatabaseField(columnName="base_resource_id", foreign=true)
	private DbResource baseResource;

	@DatabaseField(columnName="counter_resource_id", foreign=true)
	private DbResource counterResource;

	@DatabaseField
	public int version;
	
	private GameAssetManager.TextureAsset planItemTextureAsset;
	
	public GameAssetManager.TextureAsset getPlanItemTextureAsset() {
		if (planItemTextureAsset == null) {			
			String defaultImage = Config.ASSET_FOLDER_EXCHANGE+"/default_energy_image.png";
			// Id 3 gives "exchange-plan-3.png" in the exchange folder, with the default energy
			// image as fallback.
			String iconImage = Config.ASSET_FOLDER_EXCHANGE+"/exchange-plan-"+id+".png";
			planItemTextureAsset = GameAssetManager.TextureAsset.get(iconImage, defaultImage, 19, 43, 219, 213, false);		        
		}
		return planItemTextureAsset;
	}
		
	ExchangePlan(int id, String name, String description, double cost, double quantity) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.cost = cost;
		this.quantity = quantity;
	}

	public DbResource.Resource getBaseResource() {
		// Conversion uses only the foreign row's id, so an id matching no Resource constant makes
		// getResource throw.
		return baseResource != null ? baseResource.getResource() : null;
	}

	public DbResource.Resource getCounterResource() {
		return counterResource != null ? counterResource.getResource() : null;
	}
	
	public ExchangePlan() {}
}
