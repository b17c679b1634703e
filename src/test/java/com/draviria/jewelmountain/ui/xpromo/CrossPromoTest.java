/*
 * Checks that reaching the level the seed data sets for cross-promotion opens the install popup,
 * and that its install button starts a view intent for the store page and closes the popup.
 * Robolectric's shadow of the application records the started activity, and the test reads it
 * back.
 */
package com.draviria.jewelmountain.ui.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cross-promotion a level-up offers: the seed's game, whose button opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	@Test
	public void aLevelUpOffersTheOtherGameAndItsButtonOpensTheStorePage() throws Exception {
		player.startReturning();
		player.tap("fue_okay_button");
		player.frames(1000);
		// level 3 is the seed's promo_initial_level
		User.updateResourceCount(Resource.XP, 160);
		player.frames(1500);
		assertNotNull(Player.shown("xpromo_install_new_game"));

		player.tap("xpromo_install_button");
		// getNextStartedActivity returns the intent the install button started, or null if it
		// started none.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.sistergame", store.getDataString());
		assertNull(Player.shown("xpromo_install_new_game"));
	}
}
