/*
 * Placeable actor whose transition setup depends on how it is triggered. The no-argument
 * initializeStateTransitions only copies the canTransition flag. startStateTransition also runs
 * the base setup, if no activity status exists yet, before starting. The activity status it places
 * is deactivated whenever no transition is running.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.TiledAsset;

public class PlaceableActorWithoutStatus extends PlaceableActor {

	public PlaceableActorWithoutStatus(String aName, TiledAsset aDefaultAsset, TiledAsset aFallbackAsset, TileActor aBasePrimaryTile, boolean aFlip) {
		super(aName, aDefaultAsset, aFallbackAsset, aBasePrimaryTile, aFlip);
	}

	@Override
	public void startStateTransition()
	{
		initializeStateTransitions(false);
		super.startStateTransition();
	}

    @Override
    protected void showNextActivityCallout() {
        placeActivityStatus();
    }

	@Override
	public void initializeStateTransitions() {
		initializeStateTransitions(true);
	}

	/**
	 * A null userAsset does nothing. With aHasDelay false and no activityStatus yet, the base
	 * initialization also runs.
	 */
	protected void initializeStateTransitions(boolean aHasDelay) {
		if (userAsset != null) {
			setCanTransition(userAsset.canTransition());
			if ((!aHasDelay) && (activityStatus == null)) {
				super.initializeStateTransitions();
			}
		}
	}

	@Override
	public void placeActivityStatus()
	{
		super.placeActivityStatus();
		if ((activityStatus != null) && !isTransitioning) {
			activityStatus.deactivate();
		}
	}

}
