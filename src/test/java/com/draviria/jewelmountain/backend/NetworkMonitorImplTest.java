package com.draviria.jewelmountain.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameFixture;
import com.draviria.backend.GameFixture.Answer;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A lost connection blocks the server sync and shows the error until the connection is back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorImplTest {

	GameFixture fixture = new GameFixture();

	@Before
	public void setUp() throws Exception {
		fixture.start();
		Config.RETRY_INTERVAL = 1;
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	@Test
	public void aLostConnectionBlocksTheSyncUntilTheNetworkIsBackAndThenTheActionGoesThrough() throws Exception {
		GameServerStandIn.stop();
		Answer answer = new Answer();
		ServerApi.takeAction(ServerAction.RESOURCES_DIFF, answer, false, true);
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor", "pause");
		assertEquals(ConnectionErrorType.NETWORK, KiwiGame.connectionErrorType);
		GameFixture.startServer();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		GameFixture.idle();
		assertEquals(ServerAction.RESOURCES_DIFF, answer.await().response.action);
		assertFalse(KiwiGame.networkMonitor.isConnectionError());
	}
}
