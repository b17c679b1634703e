/*
 * A label that reports a click to its listener when a touch is released over it. It turns the
 * label's name into a WidgetId for the listener.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.IClickListener;

public class ClickLabel extends Label {

	/**
	 * Stays null until setListener is called; until then, releases are ignored.
	 */
	IClickListener	listener;

	public ClickLabel(String text, LabelStyle style, String name) {
		super(text, style, name);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Returning true only when the point hits the label claims the touch, so this label
		// receives the matching touchUp.
		boolean result = false;
		Actor hitActor = hit(x, y);
		if (hitActor != null) {
			result = true;
		}
		return result;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {

		Actor hitActor = hit(x, y);
		if (hitActor != null && listener != null) {
			// The label's name must be a WidgetId name for the listener to get a useful id.
			listener.click(WidgetId.getValue(name));
		}

	}

	public void setListener(IClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void layout() {
		super.layout();
	}

}
