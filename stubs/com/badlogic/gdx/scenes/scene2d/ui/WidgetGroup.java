// Stand-in for libGDX's WidgetGroup: a group with a preferred size that lays out its children when its size changes.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class WidgetGroup extends Group {
	private boolean needsLayout = true;
	private float laidWidth, laidHeight;

	public WidgetGroup() {
	}

	public WidgetGroup(String name) {
		super(name);
	}

	public abstract float getPrefWidth();

	public abstract float getPrefHeight();

	public void invalidate() {
		needsLayout = true;
	}

	/** Invalidates this group and the widget groups above it (their layout depends on its size). */
	public void invalidateHierarchy() {
		invalidate();
		if (parent instanceof WidgetGroup) ((WidgetGroup) parent).invalidateHierarchy();
	}

	/** Lays the children out if the group was invalidated or its size changed since the last layout. */
	public void validate() {
		if (!needsLayout && laidWidth == width && laidHeight == height) return;
		needsLayout = false;
		laidWidth = width;
		laidHeight = height;
		layout();
	}

	public abstract void layout();

	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}

	/** A child under the point, else this group if the point is inside its bounds. */
	public Actor hit(float x, float y) {
		Actor hit = super.hit(x, y);
		if (hit != null) return hit;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/** The preferred width of a widget, or the actor's own width for a plain actor. */
	protected static float prefWidth(Actor actor) {
		if (actor instanceof Widget) return ((Widget) actor).getPrefWidth();
		if (actor instanceof WidgetGroup) return ((WidgetGroup) actor).getPrefWidth();
		return actor.width;
	}

	protected static float prefHeight(Actor actor) {
		if (actor instanceof Widget) return ((Widget) actor).getPrefHeight();
		if (actor instanceof WidgetGroup) return ((WidgetGroup) actor).getPrefHeight();
		return actor.height;
	}

	/** Places the actor and lays it out (if it is a widget) at its new size. */
	protected static void setBounds(Actor actor, float x, float y, float width, float height) {
		actor.x = x;
		actor.y = y;
		actor.width = width;
		actor.height = height;
		if (actor instanceof Widget) ((Widget) actor).validate();
		else if (actor instanceof WidgetGroup) ((WidgetGroup) actor).validate();
	}
}
