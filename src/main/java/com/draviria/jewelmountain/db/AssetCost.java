/*
 * Maps an asset_costs row, which is the quantity of one resource needed to buy an Asset.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

/** 
 * AssetCost corresponds to the costs of buying an Asset
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends BaseDaoEnabled<AssetCost, Integer> {
  
  @DatabaseField(id = true, columnName = "asset_cost_id")
  public int id;
  @DatabaseField(foreign = true)
  private Asset asset;
  @DatabaseField(foreign = true)
  private DbResource resource;
  @DatabaseField
  public int quantity;
  
  public AssetCost() {
    // for ormlite
  }
  
  public AssetCost(int id, Asset asset, DbResource resource, int quantity) {
    this.id = id;
    this.asset = asset;
    this.resource = resource;
    this.quantity = quantity;
  }
  
  /**
   * Replaces the id-only foreign resource with the full row from AssetHelper and keeps it in the
   * field. It then maps that id to the DbResource.Resource value, so callers compare resources as
   * values rather than rows.
   */
  public DbResource.Resource getResource() {
    this.resource = AssetHelper.getResource(this.resource.id);
    return DbResource.findByID(resource.id);
  }
  
}
