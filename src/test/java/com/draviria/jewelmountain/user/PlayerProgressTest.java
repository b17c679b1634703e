package com.draviria.jewelmountain.user;

import static org.junit.Assert.assertEquals;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
		User.updateResourceCount(Resource.ENERGY, 50);
		assertEquals(30, (int) User.getResourceCount(Resource.ENERGY));
		User.updateResourceCount(Resource.GOLD, -4);
		assertEquals(6, (int) User.getResourceCount(Resource.GOLD));
		User.updateResourceCount(Resource.SILVER, -501);
		assertEquals(500, (int) User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void xpLevelUpPaysItsRewardAndIsRemembered() {
		User.updateResourceCount(Resource.XP, 60);
		assertEquals(2, User.getLevel(Resource.XP));
		assertEquals(12, (int) User.getResourceCount(Resource.GOLD));
		assertEquals("2", User.getPreference("level"));
		assertEquals(150, User.nextLevelQuantity(Resource.XP));
	}

	@Test
	public void skippedLevelsPayTheirRewardsToo() {
		Map<Resource, Integer> aura = new HashMap<Resource, Integer>();
		aura.put(Resource.AURA, 60);
		User.updateResourceCount(aura);
		assertEquals(3, User.getLevel(Resource.AURA));
		assertEquals(500 + 100 + 150, (int) User.getResourceCount(Resource.SILVER));
		assertEquals(100, User.nextLevelQuantity(Resource.AURA));
	}

	@Test
	public void energyComesBackByWholeIntervalsUpToTheCap() {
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
