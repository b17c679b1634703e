// Stand-in for libGDX's Group: an actor holding child actors in draw order (last = top-most).
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Group extends Actor {
	public final List<Actor> children = new ArrayList<Actor>();
	private Rectangle cullingArea;

	public Group() {
	}

	public Group(String name) {
		super(name);
	}

	/** Acts this group's actions, drops children marked to remove and acts the others. */
	public void act(float delta) {
		super.act(delta);
		for (Actor child : children.toArray(new Actor[0])) {
			if (child.parent != this) continue;
			if (child.toRemove) removeActor(child);
			else child.act(delta);
		}
	}

	/** Draws the visible children not marked to remove (outside the culling area, if one is set, they are skipped). */
	public void draw(SpriteBatch batch, float parentAlpha) {
		Rectangle bounds = new Rectangle();
		for (Actor child : children.toArray(new Actor[0])) {
			if (!child.visible || child.toRemove) continue;
			if (cullingArea != null && !bounds.set(child.x, child.y, child.width, child.height).overlaps(cullingArea)) continue;
			child.draw(batch, parentAlpha * color.a);
		}
	}

	/** The top-most visible, touchable descendant under the point (in this group's coordinates), or null. */
	public Actor hit(float x, float y) {
		Vector2 point = new Vector2();
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (!child.visible || !child.touchable) continue;
			toChildCoordinates(child, x, y, point);
			Actor hit = child.hit(point.x, point.y);
			if (hit != null) return hit;
		}
		return null;
	}

	/**
	 * Offers the touch to the children under it, top-most first; the first that takes it (returns true) gets the
	 * pointer's touch focus unless a descendant of it already took it.
	 */
	public boolean touchDown(float x, float y, int pointer) {
		Vector2 point = new Vector2();
		Actor[] list = children.toArray(new Actor[0]);
		for (int i = list.length - 1; i >= 0; i--) {
			Actor child = list[i];
			if (!child.visible || !child.touchable) continue;
			toChildCoordinates(child, x, y, point);
			if (child.hit(point.x, point.y) == null || !child.touchDown(point.x, point.y, pointer)) continue;
			if (stage != null && stage.getTouchFocus(pointer) == null) stage.focus(child, pointer);
			return true;
		}
		return false;
	}

	/** Adds the actor on top (taking it out of the group it was in). */
	public void addActor(Actor actor) {
		addActorAt(children.size(), actor);
	}

	public void addActorAt(int index, Actor actor) {
		if (actor.parent != null) {
			int old = actor.parent.children.indexOf(actor);
			actor.parent.children.remove(actor);
			if (actor.parent == this && old < index) index--;
		}
		children.add(Math.max(0, Math.min(index, children.size())), actor);
		actor.parent = this;
		setStage(actor, stage);
	}

	/** Adds the actor just below actorBefore (at the bottom when actorBefore is not a child). */
	public void addActorBefore(Actor actorBefore, Actor actor) {
		addActorAt(Math.max(0, children.indexOf(actorBefore)), actor);
	}

	/** Adds the actor just above actorAfter (on top when actorAfter is not a child). */
	public void addActorAfter(Actor actorAfter, Actor actor) {
		int index = children.indexOf(actorAfter);
		addActorAt(index == -1 ? children.size() : index + 1, actor);
	}

	public void removeActor(Actor actor) {
		if (!children.remove(actor)) return;
		actor.parent = null;
		setStage(actor, null);
	}

	public void clear() {
		for (Actor child : children.toArray(new Actor[0])) {
			children.remove(child);
			setStage(child, null);
		}
	}

	/** The child with this name, else the first match in the child groups (depth first), or null. */
	public Actor findActor(String name) {
		for (Actor child : children)
			if (name.equals(child.name)) return child;
		for (Actor child : children)
			if (child instanceof Group) {
				Actor actor = ((Group) child).findActor(name);
				if (actor != null) return actor;
			}
		return null;
	}

	public List<Actor> getActors() {
		return children;
	}

	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		for (Actor child : children)
			if (child instanceof Group) groups.add((Group) child);
		return groups;
	}

	public void swapActor(int first, int second) {
		Collections.swap(children, first, second);
	}

	public void sortChildren(Comparator<Actor> comparator) {
		Collections.sort(children, comparator);
	}

	public void setCullingArea(Rectangle cullingArea) {
		this.cullingArea = cullingArea;
	}

	/** Converts a point from the parent's coordinates to the child's (undoing its position, rotation and scale about its origin). */
	public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
		float tx = x - child.x - child.originX, ty = y - child.y - child.originY;
		if (child.rotation != 0) {
			double r = Math.toRadians(child.rotation);
			float cos = (float) Math.cos(r), sin = (float) Math.sin(r), rx = tx * cos + ty * sin;
			ty = ty * cos - tx * sin;
			tx = rx;
		}
		out.x = tx / child.scaleX + child.originX;
		out.y = ty / child.scaleY + child.originY;
	}

	/** Converts a point from stage coordinates to the descendant's own coordinates. */
	public void toLocalCoordinates(Actor descendant, Vector2 point) {
		if (descendant == null) return;
		toLocalCoordinates(descendant.parent, point);
		toChildCoordinates(descendant, point.x, point.y, point);
	}

	/** Converts a point from stage coordinates to this group's coordinates. */
	public void toLocalCoordinates(Vector2 point) {
		toLocalCoordinates(this, point);
	}

	static void setStage(Actor actor, Stage stage) {
		actor.stage = stage;
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).children) setStage(child, stage);
	}
}
