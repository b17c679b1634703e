/*
 * Starts the game server, taps its /clientevents path, sets the server URLs and Android mode, and
 * initialises the event library with INIT_COMPLETE cleared. Each test then logs events through
 * EventManager and reads back their parameters by event name.
 */
package com.draviria.events;

import static org.junit.Assert.*;

import android.app.Application;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.notifications.ATAlarmReceiver;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game events go to the events URL of the game server stand-in, once the game has initialised the library. */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	ServerTap events;
	AndroidUserPreference prefs;

	@Before
	public void setUp() throws Exception {
		ServerTap.startStandIn();
		// Events posted to this path are collected, so events.next can return each one by name.
		events = ServerTap.on("/clientevents");
		Application app = RuntimeEnvironment.getApplication();
		// the server URLs as AndroidGame.onCreate sets them, the library as AndroidGame and FluidStage initialise it
		ServerConfig.SERVER_BASE_URL = new BuildEnvHelper("data/buildenv.properties", app).getServerBaseUrl();
		ServerConfig.updateServerUrls();
		prefs = AndroidUserPreference.getInstance(true, app);
		Utilities.setAndroidMode(app, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), prefs, true);
		Config.INIT_COMPLETE = false;
		Utilities.initializeKiwiLibrary(ServerConfig.EVENTS_SERVER_URL, "42", "1.0", app.getPackageName(), false, LOG_LEVEL.LOG_LVL2, "0", true, prefs);
	}

	@After
	public void tearDown() {
		GameServerStandIn.stop();
	}

	@Test
	public void appStartIsSentOncePerGameStart() throws Exception {
		EventManager.logAppStartEvent(prefs, 12, 3, 1700000000);
		assertEquals("3", events.next("app_start").get("level"));
		// A second start within the same game start is not sent. After reset, level 5 is sent and
		// its time is stored as appStartTime, so the next app_start read has level 5.
		EventManager.logAppStartEvent(prefs, 12, 4, 1700000100);
		EventManager.reset();
		EventManager.logAppStartEvent(prefs, 12, 5, 1700000200);

		assertEquals("5", events.next("app_start").get("level"));
		assertEquals("1700000200", prefs.getString("appStartTime"));
	}

	@Test
	public void handledExceptionArrivesWithWholeStackTrace() throws Exception {
		// The ampersand in the message would split a query parameter if left unencoded; the test
		// expects the trace unchanged.
		Exception e = new IllegalStateException("no tiles left & none free");
		EventManager.logExceptionEvent(e, false, 4);

		Map<String, String> event = events.next("app_exceptions");
		assertNotNull(event);
		// false for handled is sent as unhandled "0", and the level argument 4 as "4".
		assertEquals("0", event.get("unhandled"));
		assertEquals(IllegalStateException.class.getName(), event.get("exception_name"));
		assertEquals(Utilities.stackToString(e), event.get("stacktrace"));
		assertEquals("4", event.get("level"));
	}

	@Test
	public void crashIsSentAsUnhandled() throws Exception {
		Exception e = new NullPointerException("crash");
		EventManager.logExceptionEvent(e, true, 4);

		Map<String, String> event = events.next("app_exceptions");
		assertNotNull(event);
		// The flag true arrives as "1", and the trace again matches stackToString exactly.
		assertEquals("1", event.get("unhandled"));
		assertEquals(Utilities.stackToString(e), event.get("stacktrace"));
	}
}
