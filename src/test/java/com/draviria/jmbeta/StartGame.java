package com.draviria.jmbeta;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.draviria.backend.ServerSyncService;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.server.GameServerStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the game the way Android does: AndroidGame is built from the shipped manifest under Robolectric, with the
 * game server stand-in on this machine, and its frames run in real time until the town is loaded; then it prints
 * what stands in the town, pauses and destroys the activity. Run: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	static final long LOAD_TIMEOUT_MS = 180000;

	/** Runs the main looper's frames in real time until the town is loaded or the time is up. */
	static boolean runUntilLoaded(AndroidGame game) throws InterruptedException {
		long end = System.currentTimeMillis() + LOAD_TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (game.isogame.isLoaded()) return true;
			Thread.sleep(8);
		}
		return false;
	}

	/** The user, levels, resources, placed assets and open quests, a line each. */
	static String account() {
		StringBuilder out = new StringBuilder();
		out.append("user ").append(User.getUserId()).append('\n');
		out.append("levels xp ").append(User.getLevel(DbResource.Resource.XP))
				.append(", aura ").append(User.getLevel(DbResource.Resource.AURA)).append('\n');
		out.append("resources ").append(User.getResources()).append('\n');
		for (UserAsset asset : UserAsset.getAllUserAsset())
			out.append("asset ").append(asset.id).append(' ').append(asset.getAsset().id).append(' ')
					.append(asset.getState().name).append(" at ").append(asset.xpos).append(',').append(asset.ypos).append('\n');
		for (Quest quest : Quest.activeQuests)
			out.append("quest ").append(quest.id).append(' ').append(quest.name).append('\n');
		return out.toString();
	}

	/** The device: free space on its storage, the app's sync service, and the game server stand-in on this machine. */
	static void startDevice() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		GameServerStandIn.start(GameServerStandIn.port());
		// Android creates the app's own ServerSyncService when the game binds to it.
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ServerSyncService.class), service.onBind(null));
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		startDevice();
		try {
			ActivityController<AndroidGame> controller = Robolectric.buildActivity(AndroidGame.class).setup();
			boolean loaded = runUntilLoaded(controller.get());
			System.out.println((loaded ? "The town is loaded" : "The town did not load in time") + ", screen " + com.badlogic.gdx.Gdx.graphics.getWidth() + "x" + com.badlogic.gdx.Gdx.graphics.getHeight() + ":");
			System.out.print(account());
			controller.pause().stop().destroy();
		} finally {
			GameServerStandIn.stop();
		}
	}
}
