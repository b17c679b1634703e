/*
 * Maps one reward row attached to an asset state, holding a collectable id string, a quantity and
 * a probability. The id string decides the reward kind. On the first getReward call the id is
 * resolved into an asset through AssetHelper or into a collectable through Collectable.findById,
 * and the result is cached in the instance. Asset state lookups go through AssetHelper using the
 * stored foreign id.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends BaseDaoEnabled<AssetStateRewardCollectable, Integer>{

	public static final String ASSET_STATE_ID_COLUMN = "asset_state_id";
	
	public static final String COLLECTABLE_ID_COLUMN = "collectable";
	
	@DatabaseField(columnName="asset_state_reward_collectable_id", id=true)
	public int id;
	
	@DatabaseField(columnName=ASSET_STATE_ID_COLUMN, foreign=true)
	private AssetState assetState;
	
	/**
	 * Starts at 25 for instances built by either constructor; rows read from the table carry their
	 * stored value.
	 */
	@DatabaseField
	private float probability = 25f;
	
	@DatabaseField
	public int quantity;
		
	@DatabaseField(columnName=COLLECTABLE_ID_COLUMN)
	private String collectable;
	
	private RewardType rewardType;
	
	private Object reward = null;
	
	public static enum RewardType {
		COLLECTIBLE,
		ASSET
	}
	
	public AssetStateRewardCollectable() {}
	
	public AssetStateRewardCollectable(int id, AssetState assetState, String collectableId, int quantity) {
		this.id = id;
		this.assetState = assetState;
		this.quantity = quantity;
		this.collectable = collectableId;
	}
	
	/**
	 * Derives the kind once and caches it: an id starting with "asset_" is ASSET and any other
	 * non-null id is COLLECTIBLE, so "asset_tree" gives ASSET and "gem_red" gives COLLECTIBLE. A
	 * null id returns null without caching, so an id set later is still examined.
	 */
	public RewardType getRewardType() {
		if (rewardType == null) {
			if (collectable == null) {
				return null;
			} else {
				rewardType = RewardType.COLLECTIBLE;
				if (collectable.startsWith("asset_")) {
					rewardType = RewardType.ASSET;
				}
			}
		}
		return rewardType;
	}
	
	public AssetState getState() {
		// The foreign field is only guaranteed to carry the id unless refreshed, so the full state
		// is fetched from AssetHelper.
		return AssetHelper.getAssetState(assetState.id);
	}
	
	public Object getReward() {
		if (reward == null) {
			switch (this.getRewardType()) {
			case ASSET:
				// Strips the first "asset_" to get the asset id, so "asset_tree" looks up "tree".
				String assetId = this.collectable.replaceFirst("asset_", "");
				this.reward = AssetHelper.getAsset(assetId);
				break;
			case COLLECTIBLE:
				this.reward = Collectable.findById(this.collectable);
				break;
			default:
				break;
			}
		}
		return reward;
	}
	
	public float getProbability() {
		return probability;
	}

	public AssetState getAssetState() {
		return AssetHelper.getAssetState(assetState.id);
	}
	
}
