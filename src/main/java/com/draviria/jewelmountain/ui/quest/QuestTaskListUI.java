package com.draviria.jewelmountain.ui.quest;

import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * The PopUp form of the quest task list, kept as the type the popup sounds test for. The task
 * list itself is QuestPopupLayout, which the task tiles report to.
 */
public abstract class QuestTaskListUI extends PopUp {

	public QuestTaskListUI(WidgetId widgetId) {
		super(widgetId);
	}
}
