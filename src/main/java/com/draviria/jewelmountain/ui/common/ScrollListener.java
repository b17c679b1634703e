/*
 * Callbacks that reload pane items in an index range and build widgets.
 */
package com.draviria.jewelmountain.ui.common;

public interface ScrollListener<A, B> {
	void reLoadPaneItems(int startIndex, int endIndex);
	B initializeWidget();
}
