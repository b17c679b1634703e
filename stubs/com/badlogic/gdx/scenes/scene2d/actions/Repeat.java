// Stand-in for libGDX's Repeat: runs its action the given number of times, restarting it on the target each time.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Repeat extends Action {
	private static final ActionResetingPool<Repeat> pool = new ActionResetingPool<Repeat>(4, 100) {
		protected Repeat newObject() {
			return new Repeat();
		}
	};
	private Action action;
	private Actor target;
	private int times, count;

	public static Repeat $(Action action, int times) {
		Repeat repeat = pool.obtain();
		repeat.action = action;
		repeat.times = times;
		repeat.count = 0;
		return repeat;
	}

	public void setTarget(Actor actor) {
		target = actor;
		count = 0;
		action.setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		if (isDone()) return;
		action.act(delta);
		if (!action.isDone()) return;
		completed(action);
		if (++count < times) action.setTarget(target);
	}

	public boolean isDone() {
		return count >= times;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(action.copy(), times);
	}
}
