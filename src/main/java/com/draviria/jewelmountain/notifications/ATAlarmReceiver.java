package com.draviria.jewelmountain.notifications;

import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.notifications.AlarmReceiver;

/**
 * Alarm Receiver for Animal Town
 *
 */
public class ATAlarmReceiver extends AlarmReceiver {
	/**
	 * Alarm receiver that routes every alarm intent through the shared handler with this game's
	 * own service and preferences.
	 */
	private static final String TAG = ATAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(TAG, "Received notification intent. " + context + "," + intent);
		// The foreground flag is read at receive time, so it reflects whether the game is showing
		// when the alarm fires.
		processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(true, context), AndroidGame.isForeground);
	}
}
