/*
 * Maps an asset_state_costs row, which is the quantity of one resource needed for an AssetState.
 * The four-argument constructor leaves version at 0, and the private foreign fields have no
 * getters here.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/** 
 * AssetStateCost corresponds to the costs of buying an AssetState.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends BaseDaoEnabled<AssetStateCost, Integer> {
  
  @DatabaseField(id = true, columnName = "asset_state_cost_id")
  public int id;
  @DatabaseField(foreign = true, columnName="asset_state_id")
  private AssetState assetState;
  @DatabaseField(foreign = true)
  private DbResource resource;
  @DatabaseField
  public int quantity;
  @DatabaseField
  public int version;

  public AssetStateCost(){
    // for ormlite
  }
  
  public AssetStateCost(int id, AssetState assetState, DbResource resource, int quantity){
    this.id = id;
    this.assetState = assetState;
    this.resource = resource;
    this.quantity = quantity;
  }
}
