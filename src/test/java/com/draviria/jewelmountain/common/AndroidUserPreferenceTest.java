package com.draviria.jewelmountain.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The game's preferences: what the game writes, a background process reads; the device snapshot for requests. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUserPreferenceTest {

	@Test
	public void storedValuesOutliveTheInstanceAndDeviceIsDescribed() {
		ShadowBuild.setModel("Phone 1");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		AndroidUserPreference prefs = AndroidUserPreference.getInstance(true, game);
		prefs.put("kiwi_user_id_007", "42");
		prefs.put("isHarvestNotificationsOn", false);

		prefs.initializeUserPreferences(game);
		// the alarm receiver and notification service build their own instance from the application
		AndroidUserPreference background = AndroidUserPreference.getInstance(true, game.getApplicationContext());

		assertEquals("42", background.getString("kiwi_user_id_007"));
		assertFalse(background.getBoolean("isHarvestNotificationsOn", true));
		assertEquals("organic", background.getReferrerDetails("utm_source"));
		assertEquals("com.draviria.jmbeta", prefs.getPackageName());
		assertEquals("1.0", prefs.getAppVersion());
		assertEquals("Phone+1", prefs.getDeviceModel());
		assertEquals("a1b2c3", prefs.getDeviceId());
		assertEquals("a1b2c3", prefs.getAndroidId());
		assertNotNull(prefs.getConnectionDetails());
	}

	@Test
	public void valueOfAnotherTypeReadsAsDefault() {
		AndroidUserPreference prefs = AndroidUserPreference.getInstance(true, Robolectric.buildActivity(Activity.class).get());
		prefs.put("level", true);

		assertEquals("1", prefs.getString("level", "1"));
	}
}
