// Stand-in for libGDX's Parallel: runs its actions together; done when all are done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Parallel extends Action {
	private static final ActionResetingPool<Parallel> pool = new ActionResetingPool<Parallel>(4, 100) {
		protected Parallel newObject() {
			return new Parallel();
		}
	};
	private Action[] actions;
	private boolean[] finished;
	private Actor target;

	public static Parallel $(Action... actions) {
		Parallel parallel = pool.obtain();
		parallel.actions = actions;
		parallel.finished = new boolean[actions.length];
		return parallel;
	}

	public void setTarget(Actor actor) {
		target = actor;
		for (int i = 0; i < actions.length; i++) {
			finished[i] = false;
			actions[i].setTarget(actor);
		}
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		for (int i = 0; i < actions.length; i++) {
			if (finished[i]) continue;
			actions[i].act(delta);
			if (actions[i].isDone()) {
				finished[i] = true;
				completed(actions[i]);
			}
		}
	}

	public boolean isDone() {
		for (boolean f : finished)
			if (!f) return false;
		return true;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		Action[] copies = new Action[actions.length];
		for (int i = 0; i < copies.length; i++) copies[i] = actions[i].copy();
		return $(copies);
	}
}
