/*
 * Routes crashes through AndroidCustomLogger and ACRA. ACRA's report sender is replaced by one
 * that collects reports in a queue, and the prior default handler is replaced by CHAINED, which
 * records whatever is handed on. One test sends a handled exception and reads breadcrumbs and
 * event type from the report. The other builds a running session with a proxy sync manager, then
 * checks that a crash is chained and reported. It also checks that the crash closes the session by
 * scheduling an alarm and sending the session length once. tearDown clears the statics the tests
 * set.
 */
package com.draviria.crashreport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.draviria.backend.ServerSyncManager;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.notifications.ATAlarmReceiver;
import com.draviria.jewelmountain.notifications.AnimalTownNotificationManager;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.jmbeta.R;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.acra.CrashReportData;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Crash reports through ACRA with the game's breadcrumbs and hook. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/** The handler that was the default before the crash logger, which ACRA hands the crash on to. */
	static final BlockingQueue<Throwable> chained = new LinkedBlockingQueue<Throwable>();
	/**
	 * Set as default before AndroidCustomLogger.init runs in setUp, which is what places it
	 * beneath the logger.
	 */
	static final Thread.UncaughtExceptionHandler CHAINED = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread t, Throwable e) {
			chained.add(e);
		}
	};

	final BlockingQueue<CrashReportData> reports = new LinkedBlockingQueue<CrashReportData>();
	Application app;
	Thread.UncaughtExceptionHandler saved;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Saved so tearDown can restore whatever handler the test runner had.
		saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(CHAINED);
		// as AndroidGame.onCreate does on production builds
		AndroidCustomLogger.init(app);
		// ACRA's form sender is swapped for one that keeps the report here
		ErrorReporter.getInstance().setReportSender(new ReportSender() {
			public void send(CrashReportData report) {
				reports.add(report);
			}
		});
	}

	@After
	public void tearDown() {
		// Resets the static state the tests set, so later tests start with no custom handler,
		// notification manager, sync manager or Gdx.app.
		AndroidCustomLogger.getInstance().setCustomExceptionHandler(null);
		Thread.setDefaultUncaughtExceptionHandler(saved);
		KiwiGame.atNotificationManager = null;
		KiwiGame.sessionStartTime = 0;
		ServerApi.setSyncManager(null);
		Gdx.app = null;
	}

	@Test
	public void handledReportCarriesBreadcrumbsAndEventType() throws Exception {
		AndroidCustomLogger logger = AndroidCustomLogger.getInstance();
		// Sets the custom data fields; the first value, 42, appears in the report as user_id.
		logger.initCustomData("42", "7", "0");
		// A breadcrumb with a tag is written as "Net: timeout" and one without as "Log: retrying",
		// each ending in a newline.
		logger.log("Net", "timeout");
		logger.log("retrying");

		logger.handleException(new RuntimeException("server error"), LogEventType.SERVER_ERROR);

		CrashReportData report = reports.poll(10, TimeUnit.SECONDS);
		assertNotNull("report sent", report);
		String custom = report.getProperty(ReportField.CUSTOM_DATA);
		assertTrue(custom, custom.contains("log_event = SERVER_ERROR"));
		assertTrue(custom, custom.contains("user_id = 42"));
		assertTrue(custom, custom.contains("CUSTOM_LOG = Net: timeout\nLog: retrying\n"));
		assertTrue(report.getProperty(ReportField.STACK_TRACE).contains("server error"));
		assertEquals("next reports are crashes again", "UNCAUGHT_EXCEPTION", ErrorReporter.getInstance().getCustomData("log_event"));
	}

	@Test
	public void crashClosesSessionThenReportsAndChains() throws Exception {
		// a QA game in its session for a minute: content database open, user known, notification manager and sync built
		ServerConfig.usedServer = ServerConfig.IntegratedServer.getValue(new BuildEnvHelper("data/buildenv.properties", app).getBuildEnvType());
		FileDbHelper.init(app);
		AndroidUserPreference prefs = AndroidUserPreference.getInstance(true, app);
		GameNotificationManager notifications = new GameNotificationManager(app, prefs);
		Utilities.setAndroidMode(app, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), prefs, false, 20, notifications);
		KiwiGame.atNotificationManager = new AnimalTownNotificationManager(notifications, R.drawable.ic_launcher);
		KiwiGame.gameStateHistory = new LinkedList<String>();
		User.userPreferences = prefs;
		prefs.put("kiwi_user_id_007", "42");
		Gdx.app = Robolectric.buildActivity(AndroidGame.class).get();
		// A session that began 60 seconds ago, which is the length the alarm payload should carry.
		KiwiGame.sessionStartTime = System.currentTimeMillis() / 1000 - 60;
		KiwiGame.sessionLengthCumulative = 0;
		final List<Object> sent = new ArrayList<Object>();
		// A proxy ServerSyncManager that records the first argument of every execute call and
		// returns null from every method, so the session length sent by the crash can be counted.
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServerSyncManager.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("execute")) sent.add(args[0]);
						return null;
					}
				}));
		AndroidCustomLogger.getInstance().setCustomExceptionHandler(new ATCustomExceptionHandler());
		RuntimeException crash = new IllegalStateException("crash");

		// Invokes the installed default handler directly instead of throwing on this thread, which
		// would end the test.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// Releases the content database opened by FileDbHelper.init for this test.
		FileDbHelper.releaseHelper(CrashReportTest.class);

		assertSame(crash, chained.poll(10, TimeUnit.SECONDS));
		assertTrue(reports.poll(10, TimeUnit.SECONDS).getProperty(ReportField.STACK_TRACE).contains("crash"));
		ScheduledAlarm sessionEnd = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertNotNull("session closed", sessionEnd);
		Intent alarm = shadowOf(sessionEnd.operation).getSavedIntent();
		assertEquals("session_event", alarm.getStringExtra("notificationType"));
		assertEquals("crash", alarm.getStringExtra("notificationTitle"));
		// The payload is the session length in seconds: 60, within a tolerance of 1.
		assertEquals(60, Integer.parseInt(alarm.getStringExtra("notificationPayload")), 1);
		assertEquals("session length sent once", 1, sent.size());
		// The session-end alarm must fire within two seconds of now.
		assertTrue(sessionEnd.triggerAtTime - System.currentTimeMillis() <= 2000);
		// appCloseTime is stored in seconds and must lie within two seconds of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(prefs.getString("appCloseTime"))) <= 2);
	}
}
