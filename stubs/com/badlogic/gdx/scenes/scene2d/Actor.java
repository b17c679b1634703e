// Stand-in for libGDX's Actor: a scene-graph node with position, size, origin, scale, rotation, colour and actions.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Actor {
	public Group parent;
	public Stage stage;
	public String name;
	public boolean touchable = true, visible = true;
	public float x, y, width, height, originX, originY, scaleX = 1, scaleY = 1, rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public final PooledLinkedList<Action> actions = new PooledLinkedList<Action>();
	boolean toRemove;

	public Actor() {
	}

	public Actor(String name) {
		this.name = name;
	}

	public abstract void draw(SpriteBatch batch, float parentAlpha);

	/** This actor (or a descendant) under the point in this actor's coordinates, or null. */
	public abstract Actor hit(float x, float y);

	/** Advances the actions; a finished one is removed and then finished (its completion listener runs). */
	public void act(float delta) {
		for (Action action : actions.snapshot()) {
			if (!actions.contains(action)) continue;
			action.act(delta);
			if (action.isDone()) {
				actions.remove(action);
				action.finish();
			}
		}
	}

	public boolean touchDown(float x, float y, int pointer) {
		return false;
	}

	public void touchUp(float x, float y, int pointer) {
	}

	public void touchDragged(float x, float y, int pointer) {
	}

	public void action(Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions() {
		actions.clear();
	}

	public void remove() {
		if (parent != null) parent.removeActor(this);
	}

	/** A marked actor is dropped by its group on the group's next act. */
	public void markToRemove(boolean remove) {
		toRemove = remove;
	}

	public Stage getStage() {
		return stage;
	}

	public String toString() {
		return name != null ? name : getClass().getSimpleName();
	}
}
