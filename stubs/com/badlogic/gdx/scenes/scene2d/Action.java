// Stand-in for libGDX's Action: changes its target over time; finish() tells the completion listener.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
	private OnActionCompleted listener;

	public Action setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}

	public abstract void setTarget(Actor actor);

	public abstract Actor getTarget();

	public abstract void act(float delta);

	public abstract boolean isDone();

	public abstract Action copy();

	/** Called once when the action is done; built-in actions then go back to their pool. */
	public void finish() {
		completed(this);
	}

	/** Tells the action's listener it completed (also used by composite actions for their parts). */
	protected static void completed(Action action) {
		if (action.listener != null) action.listener.completed(action);
	}
}
