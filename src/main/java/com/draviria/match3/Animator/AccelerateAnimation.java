/*
 * Slides an actor in a straight line from wherever it stands when attached to a fixed destination
 * over a set duration. Progress is eased through an interpolator, and completion is reported to an
 * AnimationTasks callback. setTarget must run before act, because it records the start point and
 * offset and resets elapsed time.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Interpolator;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;

public class AccelerateAnimation extends com.badlogic.gdx.scenes.scene2d.AnimationAction {

	protected float x, y;
	protected float startX, startY;
	protected float deltaX, deltaY;
	protected Interpolator interpolator;
	protected AnimationTasks animTasks;

	public AccelerateAnimation (float x, float y, float duration, float accSeed, AnimationTasks animTasks) {
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.invDuration = 1/duration;
		
		this.animTasks = animTasks;
		interpolator = DecelerateInterpolator.$(accSeed);
	}

	@Override
	public void setTarget (Actor actor) {
		target = actor;
		startX = target.x;
		startY = target.y;
		// Offsets are measured from the actor's position at attach time, so progress 0.5 from
		// (0,0) toward (100,40) places it at (50,20).
		deltaX = x - target.x;
		deltaY = y - target.y;
		taken = 0;
		done = false;
	}

	@Override
	public float createInterpolatedAlpha(float delta) {
		taken += delta;
		
		float alpha;
		if (taken >= duration) {
            taken = duration;
            done = true;
            animTasks.onFinish();
            alpha = taken;
        }
		else if (interpolator == null) alpha =  taken * invDuration;
		else {
			float interpolatedTime = interpolator.getInterpolation(taken / duration);
	        // Multiplying by duration and then by invDuration gives back the interpolated fraction
	        // itself.
	        alpha = interpolatedTime * duration;
	        alpha = alpha * invDuration;
		}
		/* NonLinear alpha vs delta*/
		
		return alpha;
	}

	@Override
	public void act (float delta) {
		
		final float alpha = createInterpolatedAlpha(delta);
		// Once finished, the destination is written directly rather than derived from alpha.
		if (done) {
			target.x = x;
			target.y = y;
		} 
		else {
			target.x = startX + deltaX * alpha;
			target.y = startY + deltaY * alpha;
		}
	}
	
    @Override
    public void finish () {
           super.finish();
    }

	@Override
	public Action copy() {
		return null;
	}
}
