/*
 * Calls User and UserResourceIncrement directly on a loaded town to check resource caps, level-up
 * rewards and energy coming back over time. Each test gets a fresh server from GameServerStandIn
 * on its port and a town from DataFixture, and both are stopped afterwards, so every test begins
 * from the new-player values in the class comment.
 */
package com.draviria.jewelmountain.user;

import static org.junit.Assert.assertEquals;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The player's resources, levels and energy in the loaded town (the new player of the server stand-in: 500 coins,
 * 10 gold, 20 energy, aura and XP level 1).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProgressTest {

	ActivityController<AndroidGame> game;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.startTown();
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stopTown(game);
		GameServerStandIn.stop();
	}

	@Test
	public void resourcesAreCappedAndNeverGoNegative() {
		// Energy of 20 plus 50 is cut at the cap of 30, and gold of 10 minus 4 is 6. A silver
		// change of -501 against 500 would go negative, so the count stays at 500 instead of
		// dropping to 0.
		User.updateResourceCount(Resource.ENERGY, 50);
		assertEquals(30, (int) User.getResourceCount(Resource.ENERGY));
		User.updateResourceCount(Resource.GOLD, -4);
		assertEquals(6, (int) User.getResourceCount(Resource.GOLD));
		User.updateResourceCount(Resource.SILVER, -501);
		assertEquals(500, (int) User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void levelUpPaysTheRewardsOfEveryLevelReachedAndIsRemembered() {
		// 160 XP passes two level thresholds, so the rewards of both levels 2 and 3 (2 and 3 gold)
		// are added to the starting 10. The level is also stored as the string preference "level",
		// and the next threshold is 300.
		User.updateResourceCount(Resource.XP, 160);
		assertEquals(3, User.getLevel(Resource.XP));
		assertEquals(10 + 2 + 3, (int) User.getResourceCount(Resource.GOLD));
		assertEquals("3", User.getPreference("level"));
		assertEquals(300, User.nextLevelQuantity(Resource.XP));
	}

	@Test
	public void energyComesBackByWholeIntervalsUpToTheCap() {
		// From 20, 11 minutes bring energy to 22. Four more minutes add nothing, because only
		// whole intervals count. Two hours then fill energy up to the cap of 30 and no further.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
		UserResourceIncrement.checkAndUpdateResource(Resource.ENERGY);
		assertEquals(22, (int) User.getResourceCount(Resource.ENERGY));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		UserResourceIncrement.checkAndUpdateResource(Resource.ENERGY);
		assertEquals(22, (int) User.getResourceCount(Resource.ENERGY));
		ShadowSystemClock.advanceBy(Duration.ofHours(2));
		UserResourceIncrement.checkAndUpdateResource(Resource.ENERGY);
		assertEquals(30, (int) User.getResourceCount(Resource.ENERGY));
	}
}
