package com.draviria.jewelmountain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.UserDataWrapper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The player model: identity and first-play preferences, asset ids, seen quests and the user-asset registry. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	ActivityController<AndroidGame> game;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.start();
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stop(game);
		GameServerStandIn.stop();
	}

	@Test
	public void newPlayerGetsAnIdAndFirstPlayPreferences() {
		String id = User.getUserId();
		assertTrue(id.matches("\\d+"));
		assertEquals(id, User.getPreference("kiwi_user_id_007"));
		assertTrue(User.getBooleanPreference("kiwi_first_time_007"));
		assertEquals("0", User.getPreference("kiwi_payer_flag_007"));
		assertFalse(User.getPreference("kiwi_creation_time_007", "").isEmpty());
	}

	@Test
	public void returningPlayerKeepsTheStoredId() {
		GameServerStandIn.stop();
		User.setPreference("kiwi_user_id_007", "42");
		assertEquals("42", User.getUserId());
	}

	@Test
	public void assetIdsContinueAfterTheLargerOfServerAndDevice() {
		User.setPreference("kiwi_user_id_007", "42");
		User.getUserId();
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.maxUserAssetIdOnServer = 42000050L;
		User.setMaxUserAssetId(42000060L);
		User.resetNextUserAssetOrHelperId();
		long next = User.getNextUserAssetOrHelperId();
		assertEquals(42000061L, next);
		assertEquals(61, User.getRelativeId(next));
		assertEquals(42000061L, User.getMaxUserAssetId());

		User.userDataWrapper.maxUserAssetIdOnServer = 42000070L;
		User.resetNextUserAssetOrHelperId();
		assertEquals(42000071L, User.getNextUserAssetOrHelperId());
	}

	@Test
	public void seenQuestsOutlastTheSession() {
		User.getSeenQuests().add("fue_quest_1");
		User.updateSeenQuestPreference();
		User.setSeenQuests(new HashSet<String>());
		assertTrue(User.getSeenQuests().contains("fue_quest_1"));
	}

	@Test
	public void userAssetsAreIndexedByStateAndCategory() {
		Asset cottage = AssetHelper.getAsset("cottage");
		AssetState construct = cottage.getFirstState();
		UserAsset house = new UserAsset(construct, 3, 4);
		assertEquals(1, UserAsset.getAssetStateCount(construct));
		assertTrue(UserAsset.getUserAssetForCategory(cottage.getAssetCategory()).contains(house));
		assertTrue(house.canTransition());

		house.moveToNextState();
		assertEquals(0, UserAsset.getAssetStateCount(construct));
		assertEquals(1, UserAsset.getAssetStateCount(house.getState()));
		assertEquals("collect", house.getNextActivity().id);
		assertEquals("construct", house.getPreviousActivityId());

		house.moveToLastState();
		assertEquals(cottage.getLastState(), house.getState());
		assertFalse(house.canTransition());

		house.remove();
		assertTrue(UserAsset.getAllUserAsset().isEmpty());
		assertTrue(UserAsset.getUserAssetForCategory(cottage.getAssetCategory()).isEmpty());
	}

	@Test
	public void inventoryCountsEachStoredItem() {
		AssetState flowerbed = AssetHelper.getAsset("flowerbed").getFirstState();
		UserAsset first = new UserAsset(flowerbed, 0, 0);
		UserAsset second = new UserAsset(flowerbed, 1, 0);
		first.addUserAssetToInventory();
		second.addUserAssetToInventory();
		assertEquals(1, UserAsset.getInventoryAssetCount());
		assertEquals(2, UserAsset.getInventoryUserAssetList(flowerbed.getAsset()).size());

		first.removeAssetFromInventory();
		assertTrue(UserAsset.isAssetPresentInInventory(flowerbed.getAsset()));
		second.removeAssetFromInventory();
		assertFalse(UserAsset.isAssetPresentInInventory(flowerbed.getAsset()));
		assertNull(UserAsset.getInventoryUserAssetList(flowerbed.getAsset()));
	}
}
