/*
 * Maps a row of the asset_citizens table that links one Citizen to one Asset. ORMLite fills both
 * foreign fields with id-only objects, and each getter resolves that id to a full object through
 * AssetHelper on every call.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_citizens")
public class AssetCitizen extends BaseDaoEnabled<AssetCitizen, Integer> {

  @DatabaseField(generatedId = true)
  int id;

  @DatabaseField(foreign = true, columnName = "citizen_id")
  private Citizen citizen;
  @DatabaseField(foreign = true, columnName = "asset_id")
  private Asset asset;
  public static String CITIZEN_COLUMN_NAME = "citizen_id";
  public static String ASSET_COLUMN_NAME = "asset_id";

  public Citizen getCitizen() {
    return AssetHelper.getCitizen(citizen.id);
  }

  public Asset getAsset() {
    return AssetHelper.getAsset(asset.id);
  }

}
