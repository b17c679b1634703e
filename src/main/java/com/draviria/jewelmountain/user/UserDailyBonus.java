/*
 * Holds a player's daily bonus data: the list of bonus reward items, the last times the app was
 * played and the bonus was shown, and a running mini-game odds value. Values come in through the
 * constructor or the setters and are only stored and returned here. initializeDailyBonusItems
 * replaces the rewards list with the items AssetHelper supplies.
 */
package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.db.DailyBonusItem;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDailyBonus {
    /**
     * Starts empty, so callers see no rewards until initializeDailyBonusItems runs or the list is
     * filled directly.
     */
    public List<DailyBonusItem> rewards = new ArrayList<DailyBonusItem>();
    private long lastAppPlayedTime;
    private long lastBonusShowedTime;
    private int miniGameOdds = 0;

    public UserDailyBonus() {
    }

    public UserDailyBonus(long _lastAppPlayedTime, long _lastBonusShowTime, int _miniGameOdds) {
        lastAppPlayedTime = _lastAppPlayedTime;
        lastBonusShowedTime = _lastBonusShowTime;
        miniGameOdds = _miniGameOdds;
    }

    public void initializeDailyBonusItems() {
        rewards = AssetHelper.getDailyBonusItems();
    }

    public void setLastAppPlayedTime(long _lastAppPlayedTime) {
        lastAppPlayedTime = _lastAppPlayedTime;
    }

    public long getLastAppPlayedTime() {
        return lastAppPlayedTime;
    }

    /**
     * Returns the value it was given, so a caller can store the time and use it in one expression.
     */
    public long setLastBonusShowedTime(long _lastBonusShowTime) {
        lastBonusShowedTime = _lastBonusShowTime;

        return _lastBonusShowTime;
    }

    public long getLastBonusShowedTime() {
        return lastBonusShowedTime;
    }

    public void setMiniGameOdds(int _miniGameOdds) {
        miniGameOdds = _miniGameOdds;
    }

    /**
     * Adds to the stored odds with no bound; a negative argument lowers them.
     */
    public void incrementMiniGameOdds(int incOdds) {
        miniGameOdds += incOdds;
    }

    public int getMiniGameOdd() {
        return miniGameOdds;
    }


    private class BonusRewards {
        DbResource.Resource resource;
        int quantity;

        public BonusRewards(DbResource.Resource _res, int _quantity) {
            resource = _res;
            quantity = _quantity;
        }
    }
}
