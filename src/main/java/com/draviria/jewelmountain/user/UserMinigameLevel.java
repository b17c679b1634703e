/*
 * Tracks minigame progress in the shared User.userMinigameLevels list, where a level counts as
 * unlocked once an entry for it exists. Queries scan that list. unlockLevel and updateScore change
 * an entry locally and then send it to the server with MINIGAME_LEVEL_UPDATE, logging any failure.
 */
package com.draviria.jewelmountain.user;

import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.backend.ServerApi;

public class UserMinigameLevel {

  public int     id;
  public int     level;
  public int     levelScore;

  public static final UserMinigameLevelComparator comparator = new UserMinigameLevelComparator();

  public UserMinigameLevel() {}

  public UserMinigameLevel(int level) {
    this.level = level;
  }

  /**
   * Returns the first matching entry's score, or 0 when the level has no entry.
   */
  public static int getLevelScore(Integer level) {
    for (UserMinigameLevel uml : User.userMinigameLevels) {
      if (uml.level == level) {
        return uml.levelScore;
      }
    }
    return 0;
  }

  public static int getTotalScore() {
    int sum = 0;
    for (UserMinigameLevel uml : User.userMinigameLevels) {
      sum += uml.levelScore;
    }
    return sum;
  }

  public static boolean isLocked(int level) {
    for (UserMinigameLevel uml : User.userMinigameLevels) {
      if (uml.level == level) {
        return false;
      }
    }

    return true;
  }

  public static void unlockLevel(int level) {
    if (User.userMinigameLevels != null) {
      // New entries start with score 0 and go at the end of the list, which getLastUnlockedLevel
      // relies on.
      UserMinigameLevel uml = new UserMinigameLevel(level);
      User.userMinigameLevels.add(uml);
      try{
        ServerApi.takeAction(ServerAction.MINIGAME_LEVEL_UPDATE, uml, false, true);
      }
      catch (Exception e) {
        Log.e("Server Action Failed", e.getMessage(), e);
      }
    }
  }

  public static Integer getLastUnlockedLevel() {
    // Returns -1 when the list is empty.
    return User.userMinigameLevels.size() >0 ? User.userMinigameLevels.get(User.userMinigameLevels.size()-1).level : Integer.valueOf(-1);
  }

  public static void updateScore(int level, int levelScore) {
    for (UserMinigameLevel uml : User.userMinigameLevels) {     
      if (uml.level != level) {
        continue;
      }
      // Scores accumulate, so an entry at 40 given levelScore 15 becomes 55; only the first
      // matching entry changes.
      uml.levelScore += levelScore;
      try {
        ServerApi.takeAction(ServerAction.MINIGAME_LEVEL_UPDATE, uml, true, true);
      }
      catch (Exception e) {
        Log.e("Server Action Failed", e.getMessage(), e);
      }
      break;
    }
  }
}
