/*
 * Starts AndroidGame under Robolectric with StartGame's device setup and its real-time frame loop.
 * It checks that the town loads with the server's starting entry building and 500 silver on a
 * first start, on a second start of the same user, and after a pause and resume. Each test builds
 * and destroys its own activity controllers; the After method only stops the server.
 */
package com.draviria.jmbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game starts from its activity and reaches the loaded town with the server's starting state on it. */
@RunWith(RobolectricTestRunner.class)
public class AndroidGameTest {

	@Before
	public void startDevice() throws Exception {
		StartGame.startDevice();
	}

	@After
	public void stopServer() {
		GameServerStandIn.stop();
	}

	/** The entry building from the server's starting state stands in the loaded town. */
	private static void assertStartingTown() {
		boolean entry = false;
		for (UserAsset asset : UserAsset.getAllUserAsset())
			entry |= asset.getAsset().id.equals("entry_point") && asset.xpos == 5 && asset.ypos == 5;
		assertTrue(entry);
		assertEquals(Integer.valueOf(500), User.getResourceCount(com.draviria.jewelmountain.db.DbResource.Resource.SILVER));
	}

	@Test
	public void newUserThenReturningUserReachTheTown() throws Exception {
		ActivityController<AndroidGame> first = Robolectric.buildActivity(AndroidGame.class).setup();
		assertTrue(StartGame.runUntilLoaded(first.get()));
		// The user id from the first start is kept, so the second start can be checked to reuse it
		// instead of making a new user.
		String userId = User.getUserId();
		assertStartingTown();
		first.pause().stop().destroy();

		ActivityController<AndroidGame> again = Robolectric.buildActivity(AndroidGame.class).setup();
		assertTrue(StartGame.runUntilLoaded(again.get()));
		assertEquals(userId, User.getUserId());
		assertStartingTown();
		again.pause().stop().destroy();
	}

	@Test
	public void pauseAndResumeBringTheTownBack() throws Exception {
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class).setup();
		assertTrue(StartGame.runUntilLoaded(controller.get()));
		// Pausing unloads the game, so after resume the town has to load again through
		// runUntilLoaded.
		controller.pause();
		assertTrue(!controller.get().isogame.isLoaded());
		controller.resume();
		assertTrue(StartGame.runUntilLoaded(controller.get()));
		assertStartingTown();
		controller.pause().stop().destroy();
	}
}
