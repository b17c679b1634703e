/*
 * Schedules and cancels one-shot AlarmManager broadcasts aimed at
 * Constants.GAME_ALARM_RECEIVER_CLASS, packing every notification field into intent extras that
 * AlarmReceiver reads back. Notification counters and the game closing time are kept in
 * UserPreference. scheduleEvent does the real work, while reschedule and
 * scheduleSessionLengthEvent only choose its arguments. For a session event the extras carry the
 * close mode as the title, the start time as the string and the session length as the payload,
 * which lets AlarmReceiver match the start time against the stored appStartTime.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

import java.util.Calendar;
import java.util.Locale;

/**
 * <b> This class interacts with the game to provide access to the notification module, all timer events/closing of game session are handled by this</b>
 * <p>
 * <b> Certain project specific constants should be changed in the constants class to handle the timings, scheduling etc</b></br>
 * @see Constants
 * <p>
 *
 */
public class GameNotificationManager{

	private static final String TAG = GameNotificationManager.class.getSimpleName(); 
	private Context ctx;
	
	/**
	 * Reused by every scheduleEvent call, which resets it to the current time before adding the
	 * delay.
	 */
	private Calendar calendar = null;
	private UserPreference preference;

	public GameNotificationManager(Context ctx, UserPreference preference) {
		this.ctx = ctx;
		calendar = Calendar.getInstance();
		this.preference = preference;

	}

	public void scheduleEvent(int alarmIndex, NotificationType notificationType, String notificationTitle,
			String notificationString, String notificationSubType, String payLoad, int time, int notificationsMinTime,
			int throttleTime, int volume, int notificationIcon, int gameReminderNotificationMaxCount) {

		Log.d(TAG, notificationString + "," + notificationType.toString() + "," + time);
		Intent intent = new Intent(ctx, Constants.GAME_ALARM_RECEIVER_CLASS);

		intent.putExtra("notificationType", notificationType.getName());
		intent.putExtra("notificationTitle", notificationTitle);
		intent.putExtra("notificationString", notificationString);
		intent.putExtra("notificationSubType", notificationSubType);
		intent.putExtra("notificationPayload", payLoad);
		intent.putExtra("notificationMinTime", notificationsMinTime);
		intent.putExtra("throttleTime", throttleTime);
		intent.putExtra("volume", volume);
		intent.putExtra("notificationIcon", notificationIcon);
		intent.putExtra("max_game_reminder_notifications", gameReminderNotificationMaxCount);
		
		// The index returned by NotificationType.setAlarmIndex becomes both the ID extra and the
		// PendingIntent request code. A second schedule with the same code and receiver class
		// updates that PendingIntent and replaces its pending alarm rather than adding another.
		alarmIndex = NotificationType.setAlarmIndex(notificationType, alarmIndex);
		intent.putExtra("ID", alarmIndex);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.setTimeInMillis(System.currentTimeMillis());
		// time is a delay in seconds, so time 2 fires about two seconds from now; RTC_WAKEUP lets
		// it fire while the device sleeps.
		calendar.add(Calendar.SECOND, time);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		Log.d(TAG, "notification alarm scheduled with id : " + alarmIndex + ",time:" + time);
	}

	public void reschedule(int notificationID, NotificationType notificationType, String notificationTitle,
			String notificationString, String notificationSubType, String notificationPayLoad, int time,
			int notificationMinTime, int throttleTime, int volume, int notificationIcon) {
		// Rescheduled events pass 1000 as the game reminder maximum instead of a caller value.
		scheduleEvent(notificationID, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad, time, notificationMinTime, throttleTime, volume, notificationIcon, 1000);
	}

	public void cancelEvent(int alarmIndex) {
		Log.d(TAG, "cancelling Notification with id : " + alarmIndex);

		Intent intent = new Intent(ctx, Constants.GAME_ALARM_RECEIVER_CLASS);
		// Android matches PendingIntents by request code and intent component, not by extras, so
		// this bare intent finds the alarm scheduled under the same request code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmIndex, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Empties the notifications shown for the day and clears all shown notifications
	 */
	public void cancelAllNotifications() {
		// Both counters are stored as strings, so they are reset with the text "0".
		preference.put("notificationsShownToday","0");
		preference.put("current_game_reminder_notifications", "0");
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void setGameClosingTime(long time) {
		preference.put("notificationStartTime", "" + time);
		// The same value goes to both keys; getGameClosingTime reads only appCloseTime.
		preference.put("appCloseTime", "" + time);
	}

	/**
	 * Returns the stored time the game was last closed
	 */
	public long getGameClosingTime() {
		// Returns 0 when no closing time has been stored; a non-numeric stored value makes
		// parseLong throw.
		return Long.parseLong(preference.getString("appCloseTime", "0"));
	}

	/**
	 * schedule session length event
	 * 
	 * @param sessionTimeout in seconds
	 */
	public void scheduleSessionLengthEvent(int sessionLength, Constants.GAME_CLOSE_MODE gameCloseMode, int startTime,
			int sessionTimeout, int notificationIcon, int gameReminderNotificationMaxCount) {

		// Exit and crash alarms fire after a fixed 2 seconds, a pause waits for sessionTimeout,
		// and any other mode schedules nothing. startTime is passed as the alarm index and also
		// sent as the string AlarmReceiver compares.
		if (gameCloseMode == Constants.GAME_CLOSE_MODE.EXIT || gameCloseMode == Constants.GAME_CLOSE_MODE.CRASH) {
			scheduleEvent(startTime, NotificationType.SESSION_EVENT, gameCloseMode.toString().toLowerCase(Locale.ROOT), "" + startTime,
					null, "" + sessionLength, 2, 0, 0, 0, notificationIcon, gameReminderNotificationMaxCount);
		}

		// a paused game is only counted as closed after the session timeout
		if (gameCloseMode == Constants.GAME_CLOSE_MODE.PAUSE) {
			scheduleEvent(startTime, NotificationType.SESSION_EVENT, gameCloseMode.toString().toLowerCase(Locale.ROOT), "" + startTime,
					null, "" + sessionLength, sessionTimeout, 0, 0, 0, notificationIcon, gameReminderNotificationMaxCount);
		}
	}
}
