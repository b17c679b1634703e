// Stand-in for libGDX's AnimationAction: an action that runs over a duration, optionally through an interpolator.
package com.badlogic.gdx.scenes.scene2d;

public abstract class AnimationAction extends Action {
	protected float duration, invDuration, taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	public boolean isDone() {
		return done;
	}

	public Actor getTarget() {
		return target;
	}

	public AnimationAction setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/** Adds delta to the time taken and gives the progress 0..1 (1 and done once the duration is reached). */
	protected float createInterpolatedAlpha(float delta) {
		taken += delta;
		if (taken >= duration) {
			taken = duration;
			done = true;
			return 1;
		}
		float alpha = taken * invDuration;
		return interpolator == null ? alpha : interpolator.getInterpolation(alpha);
	}
}
