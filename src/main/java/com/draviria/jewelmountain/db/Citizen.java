/*
 * Maps a citizen row and keeps a static registry from each citizen to the set of CitizenActor
 * instances created for it. initialize builds an actor from the waving animation, adds it to the
 * game stage and registers it. remove unregisters an actor and drops the citizen key once its set
 * empties, so isUnlocked and count reflect only registered actors. Asset links come from
 * AssetHelper's asset-citizen rows, and the producer asset and market texture are cached after
 * lookup. Equality and hashing use only id, which the registry map relies on.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.actors.CitizenActor;
import com.draviria.jewelmountain.actors.CitizenProducerActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String>{

	@DatabaseField(columnName="citizen_id", id=true)
	public String id;
	@DatabaseField
	public String imageZipMd5;
	@DatabaseField(columnName="num_tiles_x")
	public int numTilesX = 1;
	@DatabaseField(columnName="num_tiles_y")
	public int numTilesY = 1;
	@DatabaseField
	private String name;
	@DatabaseField
	int version;
	
	private Asset producerAsset;
	private GameAssetManager.TextureAsset marketTextureAsset;
	
	/**
	 * Keyed by Citizen through the id-based equals and hashCode below, and emptied by
	 * disposeOnFinish.
	 */
	private static Map<Citizen, Set<CitizenActor>> allCitizens = new HashMap<Citizen, Set<CitizenActor>>();
	
	
	public static Citizen getCitizen(Asset asset) {
		AssetCitizen aCitizen = AssetHelper.getAssetCitizen(asset);
		// Returns null when the asset has no citizen link.
		return (aCitizen != null ? aCitizen.getCitizen() : null);
	}
	
	/**
	 * Scans the citizen's asset links and caches the first asset whose category equals the
	 * producer category; if none matches, null is returned and the scan repeats on the next call.
	 */
	public Asset getProducerAsset() {
		if (producerAsset == null) {
			List<AssetCitizen> citizenAssets = AssetHelper.getAssetCitizens(this);
			for (AssetCitizen aCitizen : citizenAssets) {
				if (aCitizen.getAsset().getAssetCategory().equals(Config.CITIZEN_PRODUCER_CATEGORY)) {
					producerAsset = aCitizen.getAsset();
					break;
				}
			}
		}
		return producerAsset;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Unions the placeable actors of every linked asset, so an actor shared by two assets appears
	 * once; returns null rather than an empty set when the citizen has no links.
	 */
	public Set<PlaceableActor> getAllAssociatedActors() {
		Set<PlaceableActor> actors = null;
		List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(this);
		if (assetCitizens != null && !assetCitizens.isEmpty()) {
			actors = new HashSet<PlaceableActor>();
			for (AssetCitizen assetCitizen : assetCitizens) {
				Asset asset = assetCitizen.getAsset();
				List<PlaceableActor> assocActors = UserAsset.getActors(asset,  false);
				actors.addAll(assocActors);
			}
		}
		return actors;
	}
	
	public void remove(CitizenActor citizen) {
		// The key check avoids calling get on a citizen that was never registered.
		if (allCitizens.containsKey(this)) {
			allCitizens.get(this).remove(citizen);
			// Dropping the emptied key makes isUnlocked false once the last actor is gone.
			if (allCitizens.get(this).isEmpty()) {
				allCitizens.remove(this);
			}
		}
	}
	
	/**
	 * Sums the set sizes over all citizens, so sets of sizes 2 and 3 give 5.
	 */
	public static int count() {
		int count = 0;
		for (Citizen c : allCitizens.keySet()) {
			count += allCitizens.get(c).size();
		}
		return count;
	}

	public boolean isUnlocked() {
		return allCitizens.containsKey(this);
	}

	/**
	 * Returns null and leaves the stage and registry untouched when this citizen has no waving
	 * animation.
	 */
	public CitizenActor initialize(CitizenProducerActor producer, TileActor tile) {
		CitizenActor citizen = null;
		SpriteAnimation animation = SpriteAnimation.getAnimation(this,
				ActionActor.ActionType.valueOf(ActionActor.ActionActorState.WAVING));
		
		if (animation != null) {
			citizen = new CitizenActor(this,
					animation.getAsset(false),
					SpriteAsset.getLoadingAsset(),
					tile, producer,
					false);
			// Copies the footprint so the actor covers numTilesX by numTilesY tiles.
			citizen.tilesX = numTilesX;
			citizen.tilesY = numTilesY;
			KiwiGame.gameStage.addPlaceableActor(citizen, true);
			
			if (!allCitizens.containsKey(this)) {
				allCitizens.put(this, new HashSet<CitizenActor>());
			}
			allCitizens.get(this).add(citizen);
		}		
		return citizen;
	}

	public GameAssetManager.TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset == null) {
			// An id of "baker" gives "citizens/baker_market.png", with the default market image
			// passed as fallback.
			String assetPath = "citizens/" + id + "_market.png";
			marketTextureAsset = GameAssetManager.TextureAsset.get(assetPath, Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,
					0, 0, 164, 164, false);
		}
		return marketTextureAsset;
	}
	
	public GameAssetManager.TextureAsset getProducerAssetMarketTextureAsset() {
		// Expects a linked producer asset, since getProducerAsset returns null when none matches.
		return getProducerAsset().getMarketTextureAsset();
	}
	
	public String getImageMd5() {
		// A missing md5 is reported as an empty string.
		return (imageZipMd5 == null ? "" : imageZipMd5);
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
		if (!(obj instanceof Citizen))
			return false;
		Citizen other = (Citizen) obj;
		// Ids are compared null-safely, so two citizens that both have a null id are equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public static void disposeOnFinish() {
		allCitizens.clear();
	}
	
	public static Map getAllCitizens() {
		return allCitizens;
	}
}
