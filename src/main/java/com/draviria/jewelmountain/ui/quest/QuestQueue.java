package com.draviria.jewelmountain.ui.quest;

import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.ui.common.StepScrollBox;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

/**
 * The HUD column of quest icons, three in view, scrolled a row at a time by the up and down
 * buttons.
 */
public class QuestQueue extends StepScrollBox {
	private static final int ICON_WIDTH = 223;
	private static final int ICON_HEIGHT = 62;
	private static final int VISIBLE_ICONS = 3;

	private List<QuestIcon> questIcons = new ArrayList<QuestIcon>();

	public QuestQueue() {
		super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, ICON_WIDTH, VISIBLE_ICONS * ICON_HEIGHT);
		width = ICON_WIDTH;
		height = UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + VISIBLE_ICONS * ICON_HEIGHT + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight();
	}

	/**
	 * The list comes sorted by priority and holds only visible quests.
	 */
	public void rePopulateQuestHud(List<Quest> activeVisibleQuests) {
		VerticalContainer questBox = getScrollBox();
		questBox.clear();
		questIcons.clear();
		for (Quest quest : activeVisibleQuests) {
			QuestIcon questIcon = quest.getQuestUI().getQuestIconUI();
			questBox.add(questIcon);
			questIcons.add(questIcon);
		}
	}

	public void restartAnimation() {
		for (QuestIcon questIcon : questIcons) {
			questIcon.restartArrowAnimation();
		}
	}
}
