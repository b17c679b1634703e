/*
 * An ORMLite-mapped record for the "activities" table, keyed by its activity_id string, that also
 * resolves icon textures and compares records by id alone. Standard activities are loaded once
 * through AssetHelper by their lowercase enum name and kept in a static map shared by every
 * caller. Icon textures are built on first request from the action, falling back to the "default"
 * callout image, and then reused for that instance.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.Config.ActivityName;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {
	@DatabaseField(id=true, columnName = "activity_id")
	public String id;
	
	@DatabaseField
	public String action;
	
	@DatabaseField
	public String helperAction;
	
	@DatabaseField
	public String description;
	
	public enum HelperPosition { FRONT, BACK; }
	@DatabaseField
	private String helperPosition;
	
	/**
	 * Falls back to Config.DEFAULT_HELPER_POSITION when the stored string is null or does not
	 * exactly match a constant name; for example "front" in lowercase makes valueOf throw and the
	 * default is returned.
	 */
	public HelperPosition getHelperPosition() { 
		if (helperPosition != null) {
			try { return HelperPosition.valueOf(helperPosition); }
			catch (IllegalArgumentException e) { } // unknown value: use the default position
		}
		return Config.DEFAULT_HELPER_POSITION;
	}
	
	/**
	 * ORMLite uses this constructor, which attaches the activity DAO from AssetHelper so the
	 * BaseDaoEnabled operations can reach the table.
	 */
	public Activity() {
		super();
		this
		.setDao(AssetHelper.getActivityDao());

	}

	//------TextureAsset stuff
	private static String DEFAULT_ACTIVITY_ACTION = "default";
	private GameAssetManager.TextureAsset actionIconTextureAsset = null;
	private GameAssetManager.TextureAsset speedPopUpTextureAsset = null;

	public Activity(String id, String action, String helperAction, String description) {
		super();
		this.id = id;
		this.action = action;
		this.helperAction = helperAction;
		this.description = description;
	}

	/**
	 * For example ActivityName.AUTO is fetched as "auto". A null result is stored too, so after
	 * the first miss containsKey is true and the row is not queried again.
	 */
	static private Map<ActivityName, Activity> standardActivitiesMap = new HashMap<ActivityName, Activity>();
	public static Activity findActivity(final ActivityName activityName){
		if (!standardActivitiesMap.containsKey(activityName)){
			Activity a = AssetHelper.getActivity(activityName.name().toLowerCase(Locale.ROOT));
			standardActivitiesMap.put(activityName, a);
		}
		return standardActivitiesMap.get(activityName);
	}
	
	
	/**
	 * Compares the id case-insensitively with the enum name, so "auto" and "AUTO" both match; a
	 * null id throws NullPointerException.
	 */
	public boolean isAuto(){
		return id.equalsIgnoreCase(ActivityName.AUTO.name());
	}
	
	public String getAction(){
		return action == null ? DEFAULT_ACTIVITY_ACTION : action ;
	}
	
	/**
	 * Activity icon TextureAsset, falling back to the default callout image.
	 */
	public GameAssetManager.TextureAsset getActionIconTextureAsset() {
		if (actionIconTextureAsset == null) {
			// An action "dig" gives ASSET_FOLDER_ACTIVITIES + "/callout_dig.png"; a null action
			// makes both paths name callout_default.png.
			String imagePath = Config.ASSET_FOLDER_ACTIVITIES + "/callout_" + getAction()+ ".png";
			String defaultImagePath = Config.ASSET_FOLDER_ACTIVITIES + "/callout_" + DEFAULT_ACTIVITY_ACTION+ ".png";

			actionIconTextureAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0,
					 Config.ACTIVITY_ICON_WIDTH, Config.ACTIVITY_ICON_HEIGHT, false);
		}
		return actionIconTextureAsset;
	}
	
	public GameAssetManager.TextureAsset getSpeedPopupActionIconTextureAsset(){
		if (speedPopUpTextureAsset == null){
			String imagePath = Config.SPEEDUP_POPUP_FOLDER + "/callout_" + getAction() + ".png";
			// The fallback image comes from the activities folder, not the speed-up folder, and
			// the size is fixed at 128 by 128.
			String defaultImagePath = Config.ASSET_FOLDER_ACTIVITIES + "/callout_" + DEFAULT_ACTIVITY_ACTION+ ".png";

			speedPopUpTextureAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, 128, 128, false);
			
		}
		return speedPopUpTextureAsset;
	}

	@Override
	public String toString() {
		return "Activity: {id: " + id + "}";
	}

	/**
	 * Only id is hashed, matching equals, so separately loaded records with the same id are equal
	 * and hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Activity))
			return false;
		Activity other = (Activity) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * True when the state's activity has the same id as this one.
	 */
	public boolean isNextActivity(AssetState currentAssetState) {
		return currentAssetState.getActivity().equals(this);
	}

	public boolean isExpand() {
		return id.equalsIgnoreCase(ActivityName.EXPAND.name());
	}							

}
