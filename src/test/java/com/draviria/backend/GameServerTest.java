/*
 * Each test starts the game with GameFixture and a retry interval of 1, then checks how GameServer
 * reads answers. A synchronous action is answered before takeAction returns. A batch answer naming
 * another game's backend package is still read. An answer that is no game response pauses the sync
 * until it is resumed, and then the call fails.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.backend.GameFixture.Answer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.server.BatchTap;
import com.draviria.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game server's answers read by GameServer, and what happens when an answer cannot be read. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

	GameFixture fixture = new GameFixture();

	@Before
	public void setUp() throws Exception {
		fixture.start();
		Config.RETRY_INTERVAL = 1;
	}

	@After
	public void tearDown() throws Exception {
		fixture.stop();
	}

	@Test
	public void aSyncCallReadsTheServersAnswerOnTheCallersThread() {
		Answer answer = new Answer();
		// With these flags the call completes before takeAction returns, since answered() is
		// checked at once without waiting.
		ServerApi.takeAction(ServerAction.RESOURCES_DIFF, answer, true, false);
		assertTrue(answer.answered());
		assertEquals(ServerAction.RESOURCES_DIFF, answer.response.action);
		assertFalse(answer.response.itemId.isEmpty());
	}

	@Test
	public void aBatchAnswerNamingTheSisterGamesClassesIsReadAsThisGames() throws Exception {
		// Rewrites every batch answer to name the sister game's backend package instead of this
		// one.
		BatchTap.install().change = new BatchTap.Change() {
			public String answer(int batch, String answer) {
				return answer.replace("com.draviria.backend.", "com.draviria.monstercastle.backend.");
			}
		};
		Answer answer = new Answer();
		ServerApi.takeAction(ServerAction.RESOURCES_DIFF, answer, false, true);
		assertEquals(ServerAction.RESOURCES_DIFF, answer.await().response.action);
	}

	@Test
	public void anAnswerThatIsNoGameResponseBlocksTheGameUntilResumedAndThenFails() throws Exception {
		final Answer answer = new Answer();
		Thread call = new Thread() {
			public void run() {
				// Asks for a properties file, which is no game response; it runs on its own thread
				// because the call blocks in SerialExecutor.pause.
				ServerTask.takeActionWithURL(ServerAction.JAM_TUTORIAL, answer, ServerConfig.ASSET_SERVER_URL + "data/buildenv.properties", null);
			}
		};
		call.start();
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor", "pause");
		assertEquals(ConnectionErrorType.SERVER_IMPROPER_RESPONSE, KiwiGame.connectionErrorType);
		// Resuming releases the paused call, which then reports failure and clears the connection
		// error.
		KiwiGame.serverSyncManager.resume(true);
		call.join(20000);
		assertTrue(answer.failed);
		assertNull(answer.response);
		assertFalse(KiwiGame.networkMonitor.isConnectionError());
	}
}
