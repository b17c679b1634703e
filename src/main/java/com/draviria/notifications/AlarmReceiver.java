package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import java.util.Locale;

/**
 * <B> Abstract Class for handling all the event alarm triggers. All use cases
 * should extend this class and implement the {@link #onReceive(Context, Intent)} method</B>
 * <p>
 */
public abstract class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = AlarmReceiver.class.getSimpleName();

	@Override
	public abstract void onReceive(Context context, Intent intent);

	/**
	 * Copies every extra of the alarm into an intent for notificationServiceClass. With a null
	 * preference that intent is forwarded with no type checks.
	 */
	public void processIntent(Context context, Intent intent, Class notificationServiceClass, UserPreference preference, boolean isForeground) {
		// holds the info on the notifications, used in the alert service
		Intent serviceIntent = new Intent(context, notificationServiceClass);

		// adding all parameters into the intent.
		serviceIntent.putExtras(intent);
		
		if(preference == null){
			sendNotificationIntent(context, serviceIntent);
		}
		else{
			String notificationType = intent.getStringExtra("notificationType");
			
			// An alarm without a notification type is dropped.
			if(notificationType == null){
				Log.d(TAG, "Notification Type for the intent " + intent + " is null, doing nothing");
				return;
			}
			
			Log.d(TAG, "Processing notification type : " + notificationType);
			NotificationType nType = NotificationType.getValue(notificationType);
			switch (nType) {
			case SESSION_EVENT:
				String sessionLength = intent.getStringExtra("notificationPayload");
				String closeMode = intent.getStringExtra("notificationTitle");
				String startTime = intent.getStringExtra("notificationString");

				// avoid logging the session length break notification when the game
				// is in foreground
				if (isForeground && closeMode.equalsIgnoreCase(Constants.GAME_CLOSE_MODE.PAUSE.toString())) {

					return;
				}

				// handle session length event
				String lastStartTimeRecordedString = preference.getString("appStartTime", "0");
				
				// The stored start time defaults to "0" and is parsed outside the try block.
				int lastStartTimeRecorded = Integer.parseInt(lastStartTimeRecordedString);
				
				try {
					int startTimeInt = Integer.parseInt(startTime);
					
					Log.d(TAG, "Comparing " + startTimeInt + " with " + lastStartTimeRecorded);
					// The session is logged only if the alarm's start time matches the last
					// recorded app start. The stored value is then reset to "0", so each session
					// is logged at most once. Parse failures are printed and the event is dropped.
					// SESSION_EVENT never starts the service.
					if(startTimeInt == lastStartTimeRecorded) {
						EventManager.logSessionLengthEvent(context, Integer.parseInt(sessionLength), closeMode, preference);
						preference.put("appStartTime", "0");
					}					
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return;
				
			case GAME_REMINDER : 
			case LIMITED_TIME_GAME_REMINDER : 
			case GAME_PLAY : 
				if(isForeground){
					// application is in foreground, do nothing
					return;
				}

				// The action is the package name, ".", and the lowercased type; package p with
				// type "X" gives "p.x". The service uses this action to tell reminder types apart.
				String action = getActionForIntent(context, notificationType.toLowerCase(Locale.ROOT));
				serviceIntent.setAction(action);
				break;


			default:
				break;
			}
			sendNotificationIntent(context, serviceIntent);
		}
	}

	private void sendNotificationIntent(Context context, Intent serviceIntent) {
	
		// The wake lock is shared and static. It is created here if this receiver runs before the
		// service has set it up.
		if (NotificationService.wakeLock == null) {
			// wake lock to be initialised if alarm receiver started early
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			NotificationService.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		}
		
		// The service starts only while the wake lock is held.
		if (!NotificationService.wakeLock.isHeld()) {
			NotificationService.wakeLock.acquire();
		}
		
		// start the alert alarm intent service only if the wake lock is held properly
		if(NotificationService.wakeLock.isHeld()) {
			Log.d(TAG, "launching service");
			context.startService(serviceIntent);
		} else {
			Log.d(TAG, "not starting the service");
		}
	}

	/**
	 * Builds the intent action so that the intent service can handle a particular
	 * notification type
	 */
	private static final String getActionForIntent(Context context, String action) {
		return context.getPackageName() + "." + action;

	}
}
