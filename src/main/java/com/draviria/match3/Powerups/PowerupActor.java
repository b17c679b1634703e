/*
 * Shared base for the powerups: the constructor loads the powerup record and merges its property
 * strings into an integer map, from which the cooldown in milliseconds is derived. arm sets the
 * armed flag and calls fire, which registers a user move, asks the subclass to prepare and, only
 * on success, to animate, then starts the cooldown. update counts the cooldown down each frame and
 * drives the HUD loader. Subclasses call conclude when their animation ends.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.match3.Block;
import com.draviria.match3.BombActor;
import com.draviria.match3.CircularLoader;
import com.draviria.match3.Game;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelActor;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.Tuple;
import com.draviria.match3.UserMove;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Powerup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public abstract class PowerupActor extends Actor {
	
	/////////////////////////////////////////////////////////////////////////////////
	// 1. POWERUP PROPERTIES START HERE
	/////////////////////////////////////////////////////////////////////////////////

	/** Property key for the time, in seconds, a powerup waits before it can be fired again. */
	public static final String POWERUP_PROPERTY_TIMEOUT = "timeout";
	public String type;
	protected long fireTimeout = 0;
	protected boolean armed = false;
	protected int userMoveId;
	CircularLoader loader;
	protected boolean completionCallbackFired = false;
	protected boolean paused = false;
	protected Powerup powerup;
	protected List<Tuple> pushedData = new ArrayList<Tuple>();
	protected HashMap<String, Integer> powerupProperties = new HashMap<String, Integer>();
	protected final int timeout;
	protected List<Block> eliminatedActorsList = new ArrayList<Block>();
	protected List<GravityActor> lockedGravityActors = new ArrayList<GravityActor>();

	public PowerupActor(String powerupType) {

		this.powerup = DbObjectCache.getInstance(Powerup.class, powerupType);
		this.type = powerup.id;
		getPowerupProperties(powerup.properties);
		// Grid properties are parsed second, so a key present in both strings takes the grid's
		// value. The timeout key must be present in one of them, and its value in seconds is
		// stored as milliseconds: 30 becomes 30000.
		getPowerupProperties(Game.game.currentLevel.currentMgGrid.powerupProperties);
		/*
		 * The duration between when the powerup can be triggered, in seconds. Powerup
		 * loaders inherit this time to refresh.
		 */
		this.timeout = powerupProperties.get(POWERUP_PROPERTY_TIMEOUT) * 1000;
		this.width = 0;
		this.height = 0;
	}

	protected void getPowerupProperties(String properties){
		// Expects key=value pairs joined by commas, e.g. "timeout=30,tilestoturn=5". Each pass
		// reads two tokens, so a key without a value throws NoSuchElementException and a
		// non-integer value throws NumberFormatException.
		StringTokenizer stringTokenizer = new StringTokenizer(properties, "=,");

		while(stringTokenizer.hasMoreElements()){


			this.powerupProperties.put(stringTokenizer.nextToken(),
					Integer.parseInt(stringTokenizer.nextToken()));


		}
	}

	protected void setLoader() {
		loader = Game.game.hud.powerupLoader;
	}

	public void replenish() {
		fireTimeout = 0;
		// loader is only set by update, so this needs update to have run at least once.
		loader.reset();
	}

	public void setPaused(boolean b) {

	}

	public boolean arm() {
		armed = true;
		return fire();
	}
	
	public boolean fire() {
		if (armed) {
			// The move id is kept in a field and passed to prepare and animate, so their locks and
			// animations share it.
			userMoveId = UserMove.addNewUserMove(this.getClass().toString());
			Gdx.app.log(getClass().toString(), "Powerup usermove: " + userMoveId);
			if (!prepare(userMoveId)) {
				// A failed prepare drops the move and leaves the cooldown untouched.
				UserMove.removeUserMove(userMoveId);
				return false;
			}
			animate(userMoveId);
			// Restarts the cooldown at full length and clears the flag so the loader is notified
			// again when the cooldown expires.
			fireTimeout = timeout;
			loader.update(0);
			completionCallbackFired = false;
			return true;
		}
		return false;
	}

	public boolean canArm() {
		return (fireTimeout <= 0);
	}

	public void update(float delta) {
		if (!paused) {
			if (loader == null)
				setLoader();

			if (fireTimeout <= 0) {
				if (!completionCallbackFired) {
					// The loader is notified once per expiry; only fire clears the flag again.
					loader.fireCompletionCallback();
					completionCallbackFired = true;
				}
				fireTimeout = 0;
			} else {
				// delta is in seconds. Progress is the elapsed share of the cooldown: with 7500 of
				// 30000 ms left, it is 0.75.
				fireTimeout -= (1000 * delta);
				loader.update((float) 1 - ((float) fireTimeout / (float) timeout));
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}

	public long getTimeout() {
		long timeToReactivate = fireTimeout;
		if (timeToReactivate < 0) timeToReactivate = 0;
		return timeToReactivate;
	}

	protected void reset() {
		lockedGravityActors.clear();
		armed = false;
		if (pushedData != null)
			pushedData.clear();
		this.markToRemove(true);
	}

	protected void conclude(){
		reset();
		eliminatedActorsList.clear();
		Game.game.hud.startBurnDownTimer();
	}

	public int getPowerupProperty(String property) {
		return powerupProperties.get(property);
	}


	protected abstract boolean prepare(int userMoveId);

	protected abstract void animate(int userMoveId);

	public void pushData (Tuple tuple) {
		pushedData.add(tuple);
	}

	protected void annhilateGridBlock(int userMoveId, int i, int j) {
		GravityActor gravityActor = Game.getJewelGrid().getGravityActor(i, j);
		Block block = Game.getJewelGrid().getBlock(i, j);
		// The flag is set only while the gravity actor is matched or exploded, and it is cleared
		// before the tile is turned.
		block.consumedByPowerup = true;

		if (gravityActor != null) {
			if (gravityActor.getLock(userMoveId, false, false)) {

				if (gravityActor instanceof JewelActor) {
					((JewelActor) gravityActor).matched = true;
					Game.getJewelGrid().playMatchAnimations(userMoveId, false);

				} else {
					Game.getJewelGrid().getBlock(gravityActor.gridIndexI, gravityActor.gridIndexJ).explodeBomb(userMoveId);
					((BombActor) gravityActor).explodeBomb(userMoveId);
					Game.getJewelGrid().checkExplosions(userMoveId);
					Game.getJewelGrid().playExplosionAnimations(userMoveId, false);
				}

				gravityActor.releaseLock(userMoveId);
			}
		}

		block.consumedByPowerup = false;

		annhilateTile(userMoveId, i, j);

	}

	protected void clearLocks(){ //Gravity Actor Locks
		while (lockedGravityActors.size() != 0){
			GravityActor gravityActor = lockedGravityActors.remove(0);
			gravityActor.releaseLock(this.userMoveId);
		}
	}

	protected void annhilateTile(int userMoveId, int i, int j) {
		Match3TileActor tileActor = Game.getJewelGrid().getTile(i, j);
		// The tile is turned only if its lock is won, but voids are filled either way.
		if(tileActor.getLock(userMoveId, false, false)) {
			tileActor.turnTile();
			tileActor.releaseLock(userMoveId);
		}
		Game.getJewelGrid().fillVoids(userMoveId);
	}
}
