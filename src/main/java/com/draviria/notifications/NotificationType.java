/*
 * Notification kinds named by intent actions, with helpers to convert between constants and action
 * text and to map reminder kinds to fixed alarm IDs.
 */
package com.draviria.notifications;

import java.util.Locale;

public enum NotificationType {
	
	GAME_REMINDER,
	LIMITED_TIME_GAME_REMINDER,
	GAME_PLAY,
	DAILY_BONUS,
	SESSION_EVENT;
	
	public static final int GAME_REMINDER_NOTIFICATION_ID = 1;
	public static final int LIMITED_REMINDER_NOTIFICATION_ID = 2;
	
	
	/**
	 * Reminder types get fixed IDs 1 and 2; other types return alarmID unchanged.
	 */
	public static int setAlarmIndex(NotificationType nType, int alarmID)
	{
		if(nType.equals(GAME_REMINDER))
		{
			alarmID = GAME_REMINDER_NOTIFICATION_ID;
		}
		else if(nType.equals(LIMITED_TIME_GAME_REMINDER))
		{
			alarmID = LIMITED_REMINDER_NOTIFICATION_ID;
		}
			
		
		return alarmID;
		
	}
	public String getName() {
        return name().toLowerCase(Locale.ROOT);
	}
	
	public static NotificationType getValue(String string) {
		return valueOf(string.toUpperCase(Locale.ENGLISH));
	}
}
