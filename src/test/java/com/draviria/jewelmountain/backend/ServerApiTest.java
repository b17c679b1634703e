package com.draviria.jewelmountain.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.backend.GameFixture;
import com.draviria.backend.SerialExecutor;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests ServerApi builds for the game's actions, as the game's callers make them. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	GameFixture fixture = new GameFixture();

	@Before
	public void setUp() throws Exception {
		fixture.start();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	static Map<Resource, Integer> diff(Resource resource, int count) {
		Map<Resource, Integer> diff = new HashMap<Resource, Integer>();
		diff.put(resource, count);
		return diff;
	}

	static String lastUrl() {
		List<String> history = SerialExecutor.getExecutor().getExecutedHistory(1);
		return history.get(0);
	}

	@Test
	public void aPlanBoughtInTheShopIsSentWithAnOrderIdAndTheGrantedResources() {
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, AssetHelper.getPlansWithProductId("gold_10"), "", "shop", null, null, null,
				diff(Resource.GOLD, 10), true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/plans/purchase", request.get("path"));
		assertEquals(User.getUserId(), request.get("user_id"));
		assertEquals("1", request.get("plan_id"));
		assertEquals("exclusive_gold", request.get("plan_name"));
		assertTrue(request.get("order_id").matches("-?\\d+"));
		assertEquals("shop", request.get("source"));
		assertEquals("10", request.get("gold"));
		assertTrue(lastUrl().endsWith("&level_aura=1"));
	}

	@Test
	public void spentEnergyIsSentWithItsSignAndTheActionThatSpentIt() {
		ServerApi.takeAction(ServerAction.ENERGY_DEDUCT, diff(Resource.ENERGY, -5), true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/resources/update_resources", request.get("path"));
		assertEquals("-5", request.get("energy"));
		assertEquals("energy_deduct", request.get("user_action"));
	}

	@Test
	public void theAbsoluteResourceCountsAreSentWithTheLevelsOnce() {
		User.initializeResource(Resource.GOLD, 7);
		User.initializeResource(Resource.SILVER, 120);
		ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/resources/set_resources", request.get("path"));
		assertEquals("7", request.get("gold"));
		assertEquals("120", request.get("silver"));
		assertEquals(lastUrl().indexOf("level_aura="), lastUrl().lastIndexOf("level_aura="));
	}

	@Test
	public void aLostMineLevelIsSentAsAFailure() {
		ServerApi.takeMiniGameAction(ServerAction.MINIGAME_COMPLETE, 3, 2, false, 40, "", 100, 0, 5, 20, "1", true);
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/mini/complete", request.get("path"));
		assertEquals("failure", request.get("outcome"));
		assertFalse(request.containsKey("silver") && !"20".equals(request.get("silver")));
	}
}
