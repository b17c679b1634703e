package com.draviria.match3;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.backend.ServerSyncService;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;
import com.draviria.server.GameServerStandIn;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The player's side of the mine: the game started as Android starts it (game server stand-in, AndroidGame, frames in
 * real time until the town is loaded), a level entered from the town, and touches on the game's view.
 */
public class Mine {

	public static ActivityController<AndroidGame> controller;
	public static AndroidGame activity;

	/** Starts the device, the game server stand-in and the game, and runs frames until the town is loaded. */
	public static void startTown() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		GameServerStandIn.start(GameServerStandIn.port());
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ServerSyncService.class), service.onBind(null));
		controller = Robolectric.buildActivity(AndroidGame.class).setup();
		activity = controller.get();
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isogame.isLoaded();
			}
		}, 120000)) throw new AssertionError("the town did not load");
		// the first play opens with the tutorial's welcome and the first quest's intro: the player reads them through
		for (int n = 0; n < 20 && !BasePopUpManager.hasNoVisiblePopup(); n++) {
			for (WidgetId button : new WidgetId[] { WidgetId.FUE_OKAY_BUTTON, WidgetId.QUEST_INTRO_NEXT_BUTTON }) {
				Actor actor = KiwiGame.uiStage.getWidget(button);
				if (actor != null && actor.visible) press(KiwiGame.uiStage, actor);
			}
			frames(300);
		}
	}

	public static void stop() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
		GameServerStandIn.stop();
	}

	/** Enters a mine level from the town and runs frames until its grid is in play. */
	public static JewelGrid enter(int level) throws Exception {
		KiwiGame.startMinigame(level);
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return inPlay();
			}
		}, 30000)) throw new AssertionError("the level did not start");
		return JewelGrid.jewelGrid;
	}

	/** The grid is shown, the intro drop has finished and the board takes touches. */
	public static boolean inPlay() {
		JewelGrid grid = JewelGrid.jewelGrid;
		return Game.endProgress && grid != null && Game.gameGroups != null
				&& Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].touchable && settled();
	}

	/** No piece is locked or moving, and every piece sits on its cell. */
	public static boolean settled() {
		JewelGrid grid = JewelGrid.jewelGrid;
		return grid.isGridStable() && !grid.unplacedJewelsPresent() && grid.specialJewelContainer.isEmpty()
				&& !GridShuffler.isActive();
	}

	/** One frame on the main looper's clock, then a little real time for the game's own clocks. */
	public static void frame() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		Thread.sleep(4);
	}

	public static void frames(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
			frame();
	}

	public static boolean until(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			if (condition.call()) return true;
		}
		return false;
	}

	/** Runs frames until the move in progress has played out. */
	public static void settle() throws Exception {
		frames(100);
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return settled();
			}
		}, 15000)) throw new AssertionError("the board did not settle");
		frames(50);
	}

	// ------------------------------------------------------------------------------------------------------- touch

	private static View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The player taps the middle of an actor shown on a stage. */
	public static void press(Stage stage, Actor actor) throws InterruptedException {
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			x += a.x;
			y += a.y;
		}
		touch(stage, MotionEvent.ACTION_DOWN, x, y);
		touch(stage, MotionEvent.ACTION_UP, x, y);
	}

	/** A touch event on the game's view at a point of the mine's stage. */
	public static void touch(int action, float stageX, float stageY) throws InterruptedException {
		touch(Game.gameStage, action, stageX, stageY);
	}

	public static void touch(Stage stage, int action, float stageX, float stageY) throws InterruptedException {
		Vector3 point = new Vector3(stageX, stageY, 0);
		stage.getCamera().project(point);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, point.x, view().getHeight() - point.y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	public static float x(int j) {
		return Util.getXCoordinateFromJewelIndex(j) + 25;
	}

	public static float y(int i) {
		return Util.getYCoordinateFromJewelIndex(i) + 25;
	}

	/** The player drags the piece at (i, j) one cell in the direction, and the move plays out. */
	public static void drag(int i, int j, Direction direction) throws Exception {
		int[] step = Util.offset(direction);
		touch(MotionEvent.ACTION_DOWN, x(j), y(i));
		touch(MotionEvent.ACTION_MOVE, x(j) + 30 * step[1], y(i) + 30 * step[0]);
		touch(MotionEvent.ACTION_UP, x(j) + 30 * step[1], y(i) + 30 * step[0]);
		settle();
	}

	/** A tap: finger down and up on the piece at (i, j). */
	public static void tap(int i, int j) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x(j), y(i));
		touch(MotionEvent.ACTION_UP, x(j), y(i));
	}

	// ------------------------------------------------------------------------------------------------------- board

	public static final String COLOURS = "RESTA";
	public static final String[] JEWELS = { "ruby", "emerald", "sapphire", "topaz", "amethyst" };

	public static Jewel jewel(char c) {
		return DbHelper.getJewel(JEWELS[COLOURS.indexOf(c)]);
	}

	/**
	 * Lays jewels on the board, top row first, a letter per cell (R ruby, E emerald, S sapphire, T topaz, A amethyst;
	 * any other character leaves the cell as it is), recolouring cells as the grid itself does.
	 */
	public static void lay(String... rows) {
		JewelGrid grid = JewelGrid.jewelGrid;
		for (int r = 0; r < rows.length; r++) {
			int i = grid.rows - 1 - r;
			for (int j = 0; j < rows[r].length(); j++) {
				char c = rows[r].charAt(j);
				if (COLOURS.indexOf(c) >= 0) grid.replaceJewel(i, j, jewel(c), -1);
			}
		}
		JewelActor.unsetNewJewelActors(grid);
	}

	/** The board as letters, top row first: a jewel's letter, B/X for a simple/super bomb, . for an empty cell. */
	public static String board() {
		JewelGrid grid = JewelGrid.jewelGrid;
		StringBuilder out = new StringBuilder();
		for (int i = grid.rows - 1; i >= 0; i--) {
			for (int j = 0; j < grid.columns; j++) {
				GravityActor actor = grid.getGravityActor(i, j);
				if (!grid.getTile(i, j).canHoldJewel()) out.append(' ');
				else if (actor == null) out.append('.');
				else if (actor instanceof BombActor) out.append(actor.getName().contains("super") ? 'X' : 'B');
				else out.append(Character.toUpperCase(COLOURS.charAt(java.util.Arrays.asList(JEWELS).indexOf(actor.getName()))));
			}
			out.append('\n');
		}
		return out.toString();
	}
}
