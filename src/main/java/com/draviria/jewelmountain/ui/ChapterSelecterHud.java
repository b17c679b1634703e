/*
 * Table that implements every IClickListener callback as a no-op; it is built with the no-argument
 * GenericTable constructor.
 */
package com.draviria.jewelmountain.ui;

import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class ChapterSelecterHud extends GenericTable implements IClickListener {

	public ChapterSelecterHud() {
		super();
	}

	@Override
	public void click(WidgetId widgetId) {
		
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}
}
