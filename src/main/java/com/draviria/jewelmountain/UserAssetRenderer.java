package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.ExpansionActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.RelativeActor;
import com.draviria.jewelmountain.actors.SecondBorderActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAssetRenderer {

	/**
	 * Bucket index from User.baseTilesPositionModel mapped to the {isoX, isoY} pairs in that
	 * bucket; filled only through addToBaseTiles.
	 */
	public static HashMap<Integer, ArrayList<Integer[]>> baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();
	/**
	 * Lazily built cache with one second-border sprite per position-model index; allocated as a
	 * PackedAsset array but typed as TiledAsset.
	 */
	private static TiledAsset[] secondBorderAssets;
	/**
	 * Id mapped to the placed copy of each non-inventory user asset; inventory items never enter
	 * it.
	 */
	public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
	public static boolean initialRender = false;
	private List<ExpansionActor> expansionActorList = new ArrayList<ExpansionActor>();
	private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	/**
	 * Bounding box of iso positions, only ever widened. Because it starts at zero, the origin is
	 * always inside it: assets spanning x 3..10 still leave minIsoX at 0.
	 */
	private int minIsoX = 0;
	private int minIsoY = 0;
	private int maxIsoX = 0;
	private int maxIsoY = 0;
	/**
	 * Every actor returned by placeUserAsset; checkInconsistentData revisits these when a border
	 * was removed.
	 */
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
	/**
	 * Assets met during the row scan that are neither first borders nor expansions; placed only
	 * after all border tiles exist.
	 */
	private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * First asset seen at each position, keyed by the packed coordinate from
	 * populateUserAssetPositionMap.
	 */
	private Map<Long, UserAsset> userAssetPositionMap = new HashMap<Long, UserAsset>();
	/**
	 * Assets whose position was already taken; moved to a free tile in afterAssetPlacement.
	 */
	private List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();
	/**
	 * Per-row switches, flipped by each border or expansion met on that side; while one is true,
	 * that side's cursor creates tile actors.
	 */
	private boolean createTileActorsPositiveX = false;
	private boolean createTileActorsNegativeX = false;

	public void initialize() {

		// Fresh static maps on each call, which also restores userAssetIdMap after
		// disposeAfterInitialize set it to null.
		baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();
		userAssetIdMap = new HashMap<Long, UserAsset>();
		initialRender = true;
		// The two branches must run in this order: positions and bounds first, then tiles and
		// borders, then the remaining assets that need those tiles.
		if (ServerConfig.UPDATE_MARKET) {
			populateUserAssetPositionMap();
			createTileActorsAndPlaceBorderAssets();
			placeFirstPriorityAssets();

		} else {
			addFirstBorder();
			createTileActors();
			createFirstAssets();
		}

		afterAssetPlacement();
		KiwiGame.gameStage.addBaseTileCoords(baseTileCoords);
		// Emptied after the hand-off so later static addToBaseTiles calls start from an empty map.
		baseTileCoords.clear();
	}

	/**
	 * Creates tiles for the interior of the bounds, inset by 2 on every side, from the top row
	 * down. With BASETILE_ISO_SIZE 2 only odd/odd tiles are recorded, e.g. (3,5) but not (4,5);
	 * the -1 checks catch negative odd values, since Java's % keeps the sign.
	 */
	@Deprecated
	private void createTileActors() {

		for (int k = maxIsoY - 2; k >= minIsoY + 2; k--) {
			for (int j = minIsoX + 2; j <= maxIsoX - 2; j++) {

				TileActor tileActor = TileActor.getTileActorAt(j, k, true);
				if (Config.BASETILE_ISO_SIZE == 1)
					addToBaseTiles(new Integer[] { j, k });
				// In iso coordinates, only tiles with odd X and odd Y form a base tile
				else if ((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1))
					addToBaseTiles(new Integer[] { j, k });
			}
		}
	}

	/**
	 * Fixed starter layout with hard-coded ids and iso positions. The tent and the cafe take the
	 * first state of their asset for which the HAPPYHARVEST activity reports isNextActivity. On
	 * SQLException the method returns after logging, so only the crops placed inside the try
	 * remain.
	 */
	@Deprecated
	public void createFirstAssets() {

		UserAsset bunny = null;
		UserAsset carrotUserAsset = null;
		UserAsset carrotUserAsset1 = null;
		UserAsset tent = null;
		UserAsset cafe = null;
		UserAsset rockdebris = null;

		try {
			Asset bunnyAsset = AssetHelper.getAsset("bearcub");
			bunny = new UserAsset(233L, bunnyAsset.getFirstState(), 2, 2);
			Asset crop = AssetHelper.getAsset("pumpkin");
			carrotUserAsset = new UserAsset(251L, crop.getLastState(), 3, 5);
			carrotUserAsset.place();
			carrotUserAsset.associatedActor.initializeStateTransitions();
			carrotUserAsset1 = new UserAsset(252L, crop.getLastState(), 3, 6);
			carrotUserAsset1.place();
			carrotUserAsset1.associatedActor.initializeStateTransitions();

			List<AssetState> states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent");
			for (AssetState state : states) {
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)) {
					tent = new UserAsset(237L, state, 7, 4);
					break;
				}
			}
			states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe");
			for (AssetState state : states) {
				if (Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)) {
					cafe = new UserAsset(238L, state, 7, 7);
					break;
				}
			}

			Asset rockdebrisAsset = AssetHelper.getAsset("rocks_large");
			rockdebris = new UserAsset(239L, rockdebrisAsset.getFirstState(), 6, 6);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		bunny.place();
		bunny.associatedActor.initializeStateTransitions();
		tent.place();
		tent.associatedActor.initializeStateTransitions();
		cafe.place();
		cafe.associatedActor.initializeStateTransitions();
		rockdebris.place();
		rockdebris.associatedActor.initializeStateTransitions();

	}

	private void afterAssetPlacement() {
		addSecondBorderAssets_IncludingCorner();

		// Each colliding asset takes the first free tile that fits its footprint. An expansion
		// asset first tries its own recorded position, with the third argument true, before each
		// free tile is tried.
		for (UserAsset userAsset : sameLocationAssets) {
			TileActor availableTile = null;
			for (TileActor tileActor : TileActor.freeTiles) {
				if (userAsset.getAsset().isExpansionActor()) {
					TileActor tileActorExpansion = TileActor.getTileActorAt(userAsset.xpos, userAsset.ypos, false);
					if (tileActorExpansion.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY, true)) {
						availableTile = tileActorExpansion;
						break;
					}
				}
				if (tileActor.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY, userAsset.getAsset().isExpansionActor())) {
					availableTile = tileActor;
					break;
				}
			}
			if (availableTile != null) {

				// Rewrite the position before placing, since placeUserAsset copies xpos and ypos
				// into the placed asset.
				userAsset.xpos = availableTile.isoX;
				userAsset.ypos = availableTile.isoY;

				PlaceableActor placedActor = placeUserAsset(userAsset);

				if (placedActor != null) {
					KiwiGame.gameStage.repositionedActors.add(placedActor);
				}
			}
			// Runs once per colliding asset, so each repositioned actor is synced before the next
			// search.
			KiwiGame.gameStage.syncRepositionedActors();
		}

		for (UserAsset userAsset : leastPriorityAssets) {
			TileActor requiredTile = TileActor.getTileActorAt(userAsset.xpos, userAsset.ypos);

			if (requiredTile != null && requiredTile.isAvailable(userAsset.getAsset().numTilesX, userAsset.getAsset().numTilesY, false))
				placeUserAsset(userAsset);
			else if (Config.DEBUG)
				Gdx.app.log(this.getClass().getSimpleName(), "Unable to place asset, ignoring : " + userAsset.id + ", " + userAsset.getAsset().id);
		}

		// Runs last so each relative actor checks its corner against the final layout.
		setRelativeActorsOrientation();

	}

	/**
	 * Rings the rectangle from (0,0) to (MAP_END-2) with random border assets. Top and bottom rows
	 * span the full width and side columns skip the corners, so nothing is placed twice. With
	 * MAP_END_X = MAP_END_Y = 12: 11 tiles × 2 rows plus 9 × 2 sides gives 40 borders.
	 */
	@Deprecated
	public void addFirstBorder() {

		int startX = 0;
		int startY = 0;
		int endX = Config.MAP_END_X - 2;
		int endY = Config.MAP_END_Y - 2;

		for (int j = startX; j <= endX; j++) {
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, startY, true)));
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, endY, true)));
		}

		for (int j = startY + 1; j < endY; j++) {
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(startX, j, true)));
			borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(endX, j, true)));
		}

		// Bounds come from Config here, ready for createTileActors, which is called right after.
		minIsoX = Config.MAP_START_X;
		minIsoY = Config.MAP_START_Y;
		maxIsoX = Config.MAP_END_X;
		maxIsoY = Config.MAP_END_Y;
	}

	private void setRelativeActorsOrientation() {
		for (final RelativeActor actor : relativeActorList) {
			actor.checkForCorner();
		}
	}

	private boolean isLeastPriorityAsset(UserAsset uAsset) {

		if (uAsset.getAsset().isAutoGeneratedAsset()) {
			return true;
		} else {
			return false;
		}
	}

	private void populateUserAssetPositionMap() {

		for (UserAsset userAsset : User.userDataWrapper.userAssets) {

			// Packs the position into one long as x·Integer.MAX_VALUE + y; (3,5) becomes
			// 6442450946. Keys differ as long as y stays well inside the int range.
			long coordinate = (long) userAsset.xpos * Integer.MAX_VALUE + userAsset.ypos;

			if (isLeastPriorityAsset(userAsset)) {

				leastPriorityAssets.add(userAsset);
			} else {

				UserAsset sameLocationAsset = userAssetPositionMap.get(coordinate);
				if (sameLocationAsset != null) {

					// A second asset at a taken position is dropped when the first one there is a
					// first border, unless the newcomer is an expansion; any other repeat is kept
					// for relocation.
					if (!sameLocationAsset.getAsset().isFirstBorder() || userAsset.getAsset().isExpansionActor()) {
						sameLocationAssets.add(userAsset);
					}

				} else {
					userAssetPositionMap.put(coordinate, userAsset);
					// Only the first asset at a position widens the bounds.
					updateMinMaxPosition(userAsset);
				}
			}
		}
	}

	/**
	 * Widens the box for assets that resolve to an Asset and mirrors it into the Config map bounds
	 * on every call.
	 */
	private void updateMinMaxPosition(UserAsset userAsset) {

		if (userAsset.getAsset() != null) {
			if (userAsset.xpos < minIsoX)
				minIsoX = userAsset.xpos;

			if (userAsset.xpos > maxIsoX)
				maxIsoX = userAsset.xpos;

			if (userAsset.ypos < minIsoY)
				minIsoY = userAsset.ypos;

			if (userAsset.ypos > maxIsoY)
				maxIsoY = userAsset.ypos;

			Config.MAP_START_X = minIsoX;
			Config.MAP_START_Y = minIsoY;
			Config.MAP_END_X = maxIsoX;
			Config.MAP_END_Y = maxIsoY;
		}
	}

	private UserAsset getUserAssetAtPosition(int isoX, int isoY) {

		// Same packing as populateUserAssetPositionMap, so lookups hit the same keys.
		long coordinate = (long) isoX * Integer.MAX_VALUE + isoY;
		return userAssetPositionMap.get(coordinate);
	}

	/**
	 * Each row, top first, walks two cursors inward: positiveX from minIsoX and negativeX from
	 * maxIsoX. With bounds 0..4 the pairs are (0,4), (1,3), (2,2); after that positiveX >
	 * negativeX and the body is skipped. Each cursor creates its tile before it checks the asset
	 * there, so tiles appear between a pair of borders on that side.
	 */
	private void createTileActorsAndPlaceBorderAssets() {

		int positiveX = minIsoX - 1;
		int negativeX = maxIsoX + 1;

		for (int k = maxIsoY; k >= minIsoY; k--) {

			for (int j = minIsoX; j <= maxIsoX; j++) {

				positiveX++;
				negativeX--;

				// At the middle both indexes are equal, so that tile is handled once, from the
				// positive side.
				if (positiveX <= negativeX) {

					if (createTileActorsPositiveX) {

						TileActor tileActor = TileActor.getTileActorAt(positiveX, k, true);
						checkAddToBaseTiles(tileActor);
					}

					// The middle tile is created from the negative side only when the positive
					// side did not already create it.
					if (createTileActorsNegativeX && (positiveX != negativeX || !createTileActorsPositiveX)) {

						TileActor tileActor = TileActor.getTileActorAt(negativeX, k, true);
						checkAddToBaseTiles(tileActor);
					}

					UserAsset userAssetPositiveX = getUserAssetAtPosition(positiveX, k);

					if (userAssetPositiveX != null) {

						if (userAssetPositiveX.getAsset().isFirstBorder() || userAssetPositiveX.getAsset().isExpansionActor()) {
							// A border or expansion opens or closes the created run on this side.
							// The border's own tile is recorded as a base tile here, because tile
							// creation was off when it was reached.
							createTileActorsPositiveX = !createTileActorsPositiveX;
							placeUserAsset(userAssetPositiveX);

							if (Config.BASETILE_ISO_SIZE == 1)
								addToBaseTiles(new Integer[] { positiveX, k });
							else if ((positiveX % 2 == 1 || positiveX % 2 == -1) && (k % 2 == 1 || k % 2 == -1))
								addToBaseTiles(new Integer[] { positiveX, k });

						} else {

							firstPriorityAssets.add(userAssetPositiveX);
						}
					}

					UserAsset userAssetNegativeX = getUserAssetAtPosition(negativeX, k);

					// The middle position belongs to the positive side only, so its asset is not
					// placed twice.
					if (userAssetNegativeX != null && positiveX != negativeX) {

						if (userAssetNegativeX.getAsset().isFirstBorder() || userAssetNegativeX.getAsset().isExpansionActor()) {

							createTileActorsNegativeX = !createTileActorsNegativeX;
							placeUserAsset(userAssetNegativeX);

							if (Config.BASETILE_ISO_SIZE == 1)
								addToBaseTiles(new Integer[] { negativeX, k });
							else if ((negativeX % 2 == 1 || negativeX % 2 == -1) && (k % 2 == 1 || k % 2 == -1))
								addToBaseTiles(new Integer[] { negativeX, k });

						} else {

							firstPriorityAssets.add(userAssetNegativeX);
						}
					}
				}
			}

			// Switches and cursors reset per row, so an unclosed run never spills into the next
			// row.
			createTileActorsPositiveX = false;
			createTileActorsNegativeX = false;

			positiveX = minIsoX - 1;
			negativeX = maxIsoX + 1;
		}
	}

	/**
	 * Places a copy built from the given asset's fields. Inventory items are removed and moved to
	 * the inventory, and null is returned for them. Every other asset is placed, tracked in
	 * tempPlaceableActors and userAssetIdMap, and filed into the first matching actor list. A null
	 * actor matches no instanceof check.
	 */
	private PlaceableActor placeUserAsset(UserAsset uasset) {

		UserAsset newAsset = new UserAsset(uasset.id, uasset.getState(), uasset.xpos, uasset.ypos, uasset.getStateStartTime(), uasset.getActivityStartTime(),
				uasset.flipStatus, uasset.isInventoryItem);

		EventLogger.INIT_USER_DATA.debug("Adding Asset : " + newAsset);

		PlaceableActor actor = null;
		if (newAsset.isInventoryItem) {

			newAsset.remove();
			newAsset.addUserAssetToInventory();

		} else {

			actor = newAsset.place();
			tempPlaceableActors.add(actor);
			userAssetIdMap.put(newAsset.id, newAsset);
		}

		if (actor instanceof BorderActor)
			borderActorList.add((BorderActor) actor);
		else if (actor instanceof RelativeActor)
			relativeActorList.add((RelativeActor) actor);
		else if (actor instanceof ExpansionActor)
			expansionActorList.add((ExpansionActor) actor);

		return actor;
	}

	private void placeFirstPriorityAssets() {

		for (UserAsset userAsset : firstPriorityAssets)
			placeUserAsset(userAsset);
	}

	/**
	 * Border actors with fewer than two border or expansion neighbours are reported to the server
	 * with HARVEST_AND_REMOVE and taken off the stage. Neighbours left isolated by that trigger a
	 * fresh recursive pass. The row of the removed border then gets tiles created to its left and
	 * right until a BorderActor is reached on each side.
	 */
	private void checkInconsistentData() {
		if (ServerConfig.CHECK_INCONSTENT_DATA) {
			boolean foundInConsistency = false;

			for (BorderActor borderActor : borderActorList) {

				if (borderActor != null) {

					if (borderActor.getBasePrimaryTile() == null) {
						continue;
					}

					// Coordinates are captured before the actor is removed from the stage.
					int isoX = borderActor.getBasePrimaryTile().isoX;

					int isoY = borderActor.getBasePrimaryTile().isoY;

					if (checkSingleBorderActor(borderActor)) {

						foundInConsistency = true;
						TileActor baseTileActor = borderActor.getBasePrimaryTile();

						ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, borderActor, null, true);

						List<TileActor> neighbourTileActors = getNeighbourTiles(borderActor);

						KiwiGame.gameStage.removeActor(borderActor);

						for (TileActor tileActor : neighbourTileActors) {

							if (tileActor != null) {
								if (tileActor.getPlaceableActor() instanceof BorderActor) {

									if (checkSingleBorderActor((BorderActor) tileActor.placedActor)) {

										checkInconsistentData();
									}
								}
							}
						}

						// Left walk starts one tile left of the removed border; getTileActorAt
						// with true creates each tile it visits.
						isoX--;
						TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);

						while (tileActor.placedActor instanceof BorderActor == false) {

							checkAddToBaseTiles(tileActor);

							tileActor = TileActor.getTileActorAt(tileActor.isoX - 1, isoY, true);
						}

						// Restored from the saved tile, because the left walk changed isoX.
						isoX = baseTileActor.isoX;
						isoY = baseTileActor.isoY;

						tileActor = TileActor.getTileActorAt(isoX + 1, isoY, true);

						while (tileActor.placedActor instanceof BorderActor == false) {

							checkAddToBaseTiles(tileActor);

							tileActor = TileActor.getTileActorAt(tileActor.isoX + 1, isoY, true);
						}
					}
				}
			}

			// After any removal, multi-tile actors are placed on their base tile again. Those that
			// no longer fit are collected first and then moved to a free tile, and the dependency
			// map is updated in both cases.
			if (foundInConsistency) {

				List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();

				for (PlaceableActor userActor : tempPlaceableActors) {

					if (userActor != null) {
						if (userActor.getTilesX() > 1 || userActor.getTilesY() > 1) {

							TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.xpos, userActor.userAsset.ypos, true);

							boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, true);

							if (!isPlaced) {

								misplacedActors.add(userActor);

							} else {

								IsometricRenderer.updateDependencyMap(userActor, 2, true);
							}
						}
					}

				}

				for (PlaceableActor userActor : misplacedActors) {

					userActor.placeOnFreeTile();

					IsometricRenderer.updateDependencyMap(userActor, 2, true);
				}
			}
		}

	}

	/**
	 * True when fewer than two of the four orthogonal neighbours hold a border or expansion. A
	 * border with a border to its left and nothing else gives a count of 1 and is reported as
	 * isolated.
	 */
	private boolean checkSingleBorderActor(BorderActor borderActor) {

		int numberOfBorderActorNeighbours = 0;
		for (TileActor tileActor : getNeighbourTiles(borderActor)) {

			if (tileActor != null) {
				if (tileActor.getPlaceableActor() instanceof BorderActor || tileActor.getPlaceableActor() instanceof ExpansionActor) {
					numberOfBorderActorNeighbours++;
				}
			}
		}

		if (numberOfBorderActorNeighbours < 2) {
			return true;
		}

		return false;
	}

	/**
	 * Neighbours in the order +X, +Y, -X, -Y, looked up without creating tiles; callers skip null
	 * entries.
	 */
	private List<TileActor> getNeighbourTiles(BorderActor borderActor) {

		int isoX = borderActor.getBasePrimaryTile().isoX;
		int isoY = borderActor.getBasePrimaryTile().isoY;

		List<TileActor> neighbourTileActors = new ArrayList<TileActor>();
		neighbourTileActors.add(TileActor.getTileActorAt((isoX + 1), isoY, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX, (isoY + 1), false));
		neighbourTileActors.add(TileActor.getTileActorAt((isoX - 1), isoY, false));
		neighbourTileActors.add(TileActor.getTileActorAt(isoX, (isoY - 1), false));

		return neighbourTileActors;
	}

	/**
	 * The consistency check comes first, so removed borders get no second border. Border actors
	 * whose side is 8 are skipped, while expansion actors are always passed on; with side 8 they
	 * only widen the map bounds.
	 */
	private void addSecondBorderAssets_IncludingCorner() {

		if (ServerConfig.CHECK_INCONSTENT_DATA)
			checkInconsistentData();

		for (final BorderActor borderActor : borderActorList) {

			int borderSide = getBorderSide(getBorderString(borderActor));

			if (borderSide != 8)
				addSecondBorderNeighbours(borderActor, borderSide, true);
		}

		for (final ExpansionActor expansionActor : expansionActorList) {

			int borderSide = getBorderSide(getBorderString(expansionActor));
			addSecondBorderNeighbours(expansionActor, borderSide, true);
		}
	}

	/**
	 * Same odd/odd filter as createTileActors, applied to an existing tile.
	 */
	private static void checkAddToBaseTiles(TileActor tileActor) {
		if (Config.BASETILE_ISO_SIZE == 1)
			addToBaseTiles(new Integer[] { tileActor.isoX, tileActor.isoY });
		else if ((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1))
			addToBaseTiles(new Integer[] { tileActor.isoX, tileActor.isoY });
	}

	public static void addToBaseTiles(Integer[] baseTileCoord) {

		// The bucket list is created on first use and put back each time, which is harmless when
		// it already exists.
		int index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
		ArrayList<Integer[]> list = baseTileCoords.get(index);

		if (list == null) {
			list = new ArrayList<Integer[]>();
		}

		list.add(baseTileCoord);
		baseTileCoords.put(index, list);
	}

	// Returns the open sides (T, R, B, L) of the actor's base tile, or null if it has none
	public static String getBorderString(PlaceableActor borderActor) {

		TileActor basePrimaryTile = borderActor.getBasePrimaryTile();

		if (basePrimaryTile == null) {
			return null;
		} else {

			// A side is open when no tile lies there or the tile holds a second-border piece.
			// Letters are appended in T, R, B, L order, so open top and left gives "TL".
			StringBuffer borderString = new StringBuffer();

			// ---This is Isometric logic---
			TileActor tileActor = basePrimaryTile.getNextTileActorOnYAxis();
			if (tileActor == null) {
				borderString.append("T");
			}
			else if ((tileActor.placedActor != null) && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)) {
				borderString.append("T");
			}

			tileActor = basePrimaryTile.getNextTileActorOnXAxis();
			if (tileActor == null) {
				borderString.append("R");
			}
			else if ((tileActor.placedActor != null) && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)) {
				borderString.append("R");
			}

			tileActor = basePrimaryTile.getPrevTileActorOnYAxis();
			if (tileActor == null) {
				borderString.append("B");
			}
			else if ((tileActor.placedActor != null) && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)) {
				borderString.append("B");
			}

			tileActor = basePrimaryTile.getPrevTileActorOnXAxis();
			if (tileActor == null) {
				borderString.append("L");
			}
			else if ((tileActor.placedActor != null) && ((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)) {
				borderString.append("L");
			}

			return borderString.toString();
		}

	}

	/**
	 * Maps a single side to 0–3 and a corner pair to 4–7. Null, empty, opposite pairs such as
	 * "TB", and strings of three or more letters all give 8, which matches no case in
	 * addSecondBorderNeighbours.
	 */
	public static int getBorderSide(String borderString) {

		int borderSide = 8;

		if (borderString != null) {
			if (borderString.equals("T")) {
				borderSide = 0;
			} else if (borderString.equals("R")) {
				borderSide = 1;
			} else if (borderString.equals("B")) {
				borderSide = 2;
			} else if (borderString.equals("L")) {
				borderSide = 3;
			} else if ((borderString.equals("LT")) || (borderString.equals("TL"))) {
				borderSide = 4;
			} else if ((borderString.equals("RT")) || (borderString.equals("TR"))) {
				borderSide = 5;
			} else if ((borderString.equals("RB")) || (borderString.equals("BR"))) {
				borderSide = 6;
			} else if ((borderString.equals("LB")) || (borderString.equals("BL"))) {
				borderSide = 7;
			}
		}

		return borderSide;
	}

	/**
	 * Side cases lay a two-tile strip outward from the actor's tile. Corner cases lay both strips
	 * plus the 2×2 block between them, filling the 3×3 area beside the corner except the actor's
	 * own tile. Any other side value places nothing.
	 */
	public static void addSecondBorderNeighbours(PlaceableActor borderActor, int scanSide, boolean updateBoundaries) {
		int isoX = borderActor.getBasePrimaryTile().isoX;
		int isoY = borderActor.getBasePrimaryTile().isoY;

		if (updateBoundaries) {
			// update Config positions to represent the whole MAP in terms of
			// iso X and Y
			updateMapBoundryCoordinates(borderActor);
		}

		switch (scanSide) {
		/*
		 * Place Second border on a single side
		 */
		case 0:
			addSecondBorderAssets(isoX, (isoY + 1), isoX, (isoY + 2));
			break;

		case 1:
			addSecondBorderAssets((isoX + 1), isoY, (isoX + 2), isoY);
			break;

		case 2:
			addSecondBorderAssets(isoX, (isoY - 1), isoX, (isoY - 2));
			break;

		case 3:
			addSecondBorderAssets((isoX - 1), isoY, (isoX - 2), isoY);
			break;

		/*
		 * Place Second border in corner
		 */
		case 4:
			addSecondBorderAssets(isoX, (isoY + 1), isoX, (isoY + 2));
			addSecondBorderAssets((isoX - 1), isoY, (isoX - 2), isoY);
			addSecondBorderAssets((isoX - 1), (isoY + 1), (isoX - 1), (isoY + 2));
			addSecondBorderAssets((isoX - 2), (isoY + 1), (isoX - 2), (isoY + 2));
			break;

		case 5:
			addSecondBorderAssets(isoX, (isoY + 1), isoX, (isoY + 2));
			addSecondBorderAssets((isoX + 1), isoY, (isoX + 2), isoY);
			addSecondBorderAssets((isoX + 1), (isoY + 1), (isoX + 1), (isoY + 2));
			addSecondBorderAssets((isoX + 2), (isoY + 1), (isoX + 2), (isoY + 2));
			break;

		case 6:
			addSecondBorderAssets(isoX, (isoY - 1), isoX, (isoY - 2));
			addSecondBorderAssets((isoX + 1), isoY, (isoX + 2), isoY);
			addSecondBorderAssets((isoX + 1), (isoY - 1), (isoX + 1), (isoY - 2));
			addSecondBorderAssets((isoX + 2), (isoY - 1), (isoX + 2), (isoY - 2));
			break;

		case 7:
			addSecondBorderAssets(isoX, (isoY - 1), isoX, (isoY - 2));
			addSecondBorderAssets((isoX - 1), isoY, (isoX - 2), isoY);
			addSecondBorderAssets((isoX - 1), (isoY - 1), (isoX - 1), (isoY - 2));
			addSecondBorderAssets((isoX - 2), (isoY - 1), (isoX - 2), (isoY - 2));
			break;
		}
	}

	/**
	 * Widens each Config bound by exactly 2 when the actor sits within 2 of it. With MAP_START_X 0
	 * and the actor at x 1, 1−2 < 0, so MAP_START_X becomes -2.
	 */
	public static void updateMapBoundryCoordinates(PlaceableActor borderActor) {

		if ((borderActor.getBasePrimaryTile().isoX - 2) < Config.MAP_START_X)
			Config.MAP_START_X -= 2;

		if ((borderActor.getBasePrimaryTile().isoY - 2) < Config.MAP_START_Y)
			Config.MAP_START_Y -= 2;

		if ((borderActor.getBasePrimaryTile().isoX + 2) > Config.MAP_END_X)
			Config.MAP_END_X += 2;

		if ((borderActor.getBasePrimaryTile().isoY + 2) > Config.MAP_END_Y)
			Config.MAP_END_Y += 2;
	}

	/**
	 * Acts only when the inner tile did not exist yet, and creates it. The outer tile gets a
	 * second-border piece only when the inner tile was empty and got one, or already held one; an
	 * inner tile holding anything else blocks both.
	 */
	public static void addSecondBorderAssets(int isoX1, int isoY1, int isoX2, int isoY2) {
		if (KiwiGame.gameStage.baseTileGroup.getTileAt(isoX1, isoY1) == null) {
			TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX1, isoY1, true);
			if (tileActor.placedActor == null) {
				createSecondBorderActor(tileActor);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX2, isoY2, true);
				if (tileActor.placedActor == null) {
					createSecondBorderActor(tileActor);
				}
			} else if (((PlaceableActor) tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)) {
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX2, isoY2, true);
				if (tileActor.placedActor == null) {
					createSecondBorderActor(tileActor);
				}
			}
		}
	}

	/**
	 * Picks a random border asset by shuffling the list and taking the first; an empty list makes
	 * get(0) throw.
	 */
	public static BorderActor createBorderAsset(TileActor targetBaseTile) {
		List<Asset> borderAssets = AssetHelper.getBorderAssets();
		Collections.shuffle(borderAssets);
		BorderActor borderActor = borderAssets.get(0).place(targetBaseTile, BorderActor.class);

		return borderActor;
	}

	public static PlaceableActor createSecondBorderActor(TileActor targetBaseTile) {

		// The index from User.secondBorderActorPositionModel must lie in
		// 0..SECOND_BORDER_IMAGE_COUNT-1, and each slot loads the sprite region SECOND_BORDER_NAME
		// + index once.
		if (secondBorderAssets == null) {
			secondBorderAssets = new PackedAsset[Config.SECOND_BORDER_IMAGE_COUNT];
		}

		int index = User.secondBorderActorPositionModel.getIndexForPosition(targetBaseTile.isoX, targetBaseTile.isoY);
		if (secondBorderAssets[index] == null) {
			secondBorderAssets[index] = PackedAsset.getTiledAsset(Config.BORDER_SPRITE_ASSET_NAME, Config.SECOND_BORDER_NAME + index, 1, 1);
		}

		SecondBorderActor secondBorderActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets[index], null, targetBaseTile, false);

		KiwiGame.gameStage.addPlaceableActor(secondBorderActor, false);
		return secondBorderActor;
	}

	/**
	 * After this, placeUserAsset cannot run until initialize assigns a new userAssetIdMap.
	 */
	public static void disposeAfterInitialize() {
		
		UserAssetRenderer.userAssetIdMap.clear();
		UserAssetRenderer.userAssetIdMap = null;
	}
	
	/**
	 * The sprite cache is rebuilt on demand by createSecondBorderActor.
	 */
	public static void disposeOnFinish() {
		
		UserAssetRenderer.secondBorderAssets = null;
		UserAssetRenderer.baseTileCoords.clear();
	}
	
}
