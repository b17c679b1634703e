/*
 * Callbacks a GenericTable sends for clicks, double clicks and listener focus changes.
 */
package com.draviria.communicationlayer.ui;

import com.draviria.jewelmountain.ui.common.WidgetId;

public interface IClickListener {
	public void click(WidgetId widgetId);
	public void doubleClick(WidgetId widgetId);
	public void focus();
	public void unfocus();
}
