// Stand-in for libGDX's ScaleTo: scales the target to (scaleX, scaleY) over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class ScaleTo extends AnimationAction {
	private static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100) {
		protected ScaleTo newObject() {
			return new ScaleTo();
		}
	};
	private float scaleX, scaleY, startX, startY;

	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo action = pool.obtain();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		action.interpolator = null;
		action.taken = 0;
		action.done = false;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		startX = actor.scaleX;
		startY = actor.scaleY;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.scaleX = startX + (scaleX - startX) * alpha;
		target.scaleY = startY + (scaleY - startY) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		ScaleTo action = $(scaleX, scaleY, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
