package com.draviria.backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.util.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game as AndroidGame starts it, with the game server stand-in running: either up to its initializeGame (no frames
 * run; the app's ServerSyncService bound as Android binds it) or the whole town loaded; plus what the backend tests
 * read back. Each start is a fresh process for the game: its server sync (and the town's events library) start anew.
 */
public class GameFixture {

	public ActivityController<AndroidGame> controller;

	public AndroidGame start() throws Exception {
		ServerTap.startStandIn();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ServerSyncService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, ServerSyncService.class),
				Robolectric.buildService(ServerSyncService.class).create().get().onBind(intent));
		controller = DataFixture.start();
		idle();
		// as the game's data thread starts the sync, and its first loading step asks the server for the player
		KiwiGame.serverSyncManager.flushPendingActions();
		KiwiGame.serverSyncManager.resume(true);
		User.getUserId();
		return controller.get();
	}

	public AndroidGame startTown() throws Exception {
		ServerTap.startStandIn();
		Config.INIT_COMPLETE = false;
		controller = DataFixture.startTown();
		return controller.get();
	}

	/** Ends the session, and lets the sync send what the game left queued before the server goes, so the next test finds it idle. */
	public void stop() throws Exception {
		if (controller != null && !controller.get().isDestroyed())
			DataFixture.stop(controller);
		SerialExecutor executor = SerialExecutor.getExecutor();
		executor.disableForcedBatchMode();
		executor.resume(true);
		executor.startForceSync();
		for (int i = 0; i < 2000 && executor.active != null; i++)
			Thread.sleep(10);
		GameServerStandIn.stop();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest request the game queued: its query by name, and "path". */
	public static Map<String, String> lastRequest() {
		String url = lastUrl();
		Map<String, String> query = new HashMap<String, String>();
		String[] parts = url.split("\\?", 2);
		query.put("path", parts[0].replaceFirst("^http://[^/]*", "").replaceAll("/+", "/"));
		for (String pair : parts[1].split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return query;
	}

	public static String lastUrl() {
		String entry = SerialExecutor.getExecutor().getExecutedHistory(1).get(0);
		return entry.substring(entry.indexOf(' ') + 1);
	}

	/** Waits until some thread waits on a lock inside the given class and method (a blocked sync worker). */
	public static void awaitWaitingIn(String className, String method) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = t.getValue();
				if (t.getKey().getState() == Thread.State.WAITING && stack.length > 0 && stack[0].getMethodName().startsWith("wait"))
					for (StackTraceElement frame : stack)
						if (frame.getClassName().startsWith("com.draviria")) {
							if (frame.getClassName().equals(className) && frame.getMethodName().equals(method))
								return;
							break;
						}
			}
			Thread.sleep(5);
		}
		throw new AssertionError("nothing waits in " + className + "." + method);
	}

	/** A notifier as the game's actors and stages are: it keeps the answer and the batches still queued then. */
	public static class Answer implements GameServerNotifier {
		final CountDownLatch done = new CountDownLatch(1);
		public GameResponse response;
		public boolean failed;
		public int batchesLeft;

		public void onGameServerResponse(GameResponse response) {
			this.response = response;
			batchesLeft = SerialExecutor.getExecutor().getPendingActions();
			done.countDown();
		}

		public void onGameServerRequestFailure() {
			failed = true;
			done.countDown();
		}

		public String updateUserAssetIdInUrl(String url) {
			return url;
		}

		public boolean answered() {
			return done.getCount() == 0;
		}

		public Answer await() throws InterruptedException {
			assertTrue("no answer from the server", done.await(20, TimeUnit.SECONDS));
			return this;
		}
	}
}
