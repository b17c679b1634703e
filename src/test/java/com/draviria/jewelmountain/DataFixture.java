package com.draviria.jewelmountain;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.draviria.backend.ServerSyncService;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.user.UserResourceIncrement;
import com.draviria.jmbeta.AndroidGame;
import com.j256.ormlite.dao.BaseDaoImpl;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the game's data side the way the app does (the activity is created, then the game's first frame calls
 * initializeGame, which opens the content database through FileDbHelper), and ends it again, so each test sees a
 * fresh database and session.
 */
public class DataFixture {

	static final long LOAD_TIMEOUT_MS = 120000;

	/** A fresh process: the device's free space on its storage, and no rows cached by ORMLite from an earlier test. */
	static void device() {
		BaseDaoImpl.clearAllInternalObjectCaches();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	public static ActivityController<AndroidGame> start() {
		device();
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class).create();
		controller.get().initializeGame();
		return controller;
	}

	/**
	 * Starts the whole game as Android does, with the game server stand-in already running, and runs its frames
	 * until the town is loaded, or an update popup holds the loading (the loader thread talks to the server in real
	 * time meanwhile).
	 */
	public static ActivityController<AndroidGame> startTown() throws Exception {
		device();
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ServerSyncService.class), service.onBind(null));
		ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class).setup();
		long end = System.currentTimeMillis() + LOAD_TIMEOUT_MS;
		while (!controller.get().isogame.isLoaded() && !KiwiGame.isUpdateAvailable) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the town did not load");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(4); // the loader thread works in real time
		}
		return controller;
	}

	public static void stopTown(ActivityController<AndroidGame> controller) throws Exception {
		controller.pause().stop();
		stop(controller);
	}

	/** Destroys the activity, hands the shared database helper back until it closes and ends the session. */
	public static void stop(ActivityController<AndroidGame> controller) throws Exception {
		AndroidGame game = controller.get();
		controller.destroy();
		FileDbHelper helper = FileDbHelper.getHelper(game, DataFixture.class);
		while (helper.isOpen()) {
			FileDbHelper.releaseHelper(DataFixture.class);
		}
		User.disposeOnFinish();
		UserAsset.disposeOnFinish();
		Quest.disposeOnFinish();
		QuestTask.disposeOnFinish();
		UserResourceIncrement.disposeOnFinish();
		User.userDataWrapper = null;
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, null);
	}
}
