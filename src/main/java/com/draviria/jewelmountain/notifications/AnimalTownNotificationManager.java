/*
 * Turns game events into scheduled notifications through one GameNotificationManager, adding the
 * title, icon and the user's timing limits to each event. Reminder scheduling reads rows through
 * AssetHelper and is gated by the reminder setting. Game-play notifications are gated by the
 * harvest setting. registerGameClosed updates the session counters held as statics on KiwiGame and
 * stores the closing time, and scheduleNextGameReminderAlarm later measures its delay from that
 * time. The manager is therefore expected to be told of a close before the next reminder is
 * chained.
 */
package com.draviria.jewelmountain.notifications;

import com.draviria.Log.Log;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;

/**
 * Notification manager for Animal Town
 *
 */
public class AnimalTownNotificationManager {
	/**
	 * Used as the title of every event scheduled here.
	 */
	private String notificationTitle = "Jewel Mountain";
	private String TAG = AnimalTownNotificationManager.class.getName();
	/**
	 * When this is null, every public method does nothing.
	 */
	private GameNotificationManager gameNotificationManager = null;
	private int notificationIcon;

	public AnimalTownNotificationManager (GameNotificationManager gNM, int notificationIcon) {
		gameNotificationManager = gNM;
		this.notificationIcon = notificationIcon;
	}

	/**
	 * Schedules the first reminder. The row's delay is in minutes and becomes seconds, so 30 gives
	 * 1800. That number is passed both as the event-name string and as the delay.
	 */
	public void scheduleGameReminderAlarm() {
		if (gameNotificationManager != null && UserGameSettings.getReminderNotifications()) {
			GameReminderNotification firstNotification = AssetHelper.getFirstGameReminderNotificationAlarm();
			if (firstNotification != null) {
				int time = firstNotification.notificationDelay * 60;
				if (Config.DEBUG)
					System.out.println("Scheduling KiwiGame reminder alarm " + time);
				// The row id must be a decimal integer string, otherwise Integer.parseInt throws
				// NumberFormatException.
				gameNotificationManager.scheduleEvent(Integer.parseInt(firstNotification.id), NotificationType.GAME_REMINDER,
						notificationTitle, firstNotification.notificationString, "" + time, "", time, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
			}
		}
	}

	/**
	 * Same as the no-argument form, except that the row is chosen by
	 * getRandomGameReminderNotification from the previous reminder's id.
	 */
	public void scheduleGameReminderAlarm(int prevNotificationId) {
		if (gameNotificationManager != null && UserGameSettings.getReminderNotifications()) {
			GameReminderNotification firstNotification = AssetHelper.getRandomGameReminderNotification(prevNotificationId);
			if (firstNotification != null) {
				Log.d(TAG,"Next reminder is : "+ firstNotification.notificationString);
				int time = firstNotification.notificationDelay * 60;
				Log.d(TAG, "Scheduling KiwiGame reminder alarm " + time);
				gameNotificationManager.scheduleEvent(Integer.parseInt(firstNotification.id), NotificationType.GAME_REMINDER,
						notificationTitle, firstNotification.notificationString, "" + time, "", time, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());

			}
		}
	}

	/**
	 * Chains the reminder that follows the given id. The delay counts from when the game closed,
	 * not from now. With close at 1000, now at 1600 and a 15-minute delay (900 s), the event fires
	 * 1000 - 1600 + 900 = 300 s from now. When the close time plus the delay has already passed,
	 * the result is at most 0 and nothing is scheduled.
	 */
	public void scheduleNextGameReminderAlarm(int id) {
		if (gameNotificationManager != null && UserGameSettings.getReminderNotifications()) {
			GameReminderNotification nextNotification = AssetHelper.getNextGameReminderNotificationAlarm(id);
			if (nextNotification != null) {
				int requiredTimeDiff = nextNotification.notificationDelay * 60;
				int gameCloseTime = (int) gameNotificationManager.getGameClosingTime();
				// This is epoch seconds, narrowed to int to match the stored closing time.
				int currentTime = (int) (System.currentTimeMillis() / 1000);
				int effectiveDiff = gameCloseTime - currentTime + requiredTimeDiff;
				if (effectiveDiff > 0) {
					gameNotificationManager.scheduleEvent(Integer.parseInt(nextNotification.id), NotificationType.GAME_REMINDER,
							notificationTitle, nextNotification.notificationString, "" + effectiveDiff, "", effectiveDiff, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
				}
			}
		}
	}

	/**
	 * Gated by the harvest setting rather than the reminder setting. The lower-case event type
	 * name is the event-name argument, so ASSET_STATE becomes "asset_state". The time is a delay
	 * in seconds.
	 */
	public void scheduleGamePlayNotification (final String notificationString, final NotificationEventType notificationEventType, final String payLoad, final int time, final int uniqueKey) {
		if (gameNotificationManager != null && UserGameSettings.getHarvestNotifications()) {
			gameNotificationManager.scheduleEvent(uniqueKey, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationEventType.getName(), payLoad, time, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
		}
	}

	public void cancelNotification (final int uniqueKey) {
		if (gameNotificationManager != null) {
			gameNotificationManager.cancelEvent(uniqueKey);
		}
	}

	public void cancelAllNotifications () {
		if (gameNotificationManager != null) {
			gameNotificationManager.cancelAllNotifications();
		}
	}

	/**
	 * Records a session pause. When a session start was recorded (non-zero), the elapsed seconds
	 * are added to the cumulative total and reported to the server. For example, start 1000 and
	 * pause 1300 add 300. The session-length event is then scheduled from the cumulative total.
	 */
	public void registerGameClosed (final Constants.GAME_CLOSE_MODE mode) {
		if (gameNotificationManager != null) {
			KiwiGame.sessionPauseTime = System.currentTimeMillis() / 1000;
			if (KiwiGame.sessionStartTime != 0) {
				KiwiGame.sessionLengthCumulative += KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime;
				ServerApi.takeSessionLengthAction(KiwiGame.sessionPauseTime -KiwiGame.sessionStartTime, mode, true);
			}
			gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, mode, (int)KiwiGame.sessionStartTime, AssetHelper.getResumeSessionThreshold(), notificationIcon, User.getGameReminderNotificationMaxCount());
			// This stored close time is what scheduleNextGameReminderAlarm later reads back as its
			// base.
			gameNotificationManager.setGameClosingTime((int) KiwiGame.sessionPauseTime);
			// Only an exit or a crash resets the total, so any other close mode keeps accumulating
			// across the sessions that follow.
			if (mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH) {
				KiwiGame.sessionLengthCumulative = 0;
			}
		}
	}
}
