/*
 * Starts the game through GameFixture, which binds ServerSyncService. It then checks that closing
 * the activity delivers an action still held in forced batch mode and unbinds that same service
 * connection.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;

import com.draviria.backend.GameFixture.Answer;
import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's sync manager bound to the app's ServerSyncService for the life of the activity. */
@RunWith(RobolectricTestRunner.class)
public class AndroidServerSyncManagerTest {

	GameFixture fixture = new GameFixture();

	@Before
	public void setUp() throws Exception {
		fixture.start();
	}

	@After
	public void tearDown() throws Exception {
		fixture.stop();
	}

	@Test
	public void closingTheGameSendsWhatIsQueuedAndUnbindsTheSyncService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		ServiceConnection sync = shadowOf(app).getBoundServiceConnections().get(0);
		// Forced batch mode keeps the action queued, so only the shutdown can send it.
		KiwiGame.serverSyncManager.setForcedBatchMode(true);
		Answer answer = new Answer();
		ServerApi.takeAction(ServerAction.RESOURCES_DIFF, answer, false, true);
		// Waits until the sync worker blocks, so the action is queued and unsent when the game
		// stops.
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor$1", "run");
		DataFixture.stop(fixture.controller);
		assertEquals(ServerAction.RESOURCES_DIFF, answer.await().response.action);
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(sync));
	}
}
