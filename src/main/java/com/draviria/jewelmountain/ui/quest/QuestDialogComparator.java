/*
 * Sorts quest dialogs by ascending dialogOrder, using the difference of the two values.
 */
package com.draviria.jewelmountain.ui.quest;

import com.draviria.jewelmountain.db.quests.QuestDialog;

import java.util.Comparator;

public class QuestDialogComparator implements Comparator<QuestDialog> {
	public int compare(QuestDialog o1, QuestDialog o2) {
		return o1.dialogOrder - o2.dialogOrder;
	}
}
