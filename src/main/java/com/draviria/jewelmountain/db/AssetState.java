/*
 * Maps an asset_states row, which is one step in an asset's chain of states linked by next_id.
 * From it the class derives the image, reward, collectable, speed-up cost and particle-effect data
 * for that step. Foreign fields arrive as id-only stubs and are resolved through AssetHelper.
 * Tiled images, rewards, collectables, reward collectables and the particle animation are loaded
 * on first use and cached on the instance. getParticleAnimationAsset reads the script path stored
 * by hasParticleEffectAnimation, so that check has to run first.
 */
package com.draviria.jewelmountain.db;

import com.badlogic.gdx.files.FileHandle;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.match3.ParticleAnimationAsset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

@DatabaseTable(tableName = "asset_states")
public class AssetState extends BaseDaoEnabled<AssetState, Integer> {

	/**
	 * Primary key. equals and hashCode use only this id, so two instances loaded for the same row
	 * are equal.
	 */
	@DatabaseField(id = true, columnName = "asset_state_id")
	public int id;
	@DatabaseField
	public String state;
	@DatabaseField
	public String name;
	@DatabaseField(foreign = true)
	private Asset asset;
	/**
	 * Following state in the chain, held as an id-only stub. getNextAssetState treats a missing
	 * stub or id 0 as the end of the chain.
	 */
	@DatabaseField(columnName = "next_id", foreign = true)
	private AssetState next;
	/**
	 * Activity stub. getActivity treats the string id NULL the same as no activity.
	 */
	@DatabaseField(foreign = true, columnName = "activity_id")
	private Activity activity;
	/**
	 * getSpeedCost subtracts the elapsed duration from this and reads the result as seconds still
	 * remaining.
	 */
	@DatabaseField(columnName = "activity_duration")
	public int activityDuration;
	@DatabaseField(columnName = "width")
	private Integer width;
	@DatabaseField(columnName = "height")
	private Integer height;

	public static String LAST_STATE_NAME = "last";
	public static String ASSET_COLUMN_NAME = "asset_id";
	public static String ACTIVITY_COLUMN_NAME = "activity_id";
	public static String STATE_ID_COLUMN_NAME = "state_id";
	public static String NAME_COLUMN_NAME = "name";
	public static String ID_COLUMN_NAME = "asset_state_id";
	public static String NEXT_STATE_ID_COLUMN_NAME = "next_id";
	public static String CONSTRUCT_STATE = "construct";
	public static String COMPLETE_STATE = "complete";

	/**
	 * Not a database column. It caches one TiledAsset per relative position and is filled by
	 * getTiledAsset.
	 */
	private Map<Asset.RelativePosition, TiledAsset> tiledAssetMap = new HashMap<Asset.RelativePosition, TiledAsset>(
			1);
	private String scriptFilePath;
	private ParticleAnimationAsset particleAnimationAsset;

	/**
	 * Lazy caches that stay null until first read. Once loaded they are never reloaded for this
	 * instance, so later database changes are not seen.
	 */
	private List<AssetStateReward> rewards;
	private List<AssetStateCollectable> collectables;
	private List<AssetStateRewardCollectable> rewardCollectables;

	/**
	 * Sets the DAO so that refresh() in getAsset works on instances ORMLite creates.
	 */
	public AssetState() {
		// for ormlite
		setDao(AssetHelper.getAssetStateDao());
	}

	/**
	 * Builds a state without setting a DAO or an activity, so getActivity returns null for it.
	 */
	public AssetState(int id, String name, Asset asset, Integer width,
			Integer height, AssetState nextState) {
		this.id = id;
		this.name = name;
		this.asset = asset;
		this.width = width;
		this.height = height;
		this.next = nextState;

	}

