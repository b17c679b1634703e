/*
 * Drives a Player through the popups around a play session. These are the level-up and rate
 * prompt, the update gates set by server game parameters, the daily bonus, news, settings and
 * about, and the back-button exit with its session alarm. Most tests start from a returning
 * player's saved state. Others first change what the local server sends, through MarketTap or a
 * rewritten user state file, and listen on endpoints with ServerTap. Outcomes are read from shown
 * actors, preferences, started activities and requests. The two helpers at the end pick the
 * session alarm from the shadow AlarmManager and search batch requests for a text.
 */
package com.draviria.jewelmountain.ui.popups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.MarketTap;
import com.draviria.server.ServerTap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The popups around the game itself: level-up and rating, the update gate, daily bonus, news, about, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class GameLifePopupsTest {

	/**
	 * The store page that both the rate button and the update button must open.
	 */
	static final String STORE_PAGE = "market://details?id=com.draviria.jmbeta";

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	@Test
	public void closingTheLevelFiveLevelUpOffersToRateTheAppAndRateOpensTheStorePage() throws Exception {
		player.startReturning();
		// The XP is added before the first popup is dismissed, so the level-up shows once frames
		// run.
		User.updateResourceCount(Resource.XP, 500);
		player.tap("fue_okay_button");
		player.frames(1500);
		Group levelUp = (Group) Player.shown("xp_popup");
		assertNotNull(levelUp);
		// The rate prompt waits until the level-up is closed.
		assertNull(Player.shown("rate_app_popup"));
		// from level 3 on, a level-up also offers the seed's cross-promotion game, over the level-up
		player.tap(((Group) Player.shown("xpromo_install_new_game")).findActor("close_button"));

		player.tap(levelUp.findActor("close_button"));
		assertNotNull(Player.shown("rate_app_popup"));
		player.tap("rate_app_popup_ok");
		assertNull(Player.shown("rate_app_popup"));
		// The store intent is the next activity started from the controller's activity.
		Intent store = shadowOf(player.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE_PAGE, store.getDataString());
		// This preference records that the player chose to rate.
		assertTrue(User.getBooleanPreference("kiwi_rated_app_007"));
	}

	@Test
	public void aForcedMinimumVersionAboveTheAppsHoldsTheTownAndUpdateOpensTheStorePage() throws Exception {
		ServerTap.startStandIn();
		// The market answer's game params force a minimum version of 1.1, which is enough to show
		// the forced popup and hold the town.
		MarketTap.install("\"gameParams\":[{\"id\":\"game_update_force_min_version\",\"value\":\"1.1\"}]");
		player.start();
		Group forced = (Group) Player.shown("game_update_popup_forced");
		assertNotNull(forced);
		player.frames(2000);
		// After 2000 frames the town is still not loaded, and opening the store from the popup
		// does not release it.
		assertFalse("the town waits", player.controller.get().isogame.isLoaded());

		player.tap(forced.findActor("game_update_popup_forced"));
		assertEquals(STORE_PAGE, shadowOf(player.controller.get()).getNextStartedActivity().getDataString());
		player.frames(1000);
		assertFalse(player.controller.get().isogame.isLoaded());
	}

	@Test
	public void anOptionalMinimumVersionAboveTheAppsLetsTheTownLoadAfterLater() throws Exception {
		ServerTap.startStandIn();
		MarketTap.install("\"gameParams\":[{\"id\":\"game_update_optional_min_version\",\"value\":\"1.1\"}]");
		player.start();
		Group optional = (Group) Player.shown("game_update_popup_optional");
		assertNotNull(optional);
		assertFalse(player.controller.get().isogame.isLoaded());

		player.tap(optional.findActor("close_button"));
		// Closing the optional popup lets loading go on. The loop advances 100 frames at a time
		// for up to 60 s of real time.
		long end = System.currentTimeMillis() + 60000;
		while (!player.controller.get().isogame.isLoaded() && System.currentTimeMillis() < end)
			player.frames(100);
		assertTrue("the town loads", player.controller.get().isogame.isLoaded());
		// Choosing later opens no activity.
		assertNull(shadowOf(player.controller.get()).getNextStartedActivity());
	}

	@Test
	public void aDueDailyBonusOpensTheBonusPopupAndCollectingCreditsIt() throws Exception {
		// Played and given a bonus long ago: a bonus is due, and the streak starts again at day 1 (50 silver).
		Path state = Files.createTempFile("bonus_due", ".json");
		// The replace needs that exact text in the saved state; if it is not found, the file is
		// copied unchanged.
		Files.write(state, new String(Files.readAllBytes(Paths.get(Player.RETURNING_PLAYER)), "UTF-8")
				.replace("\"lastAppPlayedTime\":0,\"lastBonusShowedTime\":0", "\"lastAppPlayedTime\":1,\"lastBonusShowedTime\":1")
				.getBytes("UTF-8"));
		// The local server is pointed at the rewritten state before it starts.
		GameServerStandIn.userState = state.toString();
		ServerTap.startStandIn();
		ServerTap batches = ServerTap.on("/batch/process");
		player.start();
		player.tap("fue_okay_button");
		Group bonus = (Group) Player.shown("bonus_popup");
		assertNotNull(bonus);
		// Silver is checked while the bonus popup is still shown.
		assertEquals(550, (int) User.getResourceCount(Resource.SILVER));

		player.tap(bonus.findActor("close_button"));
		assertNull(Player.shown("bonus_popup"));
		// Closing the popup must send a batch that contains the daily bonus update.
		assertNotNull("the server is told", find(batches, "/dailybonuses/update"));
		Files.delete(state);
	}

	@Test
	public void theHudNewsButtonOpensTheNewsWithItsItems() throws Exception {
		player.startReturning();
		player.tap("fue_okay_button");
		player.frames(1000);

		player.tap("hud_news_button");
		Group news = (Group) Player.shown("news_popup");
		assertNotNull(news);
		// The news popup lists both shop items as panels.
		assertNotNull(news.findActor("market_item_panel:cottage"));
		assertNotNull(news.findActor("market_item_panel:flowerbed"));
		player.tap(news.findActor("close_button"));
		assertNull(Player.shown("news_popup"));
	}

	@Test
	public void aSecondSettingsVisitFlipsGamePlayAndTheAboutPopupsEmailButtonSendsTheSupportEmail() throws Exception {
		player.startReturning();
		player.tap("fue_okay_button");
		player.frames(1000);
		player.tap("jmmenubutton");
		player.tap("hud_settings_button");
		// The first visit turns game play OFF and closes; the second visit finds it still OFF, so
		// the setting lasts between visits.
		player.tap("settings_game_play");
		assertEquals("OFF", Player.text((Group) Player.shown("settings_popup"), "settingsbtngameplay"));
		player.tap("close_button");

		player.tap("hud_settings_button");
		Group settings = (Group) Player.shown("settings_popup");
		assertEquals("OFF", Player.text(settings, "settingsbtngameplay"));
		player.tap("settings_game_play");
		assertEquals("ON", Player.text(settings, "settingsbtngameplay"));
		// a second tap on the same button within half a second is a double click, which the popup ignores
		player.frames(200);
		player.tap("settings_game_play");
		// The 200 frames put this tap past the double-click window, so it counts and turns game
		// play OFF again.
		assertEquals("OFF", Player.text(settings, "settingsbtngameplay"));

		player.tap("about_kiwi_button");
		assertNull(Player.shown("settings_popup"));
		// The about popup is found under the same name as the button that opened it.
		Group about = (Group) Player.shown("about_kiwi_button");
		assertNotNull(about);
		player.tap(about.findActor("support_link"));
		assertNull(Player.shown("about_kiwi_button"));
		// The support link starts a chooser, and the email intent it wraps is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(player.controller.get()).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The email is addressed to exactly one support address.
		assertArrayEquals(new String[] { "support@gamestudio.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void backOpensTheExitPopupWhoseExitAlarmSendsTheSessionLengthNoKeepsPlayingAndYesFinishes() throws Exception {
		ServerTap.startStandIn();
		ServerTap events = ServerTap.on("/clientevents");
		player.startReturning();
		player.tap("fue_okay_button");
		player.frames(1000);
		player.back();
		Group exit = (Group) Player.shown("game_exit_popup");
		assertNotNull(exit);

		// the exit alarm, fired 2 s later as the AlarmManager would
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		// The alarm is picked by its notificationType, and its title carries the close mode exit.
		ScheduledAlarm alarm = sessionAlarm(alarms);
		assertEquals("exit", shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationTitle"));
		alarms.fireAlarm(alarm);
		// Running some frames gives the receiver time to send the event before it is awaited.
		player.frames(100);
		Map<String, String> event = events.next("session_length");
		assertNotNull(event);
		assertEquals("exit", event.get("close_mode"));

		player.tap(exit.findActor("close_button"));
		assertNull(Player.shown("game_exit_popup"));
		// Closing the popup keeps the activity running. The second back shows the same popup group
		// again, so its yes button is tapped through the reference kept earlier.
		assertFalse(player.controller.get().isFinishing());
		player.back();
		player.tap(exit.findActor("yes_button"));
		player.frames(500);
		assertTrue(player.controller.get().isFinishing());
	}

	/** The session-length alarm the notification manager set, or null. */
	static ScheduledAlarm sessionAlarm(ShadowAlarmManager alarms) {
		// Returns the first scheduled alarm whose saved intent has notificationType session_event.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if ("session_event".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType"))) return alarm;
		return null;
	}

	/** The first request of a batch that holds this text, waiting for batches up to 15 s each; or null. */
	static String find(ServerTap batches, String text) throws InterruptedException {
		// The search ends when batches.next returns null. Every request in each batch is checked
		// for the text.
		for (Map<String, String> batch; (batch = batches.next()) != null;)
			for (String request : batch.values())
				if (request.contains(text)) return request;
		return null;
	}
}
