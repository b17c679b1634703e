/*
 * Orders minigame levels by ascending level number; level 3 against level 5 returns -2.
 */
package com.draviria.jewelmountain.user;

import java.util.Comparator;

public class UserMinigameLevelComparator implements Comparator<UserMinigameLevel> {

  @Override
  public int compare(UserMinigameLevel uLevel1, UserMinigameLevel uLevel2) {
    return (uLevel1.level - uLevel2.level);
  }
}
