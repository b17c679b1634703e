/*
 * Checks the town's content rules against the game database that DataFixture.start loads along
 * with the game activity. The tests cover how an asset's states chain from first to last, whether
 * the player's silver covers a cost, and how much gold a speed-up costs for the time left.
 */
package com.draviria.jewelmountain.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The town's content rules on the database entities: state chains, costs and speed-ups. */
@RunWith(RobolectricTestRunner.class)
public class TownContentTest {

	ActivityController<AndroidGame> game;

	@Before
	public void setUp() {
		game = DataFixture.start();
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stop(game);
	}

	/**
	 * Joins state names with single spaces and trims the trailing one, so a chain can be compared
	 * as one string such as "construct complete last".
	 */
	static String names(List<AssetState> states) {
		StringBuilder out = new StringBuilder();
		for (AssetState state : states) {
			out.append(state.name).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void assetStatesFormAChainToTheLastState() {
		Asset cottage = AssetHelper.getAsset("Cottage");
		AssetState construct = cottage.getFirstState();
		// getAfterStates lists the given state and every state after it, so starting from
		// construct it returns all three.
		assertEquals("construct complete last", names(AssetState.getAfterStates(construct)));
		AssetState complete = construct.getNextAssetState();
		assertEquals("construct", construct.getActivity().id);
		// The state reached by the collect activity is the one after construct.
		assertEquals(complete, cottage.getStateFromActivity("collect"));
		assertTrue(complete.isAfter(construct));
		assertFalse(construct.isAfter(complete));
		assertTrue(cottage.getLastState().isLastState());
		// The last state has no activity, and the cottage has no regeneration state.
		assertNull(cottage.getLastState().getActivity());
		assertNull(cottage.getRegenerationState());
		// The flowerbed's first state is already its last, a one-state chain.
		assertEquals("last", AssetHelper.getAsset("flowerbed").getFirstState().name);
	}

	@Test
	public void costsDecideWhetherThePlayerCanBuy() {
		Asset cottage = AssetHelper.getAsset("cottage");
		User.initializeResource(Resource.SILVER, 99);
		// With 99 silver the cottage cannot be bought and silver is named as lacking, while at 100
		// it can, which puts its cost at exactly 100 silver.
		assertFalse(cottage.isPurchasable());
		assertEquals(Resource.SILVER, cottage.getLackingResource());
		User.initializeResource(Resource.SILVER, 100);
		assertTrue(cottage.isPurchasable());
		assertNull(cottage.getLackingResource());
		// Both maps hold a single entry because silver is the only resource in the cost: it is
		// subtracted on purchase and given back on refund.
		assertEquals(Collections.singletonMap(Resource.SILVER, -100), cottage.getResourcesDifferenceForCost());
		assertEquals(Collections.singletonMap(Resource.SILVER, 100), cottage.getResourcesDifferenceForRefund());
	}

	@Test
	public void speedUpCostsGoldByTheTimeLeft() {
		AssetState construct = AssetHelper.getAsset("cottage").getFirstState();
		// The argument is the time already spent: construct costs 1 gold at the start and 0 after
		// 10 seconds.
		assertEquals(1, construct.getSpeedCost(0));
		assertEquals(0, construct.getSpeedCost(10));
		// A bare AssetState with only activityDuration set, in seconds, exercises the cost without
		// any content.
		AssetState longState = new AssetState();
		longState.activityDuration = 2 * 60 * 60;
		// The two-hour state (7200 s) costs 12 gold untouched, 6 gold with 30 minutes (1800 s)
		// left and 1 gold with 61 s left.
		assertEquals(12, longState.getSpeedCost(0));
		assertEquals(6, longState.getSpeedCost(longState.activityDuration - 30 * 60));
		assertEquals(1, longState.getSpeedCost(longState.activityDuration - 61));
	}
}
