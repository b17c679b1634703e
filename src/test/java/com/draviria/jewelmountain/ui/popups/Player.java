package com.draviria.jewelmountain.ui.popups;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LoadingScreen;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.util.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import org.robolectric.android.controller.ActivityController;

/**
 * A new player in front of the loaded town: starts the game with the game server stand-in, waits until the loading
 * screen gives way to the town, and taps widgets and presses keys through the game's input processor.
 */
public class Player {

	public ActivityController<AndroidGame> controller;

	/** Waits for the town, or for an update popup that holds the loading. */
	public Player start() throws Exception {
		ServerTap.startStandIn();
		Config.INIT_COMPLETE = false;  // the events library starts again, as in a new process
		Field asked = GameAssetManager.GameFileHandleResolver.class.getDeclaredField("pendingDownloadCache");
		asked.setAccessible(true);
		((Set<?>) asked.get(GameAssetManager.fileHandleResolver)).clear();  // nor has it asked for a file yet
		controller = DataFixture.startTown();
		Field screen = KiwiGame.class.getDeclaredField("loadingScreen");
		screen.setAccessible(true);
		long end = System.currentTimeMillis() + 60000;
		while (((LoadingScreen) screen.get(controller.get().isogame)).currentState != LoadingScreen.ScreenState.INACTIVE
				&& !KiwiGame.isUpdateAvailable && System.currentTimeMillis() < end)
			frames(50);
		frames(300);
		return this;
	}

	/** A player who has been through the first-play tutorial: the server's state holds an ordinary quest instead. */
	public Player startReturning() throws Exception {
		GameServerStandIn.userState = RETURNING_PLAYER;
		return start();
	}

	public static final String RETURNING_PLAYER = "src/test/resources/server/returning_user_diff.json";

	public void stop() throws Exception {
		try {
			if (controller != null) DataFixture.stopTown(controller);
		} finally {
			GameServerStandIn.stop();
			GameServerStandIn.userState = GameServerStandIn.NEW_USER_DIFF;
		}
	}

	/** Runs the game's frames for this long (its actions advance by the real time between frames). */
	public void frames(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(4);
		} while (System.currentTimeMillis() < end);
	}

	/** The visible actor of this name on the UI stage, or null. */
	public static Actor shown(String name) {
		Actor actor = KiwiGame.uiStage.findActor(name);
		for (Actor a = actor; a != null; a = a.parent)
			if (!a.visible) return null;
		return actor;
	}

	public static String text(Group group, String name) {
		return ((Label) group.findActor(name)).getText().toString();
	}

	/** The first placed object of this asset in the town, other than the given ones. */
	public static PlaceableActor placed(String assetId, PlaceableActor... not) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId) && !Arrays.asList(not).contains(actor)) return actor;
		return null;
	}

	/** Where this point of the actor (fractions of its size from its lower left) shows on the screen, origin top left. */
	public static int[] screen(Actor actor, float fx, float fy) {
		float x = actor.width * fx, y = actor.height * fy;
		for (Actor a = actor; a != null; a = a.parent) {
			x += a.x;
			y += a.y;
		}
		Vector3 screen = new Vector3(x, y, 0);
		actor.getStage().getCamera().project(screen);
		return new int[] { (int) screen.x, (int) (Gdx.graphics.getHeight() - screen.y) };
	}

	/** Touches the middle of the actor on the screen (on whichever stage it is) and lets go. */
	public void tap(Actor actor) throws InterruptedException {
		int[] at = screen(actor, 0.5f, 0.5f);
		if (at[0] < 0 || at[1] < 0 || at[0] >= Gdx.graphics.getWidth() || at[1] >= Gdx.graphics.getHeight())
			throw new AssertionError(actor.name + " is off the screen at " + at[0] + "," + at[1]);
		controller.get().game.touchDown(at[0], at[1], 0, 0);
		frames(50);
		controller.get().game.touchUp(at[0], at[1], 0, 0);
		frames(400);
	}

	public void tap(String name) throws InterruptedException {
		Actor actor = shown(name);
		if (actor == null) throw new AssertionError(name + " is not shown");
		tap(actor);
	}

	public void back() throws InterruptedException {
		controller.get().game.keyDown(Keys.BACK);
		controller.get().game.keyUp(Keys.BACK);
		frames(400);
	}
}
