/*
 * Vertical box that stacks an up button, a step-scrolling pane and a down button, where each press
 * moves the pane by one row. The box is its own click listener and forwards the two button ids to
 * the pane.
 */
package com.draviria.jewelmountain.ui.common;

import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.UiAsset;

public class StepScrollBox extends VerticalContainer implements IClickListener {
	
	private StepScrollPane scrollPane;
	private StepScrollListener listener;
	
	public StepScrollBox(WidgetId widgetId, WidgetId paneId, int _width, int _height) {
		super(widgetId);
		addImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON);		
		VerticalContainer questBox = new VerticalContainer();
		// The pane wraps an inner container, which getScrollBox returns for callers to add rows;
		// the pane is registered under the pane id's name.
		scrollPane = new StepScrollPane(questBox, paneId.getName());
		register(paneId.getName(), scrollPane);
		scrollPane.setEmptySpaceOnlyScroll(true);
		add(scrollPane).prefWidth(_width).prefHeight(_height);
		scrollPane.width = _width;
		addImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON);
		listener = scrollPane;
		setListener(this);
	}
	
	public VerticalContainer getScrollBox() {
		return (VerticalContainer)scrollPane.getWidget();
	}
	
	@Override
	public void unfocus() {		
		
	}
	
	@Override
	public void focus() {
		
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Any other widget id matches no case and does nothing.
		switch(widgetId) {
			case QUEST_SCROLL_DOWN_BUTTON:
				listener.stepScrollDown();
				break;
			case QUEST_SCROLL_UP_BUTTON:
				listener.stepScrollUp();
				break;
		}
	}
	
	@Override
	public void doubleClick(WidgetId widgetId) {

	}
}
