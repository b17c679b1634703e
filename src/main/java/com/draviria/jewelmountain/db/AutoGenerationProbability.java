/*
 * Maps one row that gives an asset an integer auto-generation weight.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends BaseDaoEnabled<AutoGenerationProbability, Integer> {

	@DatabaseField(columnName="auto_generation_probability_id", id=true)
	private int id;

	@DatabaseField(columnName="asset_id", foreign=true)
	private Asset asset;

	@DatabaseField(columnName="probability")
	private int probability;

	public Asset getAsset() {
		// The foreign asset is used only for its id, and the full Asset comes from AssetHelper;
		// getAssetId reads that id without a lookup.
		return AssetHelper.getAsset(asset.id);
	}

	public String getAssetId() {
		return asset.id;
	}

	public int getProbability() {
		return probability;
	}
}
