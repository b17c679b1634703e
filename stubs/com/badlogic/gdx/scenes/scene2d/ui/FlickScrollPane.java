// Stand-in for libGDX's FlickScrollPane: shows part of a widget; dragging pans it and a quick release flings it on.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** scrollX/scrollY: how far the view is from the widget's left/top edge (0 to the widget's size minus the pane's). */
public class FlickScrollPane extends WidgetGroup {
	private static final float TAP_SQUARE = 14, FLING_TIME = 1, MIN_VELOCITY = 50;
	private final Actor widget;
	private float scrollX, scrollY, velocityX, velocityY, flingTimer, dragTime, lastX, lastY, startX, startY;
	private boolean disabledX, disabledY, overscroll = true, emptySpaceOnlyScroll, touched, panning;
	private Actor pressed;

	public FlickScrollPane(Actor widget) {
		this(widget, null);
	}

	public FlickScrollPane(Actor widget, String name) {
		super(name);
		this.widget = widget;
		addActor(widget);
	}

	public Actor getWidget() {
		return widget;
	}

	public float getScrollX() {
		return scrollX;
	}

	public float getScrollY() {
		return scrollY;
	}

	public void setScrollX(float x) {
		scrollX = x;
		invalidate();
	}

	public void setScrollY(float y) {
		scrollY = y;
		invalidate();
	}

	public boolean isFlinging() {
		return flingTimer > 0;
	}

	public boolean isPanning() {
		return panning;
	}

	/** Only touches that no child takes scroll the pane. */
	public void setEmptySpaceOnlyScroll(boolean b) {
		emptySpaceOnlyScroll = b;
	}

	/** Whether dragging may pull the widget past its edges (it springs back when released). */
	public void setOverscroll(boolean b) {
		overscroll = b;
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		disabledX = x;
		disabledY = y;
	}

	private float maxX() {
		return Math.max(0, widget.width - width);
	}

	private float maxY() {
		return Math.max(0, widget.height - height);
	}

	public float getPrefWidth() {
		return prefWidth(widget);
	}

	public float getPrefHeight() {
		return prefHeight(widget);
	}

	/** The widget gets at least the pane's size and is placed at the scroll offsets. */
	public void layout() {
		setBounds(widget, widget.x, widget.y, Math.max(width, prefWidth(widget)), Math.max(height, prefHeight(widget)));
		widget.x = -scrollX;
		widget.y = height - widget.height + scrollY;
	}

	/** Moves on with the fling velocity (slowing down) and keeps the offsets in range when not held. */
	public void act(float delta) {
		super.act(delta);
		dragTime += delta;
		if (flingTimer > 0) {
			float alpha = flingTimer / FLING_TIME;
			scrollX -= velocityX * alpha * delta;
			scrollY += velocityY * alpha * delta;
			flingTimer -= delta;
		}
		if (!touched) {
			float x = Math.max(0, Math.min(scrollX, maxX())), y = Math.max(0, Math.min(scrollY, maxY()));
			if (x != scrollX || y != scrollY) flingTimer = 0;
			scrollX = x;
			scrollY = y;
		}
		invalidate();
	}

	/**
	 * Offers the touch to the children; unless only empty space scrolls, the pane then holds the touch itself so a drag
	 * can pan (a release without dragging still reaches the child that took the touch).
	 */
	public boolean touchDown(float x, float y, int pointer) {
		boolean byChild = super.touchDown(x, y, pointer);
		if (byChild && emptySpaceOnlyScroll) return true;
		pressed = byChild && stage != null ? stage.getTouchFocus(pointer) : null;
		if (pressed != null) stage.unfocus(pressed);
		touched = true;
		panning = false;
		flingTimer = 0;
		startX = lastX = x;
		startY = lastY = y;
		dragTime = 0;
		if (stage != null) stage.focus(this, pointer);
		return true;
	}

	public void touchDragged(float x, float y, int pointer) {
		if (!panning && Math.abs(x - startX) < TAP_SQUARE && Math.abs(y - startY) < TAP_SQUARE) return;
		if (pressed instanceof Table) ((Table) pressed).isPressed = false;
		panning = true;
		pressed = null;
		float dx = disabledX ? 0 : x - lastX, dy = disabledY ? 0 : y - lastY;
		float time = Math.max(dragTime, 0.01f);
		velocityX = dx / time;
		velocityY = dy / time;
		dragTime = 0;
		scrollX -= dx;
		scrollY += dy;
		if (!overscroll) {
			scrollX = Math.max(0, Math.min(scrollX, maxX()));
			scrollY = Math.max(0, Math.min(scrollY, maxY()));
		}
		lastX = x;
		lastY = y;
		invalidate();
	}

	public void touchUp(float x, float y, int pointer) {
		touched = false;
		if (panning) {
			panning = false;
			if (Math.abs(velocityX) > MIN_VELOCITY || Math.abs(velocityY) > MIN_VELOCITY) flingTimer = FLING_TIME;
		} else if (pressed != null) {
			Vector2 point = new Vector2(x, y);
			toDescendant(pressed, point);
			Actor actor = pressed;
			pressed = null;
			actor.touchUp(point.x, point.y, pointer);
		}
	}

	/** Converts a point from this pane's coordinates to a descendant's. */
	private void toDescendant(Actor actor, Vector2 point) {
		if (actor == this) return;
		toDescendant(actor.parent, point);
		Group.toChildCoordinates(actor, point.x, point.y, point);
	}
}
