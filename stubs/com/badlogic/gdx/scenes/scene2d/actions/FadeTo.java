// Stand-in for libGDX's FadeTo: fades the target's colour alpha to the given alpha over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeTo extends AnimationAction {
	private static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100) {
		protected FadeTo newObject() {
			return new FadeTo();
		}
	};
	private float alpha, start;

	public static FadeTo $(float alpha, float duration) {
		FadeTo action = pool.obtain();
		action.alpha = alpha;
		action.duration = duration;
		action.invDuration = 1 / duration;
		action.interpolator = null;
		action.taken = 0;
		action.done = false;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		start = actor.color.a;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.color.a = start + (this.alpha - start) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		FadeTo action = $(this.alpha, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
