/*
 * Database row for a reminder sent after time away from the game. It holds an id, a delay and a
 * text, and the notification manager turns these into a scheduled event.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Alarm to be given to the user after some time away from the game
 *
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	/**
	 * The id is a string key, but the manager parses it with Integer.parseInt to use as the event
	 * key, so it must hold digits.
	 */
	@DatabaseField(columnName = "game_reminder_notification_id", id = true)
	public String id;

	/**
	 * The delay is in minutes, and the manager multiplies it by 60 to get seconds.
	 */
	@DatabaseField (columnName = "notification_delay")
	public int notificationDelay;

	@DatabaseField (columnName = "notification_string")
	public String notificationString;
	
	/**
	 * With no column name given, the column is named after the field.
	 */
	@DatabaseField 
	public int version;
	
	public GameReminderNotification() {
	}

	public GameReminderNotification(String idStr, int notificationDelay, String notificationString) {
		this.id = idStr;
		this.notificationDelay = notificationDelay;
		this.notificationString = notificationString;
	}
}