	/**
	 * If the stub is missing, it refreshes the row from the database; a failed refresh is only
	 * printed. If only the id is filled (name null), it loads the full Asset and stores it, so
	 * later calls skip the lookup.
	 */
	public Asset getAsset() {
		if (asset == null) {
			try {
				refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (asset.name == null) {
			asset = AssetHelper.getAsset(asset.id);
		}
		return asset;
	}

	public Activity getActivity() {
		return activity == null
				|| (activity != null && activity.id.equals("NULL")) ? null
				: AssetHelper.getActivity(activity.id);
	}

	public AssetState getNextAssetState() {
		return next == null || (next != null && next.id == 0) ? null
				: AssetHelper.getAssetState(next.id);
	}

	public TiledAsset getTiledAsset() {
		return getTiledAsset(Asset.RelativePosition.NONE);
	}

	/**
	 * On the first request for a position, it builds the tile and caches it under that position.
	 * Border assets, whose ids contain FIRST_BORDER_NAME, come from the packed border sprite. All
	 * other assets load the path from getImagePath and calculate their dimensions automatically.
	 */
	public TiledAsset getTiledAsset(Asset.RelativePosition position) {
		if (!tiledAssetMap.containsKey(position)) {
			String asset_id = asset.id;
			String actualImagePath = getImagePath(position);

			TiledAsset tiledAsset;

			if (!asset_id.contains(Config.FIRST_BORDER_NAME)) {
				tiledAsset = TiledAsset.get(actualImagePath, asset.numTilesX,
						asset.numTilesY);
				tiledAsset.autoCalculateDimensions = true;
			} else {

				tiledAsset = PackedAsset.getTiledAsset(
						Config.BORDER_SPRITE_ASSET_NAME, asset_id,
						asset.numTilesX, asset.numTilesY,
						AssetScopeManager.AssetScope.ALL);

			}
			tiledAssetMap.put(position, tiledAsset);
		}
		return tiledAssetMap.get(position);
	}

	/**
	 * Compares by id with the last state of this state's asset.
	 */
	public boolean isLastState() {
		return id == getAsset().getLastState().id;
	}

	/**
	 * Example: a 2x3 asset gives "loader2x3.png" inside the defaults folder.
	 */
	public TiledAsset getFallbackAsset() {
		return TiledAsset.get(Config.ASSET_FOLDER_DEFAULTS + "/"
				+ "loader" + getAsset().numTilesX + "x"
				+ getAsset().numTilesY + ".png", getAsset().numTilesX,
				getAsset().numTilesY);
	}

	public String getImagePath(Asset.RelativePosition position) {
		// NONE adds no suffix. Any other position adds an underscore and its lowercase enum name,
		// so LEFT becomes "_left".
		String positionSufix = "";
		if (position != Asset.RelativePosition.NONE) {
			positionSufix = "_" + position.name().toLowerCase(Locale.ROOT);
		}
		// e.g: "<category>/<assetId>_left_<stateName>.png" or "<category>/<assetId>_<stateName>.png"
		String actualImagePath = getAsset().getAssetCategory().id + "/"+
				getAsset().id + positionSufix + "_" + name + ".png";
		// Border assets and expansions replace the per-state path with one shared asset name. The
		// expansions check runs second, so it wins if both match.
		if (getAsset().id.contains(Config.FIRST_BORDER_NAME)){
			actualImagePath = Config.BORDER_SPRITE_ASSET_NAME ;
		}
		
		if (getAsset().getAssetCategory().equals(Config.AssetCategoryName.EXPANSIONS)){
			actualImagePath = Config.EXPANSION_ASSET_NAME;
		}
		// If this image does not exist, try the default image built from material and tile size
		if (!GameAssetManager.TextureAsset.exists(actualImagePath) && !isLastState()) {
			// Example: material "stone" on a 2x2 asset in state "construct" gives
			// "stone2x2_construct.png" in the defaults folder. With no material it gives
			// "2x2_construct.png".
			if (getAsset().material != null && !getAsset().material.trim().equals("")) {
				actualImagePath = Config.ASSET_FOLDER_DEFAULTS + "/"
						+ getAsset().material + getAsset().numTilesX + "x"
						+ getAsset().numTilesY + "_" + name + ".png";
			} else {
				actualImagePath = Config.ASSET_FOLDER_DEFAULTS + "/"
						+ getAsset().numTilesX + "x" + getAsset().numTilesY
						+ "_" + name + ".png";
			}

			if (!GameAssetManager.TextureAsset.exists(actualImagePath)) {
				// Couldn't find even default image, fallback to last state
				actualImagePath = getAsset().getLastState().getImagePath(
						position);
			}
		}

		return actualImagePath;
	}

	/** This can return null!! */
	public AssetStateReward getReward(DbResource.Resource resource) {
		// Matches by identity against the Resource value from getResource, and the first matching
		// reward is returned.
		for (AssetStateReward reward : getAllRewards()) {
			if (reward.getResource() == resource) {
				return reward;
			}
		}
		return null;
	}

	/** Returns 0 if no reward for this resource. */
	public int getRewardQuantity(DbResource.Resource resource) {
		int quantity = 0;
		// Stops at the first reward for the resource. A negative quantity there yields 0 rather
		// than a search of later rewards.
		for (AssetStateReward reward : getAllRewards()) {
			if (reward.getResource() == resource) {
				quantity = reward.quantity >= 0 ? reward.quantity : quantity;
				break;
			}
		}
		return quantity;
	}

	public List<AssetStateReward> getAllRewards() {
		if (rewards == null) {
			rewards = AssetHelper.getAssetStateRewardFC(this);
		}
		return rewards;
	}

	/** This can return null!! */
	public AssetStateCollectable getCollectable(Collectable collectable) {
		// Matches on the collectable id string, and the first match is returned.
		for (AssetStateCollectable assetCollectable : getAllCollectables()) {
			if (assetCollectable.getCollectable().id.equals(collectable.id)) {
				return assetCollectable;
			}
		}
		return null;
	}

	public List<AssetStateCollectable> getAllCollectables() {
		if (collectables == null)
			collectables = AssetHelper.getAssetStateCollectables(this);
		return collectables;
	}

	/**
	 * Returns true only if the user holds at least the required quantity of every listed
	 * collectable. An empty list gives true.
	 */
	public boolean areCollectablesSufficient() {
		for (AssetStateCollectable collectable : getAllCollectables()) {
			int collected = User.getCollectableCount(collectable
					.getCollectableId());
			if (collectable.quantity > collected) {
				return false;
			}
		}
		return true;
	}

	public List<AssetStateRewardCollectable> getRewardCollectables() {
		if (rewardCollectables == null) {
			rewardCollectables = AssetHelper.getAssetStateRewardCollectables(this);
		}
		return rewardCollectables;
	}

	public boolean hasRewardCollectables() {
		return !getRewardCollectables().isEmpty();
	}

	// This can return 0!
	public int getSpeedCost(long duration) {
		int speedUpCost = 0;
		int totalSeconds = (int) (activityDuration - duration);
		if (totalSeconds >= 60 * 60) {
			double hourCost = AssetHelper.getSpeedUpPerHourCost();
			speedUpCost = (int) (totalSeconds * hourCost / (60 * 60));
		} else if (totalSeconds >= 60 && totalSeconds < 60 * 60) {
			double minCost = AssetHelper.getSpeedUpPerMinCost();
			speedUpCost = (int) (totalSeconds * minCost / 60);
			if(speedUpCost == 0){
				speedUpCost = AssetHelper.getSpeedUpMinimumCost();
			}
		} else if (totalSeconds > 0 && totalSeconds < 60) {
			speedUpCost = AssetHelper.getSpeedUpMinimumCost();
		}
		return speedUpCost;
	}

	/**
	 * Wraps this state in a new UserAsset at the target tile's iso coordinates and lets
	 * Asset.place create the actor of the requested type.
	 */
	public <T> T place(TileActor targetBaseTile, Class<T> actorType,
			boolean isFlipped) {
		UserAsset asset = new UserAsset(this, targetBaseTile.isoX,
				targetBaseTile.isoY);
		return Asset.place(asset, targetBaseTile, actorType, isFlipped);
	}

	@Override
	public String toString() {
		return "AssetState: {" + this.name + ", id: " + id + "}";
	}

	/**
	 * Result is 31 + id, which matches equals comparing id alone.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AssetState))
			return false;
		AssetState other = (AssetState) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public boolean isAfter(AssetState assetState) {
		return isAfter(assetState, false);

	}

	/**
	 * Walks forward from assetState along the next chain and returns true once this state is
	 * reached. Visited states are recorded, so a cyclic chain ends. With include set, the same
	 * state counts as after. Without it, a state is after itself only if the chain loops back to
	 * it.
	 */
	public boolean isAfter(AssetState assetState, boolean include) {
		if (assetState == null) {
			return false;
		}
		if (include && assetState.equals(this)) {
			return true;
		}
		List<AssetState> afterStates = new ArrayList<AssetState>();
		AssetState next = assetState.getNextAssetState();
		while (next != null && !afterStates.contains(next)) {
			if (next.equals(this)) {
				return true;
			}
			afterStates.add(next);
			next = next.getNextAssetState();
		}
		return false;
	}

	/**
	 * Returns the given state followed by each state reachable through next. It stops at the end
	 * of the chain or at the first repeat, and a null argument gives an empty list.
	 */
	public static List<AssetState> getAfterStates(AssetState assetState) {
		List<AssetState> afterStates = new ArrayList<AssetState>();
		AssetState next = assetState;
		while (next != null && !afterStates.contains(next)) {
			afterStates.add(next);
			next = next.getNextAssetState();
		}
		return afterStates;
	}

  /**
   * Only for town-building states, it builds "particle_effects/<cat>/pe_<cat>_<name>" and resolves
   * it. For other categories it returns null and leaves scriptFilePath unchanged.
   */
  private FileHandle getParticleEffectAnimationFileHandle() {
    FileHandle fileHandle = null;
    if (this.getAsset().getAssetCategory().equals(Config.AssetCategoryName.TOWNBLDGS)) {
      scriptFilePath = getParticleEffectFolder() + "/" + "pe_" + this.asset.getAssetCategory().id + "_" + this.name;
      fileHandle = GameAssetManager.fileHandleResolver.resolve(scriptFilePath);
    }
    return fileHandle;
  }
  
  private String getParticleEffectScriptFilePath() {
    return scriptFilePath;
  }

  private String getParticleEffectFolder() {
    return "particle_effects/" + this.getAsset().getAssetCategory().id;
  }
  
  /**
   * Requires both the resolver's exists check and the resolved handle's own exists to pass. It
   * leaves the script path in scriptFilePath for later use.
   */
  public boolean hasParticleEffectAnimation() {
    
    if (this.getAsset().getAssetCategory().equals(Config.AssetCategoryName.TOWNBLDGS)) {
      scriptFilePath = getParticleEffectFolder() + "/" + "pe_" + this.asset.getAssetCategory().id + "_" + this.name;
      if (GameAssetManager.GameFileHandleResolver.exists(scriptFilePath)) {
        FileHandle fileHandle = getParticleEffectAnimationFileHandle();
        return fileHandle != null ? fileHandle.exists() : false;
      }
    }
    return false;
  }

  /**
   * Built on the first call and cached. Later changes to scriptFilePath do not rebuild it.
   */
  public ParticleAnimationAsset getParticleAnimationAsset() {
    if (particleAnimationAsset == null) {
      particleAnimationAsset = new ParticleAnimationAsset(getParticleEffectScriptFilePath(), getParticleEffectFolder(), true, false);
    }
    return particleAnimationAsset;
  }
  
}
