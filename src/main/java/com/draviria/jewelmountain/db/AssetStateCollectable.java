/*
 * Maps an asset_state_collectables row, which is how many of one collectable an AssetState
 * requires; AssetState.areCollectablesSufficient checks these. The foreign fields hold id-only
 * stubs that the getters resolve through AssetHelper.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends BaseDaoEnabled<AssetStateCollectable, Integer> {
  
  @DatabaseField(id = true, columnName = "asset_state_collectable_id")
  public int id;
  @DatabaseField(foreign = true, columnName="asset_state_id")
  private AssetState assetState;
  @DatabaseField(foreign = true, columnName = "collectable_id")
  private Collectable collectable;
  @DatabaseField
  public int quantity;
  
  public static final String ASSET_STATE_ID_COLUMN = "asset_state_id";
  public static final String COLLECTABLE_ID_COLUMN = "collectable_id";
  
  public AssetStateCollectable(){
    // for ormlite
  }
  
  public AssetStateCollectable(int id, AssetState assetState, Collectable collectable, int quantity){
    this.id = id;
    this.assetState = assetState;
    this.collectable = collectable;
    this.quantity = quantity;
  }
  
  /**
   * Replaces the stub with the full row from AssetHelper, then returns Collectable.findById for
   * that id. getCollectableId goes through this same lookup each time.
   */
  public Collectable getCollectable(){
    this.collectable = AssetHelper.getCollectableById(collectable.id);
    return Collectable.findById(collectable.id);
  }
  
  public String getCollectableId(){
    return getCollectable().id;
  }
  
  /**
   * Not cached, so each call asks AssetHelper for the state by its id.
   */
  public AssetState getAssetState(){
    return AssetHelper.getAssetState(assetState.id);
  }
  
}
