// Stand-in for libGDX's Delay: waits the duration, then (if given) runs its action to its end.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delay extends Action {
	private static final ActionResetingPool<Delay> pool = new ActionResetingPool<Delay>(4, 100) {
		protected Delay newObject() {
			return new Delay();
		}
	};
	private Action action;
	private Actor target;
	private float duration, taken;

	public static Delay $(float duration) {
		return $(null, duration);
	}

	public static Delay $(Action action, float duration) {
		Delay delay = pool.obtain();
		delay.action = action;
		delay.duration = duration;
		delay.taken = 0;
		return delay;
	}

	public void setTarget(Actor actor) {
		target = actor;
		taken = 0;
		if (duration <= 0 && action != null) action.setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		if (taken < duration) {
			taken += delta;
			if (taken < duration) return;
			if (action != null) action.setTarget(target);
			delta = taken - duration;
		}
		if (action != null && !action.isDone()) {
			action.act(delta);
			if (action.isDone()) completed(action);
		}
	}

	public boolean isDone() {
		return taken >= duration && (action == null || action.isDone());
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(action == null ? null : action.copy(), duration);
	}
}
