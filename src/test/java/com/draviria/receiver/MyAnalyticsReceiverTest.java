/*
 * Checks the install-referrer receiver, MyAnalyticsReceiver, against a local game server
 * (GameServerStandIn) whose /clientevents path is tapped, so each event the app sends can be read
 * back with next(event). One test sends a real broadcast and lets the Robolectric main looper
 * deliver it. The other two call onReceive directly and read the results from the rewritten intent
 * extra and the app_data shared preferences file.
 */
package com.draviria.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.notifications.ATAlarmReceiver;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.util.Utilities;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's install-referrer broadcast: stored for the game and sent as the app_install event. */
@RunWith(RobolectricTestRunner.class)
public class MyAnalyticsReceiverTest {

	Application app;
	ServerTap events;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Returns at once if the server already runs; otherwise it retries the bind for up to 2
		// minutes while another run holds the port.
		ServerTap.startStandIn();
		// The tap notes each request's query and form parameters and then lets GameServerStandIn
		// answer.
		events = ServerTap.on("/clientevents");
	}

	@After
	public void tearDown() {
		GameServerStandIn.stop();
	}

	/** The broadcast the store sends after an install. */
	static Intent installReferrer(String referrer) {
		// setPackage limits delivery to receivers in that package.
		return new Intent("com.android.vending.INSTALL_REFERRER").setPackage("com.draviria.jmbeta").putExtra("referrer", referrer);
	}

	SharedPreferences appData() {
		// Mode 0 is MODE_PRIVATE; this is the file the receiver writes the referrer's fields to.
		return app.getSharedPreferences(app.getPackageName() + ".app_data", 0);
	}

	@Test
	public void referrerReachesGameAndEventsServer() throws Exception {
		app.sendBroadcast(installReferrer("utm_source=adwords&utm_medium=cpc&utm_campaign=spring+sale&utm_content=banner"));
		// sendBroadcast only queues the delivery, so the main looper is idled to run the receiver
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		// Requests for other events are skipped, and null comes back after 15 s, which the
		// assertNotNull then reports.
		Map<String, String> install = events.next("app_install");
		assertNotNull("app_install event sent", install);
		assertEquals("adwords", install.get("utm_source"));
		assertEquals("cpc", install.get("utm_medium"));
		// first game start copies the campaign into the game's preferences
		AndroidUserPreference prefs = AndroidUserPreference.getInstance(true, app);
		Utilities.setAndroidMode(app, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), prefs, true);
		assertEquals("adwords", prefs.getReferrerDetails("utm_source"));
		// The raw "spring+sale" is kept as it is in app_data and URL-encoded on the copy, so '+'
		// becomes %2B.
		assertEquals("spring%2Bsale", prefs.getString("utm_campaign"));
		assertEquals("banner", prefs.getString("utm_content"));
	}

	@Test
	public void tapjoyReferrerIsPackedForAnalytics() {
		Intent intent = installReferrer("utm_source=tapjoy&utm_medium=offer");
		new MyAnalyticsReceiver().onReceive(app, intent);

		// For a tapjoy source, utm_campaign is set to tapjoy and utm_medium carries the whole
		// original referrer, with '=' written as __EQ__ and '&' as __AND__.
		assertEquals("utm_source=tapjoy&utm_campaign=tapjoy&utm_medium=utm_source__EQ__tapjoy__AND__utm_medium__EQ__offer",
				intent.getStringExtra("referrer"));
		// app_data keeps the unpacked values, not the rewritten extra.
		assertEquals("tapjoy", appData().getString("utm_source", null));
		assertEquals("offer", appData().getString("utm_medium", null));
	}

	@Test
	public void referrerWithoutSourceIsRecordedAsUnknown() {
		new MyAnalyticsReceiver().onReceive(app, installReferrer("utm_medium=cpc"));

		// With no utm_source, the source is recorded as unknown, the failure is noted under
		// intent_exception, and the raw string is kept as "referrer:" plus the referrer plus "__".
		assertEquals("unknown", appData().getString("utm_source", null));
		assertTrue(appData().getString("intent_exception", "").contains("referrer"));
		assertEquals("referrer:utm_medium=cpc__", appData().getString("utm_other", null));
	}
}
