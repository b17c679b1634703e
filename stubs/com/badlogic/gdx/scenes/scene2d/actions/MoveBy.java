// Stand-in for libGDX's MoveBy: moves the target by (x, y) over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveBy extends AnimationAction {
	private static final ActionResetingPool<MoveBy> pool = new ActionResetingPool<MoveBy>(4, 100) {
		protected MoveBy newObject() {
			return new MoveBy();
		}
	};
	private float x, y, startX, startY;

	public static MoveBy $(float x, float y, float duration) {
		MoveBy action = pool.obtain();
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
		target.x = startX + x * alpha;
		target.y = startY + y * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		MoveBy action = $(x, y, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
