// Stand-in for libGDX's FadeIn: fades the target's colour alpha to 1 over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeIn extends AnimationAction {
	private static final ActionResetingPool<FadeIn> pool = new ActionResetingPool<FadeIn>(4, 100) {
		protected FadeIn newObject() {
			return new FadeIn();
		}
	};
	private float start;

	public static FadeIn $(float duration) {
		FadeIn action = pool.obtain();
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
		target.color.a = start + (1 - start) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		FadeIn action = $(duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
