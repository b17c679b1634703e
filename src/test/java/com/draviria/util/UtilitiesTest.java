/*
 * Drives Utilities.setAndroidMode and initializeKiwiLibrary on a Robolectric app, then checks the
 * static Config and Constants fields and the AndroidUserPreference values they leave. startGame
 * passes the first-run flag, a minimum download size of 20 and a notification manager. referrer()
 * edits the app_data preferences that the install-referrer receiver fills and that setAndroidMode
 * copies into the game's preferences.
 */
package com.draviria.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.notifications.ATAlarmReceiver;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.notifications.GameNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The shared library as the game sets it up: run mode, library config and the campaign copied from the referrer. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	Application app;
	AndroidUserPreference prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = AndroidUserPreference.getInstance(true, app);
	}

	void startGame(boolean firstTime) {
		Utilities.setAndroidMode(app, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), prefs, firstTime, 20,
				new GameNotificationManager(app, prefs));
	}

	SharedPreferences.Editor referrer() {
		return app.getSharedPreferences(app.getPackageName() + ".app_data", 0).edit();
	}

	@Test
	public void libraryStartsOnceInAndroidMode() {
		ShadowBuild.setManufacturer("Big Maker");
		ShadowBuild.setModel("Phone 1");
		startGame(true);
		// Cleared so that the first call below does its setup even if an earlier test in this JVM
		// set the static flag. The second call, with other values, must then leave USER_ID and the
		// stored URL unchanged.
		Config.INIT_COMPLETE = false;

		Utilities.initializeKiwiLibrary("http://localhost:8765/clientevents?", "42", "1.0", app.getPackageName(), false, LOG_LEVEL.LOG_LVL2, "0", false, prefs);
		Utilities.initializeKiwiLibrary("http://localhost:1/clientevents?", "43", "2.0", app.getPackageName(), false, LOG_LEVEL.LOG_LVL2, "1", false, prefs);

		assertEquals(Config.RunningMode.ANDROID, Config.MODE);
		assertSame(AndroidGame.class, Constants.GAME_ACTIVITY_CLASS);
		assertSame(ATAlarmReceiver.class, Constants.GAME_ALARM_RECEIVER_CLASS);
		assertEquals(20, Config.MIN_SIZE_FOR_DOWNLOADS);
		assertEquals("42", Config.USER_ID);
		// Manufacturer and model are URL-encoded, so each space becomes '+', and they are joined
		// with the SDK level by underscores.
		assertEquals("Big+Maker_Phone+1_" + Build.VERSION.SDK_INT, Config.DEVICE_DETAILS);
		// background processes (alarms, notifications) read these back
		assertEquals("42", prefs.getString("user_id"));
		assertEquals("http://localhost:8765/clientevents?", prefs.getString("events_server_url"));
	}

	@Test
	public void campaignIsCopiedOnFirstRunOrWhenKnown() {
		startGame(true);
		// On a first run with nothing in app_data, the source defaults to organic and the campaign
		// to empty.
		assertEquals("organic", prefs.getString("utm_source"));
		assertEquals("", prefs.getString("utm_campaign"));

		referrer().putString("utm_source", "adwords").putString("utm_campaign", "spring sale").commit();
		startGame(false);
		assertEquals("adwords", prefs.getString("utm_source"));
		// A later run copies the campaign once app_data has a source, and "spring sale" is
		// URL-encoded to spring+sale.
		assertEquals("spring+sale", prefs.getString("utm_campaign"));
	}

	@Test
	public void laterRunWithoutCampaignKeepsTheGamesValues() {
		prefs.put("utm_source", "adwords");
		// This is not a first run and app_data has no source, so the value already in the game's
		// preferences stays.
		startGame(false);

		assertEquals("adwords", prefs.getString("utm_source"));
	}
}
