/*
 * Decides, each time an alarm intent arrives, whether to post a game notification now, delay it,
 * or drop it. The preference overload of onStartCommand passes in stored counters and timestamps,
 * all in seconds since the epoch, and handleCommand combines them with limits carried as intent
 * extras, then picks a path by notification type. Notifications that pass go through
 * showNotification, which posts via the system NotificationManager and logs an event. Delayed ones
 * go to Utilities.notificationManager or, when no preferences exist, to a wake-up AlarmManager
 * alarm. Counters are written back to preferences so the next call sees them.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;

public abstract class NotificationService extends Service {
	
	private static final String TAG = NotificationService.class.getSimpleName();
	
	/**
	 * Fallback icon, used when the intent has no icon extra or carries 0.
	 */
	public static final int BTN_PLUS =  android.R.drawable.btn_plus;
	
	/**
	 * Shared by all instances; if it is held, it is released when a command finishes in the
	 * preference overload, whichever code acquired it.
	 */
	public static PowerManager.WakeLock wakeLock = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Platform entry point; it handles nothing and asks the system not to restart the service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}
	
    /**
     * Not a platform callback, since Android only calls the three-argument version, so code
     * holding a UserPreference must call this. The wake lock is released only after handling, so
     * the device stays awake while the notification is decided.
     */
    public int onStartCommand(Intent intent, int flags, int startId, UserPreference preference) {
		handleCommand(intent, startId, preference);
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        return START_NOT_STICKY;
    }
    
    /**
     * Shows, reschedules or skips the notification carried by the intent, based on
     * the daily volume, the throttle time and the minimum time since the app was closed.
     */
    private void handleCommand(Intent intent, int startId, UserPreference preference) {
    	if (preference == null) {
    		// Without preferences no limits can be checked, so the same intent is re-sent after
    		// the default delay.
    		scheduleIntentForNotification(intent, Constants.NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME);
    	} else {
    		int currentGameReminderNotifications = Integer.parseInt(preference.getString("current_game_reminder_notifications", "0"));
	    	long counterStartTime = Integer.parseInt(preference.getString("notificationStartTime", "0"));
	    	int lastNotificationShownTime = Integer.parseInt(preference.getString("lastNotificationShownTime",  "0"));
	    	int notificationsShownToday = Integer.parseInt(preference.getString("notificationsShownToday", "0"));
	    	long appCloseTime = Long.parseLong(preference.getString("appCloseTime", "0"));
	    	
	    	int notificationMinTime = intent.getIntExtra("notificationMinTime", 0); // in seconds
	    	int notificationThrottleTime = intent.getIntExtra("throttleTime", 0); // in seconds
	    	int notificationVolume = intent.getIntExtra("volume", 0);
	    	int maxGameReminderNotifications = intent.getIntExtra("max_game_reminder_notifications", 100);
	    	
	    	long currentSystemTime = (System.currentTimeMillis()/1000);
	    	
	    	// Missing timestamps, stored as 0, count as exactly meeting their limit, so a first
	    	// notification is not held back; with no close time, timeSinceAppClose equals
	    	// notificationMinTime.
	    	long timeSinceAppClose = (appCloseTime == 0) ? notificationMinTime: (currentSystemTime - appCloseTime);
	    	long timeDiff = (lastNotificationShownTime == 0) ? notificationThrottleTime : (currentSystemTime - lastNotificationShownTime);
	    	
	    	NotificationType action = getActionFromIntent(intent);		
			if(action != null) {
				// Rolling counting window: once NOTIFICATIONS_DELAY seconds have passed since the
				// window start, it restarts now and the shown count drops to 0, both in memory and
				// in preferences.
				if (currentSystemTime - counterStartTime >= Constants.NOTIFICATIONS_DELAY) {
					preference.put("notificationStartTime", ""+currentSystemTime);
					preference.put("notificationsShownToday", "0");
					counterStartTime = currentSystemTime;
					notificationsShownToday = 0;
				}
				
				String notificationString = intent.getStringExtra("notificationString");
				String notificationTitle  = intent.getStringExtra("notificationTitle");
				
				String notificationType = intent.getStringExtra("notificationType");
				String notificationSubType = intent.getStringExtra("notificationSubType");
				String notificationPayLoad = intent.getStringExtra("notificationPayload");
				
				int id = intent.getIntExtra("ID", 0);
				int notificationIcon = intent.getIntExtra("notificationIcon", BTN_PLUS);
				
				// An explicit 0 is replaced too, since 0 is never a valid drawable resource ID.
				if (notificationIcon == 0) {
					notificationIcon = BTN_PLUS;
				}
		        Log.d(TAG, "Alarm id=" + id);
		        // The type switch runs only while this preference is on (default true); otherwise
		        // the intent is dropped with nothing rescheduled.
		        boolean canShowGamePlayNotification = preference.getBoolean("isHarvestNotificationsOn", true);;
		        if (canShowGamePlayNotification) {
		        	switch (action) {
						case GAME_PLAY :
							// Game-play notifications need both the minimum time since close and
							// the throttle gap. When both fail, it is rescheduled for the longer wait.
							if(notificationsShownToday < notificationVolume) { 
								if (timeSinceAppClose >= notificationMinTime &&
									timeDiff >= notificationThrottleTime) {
			
									showNotification(notificationTitle, notificationString, notificationType, notificationSubType, 
											notificationPayLoad, id, notificationIcon, preference, action);
									// Stored after showing, so the next throttle check measures
									// from this notification.
									preference.put("lastNotificationShownTime", "" + (int)(System.currentTimeMillis()/1000));
									
									notificationsShownToday++;
									preference.put("notificationsShownToday", "" + notificationsShownToday);
								} else if(timeDiff >= notificationThrottleTime && timeSinceAppClose < notificationMinTime){
									if (Utilities.notificationManager != null) {
										Utilities.notificationManager.reschedule(id, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, 
																				notificationPayLoad, (int)(notificationMinTime - timeSinceAppClose) , 
																				notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon);
									}
								} else if (timeDiff < notificationThrottleTime && timeSinceAppClose >= notificationMinTime) {
									// Only the throttle fails, e.g. throttle 1800 with the last
									// notification 600 s ago gives 1200 s.
									if (Utilities.notificationManager != null) {
										Utilities.notificationManager.reschedule(id, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, 
												notificationPayLoad, (int)(notificationThrottleTime - timeDiff), 
												notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon);
									}
								} else {
									// Both fail, so it waits for the later of the two, e.g.
									// max(2600, 1200) = 2600 s.
									if (Utilities.notificationManager != null) {
										Utilities.notificationManager.reschedule(id, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, 
												notificationPayLoad, (int)Math.max(notificationMinTime - timeSinceAppClose, notificationThrottleTime - timeDiff), 
												notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon);
									}
								}
							} else {
								// Volume reached: retry when the counting window ends,
								// counterStartTime + NOTIFICATIONS_DELAY - now seconds from now.
								if (Utilities.notificationManager != null) {
									Utilities.notificationManager.reschedule(id, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationSubType, 
											notificationPayLoad, (int)(Constants.NOTIFICATIONS_DELAY + counterStartTime - currentSystemTime) , 
											notificationMinTime, notificationThrottleTime, notificationVolume, notificationIcon);
								}
							}
							break;
						// Reminders skip the close-time check and use only volume and throttle;
						// each one shown also raises a lifetime count, capped by
						// max_game_reminder_notifications (default 100).
						case GAME_REMINDER:
						case LIMITED_TIME_GAME_REMINDER:
							if (notificationsShownToday < notificationVolume) {
								if (timeDiff >= notificationThrottleTime) {		
									showNotification(notificationTitle, notificationString, notificationType, notificationSubType, 
										notificationPayLoad, id, notificationIcon, preference, action);
									preference.put("lastNotificationShownTime", "" + (int)(System.currentTimeMillis()/1000));
									
									notificationsShownToday++;
									preference.put("notificationsShownToday", "" + notificationsShownToday);
									
									currentGameReminderNotifications++;
									preference.put("current_game_reminder_notifications", "" + currentGameReminderNotifications);
									
									// The subclass chains the next reminder only while below the
									// cap, so reaching it ends the chain.
									if (currentGameReminderNotifications < maxGameReminderNotifications) {
										Log.d(TAG, "Scheduling next Game reminder");
										scheduleNextGameReminderAlarm(id, notificationIcon);
									}
								}
							} else {
								// Volume reached: the same reminder is set for the end of the
								// counting window, unless the cap is already reached.
								if (currentGameReminderNotifications < maxGameReminderNotifications){
									if (Utilities.notificationManager != null) {
										Utilities.notificationManager.scheduleEvent(id, action, notificationTitle, 
											notificationString, notificationSubType,  notificationPayLoad, 
											(int)(Constants.NOTIFICATIONS_DELAY + counterStartTime - currentSystemTime), notificationMinTime, 
											notificationThrottleTime, notificationVolume, notificationIcon, maxGameReminderNotifications);
									}
								}
							}
						break;
		        	}
		        }
			}
    	}
    }

    /**
     * Uses the text after the last dot of the action, e.g. "a.b.game_play" gives GAME_PLAY; a null
     * action yields null, and a segment matching no constant makes valueOf throw
     * IllegalArgumentException.
     */
    private com.draviria.notifications.NotificationType getActionFromIntent(Intent intent) {
    	NotificationType action = null;
    	String actionString = intent.getAction();
		if(actionString != null)
		{
			String [] splits = actionString.split("\\.");
			if(splits.length > 0){
				action = NotificationType.getValue(splits[splits.length - 1]); 
			}
		}
		return action;
	}

	private void scheduleIntentForNotification(Intent intent, long time) {
		int notificationID = intent.getIntExtra("ID", 0); 

		// Using the ID as request code with FLAG_UPDATE_CURRENT makes a pending alarm for that ID
		// take this intent's extras instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_ONE_SHOT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The delay is in seconds from now.
		calendar.add(Calendar.SECOND, (int)time);
		
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	
    /**
     * Called after a reminder is shown while the reminder cap is not yet reached; the subclass
     * sets the next alarm.
     */
    public abstract void scheduleNextGameReminderAlarm(int id, int notificationIcon);


	private void showNotification(String notificationTitle, String notificationString, String notificationType,
			String notificationSubType, String notificationPayLoad, int notificationID, int notificationIcon, UserPreference preference, NotificationType action) {
        // A null message means nothing is shown or logged.
        if(notificationString!=null){
        	Intent newintent = new Intent(this, getGameActivityClass());
    		// Check if Notification is already being displayed
    		PendingIntent PI = PendingIntent.getActivity(this, notificationID, newintent, PendingIntent.FLAG_NO_CREATE);
    		// FLAG_NO_CREATE returns null when no matching activity PendingIntent exists for this
    		// ID; the one created below then marks this ID as posted, and FLAG_ONE_SHOT clears it
    		// once it is sent.
    		if ( PI == null ) {
    			Log.d(TAG, "Notification does not exist. creating notification");
    			PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, newintent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_ONE_SHOT);
    			Notification notification = new Notification(notificationIcon, notificationString, System.currentTimeMillis());
    			// Set the info for the views that show in the notification panel.
                notification.setLatestEventInfo(this, notificationTitle, notificationString, pendingIntent);
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags |= 0x10;
                
                displayNotification(notificationID, notification, action); 
             
                
                // Logged only for notifications actually posted.
                EventManager.logNotificationEvent(getApplicationContext(),
							notificationType, notificationSubType, notificationPayLoad, preference);
    		} else {
    			Log.d(TAG, "Notification already exists, doing nothing");
    		}
        }
	}
	
	/**
	 * Resolves the class once and caches it in Constants; on failure the trace is printed and the
	 * cache stays null, so the next call tries again.
	 */
	private Class<?> getGameActivityClass() {
		if (Constants.GAME_ACTIVITY_CLASS == null) {
			try {
				Constants.GAME_ACTIVITY_CLASS = Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Constants.GAME_ACTIVITY_CLASS;
	}
	
	private void displayNotification(int notificationID, Notification notification,
			NotificationType action) {
		
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Cancelling first removes any older notification with this ID before the new one is
		// posted.
		mNotificationManager.cancel(notificationID);
		mNotificationManager.notify(notificationID, notification);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		
	}
}
