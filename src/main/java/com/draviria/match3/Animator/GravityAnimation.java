/*
 * Moves a jewel actor down a path of grid cells as a pooled scene2d action, then gives it a small
 * landing bounce. The factory $ takes an action from a shared pool and converts the first two
 * cells to pixel positions, and setTarget places the actor on the first cell. act counts down a
 * start delay, steps the actor cell by cell, runs the bounce and snaps the actor to the last cell.
 * It then returns the action to the pool and calls onFinish.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;

import java.util.List;

public class GravityAnimation extends AnimationAction {
	/**
	 * indexList holds grid indices, but these two hold pixel positions: getI is x and getJ is y.
	 */
	protected Tuple currentCoordinate;
	protected Tuple nextCoordinate;
	// the index of the next tuple
	protected int currentTupleIndex;
	protected List<Tuple> indexList;
	protected float currentSpeed;
	protected float timeElapsed;
	protected float gravity;
	protected boolean isBouncing;
	protected AnimationTasks animTasks;
	protected boolean inertialBounce;
	protected float intertialBounceTime;
	protected float bounceTimeElapsed;
	protected int msgIndex;
	protected int delay;
	private static ActionResetingPool<GravityAnimation> pool;

	/**
	 * Created lazily with an initial capacity of 100 and a maximum of 200 free actions; after
	 * disposeOnFinish the next call builds a fresh pool.
	 */
	private static ActionResetingPool<GravityAnimation> getPool() {
		if (pool == null) {
			pool = new ActionResetingPool<GravityAnimation>(100, 200) {
				@Override
				protected GravityAnimation newObject() {
					return new GravityAnimation();
				}
			};
		}
		return pool;
	}

	/**
	 * indexList must hold at least two cells, because the second cell is read here. Each cell's
	 * getJ feeds the x conversion and its getI the y conversion. isBouncing starts true, so every
	 * path ends with the bounce.
	 */
	public static GravityAnimation $(List<Tuple> indexList, float gravity,
			AnimationTasks animationTask, int msgIndex, int delay) {
		GravityAnimation action = getPool().obtain();
		action.indexList = indexList;
		action.gravity = gravity;
		action.animTasks = animationTask;
		action.msgIndex = msgIndex;
		action.isBouncing = true;
		action.inertialBounce = false;
		action.currentCoordinate = new Tuple(
				Util.getXCoordinateFromJewelIndex(action.indexList.get(0).getJ()),
				Util.getYCoordinateFromJewelIndex(action.indexList.get(0).getI()));
		action.nextCoordinate = new Tuple(
				Util.getXCoordinateFromJewelIndex(action.indexList.get(1).getJ()),
				Util.getYCoordinateFromJewelIndex(action.indexList.get(1).getI()));
		action.currentTupleIndex = 1;
		action.currentSpeed = AnimatorConstants.MAX_VELOCITY;
		action.timeElapsed = 0;
		action.intertialBounceTime = 0;
		action.bounceTimeElapsed = 0;
		action.delay = delay;
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		this.target = actor;
		this.target.x = Util.getXCoordinateFromJewelIndex(this.indexList
				.get(0).getJ());
		this.target.y = Util.getYCoordinateFromJewelIndex(this.indexList
				.get(0).getI());
	}

	@Override
	public void act(float delta) {
		// The delay is in milliseconds while delta is in seconds. For example, a delay of 80 at
		// delta 0.016 drops by 16 per call and reaches 0 after five calls, so movement starts on
		// the sixth.
		if (delay > 0) {
			delay -= (1000 * delta);
		} else {
			if (currentTupleIndex >= indexList.size()) {
				// reached end
				if (isBouncing) {
					bounceTimeElapsed += delta;
					// The actor dips below the final y by at most a quarter of
					// GRAVITY_BOUNCE_LENGTH, and the bounce ends once y climbs back above that y.
					// At speed 55 and length 5 the dip is 1.25 units over about 0.09 s.
					float deacc = currentSpeed * currentSpeed
							/ AnimatorConstants.GRAVITY_BOUNCE_LENGTH;
					this.target.y = Util
							.getYCoordinateFromJewelIndex(indexList.get(
									indexList.size() - 1).getI())
							- ((currentSpeed * bounceTimeElapsed) - (bounceTimeElapsed
									* bounceTimeElapsed * deacc));
					if (this.target.y > Util
							.getYCoordinateFromJewelIndex(indexList.get(
									indexList.size() - 1).getI())) {
						// the bounce is over
						isBouncing = false;
					}
				} else {
					// set the actor to its destined location
					this.target.x = Util.getXCoordinateFromJewelIndex(indexList
							.get(indexList.size() - 1).getJ());
					this.target.y = Util.getYCoordinateFromJewelIndex(indexList
							.get(indexList.size() - 1).getI());
					getPool().free(this);
					animTasks.onFinish();
				}
			} else {
				int deltaX = nextCoordinate.getI() - currentCoordinate.getI();
				int deltaY = nextCoordinate.getJ() - currentCoordinate.getJ();
				// timeElapsed is reset only in $, so each step is speed times the total time since
				// the fall began.
				timeElapsed += delta;

				if (deltaX == 0) {
					// The speed starts at MAX_VELOCITY, so with non-negative gravity the clamp
					// holds it there.
					currentSpeed += (gravity * timeElapsed);
					if (currentSpeed >= AnimatorConstants.MAX_VELOCITY)
						currentSpeed = AnimatorConstants.MAX_VELOCITY;
					float moveYby = currentSpeed * timeElapsed;
					if (this.target.y - moveYby <= nextCoordinate.getJ()) {
						// the actor has to reach at the next coordinate
						// position
						this.target.y = nextCoordinate.getJ();
						currentCoordinate = nextCoordinate;
						currentTupleIndex++;
						if (currentTupleIndex != indexList.size()) {
							nextCoordinate = new Tuple(
									Util.getXCoordinateFromJewelIndex(indexList
											.get(currentTupleIndex).getJ()),
									Util.getYCoordinateFromJewelIndex(indexList
											.get(currentTupleIndex).getI()));
						}
						inertialBounce = true;
					}// reached next coordinate
					else {
						this.target.y -= moveYby;
					}
				} else { // need to move with decreased speed
					// Arrival here is judged by x alone, and y moves down by the same amount, or
					// not at all when the y difference is zero.
					currentSpeed = AnimatorConstants.DIAGONAL_VELOCITY;
					float moveXBy = currentSpeed * timeElapsed;
					float moveYby = currentSpeed * timeElapsed;
					if ((deltaX > 0 && this.target.x + moveXBy > nextCoordinate
							.getI())
							|| (deltaX < 0 && this.target.x - moveXBy < nextCoordinate
									.getI())) {
						// the movement would overshoot the next X coordinate,
						// so snap it to that particular JewelIndex position
						this.target.x = nextCoordinate.getI();
						this.target.y = nextCoordinate.getJ();
						currentCoordinate = nextCoordinate;
						currentTupleIndex++;
						if (currentTupleIndex != indexList.size()) {
							nextCoordinate = new Tuple(
									Util.getXCoordinateFromJewelIndex(indexList
											.get(currentTupleIndex).getJ()),
									Util.getYCoordinateFromJewelIndex(indexList
											.get(currentTupleIndex).getI()));
						}
					}
					else {
						if (deltaX > 0) {
							this.target.x += moveXBy;
							if (deltaY != 0)
								this.target.y -= moveYby;
						} else {
							this.target.x -= moveXBy;
							if (deltaY != 0)
								this.target.y -= moveYby;
						}
					}
				}// need to move with decreased speed
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		getPool().free(this);
	}

	@Override
	public Action copy() {
		// The copy reuses the same cell list and takes the current delay, which may already have
		// been counted down.
		GravityAnimation gravityAnimation = GravityAnimation.$(indexList,
				gravity, animTasks, msgIndex, delay);
		return gravityAnimation;
	}

	public static void disposeOnFinish() {
		if (pool != null) {
			pool.clear();
			pool = null;
		}
	}

}
