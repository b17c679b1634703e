/*
 * Scroll pane that moves its content one row at a time instead of by dragging. A step request
 * measures the row at the top or bottom edge of the view and sets a speed and a timer so that
 * row's height is covered in Config.STEP_SCROLL_TIMER seconds. act then moves the scroll position
 * each frame until the timer runs out.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.Config;

public class StepScrollPane extends FlickScrollPane implements StepScrollListener {

	private VerticalContainer container;
	
	enum ScrollState {
		SCROLL_DOWN, SCROLL_UP, SCROLL_NONE
	};

	private int stepLen = 20;
	private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
	private float scrollTimer = 0;
	private int stepScrollVelocity = 100;
	
	public StepScrollPane(Actor widget,  String name) {
		super(widget, name);
		container = (VerticalContainer) widget;
	}

	@Override
	public void act(float delta) {
		if (scrollTimer > 0) {
			switch (scrollDirection) {
				case SCROLL_DOWN:
					setScrollY(getScrollY() - stepScrollVelocity * delta);
					break;
				case SCROLL_UP:
					setScrollY(getScrollY() + stepScrollVelocity * delta);
					break;
			}
			scrollTimer -= delta;
			if (scrollTimer <= 0) {
				scrollDirection = ScrollState.SCROLL_NONE;
			}
			
		}
		super.act(delta);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {

		boolean handled = false;
		if (super.touchDown(x, y, pointer)) {
			// If the base pane took the touch and holds touch focus, that focus is released and
			// the touch is reported as unhandled; a touch the base pane ignores still counts as
			// handled while another actor holds focus.
			if (stage.getTouchFocus(0) == this) {
				stage.unfocus(this);
			} else {
				handled = true;
			}
		} else if (stage.getTouchFocus(0) != null) {
			handled = true;
		}
		return handled;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);

	}

	/**
	 * Left empty, so dragging never scrolls the pane.
	 */
	@Override
	public void touchDragged(float x, float y, int pointer) {

	}

	@Override
	public void stepScrollUp() {
		// A request made while a step is running is ignored, so repeated presses do not stack.
		if (scrollDirection == ScrollState.SCROLL_NONE) {
			setScrollParamaters(container.height - getScrollY() - 10);
			scrollDirection = ScrollState.SCROLL_UP;
		}
	}

	@Override
	public void stepScrollDown() {
		if (scrollDirection == ScrollState.SCROLL_NONE) {
			// Uses the view's height, so the row just inside the bottom edge sets the
			// step.
			setScrollParamaters(container.height - getScrollY() - height + 10);
			scrollDirection = ScrollState.SCROLL_DOWN;
		}
	}

	private void setScrollParamaters(float posY) {
		int row = container.getRow(posY);
		// A position past the content clamps to the last row.
		if (row >= container.getCells().size()) {
			row = container.getCells().size() - 1;
		}
		Cell cell = container.getCells().get(row);
		stepLen = getCellVLength(cell);
		// Example: a 60-unit row and a 0.3 s timer give 200 units per second; the int cast drops
		// any fraction.
		stepScrollVelocity = (int)(stepLen / Config.STEP_SCROLL_TIMER);
		scrollTimer = Config.STEP_SCROLL_TIMER;
	}

	private int getCellVLength(Cell cell) {
		int vLen = cell.getWidgetHeight();
		// Pads come back as strings; null counts as 0, and any other value must be an integer
		// string or parseInt throws.
		vLen = vLen + Integer.parseInt(cell.getPadBottom() == null ? "0" : cell.getPadBottom());
		vLen = vLen + Integer.parseInt(cell.getPadTop() == null ? "0" : cell.getPadTop());

		return vLen;
	}
}
