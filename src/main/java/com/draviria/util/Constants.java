/*
 * Gathers shared string keys and numeric settings as static fields: tag names for stored or passed
 * values, notification and session timing, referral parameter names, event priorities, and the
 * classes used for alarms and the game activity. Almost everything is final. REFERRER_KEY and the
 * three GAME_ fields at the end can be reassigned at run time.
 */
package com.draviria.util;

import com.draviria.notifications.AlarmReceiver;

public class Constants {
    public static enum GAME_CLOSE_MODE {
        PAUSE, EXIT, CRASH
    }

    public static final String USER_ID_TAG = "user_id";

    public static final String LEVEL_TAG = "level";

    public static final String APP_START_TIME_TAG = "appStartTime";

    public static final String APP_CLOSE_TIME_TAG = "appCloseTime";

    public static final String APP_CLOSE_MODE_TAG = "appCloseMode";

    public static final String NOTIFICATION_ICON_TAG = "notificationIcon";
    public static final String NOTIFICATION_MIN_TIME_TAG = "notificationMinTime";
    public static final String NOTIFICATION_ID_TAG = "ID";
    public static final String NOTIFICATION_TITLE_TAG = "notificationTitle";
    public static final String LAST_NOTIFICATION_TAG = "lastNotificationShownTime";
    public static final String NOTIFICATION_THROTTLE_TIME_TAG = "throttleTime";
    public static final String NOTIFICATION_TYPE_TAG = "notificationType";
    public static final String NOTIFICATION_SUBTYPE_TAG = "notificationSubType";
    public static final String NOTIFICATION_STRING_TAG = "notificationString";
    public static final String NOTIFICATION_VOLUME_TAG = "volume";
    public static final String NOTIFICATIONS_TODAY_TAG = "notificationsShownToday";

    public static final String HARVEST_SETTING = "isHarvestNotificationsOn";
    public static final String SOCIAL_SETTING = "isSocialNotificationsOn";
    public static final String REMINDERS_SETTING = "isReminderNotificationsOn";

    public static final String GAME_ID_TAG = "game_id";

    public static final String GAME_REMINDER_NOTIFICATION_MAX_COUNT_TAG = "max_game_reminder_notifications";
    public static final String GAME_REMINDER_NOTIFICATION_CURRENT_COUNT_TAG = "current_game_reminder_notifications";
    public static final String NOTIFICATION_PAYLOAD = "notificationPayload";

    // SESSION LENGTH TIMER
    public static final String SESSION_LENGTH_TAG = "sessionLength";
    /**
     * 300 seconds, going by the _SEC suffix, which is five minutes.
     */
    public static final int SESSION_PAUSE_LIMIT_SEC = 300;
    public static final int SESSION_EVENT_SENDING_TIME = 2;

    // external communications
    public static final String TAPJOY_REFERRER_ID = "tapjoy";

    public static final String ORGANIC_REFERRER_ID = "organic";

    public static final String MEDIUM_KEY = "utm_medium";
    public static final String SOURCE_KEY = "utm_source";
    public static final String OTHER_KEY = "utm_other";
    /**
     * Common prefix of MEDIUM_KEY, SOURCE_KEY, OTHER_KEY, CAMPAIGN_KEY and CONTENT_KEY.
     */
    public static final String REFERRER_PREFIX = "utm_";
    public static final String CAMPAIGN_KEY = "utm_campaign";
    public static final String CONTENT_KEY = "utm_content";

    // Event priorities
    public static final int DELAY_FOR_FAILED_EVENTS = 30;
    /**
     * Priorities are small integers. The value 1 goes to app start, init, these referral events
     * and metrics. The value 2 goes to exceptions and balance-sheet events. The value 3 goes to
     * server requests.
     */
    public static final int APP_START_EVENT_PRIORITY = 1;
    public static final int APP_INIT_EVENT_PRIORITY = 1;
    public static final int TAPJOY_EVENTS_PRIORITY = 1;
    public static final int EXCEPTION_EVENT_PRIORITY = 2;

    public static final int SERVER_REQUESTS_EVENT_PRIORITY = 3;

    public static final int SERVER_REQUESTS_EVENT_SIZE_LIMIT = 50000;
    public static final int NUM_FAILURES_ALLOWED = 5;

    // Metrics Events (user has clicked on something)
    public static final int METRICS_EVENT_PRIORITY = 1;

    // Balance sheet events.
    public static final int BALANCE_SHEET_EVENT_PRIORITY = 2;

    public static final String EVENTS_SERVER_URL_TAG = "events_server_url";

    public static final String PAYER_TAG = "payer_flag";

    // internet connection
    public static final String NO_INTERNET_CONNECTION = "none";
    /**
     * The unknown connection and the unknown source are both the string unknown, so their values
     * alone cannot tell them apart.
     */
    public static final String UNKNOWN_INTERNET_CONNECTION = "unknown";
    public static final String UNKNOWN_SOURCE_NAME = "unknown";

    public static final String LOG_DIRECTORY = "LOG_DIR";
    public static final String USER_SHARD_TAG = "kiwi_user_shard_007";

    public static final String SHARED_PREFS_SUFFIX = "app_data";

    /**
     * 60 * 60 * 24 = 86,400, the number of seconds in a day.
     */
    public static final long NOTIFICATIONS_DELAY = 60 * 60 * 24;
    public static final String NOTIFICATIONS_COUNTER_START_TIME = "notificationStartTime";
    /**
     * 5 * 60 = 300, which is five minutes when counted in seconds like the delay above.
     */
    public static final int NOTIFICATIONS_RESCHEDULE_DEFAULT_TIME = 5 * 60;

    public static String REFERRER_KEY = "referrer";

    /**
     * Non-final, so an app can put in its own receiver class. GAME_ACTIVITY_CLASS and
     * GAME_ACTIVITY_CLASS_NAME start null until something assigns them.
     */
    public static Class GAME_ALARM_RECEIVER_CLASS = AlarmReceiver.class;
    public static Class GAME_ACTIVITY_CLASS = null;
    public static String GAME_ACTIVITY_CLASS_NAME = null;

    public static final String RECEIVER_EXCEPTION_KEY = "intent_exception";
}
