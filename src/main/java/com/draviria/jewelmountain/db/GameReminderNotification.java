/*
 * Maps one row of the game_reminder_notifications table, pairing a notification string with a
 * delay value under an integer id.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * DB adapter of the table game_reminder_notifications
 */

@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

    /**
     * Notification's ID
     */
    @DatabaseField(columnName = "game_reminder_notification_id", id = true)
    public int id;

    /**
     * Stored as a plain int; no unit is applied anywhere in this class.
     */
    @DatabaseField(columnName = "notification_delay")
    public int notificationDelay;

    @DatabaseField(columnName = "notification_string")
    public String notificationString;

    @DatabaseField
    public int version;


    public GameReminderNotification() {

    }

    /**
     * Builds a row in memory without setting version, so it stays 0 until saved or loaded.
     */
    public GameReminderNotification(int _id, int notificationDelay, String notificationString) {
        this.id = _id;
        this.notificationDelay = notificationDelay;
        this.notificationString = notificationString;
    }


}
