package com.draviria.match3;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;
import com.draviria.match3.Animator.AnimationTasks;

/**
 * Class is used to perform a parabolic path move.
 * The parameters array holds the coefficients (a, b) of the parabola y = ax^2 + bx + c.
 * Returns a move along a parabolic path
 *
 */
public class MoveAlongParabolaY extends AnimationAction {

	/**
	 * Shared by all instances, created on first use and dropped by disposeOnFinish.
	 */
	private static ActionResetingPool<MoveAlongParabolaY> pool;
	
	// some constants regarding the Parabolic Equation.
	private boolean halfFinishedFired  = false;
	private float[] parameters;
	private Vector2 firstPoint;
	private Vector2 lastPoint;
	private float currentX, currentY;
	private float previousX;
	private float totalDeltaX;
	private float deltaXForFrame;
	protected AnimationTasks animationTasks;
	
	/**
	 * Returns the pool of MoveAlongParabolaY actions 
	 */
	private static ActionResetingPool <MoveAlongParabolaY> getPool() {
		if (pool == null) {
			// initial capacity, max count
			pool  = new ActionResetingPool<MoveAlongParabolaY>(4,100) {
				@Override
				protected MoveAlongParabolaY newObject() {
					return new MoveAlongParabolaY();
				}

			};
		}

		return pool;
	}

	/**
	 * Creates new MoveAlongParabolaY
	 * @param x
	 * @param y
	 * @param parameters
	 * @param duration
	 * @return
	 */
	public static MoveAlongParabolaY $$(float x, float y, float[] parameters, float duration) {
		MoveAlongParabolaY action = getPool().obtain();
		// Fresh points are allocated on every obtain, so a pooled action never shares vectors with
		// its previous use.
		action.initialize();
		// Kept by reference, not copied; only [0] and [1] are read.
		action.parameters = parameters;
		action.lastPoint.x = x;
		action.lastPoint.y = y;

		action.duration = duration;
		// Duration must be non-zero, since 0 makes invDuration infinite.
		action.invDuration = 1.0f/duration;
		
		return action;
	}
	
	public void setAnimationTasks(AnimationTasks animationTasks) {
		this.animationTasks = animationTasks;	
	}
	/**
	 * Allocates fresh start and end points.
	 */
	private void initialize() {
		firstPoint = new Vector2(0, 0);
		lastPoint  = new Vector2(0, 0);
	
	}
	
	/**
	 * Set the value of the target object coordinates
	 * @param a target actor to move
	 */
	public void setTarget(Actor a) {
		// Must be called after $$, because totalDeltaX depends on lastPoint; e.g. from x=100 to
		// x=300 gives 200.
		target = a;
		firstPoint.x = target.x;
		firstPoint.y = target.y;
		
				
		/* 
		 *  Starts the move from the target's current position
		 *  and computes the total horizontal distance to travel.
		 */
		super.taken = 0;
		super.done  = false;

		currentX       = firstPoint.x;
		currentY	   = firstPoint.y;
		previousX	   = currentX;
		totalDeltaX    = lastPoint.x	- firstPoint.x;
		
	}

	/**
	 *	Changes the x and y coordinates of the target along the parabola.
	 */
	public void act(float delta) {

		//Interpolation over the dashed curve
		float alpha = createInterpolatedAlpha(delta);
		
		/**
		 * We fire a single update call during the animation when half of the animation duration is reached
		 */
		if (taken > duration / 2 && halfFinishedFired == false ) {
			
			// Fires at most once, after more than half the duration; the tasks are then cleared so
			// nothing else is called on them.
			if (animationTasks != null) {
				animationTasks.onHalfFinish();
			}
			halfFinishedFired = true;
		
			// We null out the animation tasks so we don't get a call when the animation is completed
			animationTasks = null;
		}
		
		// The last frame snaps exactly to lastPoint and rearms the half-way flag for reuse.
		if (done) {
			halfFinishedFired = false;
			target.x = lastPoint.x;
			target.y = lastPoint.y;
		} else {
			// y is built up frame by frame from the start y using dy = (2ax + b)dx, so c is never
			// needed. With a=0.01, b=0 and x going from 100 to 110, y rises by 2*0.01*110*10 = 22.
			currentX = firstPoint.x  + totalDeltaX * alpha;
			deltaXForFrame = currentX - previousX;
			previousX = currentX;
			target.x = currentX;  
			/*Verify that y = ax2+bx +c
			 dy/dx = 2ax + b
			 dy = 2ax + b dx
			*/
			target.y = (currentY += (2*parameters[0]*previousX*deltaXForFrame+parameters[1]*(deltaXForFrame)));
			
		}
		
	}

	@Override
	public Action copy() {
		// The copy shares the same parameters array.
		MoveAlongParabolaY parabolicMove = 
			MoveAlongParabolaY.$$(lastPoint.x, lastPoint.y, parameters, duration);
		
		if (interpolator != null) {
			parabolicMove.setInterpolator(interpolator.copy());
		}
		
		return parabolicMove;
	}

	@Override
	public void finish() {
		super.finish();
		// After this the action is back in the pool and must not be used.
		getPool().free(this);
	}
	
	public static void disposeOnFinish() {
		if(pool!=null) {
			// The next getPool call creates a new pool.
			pool.clear();
			pool = null;
		}
	}
}
