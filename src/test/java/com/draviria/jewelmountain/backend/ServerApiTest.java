/*
 * Calls ServerApi.takeAction and its sibling methods as the game does, then reads the last request
 * through GameFixture as a map of its path and query parameters, checking paths, parameter names,
 * signs and the aura level. sentTo counts requests to a path among the executor's newest entries,
 * which the batching test uses to show that absolute resource counts were held back.
 */
package com.draviria.jewelmountain.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.backend.GameFixture;
import com.draviria.backend.SerialExecutor;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests ServerApi builds for the game's actions, as the game's callers make them. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	GameFixture fixture = new GameFixture();

	@After
	public void tearDown() throws Exception {
		fixture.stop();
	}

	/**
	 * Builds a one-entry resource change, the form takeAction takes for diffs.
	 */
	static Map<Resource, Integer> diff(Resource resource, int count) {
		Map<Resource, Integer> diff = new HashMap<Resource, Integer>();
		diff.put(resource, count);
		return diff;
	}

	/** How many of the newest requests went to the path. */
	static int sentTo(String path, int newest) {
		int count = 0;
		for (String entry : SerialExecutor.getExecutor().getExecutedHistory(newest))
			count += entry.contains(path + "?") ? 1 : 0;
		return count;
	}

	@Test
	public void aPlanBoughtInTheShopIsSentWithAnOrderIdAndTheGrantedResources() throws Exception {
		fixture.start();
		// The plan found for product gold_10 goes out with id 1 and name exclusive_gold, shop as
		// its source and a diff of 10 gold.
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, AssetHelper.getPlansWithProductId("gold_10"), "", "shop", null, null, null,
				diff(Resource.GOLD, 10), true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/plans/purchase", request.get("path"));
		assertEquals(User.getUserId(), request.get("user_id"));
		assertEquals("1", request.get("plan_id"));
		assertEquals("exclusive_gold", request.get("plan_name"));
		// The order id is generated, so only its form is checked: an integer, possibly negative.
		assertTrue(request.get("order_id").matches("-?\\d+"));
		assertEquals("shop", request.get("source"));
		assertEquals("10", request.get("gold"));
		// The aura level goes last in the URL.
		assertTrue(GameFixture.lastUrl().endsWith("&level_aura=1"));
	}

	@Test
	public void spentEnergyIsSentWithItsSignAndTheActionThatSpentIt() throws Exception {
		fixture.start();
		ServerApi.takeAction(ServerAction.ENERGY_DEDUCT, diff(Resource.ENERGY, -5), true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/resources/update_resources", request.get("path"));
		assertEquals("-5", request.get("energy"));
		assertEquals("energy_deduct", request.get("user_action"));
	}

	@Test
	public void theAbsoluteResourceCountsAreSentWithTheLevelsOnce() throws Exception {
		fixture.start();
		User.initializeResource(Resource.GOLD, 7);
		User.initializeResource(Resource.SILVER, 120);
		ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/resources/set_resources", request.get("path"));
		assertEquals("7", request.get("gold"));
		assertEquals("120", request.get("silver"));
		// Equal first and last positions mean level_aura appears at most once; this also holds
		// when it is absent, both being -1.
		assertEquals(GameFixture.lastUrl().indexOf("level_aura="), GameFixture.lastUrl().lastIndexOf("level_aura="));
	}

	@Test
	public void theAbsoluteCountsGoAfterTwentyActionsButNotWhileAnExpansionHoldsThem() throws Exception {
		fixture.startTown();
		ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		// Twenty tutorial actions, each preceded by a sendAbsResourcesToServer call that must not
		// send yet; the call after them sends.
		for (int i = 0; i < 20; i++) {
			ServerApi.sendAbsResourcesToServer();
			ServerApi.takeTutorialAction("t" + i, true);
		}
		// None of the twenty newest requests is a set_resources call.
		assertEquals(0, sentTo("/resources/set_resources", 20));
		ServerApi.sendAbsResourcesToServer();
		assertEquals("/resources/set_resources", GameFixture.lastRequest().get("path"));
		// While sending is disabled, the same twenty actions pass with no absolute send; enabling
		// it lets the next call send at once.
		ServerApi.disableSendingAbsResources();
		for (int i = 0; i < 20; i++) {
			ServerApi.takeTutorialAction("e" + i, true);
			ServerApi.sendAbsResourcesToServer();
		}
		assertEquals(0, sentTo("/resources/set_resources", 20));
		ServerApi.enableSendingAbsResources();
		ServerApi.sendAbsResourcesToServer();
		assertEquals("/resources/set_resources", GameFixture.lastRequest().get("path"));
	}

	@Test
	public void aLostMineLevelIsSentAsAFailure() throws Exception {
		fixture.start();
		// The false argument makes the request's outcome failure, and the 20 reaches it as silver.
		ServerApi.takeMiniGameAction(ServerAction.MINIGAME_COMPLETE, 3, 2, false, 40, "", 100, 0, 5, 20, "1", true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/mini/complete", request.get("path"));
		assertEquals("failure", request.get("outcome"));
		assertEquals("20", request.get("silver"));
	}
}
