/*
 * Contract for filling an items table from a pane-items object.
 */
package com.draviria.jewelmountain.ui.common;

public interface ScrollTable<B> {
	void initializeItemsTable(Object paneItems);
}
