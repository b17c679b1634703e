/*
 * Maps a collectable row with id, display order, name, description, exchange count, max count and
 * image md5. It lazily builds three textures and caches each after first creation: a game-board
 * piece image, a per-id market image and a default market image shared by all instances. Lookup by
 * id goes through AssetHelper. Identity is the id alone, CollectableComparator orders by
 * displayOrder, and isJewel classifies ids by the jewel prefix.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.Doober;
import com.draviria.match3.db.Jewel;

import java.util.Comparator;
import java.util.Locale;

@DatabaseTable(tableName="collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String>{

	/**
	 * Static and shared by every collectable; it starts as GOLD.
	 */
	public static DbResource.Resource exchangeResource = DbResource.Resource.GOLD;
	
	public static String DISPLAY_ORDER_COLUMN = "display_order";

	@DatabaseField(columnName="collectable_id", id=true)
	public String id;
	
	@DatabaseField(columnName="display_order")	
	public int displayOrder;
	
	@DatabaseField
	public String name;

	@DatabaseField
	public String description;
	
	@DatabaseField(columnName="exchange_count")
	public int exchangeCount;
	
	private GameAssetManager.TextureAsset dooberAsset = null;
	
	private GameAssetManager.TextureAsset specialItemAsset = null;
	
	@DatabaseField
	public String imageZipMd5 = null;
	
	@DatabaseField(columnName="max_count")
	public int maxCount = 99;
	
	private GameAssetManager.TextureAsset marketAssetItem = null;
	/**
	 * Static, so one default market texture is shared by every collectable once loaded.
	 */
	private static GameAssetManager.TextureAsset defaultMarektAsset;

	public Collectable() {}

	Collectable(String id, String name, String description, int exchangeCount) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.exchangeCount = exchangeCount;
	}

	public static Collectable findById(String id) {
		return AssetHelper.getCollectableById(id);
	}
	
	public Doober throwAround(TileActor tileActor, int noOfTimes ) {
		return null;
	}
	
	public GameAssetManager.TextureAsset getSpecialItemAsset() {
		
		if (specialItemAsset == null) {
        	// The board piece path comes from Jewel, and the default jewel image is the fallback,
        	// taken from the 64 by 64 region at the origin.
        	String gameboardPath = Jewel.getGameBoardPiecePath(id);
        	String defaultItem = Config.ASSET_FOLDER_COLLECTABLES_BUILDREQ+"/default_jewel.png";
        	specialItemAsset = GameAssetManager.TextureAsset.get(gameboardPath,  defaultItem,0,0,64,64,false);        	
        }		
		return specialItemAsset;				
	}
	
	public GameAssetManager.TextureAsset getMarketAsset() {
		if (marketAssetItem == null) {			
			// The id is lower-cased with the ROOT locale, so "Ruby" gives "ruby_market.png" in the
			// collectables folder; there is no fallback image here, unlike getSpecialItemAsset.
			marketAssetItem = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_COLLECTABLES+"/"+id.toLowerCase(Locale.ROOT)+"_market.png", 19, 27, 219, 229, false);
		}
		return marketAssetItem;
	}
	
	public GameAssetManager.TextureAsset getDefaultMarketAsset() {
		if (defaultMarektAsset == null) {
			defaultMarektAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_COLLECTABLES+"/default_jewel_market.png", 19, 27, 219, 229, false);
		}
		return defaultMarektAsset;
	}
	
	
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
		// The getClass comparison means a subclass instance never equals a plain Collectable,
		// unlike Citizen's instanceof check.
		if (getClass() != obj.getClass())
			return false;
		Collectable other = (Collectable) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public String getImageMd5() {
		return (imageZipMd5 == null ? "" : imageZipMd5);
	}
	
	public String getName() {
		// Lower-casing with the ROOT locale keeps the result independent of the device locale.
		return name.toLowerCase(Locale.ROOT);
	}

	public static class CollectableComparator implements Comparator<Collectable> {

		@Override
		public int compare(Collectable lhs, Collectable rhs) {
			// Compares explicitly instead of subtracting, so extreme displayOrder values cannot
			// overflow; the order is ascending.
			return (lhs.displayOrder < rhs.displayOrder) ? -1 : (lhs.displayOrder > rhs.displayOrder) ? 1 : 0;
		}
		
	}

	/*
	 * True for ids containing the jewel prefix, except the catch-all jewel id
	 */
	public boolean isJewel() {
		return (id.contains(Config.JEWEL_PREFIX) && !id.equals(Config.JEWEL_ALL));
	}
	
	/**
	 * Applies the same rule as the instance method to a raw id string.
	 */
	public static boolean isJewel(String id) {
		return (id.contains(Config.JEWEL_PREFIX) && !id.equals(Config.JEWEL_ALL));
	}

}
