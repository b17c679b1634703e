// Stand-in for libGDX's MoveTo: moves the target to (x, y) over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveTo extends AnimationAction {
	private static final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100) {
		protected MoveTo newObject() {
			return new MoveTo();
		}
	};
	private float x, y, startX, startY;

	public static MoveTo $(float x, float y, float duration) {
		MoveTo action = pool.obtain();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		action.interpolator = null;
		action.taken = 0;
		action.done = false;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		startX = actor.x;
		startY = actor.y;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.x = startX + (x - startX) * alpha;
		target.y = startY + (y - startY) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		MoveTo action = $(x, y, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
