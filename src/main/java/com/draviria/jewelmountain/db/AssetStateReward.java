/*
 * Maps an asset_state_rewards row, which is the quantity of one resource an AssetState yields.
 * AssetState.getReward and getRewardQuantity find these rows by the value getResource returns.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

/** 
 * AssetStateReward corresponds to the rewards you get from an action of an AssetState.
 */
@DatabaseTable(tableName = "asset_state_rewards")
  public class AssetStateReward extends BaseDaoEnabled<AssetStateReward, Integer> {
  
  @DatabaseField(id = true, columnName = "asset_state_reward_id")
  public int id;
  
  /**
   * Public, unlike the resource field. The four-argument constructor sets it but leaves version at
   * 0.
   */
  @DatabaseField(foreign = true, columnName="asset_state_id")
  public AssetState assetState;
  
  @DatabaseField(foreign = true)
  private DbResource resource;
  
  @DatabaseField
  public int quantity;
  
  @DatabaseField
  public int version;
  
  public AssetStateReward(){
    // for ormlite
  }
  public AssetStateReward(int id, AssetState assetState, DbResource resource, int quantity){
    this.id = id;
    this.assetState = assetState;
    this.resource = resource;
    this.quantity = quantity;
  }
  
  /**
   * Loads the full resource row through AssetHelper and keeps it in the field. It then maps the id
   * to the shared Resource value that callers compare by identity.
   */
  public DbResource.Resource getResource(){
    this.resource = AssetHelper.getResource(this.resource.id);
    return DbResource.findByID(resource.id);
  }
  
}
