/*
 * Wraps a list of daily news items; the no-argument constructor leaves the list null until the
 * public field is assigned.
 */
package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.db.DailyNewsItem;

import java.util.List;

public class UserDailyNews {
    public List<DailyNewsItem> dailyNewsItems;

    public UserDailyNews() {
    }

    public UserDailyNews(List<DailyNewsItem> dailyNewsItems) {
        this.dailyNewsItems = dailyNewsItems;
    }

    public List<DailyNewsItem> getNewsItems() {
        return dailyNewsItems;
    }
}
