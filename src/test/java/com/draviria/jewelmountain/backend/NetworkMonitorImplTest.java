/*
 * Checks that an action taken while the game server is down leaves the sync blocked on a network
 * error, and that a connectivity broadcast or a pause and resume of the activity lets the action
 * reach the server. actWhileTheServerIsDown holds the shared setup: it stops the server, queues a
 * resources action, forces a sync, waits for the serial executor to pause on the error and
 * restarts the server. Each test then waits on the action's Answer and checks that the error has
 * cleared.
 */
package com.draviria.jewelmountain.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameFixture;
import com.draviria.backend.GameFixture.Answer;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.util.Config;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A lost connection blocks the server sync and shows the error until the connection is back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorImplTest {

	GameFixture fixture = new GameFixture();

	/** Queues an action while the game server is down, and waits until the sync is blocked on the error. */
	static Answer actWhileTheServerIsDown() throws Exception {
		// Shortens the retry interval to 1 so that retries come quickly once the server is back.
		Config.RETRY_INTERVAL = 1;
		GameServerStandIn.stop();
		Answer answer = new Answer();
		ServerApi.takeAction(ServerAction.RESOURCES_DIFF, answer, false, true);
		KiwiGame.serverSyncManager.forceSync();
		// Returns once a thread is waiting in SerialExecutor's pause, which is where the error
		// leaves the sync.
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor", "pause");
		assertEquals(ConnectionErrorType.NETWORK, KiwiGame.connectionErrorType);
		// The server is up again, but the sync stays paused until something resumes it.
		ServerTap.startStandIn();
		return answer;
	}

	@After
	public void tearDown() throws Exception {
		fixture.stop();
	}

	@Test
	public void aLostConnectionBlocksTheSyncUntilTheNetworkIsBackAndThenTheActionGoesThrough() throws Exception {
		fixture.start();
		Answer answer = actWhileTheServerIsDown();
		// The broadcast Android sends when connectivity changes, which the network monitor
		// receives.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		GameFixture.idle();
		assertEquals(ServerAction.RESOURCES_DIFF, answer.await().response.action);
		assertFalse(KiwiGame.networkMonitor.isConnectionError());
	}

	@Test
	public void comingBackToTheGameRetriesABlockedSync() throws Exception {
		fixture.startTown();
		Answer answer = actWhileTheServerIsDown();
		fixture.controller.pause().resume();
		// Runs the main looper in 16 ms steps with 4 ms sleeps, for up to 60 s, until the answer
		// arrives; the sleeps give other threads time to run.
		for (long end = System.currentTimeMillis() + 60000; !answer.answered() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(4);
		}
		assertEquals(ServerAction.RESOURCES_DIFF, answer.await().response.action);
		assertFalse(KiwiGame.networkMonitor.isConnectionError());
	}
}
