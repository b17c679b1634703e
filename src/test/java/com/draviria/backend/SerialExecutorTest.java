/*
 * Queues RESOURCES_DIFF actions through ServerApi and watches the batches at the server through
 * BatchTap. Actions queued together arrive in one batch in order, at most six per batch. A request
 * the server failed is sent again. Forced batch mode holds everything until forceSync. Flushed
 * actions are never sent.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.backend.GameFixture.Answer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.server.BatchTap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queueing of the game's server actions and their batching to /batch/process. */
@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {

	GameFixture fixture = new GameFixture();

	@Before
	public void setUp() throws Exception {
		fixture.start();
	}

	@After
	public void tearDown() throws Exception {
		fixture.stop();
	}

	/**
	 * Queues count asynchronous actions and returns their answers in the same order.
	 */
	static Answer[] queue(int count) {
		Answer[] answers = new Answer[count];
		for (int i = 0; i < count; i++) {
			answers[i] = new Answer();
			ServerApi.takeAction(ServerAction.RESOURCES_DIFF, answers[i], false, true);
		}
		return answers;
	}

	/** Queues the actions while an earlier batch is still at the server, so that they wait in the queue together. */
	static Answer[] queueBehindABatchAtTheServer(BatchTap tap, int count) throws InterruptedException {
		// The latch holds the first batch at the server until the rest are queued; arrived shows
		// that batch has reached it, so the later actions cannot join it.
		tap.hold = new CountDownLatch(1);
		queue(1);
		assertTrue(tap.arrived.await(20, TimeUnit.SECONDS));
		Answer[] answers = queue(count);
		tap.hold.countDown();
		return answers;
	}

	@Test
	public void queuedActionsReachTheServerInOneBatchInTheirOrder() throws Exception {
		BatchTap tap = BatchTap.install();
		Answer[] answers = queueBehindABatchAtTheServer(tap, 3);
		long lastId = 0;
		for (Answer answer : answers) {
			answer.await();
			assertEquals(ServerAction.RESOURCES_DIFF, answer.response.action);
			assertTrue(Long.parseLong(answer.response.itemId) > lastId);
			lastId = Long.parseLong(answer.response.itemId);
		}
		// One query for the held batch and one for the three queued behind it.
		assertEquals(2, tap.queries.size());
	}

	@Test
	public void aBatchCarriesAtMostSixRequests() throws Exception {
		Answer[] answers = queueBehindABatchAtTheServer(BatchTap.install(), 8);
		// With eight queued, the first six are answered while the other two still form one pending
		// batch; the last two find none left.
		for (int i = 0; i < 8; i++)
			assertEquals(i < 6 ? 1 : 0, answers[i].await().batchesLeft);
	}

	@Test
	public void aRequestTheServerCouldNotCarryOutIsSentAloneAndTheRestInANewBatch() throws Exception {
		BatchTap tap = BatchTap.install();
		tap.change = new BatchTap.Change() {
			public String answer(int batch, String answer) {
				// For batch 1 only, the second "failed":false in the answer becomes true; the lazy
				// group keeps the first one and everything up to the second.
				return batch == 1 ? answer.replaceFirst("(\"failed\":false.*?)\"failed\":false", "$1\"failed\":true") : answer;
			}
		};
		KiwiGame.serverSyncManager.setForcedBatchMode(true);
		Answer[] answers = queue(4);
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor$1", "run");
		KiwiGame.serverSyncManager.forceSync();
		for (Answer answer : answers)
			assertEquals(ServerAction.RESOURCES_DIFF, answer.await().response.action);
		// Exactly two requests reached the tap, both with the same query of only a numeric uid.
		assertEquals(2, tap.queries.size());
		assertTrue(tap.queries.get(1).matches("uid=\\d+"));
		assertEquals(tap.queries.get(0), tap.queries.get(1));
	}

	@Test
	public void forcedBatchModeHoldsAllRequestsInOneBatchUntilTheGameForcesASync() throws Exception {
		KiwiGame.serverSyncManager.setForcedBatchMode(true);
		Answer[] answers = queue(8);
		// In forced batch mode all eight actions count as one pending batch.
		assertEquals(1, ServerApi.getPendingActions());
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor$1", "run");
		KiwiGame.serverSyncManager.forceSync();
		for (Answer answer : answers)
			assertEquals(0, answer.await().batchesLeft);
	}

	@Test
	public void actionsFlushedAtStartAreNeverSent() throws Exception {
		KiwiGame.serverSyncManager.setForcedBatchMode(true);
		Answer[] flushed = queue(2);
		// Flushed actions are dropped: only the one queued afterwards is answered, and the two
		// flushed answers never arrive.
		KiwiGame.serverSyncManager.flushPendingActions();
		assertEquals(0, ServerApi.getPendingActions());
		Answer kept = queue(1)[0];
		GameFixture.awaitWaitingIn("com.draviria.backend.SerialExecutor$1", "run");
		KiwiGame.serverSyncManager.forceSync();
		kept.await();
		assertFalse(flushed[0].answered() || flushed[1].answered());
	}
}
