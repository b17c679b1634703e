// Stand-in for libGDX's FadeOut: fades the target's colour alpha to 0 over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeOut extends AnimationAction {
	private static final ActionResetingPool<FadeOut> pool = new ActionResetingPool<FadeOut>(4, 100) {
		protected FadeOut newObject() {
			return new FadeOut();
		}
	};
	private float start;

	public static FadeOut $(float duration) {
		FadeOut action = pool.obtain();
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
		target.color.a = start * (1 - alpha);
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		FadeOut action = $(duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
