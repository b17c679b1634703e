/*
 * Hands an incoming alarm to the shared base receiver, wired to this game's activity, receiver and
 * notification service classes, the user preference and the foreground flag.
 */
package com.draviria.jewelmountain.notifications;

import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.notifications.AlarmReceiver;
import com.draviria.util.Constants;

/**
 * Alarm Receiver for Animal Town
 *
 */
public class ATAlarmReceiver extends AlarmReceiver {
	private static final String TAG = ATAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(TAG, "Received notification intent. " + context + "," + intent);
		// Both static class references are assigned on every receive, before processIntent runs,
		// so they are in place whatever state the process is in when the alarm fires.
		Constants.GAME_ACTIVITY_CLASS = AndroidGame.class;
		Constants.GAME_ALARM_RECEIVER_CLASS = ATAlarmReceiver.class;
		processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(true, context), AndroidGame.isForeground);
	}
}
