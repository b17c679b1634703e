package com.draviria.jewelmountain.ui.quest;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.IQuestUI;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestDialog;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.QuestCompletePopupLayout;
import com.draviria.jewelmountain.ui.popups.QuestIntroPopupLayout;
import com.draviria.jewelmountain.ui.popups.QuestPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestUI implements IQuestUI {

    public QuestIcon questIconUI;
    public Quest quest;
    private CustomSkin skin;
    private QuestPopupLayout questPopupLayout;

    public QuestUI(Quest quest, CustomSkin skin) {
        this.quest = quest;
        this.skin = skin;
    }

    @Override
    public void populateQuestQueueUI() {
        // This sorts the shared Quest.activeQuests list in place. The filtered list keeps that
        // sorted order and drops null and invisible quests.
        Collections.sort(Quest.activeQuests, Quest.questComparator);
        int activeQuestsNum = Quest.activeQuests.size();
        List<Quest> activeVisibleQuests = new ArrayList<Quest>();
        for (int k = 0; k < activeQuestsNum; ++k) {
            Quest quest = Quest.activeQuests.get(k);
            if (quest != null && quest.isVisible()) {
                activeVisibleQuests.add(quest);
            }
        }
       KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(activeVisibleQuests);
    }

    @Override
    public void showQuestOutroPopup() {
        if (hasQuestOutroPopup()) {
            // WidgetId is an enum, so setSuffix changes the one shared constant, and later users
            // see this suffix.
            WidgetId wId = WidgetId.QUEST_OUTRO_POPUP;
            if(quest != null){
                wId.setSuffix(quest.id);
            }
            BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, false, KiwiGame.getHudSkin(), wId));
        } else {
            // With no outro dialog, the flow goes straight to the complete popup. In both cases an
            // open task popup is then hidden.
            showQuestCompletePopup();
        }
        if (questPopupLayout != null) {
            questPopupLayout.hideOnQuestCompletion();
        }
    }


    @Override
    public void showQuestCompletePopup() {
        if (hasQuestCompletePopup()) {
            if (Config.DEBUG) {
                System.out.println("Quest Complete Popup");
            }
            QuestCompletePopupLayout questCompletePopupLayout = new QuestCompletePopupLayout(quest, KiwiGame.getHudSkin());
            BasePopUpManager.addPopUp(questCompletePopupLayout);
        } else {
            // With no rewards there is no complete popup. The game is reactivated only when no
            // guided tasks are pending and the next quest isn't guided, and dependent quests are
            // activated here instead.
            if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
                GuidedTaskGroup.activateGame();
            }
            quest.activateDependentQuest();
        }

        // The quest is removed from the seen set whether or not a popup was shown.
        removeFromSeenQuest(quest);
    }

    @Override
    public void showProgressAnimation(){
        if(questIconUI != null){
            questIconUI.startProgressAnimation();
        }
    }

    @Override
    public void showQuestTaskPopup() {
        if (quest.isVisible()) {
            // Keeping this reference lets showQuestOutroPopup hide it on completion.
            questPopupLayout = new QuestPopupLayout(quest, KiwiGame.getHudSkin());
            BasePopUpManager.addPopUp(questPopupLayout);
        }
    }

    @Override
    public void showQuestIntroPopup() {
        if (hasQuestIntroPopup()) {
            WidgetId wId = WidgetId.QUEST_INTRO_POPUP;
            if(quest != null){
                wId.setSuffix(quest.id);
            }
            BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, true, KiwiGame.getHudSkin(), wId));
        } else {
            showQuestTaskPopup();
        }
    }

    private void addPopUp(GenericTable questIntroPopupLayout) {
        BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, true, KiwiGame.getHudSkin(), WidgetId.QUEST_INTRO_POPUP));
    }

    @Override
    public QuestIcon getQuestIconUI() {
        if (questIconUI == null) {
            questIconUI = new QuestIcon(quest, skin);
        }
        return questIconUI;
    }

    @Override
    public boolean hasQuestIntroPopup() {
        // While the game is not paused, quests whose id contains "mg_fue_" have no intro, except
        // mg_fue_quest_1.
        if (!KiwiGame.isPaused && quest.id != null && quest.id.contains("mg_fue_") && !quest.id.equals("mg_fue_quest_1")) {
            return false;
        } else {
            return hasQuestPopuup(true);
        }
    }

    public boolean hasQuestPopuup(boolean isIntro) {
        boolean hasAnyPopup = false;
        boolean hasPopup = false;
        Collection<QuestDialog> questDialogs = quest.questDialogs;
        if (questDialogs != null) {
            // Once hasPopup is true it stays true, so the result is true if any dialog matches
            // isIntro. Null or empty dialogs give false.
            for (QuestDialog qd : questDialogs) {
                if (hasPopup || qd.isIntro == isIntro) {
                    hasPopup = true;
                } else {
                    hasPopup = false;
                }
            }
            hasAnyPopup = hasPopup;
        }
        return hasAnyPopup;
    }

    @Override
    public boolean hasQuestOutroPopup() {
        return hasQuestPopuup(false);
    }

    public boolean hasQuestCompletePopup() {
        return quest.getRewards() != null && quest.getRewards().size() > 0;
    }

    public static void putInSeenQuest(Quest quest) {
        User.getSeenQuests().add(quest.id);
        User.updateSeenQuestPreference();
    }

    public static void removeFromSeenQuest(Quest quest){
        // Rebuilds the seen set without this quest's id, then stores and persists it. If the id
        // isn't present, the set is unchanged.
        Set<String> newSeenQuests = new HashSet<>();
        for(String squest : User.getSeenQuests()){
            if(!squest.equals(quest.id)){
                newSeenQuests.add(squest);
            }
        }
        User.setSeenQuests(newSeenQuests);
        User.updateSeenQuestPreference();
    }
}
