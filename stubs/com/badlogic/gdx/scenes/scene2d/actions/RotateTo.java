// Stand-in for libGDX's RotateTo: turns the target to the rotation (degrees) over the duration.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class RotateTo extends AnimationAction {
	private static final ActionResetingPool<RotateTo> pool = new ActionResetingPool<RotateTo>(4, 100) {
		protected RotateTo newObject() {
			return new RotateTo();
		}
	};
	private float rotation, start;

	public static RotateTo $(float rotation, float duration) {
		RotateTo action = pool.obtain();
		action.rotation = rotation;
		action.duration = duration;
		action.invDuration = 1 / duration;
		action.interpolator = null;
		action.taken = 0;
		action.done = false;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		start = actor.rotation;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.rotation = start + (rotation - start) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		RotateTo action = $(rotation, duration);
		if (interpolator != null) action.setInterpolator(interpolator.copy());
		return action;
	}
}
