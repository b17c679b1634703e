/*
 * An actor on the isometric base tile grid that the player can drag in edit mode, flip, confirm or
 * cancel while buying, and restore on unfocus. A touch runs touchDown, which records the offset
 * and the static press point, then touchDragged, which moves the actor and re-tests the base tile
 * under it, then touchUp, which commits the move to dragPrimaryTile when that tile is valid. Free
 * and obstructed footprint overlays are static Groups indexed by tile span, created lazily and
 * shared by all actors of the same size until disposeOnFinish drops them. getTilesX and getTilesY
 * swap while flipped, so every span lookup follows the current orientation.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.BaseGroup;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.DragGroup;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.InventoryItemPopupLayout;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.ui.popups.SellItemPopupLayout;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

import java.util.Map;

public class DraggableActor extends PlaceableActor implements IClickListener, Cloneable {

	private static String TAG = DraggableActor.class.getName();

	/*
	 * primaryTile is the baseTile to which this drag group will be dropped upon
	 * touch up
	 */
	public TileActor dragPrimaryTile;

	/**
	 * Local touch point recorded at touchDown; drag moves the actor by how far later touch points
	 * are from it.
	 */
	float offsetX, offsetY;

	/**
	 * Static, so shared by every instance; touchUp measures the release against this press point
	 * to tell a tap from a drag.
	 */
	public static int touchDownX = 0;
	public static int touchDownY = 0;

	/*
	 * canDrag is a flag to indicate whether dragging is to be enabled on this
	 * actor. While the actor remains on the ground (static display), this flag
	 * is false at all times.
	 */
	public boolean canDrag = false;
	/*
	 * If an asset is being dragged, its free space availability depends on the
	 * basePrimaryTile on which it is being hovered upon
	 */
	public boolean isDragValidOnCurrentTile = false;

	DraggableActor overlayActor = null;

	/*
	 * obstructedBaseTileLayouts & freeBaseTileLayouts are collection of an
	 * array of possible baseLayout values represented as a Group. These are
	 * initialized Lazily. They represent the base layout of the building of a
	 * specific dimensionWidthxdimensionHeight, that is, if the building is of
	 * n x m tiles, then the obstructedBaseTileLayout is collection of Group[n][m].
	 * For every possible combination of n,m, only one obstructedBaseLayout is
	 * ever created - so all assets of size m,n have the same obstructedBaseLayout
	 */
	private static Group[][] freeBaseTileLayouts, obstructedBaseTileLayouts;

	public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile,
			boolean isFlipped) {

		super(name, asset, fallbackAsset, baseTile, isFlipped);
		// Builds the footprint overlays and snaps to the base tile only after the superclass has
		// set the asset and flip state they depend on.
		loadObstructedTiles(baseTile);
	}

	/*
	 * Initializes obstructed/free group during creation.
	 */
	public static void initializeBaseTileLayout() {
		// Index i stands for a span of i + 1 tiles, so spans run from 1 to ASSET_MAX_TILE_SPAN in
		// each direction.
		freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
		obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];

		for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
			freeBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
			obstructedBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
			for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
				Group freeGroup =  new Group("freebasetilelayoutgroup" + i + "-" + j);
				Group obstructedGroup = new Group("obstructedbasetilelayoutgroup" + i + "-" + j);
				// Overlays start hidden and non-touchable, so they never catch the hit tests aimed
				// at the tiles beneath them.
				obstructedGroup.visible = false;
				freeGroup.visible = false;
				obstructedGroup.touchable = false;
				freeGroup.touchable = false;
				// Sized in whole tiles; for example i = 1, j = 2 gives 2 tile widths by 3 tile
				// heights.
				freeGroup.width = obstructedGroup.width = (i + 1) * TiledAsset.getTileWidth();
				freeGroup.height = obstructedGroup.height = (j + 1) * TiledAsset.getTileHeight();
				freeBaseTileLayouts[i][j] = freeGroup;
				obstructedBaseTileLayouts[i][j] = obstructedGroup;
			}
		}
	}

	/*
	 * When the asset gets placed, we need to keep track of the obstructed/free
	 * tiles
	 */
	private void loadObstructedTiles(TileActor baseTile) {
		// The constructed flip state is kept and recorded, so unfocus restores this orientation.
		lastFlipStatus = isFlipped;
		// Both orientations are built here, so flip can show an overlay without creating one.
		createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
		createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
		// Snaps onto the base tile when it fits; otherwise the actor is handed to baseTile.move.
		if (canPlaceOn(baseTile, false)) {
			setBasePrimaryTile(baseTile);
			placeAroundBasePrimaryTile();
			setNewCornerIsoCoordinates();
		} else {
			baseTile.move(this);
		}

	}
	
	/**
	 * touchUp adds the actor to this list after a valid move to a new tile.
	 */
	public boolean isDragged(){
		return KiwiGame.gameStage.draggedActors.contains(this);
	}

	@Override
	public void loadAsset() {
		super.loadAsset();
		// Re-places the actor after its asset loads, so its position follows the loaded asset.
		placeAroundBasePrimaryTile();
	}

	private void createFreeandObstructedBaseTileLayouts(int xTiles, int yTiles) {
		Group tmpFreeGroup = getFreeBaseTileLayout(xTiles, yTiles);
		Group tmpObstructedGroup = getObstructedBaseTileLayout(xTiles, yTiles);

		/*
		 * If the group is empty, that is, no image has been added to it, then
		 * we proceed to create and append them. Note that for the same type of
		 * asset, since this is static and copied, it doesn't need to be created
		 * again.
		 */

		if (tmpFreeGroup.getActors().isEmpty()) {
			// Spans are 1-based, so the texture tables are read at span minus one; a span of 0 or
			// above ASSET_MAX_TILE_SPAN is out of range.
			Image tmpFreeImg = new TextureAssetImage(TiledAsset.BASE_BORDER_TILES[xTiles - 1][yTiles - 1]);

			Image tmpObstructedImg = new TextureAssetImage(TiledAsset.BASE_OBSTRUCTED_TILES[xTiles - 1][yTiles - 1]);

			tmpObstructedImg.x = 0;
			tmpFreeImg.x = 0;

			tmpObstructedImg.y = 0;
			tmpFreeImg.y = 0;

			tmpFreeGroup.addActor(tmpFreeImg);
			tmpObstructedGroup.addActor(tmpObstructedImg);

			// Only the width is stretched to the group; the image keeps its own height.
			tmpFreeImg.width = tmpFreeGroup.width;
			tmpObstructedImg.width = tmpObstructedGroup.width;

		}
	}

	public static Group[][] getFreeBaseTileLayouts() {
		// Lazy creation; initializeBaseTileLayout replaces both arrays, not just the one asked
		// for.
		if (freeBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}

		return freeBaseTileLayouts;
	}

	public static Group[][] getObstructedBaseTileLayouts() {
		if (obstructedBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}

		return obstructedBaseTileLayouts;
	} 

	private Group getFreeBaseTileLayout(int xTiles, int yTiles) {

		if (freeBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}
		// Same 1-based span rule as the texture tables.
		return freeBaseTileLayouts[xTiles - 1][yTiles - 1];
	}

	private Group getObstructedBaseTileLayout(int xTiles, int yTiles) {

		if (obstructedBaseTileLayouts == null) {
			initializeBaseTileLayout();
		}
		return obstructedBaseTileLayouts[xTiles - 1][yTiles - 1];
	}

	protected Group getFreeBaseTileLayout() {
		return getFreeBaseTileLayout(getTilesX(), getTilesY());
	}

	protected Group getObstructedBaseTileLayout() {
		return getObstructedBaseTileLayout(getTilesX(), getTilesY());
	}

	/*
	 * As we drag the entire group, the new touchpoint minus the initially
	 * registered offset will give us the differential movement
	 */
	private void drag(float newX, float newY) {
		// For example, an offset of 20 and a new touch at 25 moves the actor 5 units right.
		x += newX - offsetX;
		y += newY - offsetY;
	}

	public boolean checkAndShowAvailability(TileActor baseTile) {
		Group obstructedBaseTileLayout = getObstructedBaseTileLayout();
		Group freeBaseTileLayout = getFreeBaseTileLayout();
		// Both overlays and the flag are reset first, so a null tile leaves nothing shown and
		// reports false.
		freeBaseTileLayout.visible = false;
		obstructedBaseTileLayout.visible = false;
		isDragValidOnCurrentTile = false;
		// Expansion assets are checked with the expansion flag set in canPlaceOn.
		boolean isAssetExpansion = userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.EXPANSIONS);

		if (baseTile != null) {
			isDragValidOnCurrentTile = canPlaceOn(baseTile, isAssetExpansion);
			Group currentGroup = isDragValidOnCurrentTile ? getFreeBaseTileLayout() : getObstructedBaseTileLayout();
			currentGroup.visible = true;
			// Centres the overlay on the tile: tile x 100, tile width 64 and overlay width 128
			// give 100 - 64 + 32 = 68.
			currentGroup.x = baseTile.x - currentGroup.width / 2 + baseTile.width / 2;
			currentGroup.y = baseTile.y;

			// Brings the overlay to half opacity almost at once.
			currentGroup.action(FadeTo.$(0.5f, 0.01f));

		}

		return isDragValidOnCurrentTile;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		touchDownX = (int) x;
		touchDownY = (int) y;
		// Clear pixels reject the touch so actors behind can take it, but the static press point
		// is stored even then.
		boolean isTransparent = isTransparent((int) x, (int) y);
		if (isTransparent) {
			return false;
		}
		if (Config.DEBUG) {
			Gdx.app.debug(DraggableActor.class.getName(),
					"Touch Down Event called on DraggableActor " + name + " at : " + x + "," + y);
		}
		offsetX = x;
		offsetY = y;
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void touchDragged(float toX, float toY, int pointer) {

		if (Config.DEBUG) {
			Gdx.app.debug(DraggableActor.class.getName(),
					"Touch Dragged Event called on DraggableActor " + name + "at : " + toX + "," + toY);
		}
		if (canDrag) {
			// Raises the actor above the others unless its zOrder already equals
			// Integer.MAX_VALUE.
			if (zOrder < Integer.MAX_VALUE) {
				KiwiGame.gameStage.putPlaceableActorOnTop(this);
			}
			// The tile is tested before this event's move, so the hit test uses the previous
			// position.
			updateCurrentBaseTile();
			drag(toX, toY);
		}

		super.touchDragged(toX, toY, pointer);

	}

	/*
	 * When the building body, which is larger than 1 tile, is placed on top of
	 * an isometric baseTileDiv, the only pixel that needs to be hit detected is
	 * the bottom center of the building.
	 */
	protected void updateCurrentBaseTile() {
		// Tests a single point: the horizontal centre, half a tile above the bottom edge.
		float xHit = x + width / 2;
		float yHit = y + TiledAsset.getTileHeight() / 2;
		BaseGroup baseGroup = KiwiGame.gameStage.baseTileGroup;
		TileActor hitActor = (TileActor) baseGroup.hit(xHit, yHit);
		if (Config.DEBUG) {
			Gdx.app.debug(DragGroup.class.getName(),
					"Hit for Group " + baseGroup.name + " at " + xHit + ", " + yHit + " " + hitActor);
		}

		if (hitActor != null) {
			dragPrimaryTile = hitActor;

			checkAndShowAvailability(dragPrimaryTile);

		} else {
			// Off the grid, only the obstructed overlay is shown, placed at the actor's own
			// corner.
			getFreeBaseTileLayout().visible = false;
			Group obstructedTiles = getObstructedBaseTileLayout();
			obstructedTiles.visible = true;
			obstructedTiles.x = x;
			obstructedTiles.y = y;
		}
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		// Distance between release and press; for example a press at (100, 50) and release at
		// (106, 58) gives exactly 10, which counts as a drag.
		float dst = (float) Math
				.sqrt((x - touchDownX) * (x - touchDownX) + (y - touchDownY) * (y - touchDownY));
		// A short tap on the entry building outside edit and expansion modes opens the chapter
		// selector and reports a click; this branch skips super.touchUp.
		if (!KiwiGame.gameStage.editMode && !KiwiGame.gameStage.expansionMode && dst < 10
				&& userAsset.getAsset().id.equals(Config.ENRTY_POINT_BUILDING_ID)
				&& !KiwiGame.draggableMapStage.isActive) {
			KiwiGame.draggableMapStage.showChapterSelectorMenu();
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(),
					Activity.findActivity(Config.ActivityName.CLICK));

		} else {
			boolean isTransparent = isTransparent((int) x, (int) y);
			if (!isTransparent) {
				if (Config.DEBUG) {
					Gdx.app.debug(DraggableActor.class.getName(),
							"Touch Up Event called on DraggableActor " + name + "at : " + x + "," + y);
				}
				// Re-tests the tile at the release point, so the drop uses the final position.
				if (canDrag) {
					updateCurrentBaseTile();
					if (isDragValidOnCurrentTile) {
						// The tile is committed and quests are told only when the drop lands on a
						// different tile.
						if ((dragPrimaryTile != null) && (dragPrimaryTile != getBasePrimaryTile())) {
							KiwiGame.gameStage.addDraggedActor(this);
							setBasePrimaryTile(dragPrimaryTile);
							IsometricRenderer.updateDependencyMap(this, 2, true);
							// Moves made while buying are not reported as quest MOVE activity, and
							// the context selection is kept.
							if (!KiwiGame.gameStage.purchaseMode) {
								QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(),
										Activity.findActivity(Config.ActivityName.MOVE));
								QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(),
										Activity.findActivity(Config.ActivityName.MOVE));
								KiwiGame.gameStage.removeContextActor();
							}
						}

						// Runs for every valid drop, so a release over the current tile snaps the
						// actor back exactly.
						placeAroundBasePrimaryTile();
					}
				}
			}

			super.touchUp(x, y, pointer);
		}

	}

	@Override
	protected void placeAroundBasePrimaryTile() {

		super.placeAroundBasePrimaryTile();
		// dragPrimaryTile follows the committed tile, so a later flip tests from where the actor
		// now sits.
		dragPrimaryTile = getBasePrimaryTile();
		getFreeBaseTileLayout().visible = false;

	}

	@Override
	public void tap(int count) {
		// In edit mode a tap toggles context selection; expansion actors never become context
		// actors.
		if (KiwiGame.gameStage.editMode && !(this instanceof ExpansionActor)) {
			if (KiwiGame.gameStage.contextSelectedActor != this) {
				KiwiGame.gameStage.setContextActor(this, true);
			} else {
				KiwiGame.gameStage.removeContextActor();
			}
		}

		super.tap(count);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case EDIT_FLIP_BUTTON:
			flip();
			break;
		case EDIT_SELL_BUTTON:
			// The sell popup is built for the stage's context-selected actor, not for this one.
			BasePopUpManager.addPopUp(new SellItemPopupLayout(KiwiGame.gameStage.contextSelectedActor.userAsset, null));
			break;
		case MOVETOINVENTORY:
			BasePopUpManager.addPopUp(new InventoryItemPopupLayout(KiwiGame.gameStage.contextSelectedActor));
			break;
		case EDIT_CONFIRM_BUTTON:
			// Placing an inventory item rewards its aura, clears the inventory flag, sends an
			// INVENTORY server action and updates local resources, then leaves before the purchase
			// logic.
			if (this.userAsset.isInventoryItem) {
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(DbResource.Resource.AURA, userAsset.getAuraRewards());

				userAsset.isInventoryItem = false;
				userAsset.removeAssetFromInventory();
				KiwiGame.gameStage.stopPurchaseMode();

				ServerApi.takeAction(ServerAction.INVENTORY, this, resourcesDifference, true);
				User.updateResourceCount(resourcesDifference);

				break;
			}
			Asset asset = userAsset.getAsset();
			// Stampable assets take the next stamp tile before completing, then start a new
			// purchase there so another copy can be placed; non-purchasable ones show the jam
			// popup.
			if (asset.isStampable()) {
				if (getBasePrimaryTile() != null) {
					TileActor nextTile = getNextStampTile();
					if (!asset.isPurchasable()) {
						JamPopupLayout.show(asset, null, 0, JamPopupLayout.JamPopupSourceLayout.EDIT_MODE, null, null);
					} else {
						asset.completePurchase(this);

						// Start the next copy on the next stamp tile
						asset.startPurchase(nextTile);
					}
				}
			} else {
				// Non-stampable assets complete and leave purchase mode at once.
				asset.completePurchase(this);
				KiwiGame.gameStage.stopPurchaseMode();
			}
			// Runs after both purchase paths but not after the inventory path, which breaks
			// earlier.
			KiwiGame.uiStage.updateResource(DbResource.Resource.AURA);
			break;

		case EDIT_CANCEL_BUTTON:
			cancelPurchase();
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	public void initializeAssetStateTransition() {
			initializeStateTransitions();
		// Only handles an activity that started at or after the current state began.
		if (userAsset.stateStartTime <= userAsset.activityStartTime) {
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			long timeDiff = currentTime - userAsset.activityStartTime;
			// For example, activity start 1000, current time 1030 and duration 60 give timeDiff
			// 30, which is below 60, so the timer gets 30 * 1000 = 30000.
			if (timeDiff >= userAsset.getState().activityDuration) {
				isTransitioning = true;
				completeStateTransitionAtGameStart();
			} else {
				// Only non-auto activities are restarted here.
				if (!userAsset.getNextActivity().isAuto()) {
					startStateTransitionAtGameStart();
				}
				if (activityStatus != null) {
					activityStatus.updateTimer((int) timeDiff * 1000);
				}

			}

		}
		// The helper is released only when no transition is in progress.
		if (!isTransitioning) {
			Helper.freeAssignedHelper(this);
		}
		else{
			Gdx.app.debug("User.java","actor istransitioning true");
		}
	}

	public TileActor getNextStampTile() {
		// Tries twelve offsets in order: one footprint along each axis, the four diagonals, then
		// two footprints along each axis; for a 2x3 footprint the first is (+2, 0). The first
		// available tile wins.
		for (int s = 0; s < 12; s++) {
			TileActor testTileActor = null;
			switch (s) {
			case 0:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), 0);
				break;
			case 1:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY());
				break;
			case 2:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(0, -getTilesY());
				break;
			case 3:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), 0);
				break;
			case 4:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), getTilesY());
				break;
			case 5:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), -getTilesY());
				break;
			case 6:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), getTilesY());
				break;
			case 7:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), -getTilesY());
				break;
			case 8:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX() * 2, 0);
				break;
			case 9:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY() * 2);
				break;
			case 10:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY() * -2);
				break;
			case 11:
				testTileActor = getBasePrimaryTile().getNextTileActorByHops(getTilesX() * -2, 0);
				break;
			}
			if (testTileActor != null && testTileActor.isAvailable(this, false)) {
				return testTileActor;
			}
		}
		// Fallback when none is free; this tile is not checked for availability.
		return getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
	}

	public void cancelPurchase() {
		// Clear the actor from the stage
		KiwiGame.gameStage.removeActor(this);

		// Revert the stage back to normal mode
		KiwiGame.gameStage.stopPurchaseMode();
	}

	@Override
	public void flip() {
		// Baseborders are all flipped or not visible during the actual flip, wait until
		// afterwards (below)
		getFreeBaseTileLayout().visible = false;
		getObstructedBaseTileLayout().visible = false;
		getFreeBaseTileLayout().visible = false;

		super.flip();

		getFreeBaseTileLayout().visible = false;
		getObstructedBaseTileLayout().visible = false;
		getFreeBaseTileLayout().visible = false;
		// The new orientation is committed only if it fits on the current drag tile; otherwise the
		// obstructed overlay stays shown.
		if (checkAndShowAvailability(dragPrimaryTile)) {
			setBasePrimaryTile(dragPrimaryTile);
			IsometricRenderer.updateDependencyMap(this, 2, true);
			placeAroundBasePrimaryTile();
		}
	}

	@Override
	public void focus() {
		if (KiwiGame.gameStage.editMode) {
			// Outside edit mode focus does nothing; in edit mode it enables dragging and shows the
			// asset's last state.
			fade();
			canDrag = true;
			if (userAsset != null) {
				setStateAsset(userAsset.getAsset().getLastState());
			}

		}
	}

	@Override
	public void unfocus() {
		if (userAsset != null) {
			setStateAsset(userAsset.getState());
		}
		getFreeBaseTileLayout().visible = false;
		getObstructedBaseTileLayout().visible = false;
		getFreeBaseTileLayout().visible = false;
		// Restores the orientation recorded in lastFlipStatus, then re-places so the footprint
		// uses it.
		isFlipped = lastFlipStatus;
		placeAroundBasePrimaryTile();
		canDrag = false;
		show();

	}

	public boolean canFlip() {
		boolean flipStatus = true;
		if (userAsset != null) {
			// Actors without a user asset can always be flipped.
			flipStatus = userAsset.getAsset().canFlip;
		}
		return flipStatus;
	}

	@Override
	public int getTilesX() {
		// Spans swap while flipped: a 2x3 asset reports 3x2.
		return isFlipped ? super.getTilesY() : super.getTilesX();
	}

	@Override
	public int getTilesY() {
		return isFlipped ? super.getTilesX() : super.getTilesY();
	}

	@Override
	public float distanceFrom(TileActor tileActor) {
		// Returns -1 when the given tile or the base primary tile is null, through the caught
		// NullPointerException.
		float dst = -1;
		try {
			float a = tileActor.isoX - getBasePrimaryTile().isoX;
			float b = tileActor.isoY - getBasePrimaryTile().isoY;
			dst = (float) Math.sqrt(a * a + b * b);
		} catch (NullPointerException e) {

		}
		return dst;
	}

	public static void disposeOnFinish() {
		// After this the lazy getters rebuild fresh layouts on next use.
		freeBaseTileLayouts = null;
		obstructedBaseTileLayouts = null;
	}
}
