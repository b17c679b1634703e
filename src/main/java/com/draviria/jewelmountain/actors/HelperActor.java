/*
 * Helper character that walks the tile grid to a placeable target and performs that target's
 * activity there. moveTo picks a standing tile around the target's footprint by scanning rings of
 * growing radius, and keeps the first candidate the PathFinder can reach; walkToTarget then starts
 * the walk and getNextTile takes each step from the PathFinder. Reaching the goal, or being
 * blocked, sets REACHED, which calls Helper.helperReached. RESUMED makes lastTargetActor act on
 * the helper, or frees the helper when no placed target remains. The helper is listed in the
 * action-actor list of the tile it stands on.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.PathFinder;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.SpriteAnimation;
import com.draviria.jewelmountain.user.UserAnimalHelper;
import com.draviria.jewelmountain.util.Utility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor
{
	private Helper helper;
	private PathFinder pathFinder = null;
	private UserAnimalHelper userAnimalHelper;

	/**
	 * Taken from the map value of the chosen standing tile: true for back-left, front-left and the
	 * backup tile, false for back-right and front-right. startActivity makes isFlipped match it.
	 */
	private boolean flipWhenReached = false;

	public HelperActor(Helper aHelper, SpriteAsset aDefaultAsset, SpriteAsset aFallbackAsset, TileActor aBasePrimaryTile, boolean isFlipped)
	{
		super(aHelper.name, aDefaultAsset, aFallbackAsset, aBasePrimaryTile, isFlipped);
		helper = aHelper;
		pathFinder = new PathFinder();
		
		asyncSetState(ActionActor.ActionActorState.IDLE);
	}
	
	public PlaceableActor lastTargetActor;

	@Override
	public TileActor setBasePrimaryTile(TileActor aTile) {
		// A null tile leaves the current tile and every action-actor list unchanged and returns
		// null.
		if(aTile == null){
			aTile = null;
		}
		else {
			TileActor oldTile = getBasePrimaryTile();
			if(oldTile != null) {
				// The helper is removed from the old tile's list before it is added to the new
				// one, so it stays listed on only its current tile.
				oldTile.getActionActorsList().remove(this);
			}
			super.setBasePrimaryTile(aTile);
			aTile.getActionActorsList().add(this);
		}
		return aTile;
	}

	@Override
	protected void setState(ActionActorState aState) {
		super.setState(aState);
		// Switches on currentState after the base class has stored the new state.
		switch (currentState) {
			case REACHED:
				Helper.helperReached(this);
				break;

			case RESUMED:
				// The target must still sit on the grid (it has a base tile) for the helper to act
				// on it. Otherwise the helper goes idle and is handed back through
				// Helper.freeHelper.
				if ((lastTargetActor != null) && (lastTargetActor.getBasePrimaryTile() != null)) {
					lastTargetActor.doHelperAction(this);
				}
				else {
					// This recursive call goes through the default branch, which restores
					// defaultAsset.
					setState(ActionActorState.IDLE);
					Gdx.app.debug(getClass().toString(), name + " is free. There is no actor to act upon");
					Helper.freeHelper(this);
				}
				break;

			default:
				setAsset(defaultAsset);
				break;
		}
	}

	@Override
	protected float getWalkSpeed() {
		return 200;
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType aActionType) {
		return SpriteAnimation.getAnimation(helper, aActionType);
	}

	@Override
	protected TileActor getNextTile() {
		return pathFinder.getNextTile(getBasePrimaryTile());
	}

	@Override
	protected void destinationReached() {
		asyncSetState(ActionActorState.REACHED);
	}

	/**
	 * A blocked next step counts as arrival, so the helper acts from wherever it stopped.
	 */
	@Override
	protected void nextTileUnavailable() {
		destinationReached();
	}

	@Override
	protected void resetPath(TileActor aStartTile, TileActor aGoalTile) {
		pathFinder.setStartAndGoal(aStartTile, aGoalTile);
	}

	public Helper getHelper() {
		return helper;
	}

	public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
		this.userAnimalHelper = userAnimalHelper;
	}

	public UserAnimalHelper getUserAnimalHelper() {
		return userAnimalHelper;
	}

	public String getHelperId() {
		return (helper != null) ? helper.id : null;
	}

	@Override
	protected boolean canMoveToNextTile(TileActor aTile) {
		// Any step needs an existing, walkable tile. The final targetTile must also hold no other
		// action actors, so two helpers never end on the same goal tile.
		return ((aTile != null)
			&& aTile.isWalkable()
			&& ((aTile != targetTile) || aTile.getActionActorsList().isEmpty()));
	}

	public void startActivity(Activity anActivity) {
		if (anActivity != null) {
			// Looks up the sprite named by ACTIVITY with the activity's helperAction as suffix. If
			// no such sprite exists, the helper goes IDLE instead of BUSY, and a null activity
			// changes nothing.
			SpriteAsset activityAsset = getAsset(ActionType.ACTIVITY.setSuffix(anActivity.helperAction));
			if (activityAsset != null) {
				setState(ActionActorState.BUSY);
				setAsset(activityAsset);
				// Flips only when isFlipped differs from flipWhenReached, so the final facing
				// equals flipWhenReached.
				if ((flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped)) {
					flip();
				}
			}
			else {
				setState(ActionActorState.IDLE);
			}
		}
	}

	/**
	 * Scans the row y = targetY + tilesY + radius, for x from targetX - radius to targetX + tilesX
	 * - 1 + radius. E.g. a 2x2 target at (10,10) with radius 0 gives row y 12, x 10..11. Hits are
	 * marked true.
	 */
	private void backLeft(int aTargetIsoX, int aTargetIsoY, int aNumIsoTiles, int aNumIsoTiles2, int aRadius, Map<TileActor, Boolean> aWalkableTilesMap) {
		int newX, newY;
		newX = aTargetIsoX - aRadius;
		newY = aTargetIsoY + aNumIsoTiles2 + aRadius;

		List<TileActor> walkableTiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, newX, newX + aNumIsoTiles - 1 + aRadius*2, newY, true, this);
		for (TileActor actor : walkableTiles)
		{
			aWalkableTilesMap.put(actor, true);
		}
	}

	/**
	 * Scans the column x = targetX + tilesX + radius, for y from targetY - radius to targetY +
	 * tilesY - 1 + radius. E.g. a 2x2 target at (10,10) with radius 0 gives x 12, y 10..11. Hits
	 * are marked false.
	 */
	private void backRight(int aTargetIsoX, int aTargetIsoY, int aNumIsoTiles, int aNumIsoTiles2, int aRadius, Map<TileActor, Boolean> aWalkableTilesMap) {
		int newX, newY;
		newX = aTargetIsoX + aNumIsoTiles + aRadius;
		newY = aTargetIsoY - aRadius;

		List<TileActor> walkableTiles = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, newX, newY, newY + aNumIsoTiles2 - 1 + aRadius*2, true, this);
		for (TileActor actor : walkableTiles)
		{
			aWalkableTilesMap.put(actor, false);
		}
	}

	/**
	 * Scans the column x = targetX - radius - 1, for y from targetY + tilesY + radius down to
	 * targetY - radius. E.g. a 2x2 target at (10,10) with radius 0 gives x 9, y 12 down to 10.
	 * Hits are marked true.
	 */
	private void frontLeft(int aTargetIsoX, int aTargetIsoY, int aNumIsoTiles, int aNumIsoTiles2, int aRadius, Map<TileActor, Boolean> aWalkableTilesMap) {
		int newX, newY;
		newX = aTargetIsoX - (aRadius+1);
		newY = aTargetIsoY + aNumIsoTiles2 + aRadius;

		List<TileActor> walkableTiles = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, newX, newY, newY - aNumIsoTiles2 - aRadius*2, true, this);
		for (TileActor actor : walkableTiles)
		{
			aWalkableTilesMap.put(actor, true);
		}
	}

	/**
	 * Scans the row y = targetY - radius - 1, for x from targetX + tilesX + radius down to that
	 * minus 2(radius+1) + tilesX - 1. E.g. a 2x2 target at (10,10) with radius 0 gives y 9, x 12
	 * down to 9. Hits are marked false.
	 */
	private void frontRight(int aTargetIsoX, int aTargetIsoY, int aNumIsoTiles, int aNumIsoTiles2, int aRadius, Map<TileActor, Boolean> aWalkableTilesMap) {
		int newX, newY;
		newX = aTargetIsoX + aNumIsoTiles + aRadius;
		newY = aTargetIsoY - (aRadius+1);

		List<TileActor> walkableTiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, newX, newX - (aRadius+1)*2 - aNumIsoTiles + 1, newY, true, this);
		for (TileActor actor : walkableTiles)
		{
			aWalkableTilesMap.put(actor, false);
		}
	}

	/**
	 * The call order sets preference, because the LinkedHashMap keeps insertion order and the
	 * caller takes the first reachable key. A flipped helper tries back-left first; otherwise
	 * back-right comes first. Putting a tile again keeps its first position but overwrites its
	 * flip value.
	 */
	private Map<TileActor, Boolean> findActualTargetTile(int aTargetIsoX, int aTargetIsoY, int aNumIsoTiles, int aNumIsoTiles2, int aRadius, Map<TileActor, Boolean> aWalkableTilesMap, boolean isPositionFlipped)
	{
		List<TileActor> walkableTiles;

		if (isPositionFlipped) {
			backLeft(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
			backRight(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
			frontLeft(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
			frontRight(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
		}
		else {
			backRight(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
			backLeft(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
			frontRight(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
			frontLeft(aTargetIsoX, aTargetIsoY, aNumIsoTiles, aNumIsoTiles2, aRadius, aWalkableTilesMap);
		}

		// add bottom most position in the list for backup. Bottom most is to the right bottom of the bottom-most corner
		walkableTiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, aTargetIsoX + aNumIsoTiles + aRadius, aTargetIsoX + aNumIsoTiles + aRadius, aTargetIsoY + aNumIsoTiles2 + aRadius, true, this);
		// The backup scan covers a single tile, so at most one entry is added.
		if (!walkableTiles.isEmpty()) {
			aWalkableTilesMap.put(walkableTiles.get(0), true);
		}

		return aWalkableTilesMap;
	}

	private TileActor findActualTargetTile(PlaceableActor aTargetActor, Activity.HelperPosition aHelperPos)
	{
		TileActor aTargetTile = null;
		boolean isTileFound = false;
		int targetTileIsoX = aTargetActor.getBasePrimaryTile().isoX;
		int targetTileIsoY = aTargetActor.getBasePrimaryTile().isoY;
		int targetTileNumTiles = aTargetActor.getTilesX();
		int targetTileNumTiles2= aTargetActor.getTilesY();
		int targetTileNumTiles3 = targetTileIsoX + targetTileNumTiles;
		int targetTileNumTiles4 = targetTileIsoY + targetTileNumTiles2;
		int helperTileIsoX = this.getBasePrimaryTile().isoX;
		int helperTileIsoY = this.getBasePrimaryTile().isoY;
		boolean isPositionFlipped;
		
        // which side of the target's diagonal the helper stands on
        if ((helperTileIsoY - targetTileIsoY) * (targetTileNumTiles3 - targetTileIsoX) - (targetTileNumTiles4 - targetTileIsoY) * (helperTileIsoX - targetTileIsoX) > 0) {
        	// Sign of the cross product of the footprint diagonal (tilesX, tilesY) and the
        	// helper's offset. E.g. a 2x2 target at (10,10) and a helper at (10,15) give 5*2 - 2*0
        	// = 10 > 0, so the position counts as flipped.
        	isPositionFlipped = true; 
        } else { 
        	isPositionFlipped = false;
        }
		
		// find nearest available tile
		if(!isTileFound) {
			// Searches only while the static freeTiles collection is non-empty.
			if(TileActor.freeTiles.size() > 0){
				Map<TileActor, Boolean> walkableTiles = new LinkedHashMap<TileActor, Boolean>();
	            // Radius grows from 0 to 4 and stops at the first ring that yields any candidate.
	            for (int i=0; i<5 && walkableTiles.isEmpty(); i++) {
	            	findActualTargetTile(targetTileIsoX, targetTileIsoY,
							targetTileNumTiles, targetTileNumTiles2, i, walkableTiles, isPositionFlipped);
	            }
				
				if (walkableTiles != null) {
					for (TileActor tile : walkableTiles.keySet()) {
						pathFinder.setStartAndGoal(getBasePrimaryTile(), tile);
						// A candidate is accepted when the PathFinder finds a path of positive
						// length to it, or when it is the helper's own tile, which needs no path.
						if ((pathFinder.getFinalPathLength() > 0) || (tile == getBasePrimaryTile()))
						{
							aTargetTile = tile;
							isTileFound = true;
							flipWhenReached = walkableTiles.get(tile);
							break;
						}
					}
				}
			}
		}
		
		// With no reachable candidate, the helper stays on its current tile.
		if (!isTileFound) {
			aTargetTile = getBasePrimaryTile();
		}

		return aTargetTile;
	}

	public void moveTo(PlaceableActor aTargetActor) {
		// Does nothing unless the target's current state has an activity.
		Activity act = aTargetActor.userAsset.getState().getActivity();
		if(act != null) {
			Activity.HelperPosition aHelperPos = act.getHelperPosition();
			moveTo(aTargetActor, aHelperPos);
		}
	}
	
	public void moveTo(PlaceableActor aTargetActor, Activity.HelperPosition aHelperPos)
	{
		Gdx.app.debug(getClass().toString(), "Helper " + name + " is requested to move to " + aTargetActor.name +" at pos ("
			+ aTargetActor.getBasePrimaryTile().isoX + "," + aTargetActor.getBasePrimaryTile().isoY+")");

		TileActor targetTile = findTargetTile(aTargetActor, aHelperPos);

		if (targetTile != null)
		{
			Gdx.app.debug(getClass().toString(), "Helper " + name + " has decided to move to ("+targetTile.isoX+","+targetTile.isoY+")");
			walkToTarget(targetTile);
		}
		else {
			Gdx.app.debug(getClass().toString(), "Helper " + name + "cannot move. Acting on " + aTargetActor.name + " from wherever it was standing.");
			walkToTarget(getBasePrimaryTile());
		}
	}

	private TileActor findTargetTile(PlaceableActor aTargetActor, Activity.HelperPosition aHelperPos)
	{
		// The helper is taken off its own tile's list during the search and put back afterwards,
		// so occupancy checks in the search do not count the helper itself.
		getBasePrimaryTile().getActionActorsList().remove(this);
		TileActor targetTile = findActualTargetTile(aTargetActor, aHelperPos);
		getBasePrimaryTile().getActionActorsList().add(this);

		return targetTile;
	}

}
