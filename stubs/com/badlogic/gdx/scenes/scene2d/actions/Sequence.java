// Stand-in for libGDX's Sequence: runs its actions one after another; done when the last is done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Sequence extends Action {
	private static final ActionResetingPool<Sequence> pool = new ActionResetingPool<Sequence>(4, 100) {
		protected Sequence newObject() {
			return new Sequence();
		}
	};
	private Action[] actions;
	private Actor target;
	private int current;

	public static Sequence $(Action... actions) {
		Sequence sequence = pool.obtain();
		sequence.actions = actions;
		sequence.current = 0;
		return sequence;
	}

	/** Starts from the first action (the next ones start when their turn comes). */
	public void setTarget(Actor actor) {
		target = actor;
		current = 0;
		if (actions.length > 0) actions[0].setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		if (current >= actions.length) return;
		Action action = actions[current];
		action.act(delta);
		if (!action.isDone()) return;
		completed(action);
		if (++current < actions.length) actions[current].setTarget(target);
	}

	public boolean isDone() {
		return current >= actions.length;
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
