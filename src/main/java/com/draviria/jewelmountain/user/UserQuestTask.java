/*
 * Quest task id and the user's current count, matched by id in UserQuest.populateQuest.
 */
package com.draviria.jewelmountain.user;

public class UserQuestTask {

  private String questTaskId;
  private int currentCount;

  public String getQuestTaskId() {
    return questTaskId;
  }

  public int getCurrentCount() {
    return currentCount;
  }
}
