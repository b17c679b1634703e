/*
 * Maps a row of sprite_animations, keyed by a lowercase type string and a target id, and works out
 * where each animation's sprite file lives. The static lookups fetch rows through AssetHelper and
 * fill spritePath, which is not stored, so only instances returned by those lookups carry a path.
 * getAsset passes the configured animation to SpriteAsset. Equality and hashing use only the id.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.List;
import java.util.Locale;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer>
{
	@DatabaseField(columnName = "sprite_animation_id", id = true)
	public int id;
	
	@DatabaseField
	private String activity;
	
	@DatabaseField
	public int fps;
	
	@DatabaseField
	private String type;

	/**
	 * Not a database column. It stays null on rows loaded directly from a DAO until one of the
	 * static lookups sets it.
	 */
	private String spritePath;
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private String target;
	
	public static final String ACTIVITY_COLUMN = "activity";

	public static final String TYPE_COLUMN = "type";

	public static final String TARGET_COLUMN = "target";
	
	public static final String CITIZEN_UNLOCK = "citizen_unlock";

	public enum SpriteAnimationType
	{
		CITIZEN,
		HELPER,
		ASSET,
		CATEGORY
	}

	public boolean isCitizenUnlock() {
		// Compares with the non-blank activity exactly as stored, so surrounding whitespace
		// prevents a match.
		return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
	}

	/**
	 * Looks up animations typed ASSET that target the asset's id, and points each at a file under
	 * the asset's category folder. For example, asset 12 in category C with activity "work" gets
	 * "C/anim_12_work.txt", and with no activity it gets "C/anim_12.txt".
	 */
	public static List<SpriteAnimation> getAnimations(Asset asset)
	{
		List<SpriteAnimation> animations = AssetHelper.getSpriteAnimations(SpriteAnimationType.ASSET, asset.id);

		for(SpriteAnimation anim : animations)
		{
			anim.spritePath = asset.getAssetCategory().id + "/anim_" + asset.id + (anim.getActivity() == null ? "" : "_" + anim.getActivity())+ ".txt";
		}

		if(animations == null || animations.size() == 0)
		{
			// fall back to the default animations of the asset's category
			animations = AssetHelper.getSpriteAnimations(SpriteAnimationType.CATEGORY, asset.getAssetCategory().id);
			// For example, a 2x3 asset in category C with activity "idle" gets
			// "defaults/anim_C_idle2x3.txt".
			String isoString = asset.numTilesX + "x" + asset.numTilesY;
			for(SpriteAnimation anim : animations)
			{
				anim.spritePath = "defaults/anim_" + asset.getAssetCategory().id +  (anim.getActivity() == null? "" :   "_" + anim.getActivity())+ isoString + ".txt";
			}
		}

		return animations;
	}
	
	/**
	 * Returns the activity of this animation, or null if it is blank.
	 * 
	 * @return the activity
	 */
	public String getActivity() 
	{
		// A blank or whitespace-only activity counts as absent, so the built paths leave out the
		// "_activity" suffix.
		if(activity == null || activity.trim().equals(""))
		{
			return null;
		}
		else
		{
			return activity;
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public static SpriteAnimation getAnimation(Helper helper, ActionActor.ActionType actType)
	{
		// Looks up the row by HELPER type, helper id and the action type's name. It returns null
		// when no such row exists, and in that case no path is set.
		SpriteAnimation spAnim = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, helper.id, actType.getName());

		if(spAnim != null)
		{
			spAnim.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/" + spAnim.getActivity() + ".txt";
		}

		return spAnim;	
	}

	public static SpriteAnimation getAnimation(Citizen citizen, ActionActor.ActionType actType)
	{
		// Works the same way as the helper overload, but with CITIZEN type and the citizens
		// folder.
		SpriteAnimation spAnim = AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, citizen.id, actType.getName());

		if(spAnim != null)
		{
			spAnim.spritePath = "citizens/" + citizen.id + "/" + spAnim.getActivity() + ".txt";
		}

		return spAnim;	
	}

	private boolean hasType(SpriteAnimationType type)
	{
		// Stored types are matched in lowercase. For example, ASSET matches the stored string
		// "asset".
		return this.type != null && this.type.equals(type.name().toLowerCase(Locale.ROOT));
	}
	
	
	public SpriteAsset getAsset(boolean transparentIdle)
	{
		return SpriteAsset.get(this, transparentIdle);
	}

	public SpriteAsset getAsset(int tilesx, int tilesy, boolean transparentIdle)
	{
		return SpriteAsset.get(this, tilesx, tilesy, transparentIdle);
	}
	
	public SpriteAnimationType getType()
	{
		// Upper-cases the stored string to find the enum constant. A null type throws
		// NullPointerException, and a string that names no constant makes valueOf throw
		// IllegalArgumentException.
		return SpriteAnimationType.valueOf(this.type.toUpperCase(Locale.ENGLISH));
	}
	
	public String getSpritePath()
	{
		return spritePath;
	}



	
	@Override
	public int hashCode() 
	{
		// Built from the id alone, so it stays consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ id;
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so a subclass instance with the same id counts as equal.
		if (!(obj instanceof SpriteAnimation))
			return false;
		SpriteAnimation other = (SpriteAnimation) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
}
