/*
 * Checks how User numbers new user assets, and how UserAsset keeps its registries by state and by
 * category as an asset moves through its states and is removed. setUp starts the server and the
 * game through DataFixture.start, and tearDown stops both again.
 */
package com.draviria.jewelmountain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.UserDataWrapper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The player model: asset ids and the user-asset registry. */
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
	public void assetIdsContinueAfterTheLargerOfServerAndDevice() {
		// The user id 42 is stored under the preference kiwi_user_id_007 and read back by
		// getUserId before any ids are worked out.
		User.setPreference("kiwi_user_id_007", "42");
		User.getUserId();
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.maxUserAssetIdOnServer = 42000050L;
		// The device maximum (42000060) is larger than the server's (42000050), so the next id is
		// 42000060 + 1 = 42000061, with relative id 61. Handing it out raises the device maximum
		// to 42000061.
		User.setMaxUserAssetId(42000060L);
		User.resetNextUserAssetOrHelperId();
		long next = User.getNextUserAssetOrHelperId();
		assertEquals(42000061L, next);
		assertEquals(61, User.getRelativeId(next));
		assertEquals(42000061L, User.getMaxUserAssetId());

		// Once the server maximum (42000070) is the larger one, a reset continues after it, at
		// 42000071.
		User.userDataWrapper.maxUserAssetIdOnServer = 42000070L;
		User.resetNextUserAssetOrHelperId();
		assertEquals(42000071L, User.getNextUserAssetOrHelperId());
	}

	@Test
	public void userAssetsAreIndexedByStateAndCategory() {
		Asset cottage = AssetHelper.getAsset("cottage");
		AssetState construct = cottage.getFirstState();
		// Building a UserAsset registers it, so the count of its first state becomes 1 and its
		// category's list holds it.
		UserAsset house = new UserAsset(construct, 3, 4);
		assertEquals(1, UserAsset.getAssetStateCount(construct));
		assertTrue(UserAsset.getUserAssetForCategory(cottage.getAssetCategory()).contains(house));
		assertTrue(house.canTransition());

		// Moving to the next state moves the count as well: the construct state drops to 0 and the
		// new state holds 1. The new state's next activity is collect, and its previous one is
		// construct.
		house.moveToNextState();
		assertEquals(0, UserAsset.getAssetStateCount(construct));
		assertEquals(1, UserAsset.getAssetStateCount(house.getState()));
		assertEquals("collect", house.getNextActivity().id);
		assertEquals("construct", house.getPreviousActivityId());

		house.moveToLastState();
		assertEquals(cottage.getLastState(), house.getState());
		assertFalse(house.canTransition());

		// DataFixture.start leaves no user assets, so removing this one empties both the full list
		// and its category's list.
		house.remove();
		assertTrue(UserAsset.getAllUserAsset().isEmpty());
		assertTrue(UserAsset.getUserAssetForCategory(cottage.getAssetCategory()).isEmpty());
	}
}
