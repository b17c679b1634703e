// Stand-in for libGDX's Stack: a widget group whose children all fill it, one over the other.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Stack extends WidgetGroup {
	public Stack() {
	}

	public Stack(String name) {
		super(name);
	}

	public float getPrefWidth() {
		float width = 0;
		for (Actor child : children) width = Math.max(width, prefWidth(child));
		return width;
	}

	public float getPrefHeight() {
		float height = 0;
		for (Actor child : children) height = Math.max(height, prefHeight(child));
		return height;
	}

	public void layout() {
		for (Actor child : children) setBounds(child, 0, 0, width, height);
	}
}
