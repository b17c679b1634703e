// Stand-in for libGDX's Forever: runs its action again and again, restarting it on the target; never done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Forever extends Action {
	private static final ActionResetingPool<Forever> pool = new ActionResetingPool<Forever>(4, 100) {
		protected Forever newObject() {
			return new Forever();
		}
	};
	private Action action;
	private Actor target;

	public static Forever $(Action action) {
		Forever forever = pool.obtain();
		forever.action = action;
		return forever;
	}

	public void setTarget(Actor actor) {
		target = actor;
		action.setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		action.act(delta);
		if (!action.isDone()) return;
		completed(action);
		action.setTarget(target);
	}

	public boolean isDone() {
		return false;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(action.copy());
	}
}
