// Stand-in for libGDX's Widget: an actor with a preferred size that lays itself out when its size changes.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Widget extends Actor {
	private boolean needsLayout = true;
	private float laidWidth, laidHeight;

	public Widget() {
	}

	public Widget(String name) {
		super(name);
	}

	public float getPrefWidth() {
		return 0;
	}

	public float getPrefHeight() {
		return 0;
	}

	public void invalidate() {
		needsLayout = true;
	}

	/** Invalidates this widget and the widget groups above it (their layout depends on its size). */
	public void invalidateHierarchy() {
		invalidate();
		if (parent instanceof WidgetGroup) ((WidgetGroup) parent).invalidateHierarchy();
	}

	/** Lays the widget out if it was invalidated or its size changed since the last layout. */
	public void validate() {
		if (!needsLayout && laidWidth == width && laidHeight == height) return;
		needsLayout = false;
		laidWidth = width;
		laidHeight = height;
		layout();
	}

	public void layout() {
	}

	public Actor hit(float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}
}
