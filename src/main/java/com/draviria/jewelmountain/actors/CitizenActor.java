/*
 * Runs one citizen's wave-and-walk loop. The constructor queues WAVING; setState sets the default
 * asset and a WAVE_TIME action time for WAVING and RESUMED, and on IDLE calls wander, which picks
 * a target near home and walks there. Each step comes from pathFinder after resetPath sets start
 * and goal. Reaching the goal or finding the next tile blocked queues WAVING again, so the loop
 * repeats.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.PathFinder;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.db.SpriteAnimation;

import java.util.Random;

/**
 * An animal citizen. It waves for a while, then strolls to a free tile near the building that
 * produced it, and waves again. It stays listed in its current tile's action-actor list.
 */
public class CitizenActor extends ActionActor
{
	private static final long WAVE_TIME = 5000;
	private static final int WANDER_RADIUS = 3;

	private Citizen citizen;
	private CitizenProducerActor producer;
	private PathFinder pathFinder = new PathFinder();

	public CitizenActor(Citizen aCitizen, SpriteAsset aDefaultAsset, SpriteAsset aFallbackAsset, TileActor aBasePrimaryTile, CitizenProducerActor aProducer, boolean isFlipped)
	{
		super(aCitizen.getName(), aDefaultAsset, aFallbackAsset, aBasePrimaryTile, isFlipped);
		citizen = aCitizen;
		producer = aProducer;

		asyncSetState(ActionActor.ActionActorState.WAVING);
	}

	@Override
	public TileActor setBasePrimaryTile(TileActor aTile) {
		// A null tile changes nothing and is returned as given; otherwise the citizen leaves the
		// old tile's action-actor list before joining the new one, so it is not left listed where
		// it stood.
		if (aTile != null) {
			TileActor oldTile = getBasePrimaryTile();
			if (oldTile != null) {
				oldTile.getActionActorsList().remove(this);
			}
			super.setBasePrimaryTile(aTile);
			aTile.getActionActorsList().add(this);
		}
		return aTile;
	}

	/**
	 * IDLE (the end of a wave) starts a stroll; waving is timed and falls back to IDLE.
	 */
	@Override
	protected void setState(ActionActorState aState) {
		super.setState(aState);
		switch (currentState) {
			case IDLE:
				wander();
				break;

			case WAVING:
			case RESUMED:
				setAsset(defaultAsset);
				setActionTime(WAVE_TIME);
				break;

			default:
				break;
		}
	}

	private void wander() {
		// Home is the producer's tile, or the citizen's own when the producer has none; with no
		// home or no target found, it waves again instead of walking.
		TileActor home = (producer.getBasePrimaryTile() != null) ? producer.getBasePrimaryTile() : getBasePrimaryTile();
		// nextInt(WANDER_RADIUS) gives 0 to 2, so the radius passed is 1 to 3.
		TileActor target = (home != null) ? TileActor.getTileActor(this, home.isoX, home.isoY, 1 + new Random().nextInt(WANDER_RADIUS)) : null;
		if (target != null) {
			walkToTarget(target);
		} else {
			asyncSetState(ActionActorState.WAVING);
		}
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType aActionType) {
		return SpriteAnimation.getAnimation(citizen, aActionType);
	}

	@Override
	protected TileActor getNextTile() {
		return pathFinder.getNextTile(getBasePrimaryTile());
	}

	@Override
	protected boolean canMoveToNextTile(TileActor aTile) {
		return (aTile != null) && aTile.isWalkable();
	}

	@Override
	protected void resetPath(TileActor aStartTile, TileActor aGoalTile) {
		pathFinder.setStartAndGoal(aStartTile, aGoalTile);
	}

	@Override
	protected void nextTileUnavailable() {
		// A blocked step ends the walk where the citizen stands, through the same path as arrival.
		destinationReached();
	}

	@Override
	protected void destinationReached() {
		asyncSetState(ActionActorState.WAVING);
	}

	@Override
	public void remove() {
		// Drops this actor from its Citizen and from its tile's list before the base removal.
		citizen.remove(this);
		if (getBasePrimaryTile() != null) {
			getBasePrimaryTile().getActionActorsList().remove(this);
		}
		super.remove();
	}
}
