/*
 * Contract for moving a scroll view up or down by one step.
 */
package com.draviria.jewelmountain.ui.common;

public interface StepScrollListener {
	public void stepScrollUp();
	public void stepScrollDown();
}
