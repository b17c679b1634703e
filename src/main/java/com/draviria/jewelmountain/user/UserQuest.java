/*
 * Restores one quest's state from saved user data. populateQuest loads the Quest by id and sets
 * how many of its prerequisite quests are done. It then either activates the quest and copies task
 * progress from User.userDataWrapper.userQuestTasks, or adds it to the initialized quests when
 * prerequisites remain.
 */
package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;

public class UserQuest {

  private String questId;

  private int dependsonCompletedCount;

  public UserQuest(){};

  public UserQuest(String questId, int dependsonCompletedCount) {
    this.questId = questId;
    this.dependsonCompletedCount = dependsonCompletedCount;
  }

  public String getQuestId() {
    return questId;
  }

  public int getDependsOnQuestCompleted() {
    return dependsonCompletedCount;
  }
  
  public void populateQuest() {
    Quest quest = AssetHelper.getQuest(getQuestId());
    quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
    
    // Activation happens once the completed prerequisites reach the quest's required count.
    if (quest.getNumDependsOnQuestCompleted() >= quest.getDependsOnQuestCount()) {
      quest.activate(false);   
      //Populate current-quantity in each QuestTask of this quest from the User AND it's local QuestTasks.
      if(User.userDataWrapper.userQuestTasks != null && User.userDataWrapper.userQuestTasks.length > 0){
        for (QuestTask questTask : quest.getQuestTasks()) {
          for (UserQuestTask userQuestTask : User.userDataWrapper.userQuestTasks) {
              if (questTask.getId().equals(userQuestTask.getQuestTaskId())) {
                int userQuestTaskQuantity = userQuestTask.getCurrentCount();
                // Only progress beyond the local count is applied: a user count of 7 against a
                // local 3 passes 4 to setQuantityOnStartup, and a lower or equal user count
                // changes nothing.
                if (userQuestTaskQuantity > questTask.currentQuantity) {
                  questTask.setQuantityOnStartup(userQuestTaskQuantity - questTask.currentQuantity);
                }
              }
          }
        }
      }
    }else{
      Quest.addToInitializedQuest(quest);
    }
  }
}
