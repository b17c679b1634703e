/*
 * Maps a resource row and defines the Resource enum of in-game currencies and stats. Rows convert
 * to enum constants by upper-casing their id. Each constant lazily caches its doober texture,
 * market icon and icon dimensions. Since constants are singletons, these caches last for the
 * process until disposeOnFinish clears the textures.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.ui.common.AssetDimensions;
import com.draviria.jewelmountain.util.Utility;
import java.util.Locale;

@DatabaseTable(tableName="resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> {
	
	public enum Resource {
		SILVER,
		GOLD,
		AURA,
		ENERGY,
		XP,
		HAPPINESS;
		
		/*
		 * Image asset used for the resource's doober
		 */
		private GameAssetManager.TextureAsset dooberAsset = null;
		private AssetDimensions dimensions = null;
		private GameAssetManager.TextureAsset marketIcon = null;
		
		/*
		 * The enum name in lower case
		 */
		public String getAbsoluteName(){
			return this.name().toLowerCase(Locale.ROOT);
		}
		
		/**
		 * Scans the constants for a lower-case name match, so "gold" gives GOLD; no match returns
		 * null, including "Gold", because the comparison is case-sensitive.
		 */
		public static Resource getResourceByName(String name){
			Resource result = null;
			for(Resource r : Resource.values()){
				if(r.getAbsoluteName().equals(name)){
					result = r;
					break;
				}
			}
			return result;
		}
		
		/*
		 * Display name; silver is shown as 'coins'
		 */
		public String getName() {
			if(this.equals(SILVER)){
				return "coins";
			}else{				
				return this.name().toLowerCase(Locale.ROOT);
			}			
		}
		
		/**
		 * Capitalises the first letter and lower-cases the rest, so XP gives "Xp" and HAPPINESS
		 * gives "Happiness"; SILVER gives "Coin".
		 */
		public String getCamelName(){
			String result = "";
			if(this.equals(SILVER)){
				result = "Coin";
			}else{
				result = this.name().substring(0,1).toUpperCase(Locale.ENGLISH)+this.name().substring(1).toLowerCase(Locale.ROOT);
			}
			return result;
		}		
		
		/*
		 * Capitalized plural display name
		 */
		public String getCamelNamePlural(){
			String result ="";
			
			if(this.equals(SILVER)){
				result = "Coins";
			}else if(this.equals(SILVER)){
				result = "Axes";
			}else{
				result = this.name().substring(0,1).toUpperCase(Locale.ENGLISH)+this.name().substring(1).toLowerCase(Locale.ROOT);
			}
			
			return result;
		}
		
		public GameAssetManager.TextureAsset getDooberTextureAsset() {
			if (dooberAsset == null) {
				// GOLD gives "gold_last.png" in the doobers folder, with placeholder_last.png as
				// fallback.
				String assetPath = Config.ASSET_FOLDER_DOOBERS+"/"+this.name().toLowerCase(Locale.ROOT)+"_last.png";
				String defaultAsset = Config.ASSET_FOLDER_DOOBERS+"/placeholder_last.png";
				dooberAsset = GameAssetManager.TextureAsset.get(assetPath, defaultAsset, 0, 0, 64, 64, true);		        
			}
			return dooberAsset;
		}
		
		/*
		 * Icon dimensions are looked up once from the config table
		 */
		public AssetDimensions getIconDimensions(){
			if(dimensions == null){
				// Stays null when the config table has no entry, and then the lookup repeats on
				// each call.
				dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
			}			
			return dimensions;
		}
		
		public GameAssetManager.TextureAsset getMarketRewardIcon() {
			if (marketIcon == null) {
				// The region name is built from the lower-case enum name, so ENERGY gives
				// "shop-energy-small" in the "category_shop" pack.
				marketIcon = PackedAsset.get("category_shop", "shop-" + this.name().toLowerCase(Locale.ROOT) + "-small");
			}
			return marketIcon;
		}
		
		/**
		 * Clears only the textures; the cached dimensions are kept.
		 */
		private void disposeOnFinish() {
			marketIcon = null;
			dooberAsset = null;
		}
	}

	@DatabaseField(columnName="resource_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName="max_quantity")
	public int maxQuantity;
	
	@DatabaseField
	public int version;

	DbResource(String id, String name, String description, int maxQuantity) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.maxQuantity = maxQuantity;
	}

	public DbResource() {
	}

	public Resource getResource() {
		// The id is upper-cased before valueOf, so "silver" gives SILVER; an id matching no
		// constant makes valueOf throw IllegalArgumentException.
		return Resource.valueOf(Utility.toUpperCase(this.id));
	}

	public static Resource findByID(String id) {
		return Resource.valueOf(Utility.toUpperCase(id));
	}
	
	public static void disposeOnFinish() {
		for (Resource r : Resource.values()) {
			r.disposeOnFinish();
		}
	}
}
