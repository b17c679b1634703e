/*
 * Exercises the notification pipeline under Robolectric. GameNotificationManager schedules an
 * alarm on the shadow AlarmManager, fireNextAlarm delivers it to ATAlarmReceiver, and runService
 * runs the ATNotificationService that the receiver started. Results are read back from the shadow
 * NotificationManager, the shadow alarms and the preferences. setUp joins the library to the game
 * through Utilities.setAndroidMode, so the statics naming the game's activity and receiver are set
 * before any alarm is scheduled. Tests write preferences such as appCloseTime,
 * notificationStartTime and notificationsShownToday directly to put the service into each case.
 * Due times are compared in seconds against now(), with a few seconds of slack for the test's own
 * running time.
 */
package com.draviria.jewelmountain.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.jmbeta.R;
import com.draviria.notifications.AlarmReceiver;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;
import com.draviria.notifications.NotificationType;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** Alarms scheduled by the game reach ATAlarmReceiver, then ATNotificationService, which posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	Application app;
	AndroidUserPreference prefs;
	GameNotificationManager manager;
	ShadowAlarmManager alarms;
	ShadowNotificationManager shown;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = AndroidUserPreference.getInstance(true, app);
		manager = new GameNotificationManager(app, prefs);
		// as AndroidGame.initializePreferences joins the library
		Utilities.setAndroidMode(app, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), prefs, false, 20, manager);
		// Each test starts with the game in the background, because a foreground game makes the
		// receiver drop the alarm. tearDown resets the flag because it is static and outlives the
		// test.
		AndroidGame.isForeground = false;
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		shown = shadowOf(app.getSystemService(NotificationManager.class));
	}

	@After
	public void tearDown() {
		AndroidGame.isForeground = false;
	}

	/**
	 * Seconds since the epoch, the unit used by the stored times and by the due-time checks.
	 */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Schedules a GAME_PLAY notification with id 7, the id the tests later look up. inSeconds is
	 * the delay, minTime is the minimum number of seconds since the app closed, and volume is the
	 * daily limit, as the tests below use them.
	 */
	void scheduleGamePlay(int inSeconds, int minTime, int volume) {
		manager.scheduleEvent(7, NotificationType.GAME_PLAY, "Jewel Mountain", "Your corn is ready", "asset_state", "corn_ready",
				inSeconds, minTime, 0, volume, R.drawable.ic_launcher, 3);
	}

	/** Fires the next alarm as the AlarmManager would and returns the service intent the receiver started, or null. */
	Intent fireNextAlarm() {
		// Idling the main looper runs the broadcast delivery that fireAlarm queued before the
		// started-service queue is read.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	void runService(Intent intent) {
		assertNotNull("ATNotificationService not started", intent);
		assertEquals(ATNotificationService.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started services, so the service is built from the receiver's
		// intent and given one start command here.
		Robolectric.buildService(ATNotificationService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void gamePlayAlarmPostsNotificationThatOpensTheGame() {
		long before = System.currentTimeMillis();
		scheduleGamePlay(60, 0, 3);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// triggerAtTime is in milliseconds and must be 60 s after a moment between the call and
		// this check. For example, before=1000 gives at least 61000.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

		runService(fireNextAlarm());

		Notification notification = shown.getNotification(7);
		assertNotNull(notification);
		assertEquals("Your corn is ready", notification.tickerText.toString());
		assertEquals(R.drawable.ic_launcher, notification.icon);
		assertTrue("clears on tap", (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AndroidGame.class.getName(), open.getComponent().getClassName());
		// One posted notification brings the day's shown count to 1.
		assertEquals("1", prefs.getString("notificationsShownToday"));
		// The service must release its wake lock once it has posted.
		assertFalse("wake lock released", NotificationService.wakeLock.isHeld());
	}

	@Test
	public void alarmInFreshProcessStillOpensTheGame() {
		scheduleGamePlay(60, 0, 3);
		// the game's process is gone: the statics set by Utilities.setAndroidMode are back to their defaults
		Constants.GAME_ACTIVITY_CLASS = null;
		Constants.GAME_ACTIVITY_CLASS_NAME = null;
		Constants.GAME_ALARM_RECEIVER_CLASS = AlarmReceiver.class;

		runService(fireNextAlarm());

		Notification notification = shown.getNotification(7);
		assertNotNull(notification);
		assertEquals(AndroidGame.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void gamePlayAlarmSoonAfterCloseWaitsForMinimumTime() {
		// The app closed 100 s ago and minTime is 600 s, so nothing is posted and the alarm is set
		// again for the remaining 600 - 100 = 500 s, with 10 s of slack.
		prefs.put("appCloseTime", "" + (now() - 100));
		scheduleGamePlay(60, 600, 3);

		runService(fireNextAlarm());

		assertEquals(0, shown.size());
		ScheduledAlarm later = alarms.getNextScheduledAlarm();
		assertNotNull("rescheduled", later);
		long in = later.triggerAtTime / 1000 - now();
		assertTrue("due in about 500 s, was " + in, in > 490 && in <= 500);
	}

	@Test
	public void gamePlayAlarmOverDailyVolumeWaitsForNextDay() {
		// The day's count began an hour ago and has already reached the limit of 3. The alarm
		// therefore waits for the day to end: 86400 - 3600 = 82800 s, with 10 s of slack.
		prefs.put("notificationStartTime", "" + (now() - 3600));
		prefs.put("notificationsShownToday", "3");
		scheduleGamePlay(60, 0, 3);

		runService(fireNextAlarm());

		assertEquals(0, shown.size());
		long in = alarms.getNextScheduledAlarm().triggerAtTime / 1000 - now();
		assertTrue("due when the day is over, was " + in, in > 82790 && in <= 82800);
	}

	@Test
	public void alarmWhileGameInForegroundIsDropped() {
		scheduleGamePlay(60, 0, 3);
		// The flag is set after scheduling, so only the receiver sees it; it starts no service and
		// nothing is posted.
		AndroidGame.isForeground = true;

		assertNull(fireNextAlarm());
		assertEquals(0, shown.size());
	}

	@Test
	public void sessionEndAlarmSendsSessionLength() throws Exception {
		// Session events go over HTTP to the local server started here, and the finally block
		// stops it even when an assertion fails.
		ServerTap.startStandIn();
		try {
			ServerTap events = ServerTap.on("/clientevents");
			prefs.put("events_server_url", "http://localhost:" + GameServerStandIn.port() + "/clientevents");
			prefs.put("user_id", "42");
			// The session began 120 s ago, matching the 120 s length passed below and the
			// session_length the event must carry.
			int start = (int) now() - 120;
			prefs.put("appStartTime", "" + start);
			manager.scheduleSessionLengthEvent(120, Constants.GAME_CLOSE_MODE.EXIT, start, 300, R.drawable.ic_launcher, 3);
			long in = alarms.peekNextScheduledAlarm().triggerAtTime / 1000 - now();
			// An EXIT close sets the session alarm about 2 s ahead. The check accepts 1 to 2
			// because now() truncates to whole seconds.
			assertTrue("an exit is counted after 2 s", in >= 1 && in <= 2);

			// The receiver handles a session alarm itself and starts no notification service.
			assertNull("no notification service for a session alarm", fireNextAlarm());

			Map<String, String> event = events.next("session_length");
			assertNotNull(event);
			assertEquals("120", event.get("session_length"));
			assertEquals("exit", event.get("close_mode"));
			assertEquals("42", event.get("user_id"));
			// Sending the event resets appStartTime to 0.
			assertEquals("0", prefs.getString("appStartTime"));
		} finally {
			GameServerStandIn.stop();
		}
	}

	@Test
	public void shownReminderSchedulesTheNextOne() throws Exception {
		// the game has run before: content database in place, settings on, the reminder manager built as KiwiGame does
		FileDbHelper.init(app);
		User.userPreferences = prefs;
		prefs.put("app_creation_time", "1");
		prefs.put("isHarvestNotificationsOn", true);
		prefs.put("isReminderNotificationsOn", true);
		UserGameSettings.initialize();
		AnimalTownNotificationManager reminders = new AnimalTownNotificationManager(manager, R.drawable.ic_launcher);
		GameReminderNotification first = AssetHelper.getFirstGameReminderNotificationAlarm();
		assertNotNull("a reminder in the content database", first);
		// A second reminder with twice the first one's delay is stored, so showing the first must
		// chain to it.
		GameReminderNotification second = new GameReminderNotification("2", first.notificationDelay * 2, "Your town is waiting!");
		AssetHelper.getGameReminderNotificationDao().create(second);
		// The close time anchors the reminder delays, which are in minutes because the check below
		// multiplies by 60.
		manager.setGameClosingTime(now());

		reminders.scheduleGameReminderAlarm();
		// The database helper this test set up is released before the alarm fires, so the service
		// runs without it.
		FileDbHelper.releaseHelper(NotificationsTest.class);
		runService(fireNextAlarm());

		Notification notification = shown.getNotification(NotificationType.GAME_REMINDER_NOTIFICATION_ID);
		assertNotNull(notification);
		assertEquals(first.notificationString, notification.tickerText.toString());
		ScheduledAlarm next = alarms.getNextScheduledAlarm();
		assertNotNull("next reminder scheduled", next);
		// The next alarm's intent carries the second reminder's text under notificationString.
		assertEquals(second.notificationString, shadowOf(next.operation).getSavedIntent().getStringExtra("notificationString"));
		long in = next.triggerAtTime / 1000 - now();
		// The reminder is due notificationDelay minutes after the close. For example, a delay of
		// 120 gives at most 7200 s, with 10 s of slack.
		assertTrue("the second reminder is due its delay after the close, was " + in, in > second.notificationDelay * 60 - 10 && in <= second.notificationDelay * 60);
	}
}
