/*
 * Callbacks that a quest's UI provides: refresh the queue, return its icon, animate progress, and
 * check for and show intro, outro, completion and task popups.
 */
package com.draviria.jewelmountain.db.quests;

import com.draviria.jewelmountain.ui.quest.QuestIcon;

public interface IQuestUI {
    
    public void populateQuestQueueUI();
    
    public QuestIcon getQuestIconUI();
    
    public void showProgressAnimation();

    public void showQuestCompletePopup();
    
    public boolean hasQuestIntroPopup();
    
    public void showQuestIntroPopup();

    public boolean hasQuestOutroPopup();
    
    public void showQuestOutroPopup();
    
    public void showQuestTaskPopup();

}
