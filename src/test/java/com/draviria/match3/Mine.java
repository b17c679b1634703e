package com.draviria.match3;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.backend.ServerSyncService;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgGrid;
import com.draviria.match3.db.MgGridRow;
import com.draviria.match3.db.MgLevel;
import com.draviria.server.GameServerStandIn;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The player's side of the mine: the game started as Android starts it (game server stand-in, AndroidGame, frames in
 * real time until the town is shown), levels entered from the town and left to it, touches on the game's view, and
 * the board read and laid as letters. The started game serves the following tests of the class (its town takes some
 * 20 s to load); Robolectric drops the main looper's queue between tests, so each test posts the game's frame again.
 */
public class Mine {

	public static AndroidGame activity;
	private static MgGrid seedGrid;
	private static MgLevel seedLevel;
	private static boolean tutorialOver;

	/** The game running in the town, its frames running and the game server stand-in answering. */
	public static void town() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		try {
			GameServerStandIn.start(GameServerStandIn.port());
		} catch (BindException e) {
			// already serving
		}
		if (activity != null && Gdx.app == activity) {
			// the backend's frame (a private Runnable that reposts itself while the activity runs)
			Field frame = AndroidApplication.class.getDeclaredField("frame");
			frame.setAccessible(true);
			new Handler(Looper.getMainLooper()).post((Runnable) frame.get(activity));
			leave();
			return;
		}
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ServerSyncService.class), service.onBind(null));
		activity = Robolectric.buildActivity(AndroidGame.class).setup().get();
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isogame.isLoaded();
			}
		}, 120000)) throw new AssertionError("the town did not load");
		// the first play opens with the tutorial's welcome and the first quest's intro: once they are laid out on the
		// town's screen (after its loading screen), the player reads them through
		WidgetId[] buttons = { WidgetId.FUE_OKAY_BUTTON, WidgetId.QUEST_INTRO_NEXT_BUTTON };
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			Actor shown = null;
			for (WidgetId button : buttons) {
				Actor actor = KiwiGame.uiStage.getWidget(button);
				if (actor != null && shown(actor) && underFinger(KiwiGame.uiStage, actor)) shown = actor;
			}
			if (shown == null && BasePopUpManager.hasNoVisiblePopup()) break;
			if (shown != null) press(KiwiGame.uiStage, shown);
			frames(200);
		}
		tutorialOver = GuidedTaskGroup.fueOutroShown;
	}

	/** Enters a mine level from the town (with the level's energy at hand) and runs frames until its grid is in play. */
	public static JewelGrid enter(int level) throws Exception {
		energy(DbHelper.getLevel(level).energy);
		KiwiGame.startMinigame(level);
		if (!until(new Callable<Boolean>() {
			public Boolean call() {
				return inPlay();
			}
		}, 30000)) throw new AssertionError("the level did not start");
		// the tutorial's guide may speak over the board: the player taps the narration away
		Actor narration = KiwiGame.uiStage.guidedTaskGroup.narrationContainer;
		if (shown(narration)) press(Game.gameStage, narration);
		return JewelGrid.jewelGrid;
	}

	/** The player has at least this much energy (as if it had grown back). */
	public static void energy(int least) {
		int missing = least - User.getResourceCount(DbResource.Resource.ENERGY);
		if (missing > 0) User.updateResourceCount(DbResource.Resource.ENERGY, missing);
	}

	/** Back to the town as a level's HOME button does, after closing the mine's popups; the seed's grid and scores back. */
	public static void leave() throws Exception {
		if (Game.game != null && Game.game.jewelGrid != null && Game.gameStage != null && Game.game.isGameInitialized()) {
			for (BasePopup popup; (popup = BasePopUpManager.getInstance().getCurrentPopup()) != null;)
				popup.stash();
			Game.game.setPaused(false);
			Game.game.resumeIsoGame(MiniGameExitEnum.LEVEL_INCOMPLETE);
			GameAssetLibrary.SkinAssets.disposeOnFinish();
			frames(100);
		}
		if (seedGrid != null) {
			DbHelper.getMgGridDao().update(seedGrid);
			for (MgGridRow row : seedGrid.gridRows)
				DbHelper.getMgGridRowDao().update(row);
			seedGrid = null;
		}
		if (seedLevel != null) DbHelper.getLevelDao().update(seedLevel);
		seedLevel = null;
		for (UserMinigameLevel played : User.userMinigameLevels)
			played.levelScore = 0;
		GuidedTaskGroup.fueOutroShown = tutorialOver;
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

	/** One frame on the main looper's clock (the game's own clocks run in real time). */
	public static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	public static void frames(long millis) {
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

	/** The level's score. */
	public static int score() {
		return Game.game.scoringManager.getLevelScore();
	}

	/** Frames until a move's first matches are scored (the refill's cascades come later), and that score. */
	public static int firstScore() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return score() > 0;
			}
		}, 5000);
		return score();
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

	/** A touch event on the game's view at a point of a stage. */
	public static void touch(Stage stage, int action, float stageX, float stageY) {
		Vector3 point = new Vector3(stageX, stageY, 0);
		stage.getCamera().project(point);
		if (point.x < 0 || point.y < 0 || point.x >= view().getWidth() || point.y >= view().getHeight())
			throw new AssertionError("a touch off the screen at " + point.x + "," + point.y);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, point.x, view().getHeight() - point.y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	/** The actor and all its parents are visible. */
	public static boolean shown(Actor actor) {
		for (Actor a = actor; a != null; a = a.parent)
			if (!a.visible) return false;
		return true;
	}

	/** The middle of an actor on its stage. */
	static Vector2 middle(Actor actor) {
		Vector2 point = new Vector2(actor.width / 2, actor.height / 2);
		for (Actor a = actor; a != null; a = a.parent)
			point.set(point.x + a.x, point.y + a.y);
		return point;
	}

	/** A touch on the actor's middle would reach it (it is laid out and nothing but its own table's word covers it). */
	static boolean underFinger(Stage stage, Actor actor) {
		Vector2 point = middle(actor);
		for (Actor hit = stage.getRoot().hit(point.x, point.y); hit != null; hit = hit.parent)
			if (hit == actor || hit == actor.parent) return true;
		return false;
	}

	/** The player taps the middle of an actor shown on a stage. */
	public static void press(Stage stage, Actor actor) {
		Vector2 point = middle(actor);
		touch(stage, MotionEvent.ACTION_DOWN, point.x, point.y);
		touch(stage, MotionEvent.ACTION_UP, point.x, point.y);
	}

	public static float x(int j) {
		return Util.getXCoordinateFromJewelIndex(j) + 25;
	}

	public static float y(int i) {
		return Util.getYCoordinateFromJewelIndex(i) + 25;
	}

	/** The player drags the piece at (i, j) one cell in the direction. */
	public static void drag(int i, int j, Direction direction) {
		int[] step = Util.offset(direction);
		touch(Game.gameStage, MotionEvent.ACTION_DOWN, x(j), y(i));
		touch(Game.gameStage, MotionEvent.ACTION_MOVE, x(j) + 30 * step[1], y(i) + 30 * step[0]);
		touch(Game.gameStage, MotionEvent.ACTION_UP, x(j) + 30 * step[1], y(i) + 30 * step[0]);
	}

	/** A tap (finger down and up) on the piece at (i, j). */
	public static void tap(int i, int j) {
		touch(Game.gameStage, MotionEvent.ACTION_DOWN, x(j), y(i));
		touch(Game.gameStage, MotionEvent.ACTION_UP, x(j), y(i));
	}

	// ------------------------------------------------------------------------------------------------------- board

	public static final String COLOURS = "RESTA";
	public static final String[] JEWELS = { "ruby", "emerald", "sapphire", "topaz", "amethyst" };

	/** The grid's own jewel of a colour letter (the grid compares jewels by identity). */
	public static Jewel jewel(char c) {
		for (Jewel jewel : JewelGrid.jewelGrid.jewelList)
			if (jewel.id.equals(JEWELS[COLOURS.indexOf(c)])) return jewel;
		return null;
	}

	/**
	 * Lays jewels on the board, top row first, a letter per cell (R ruby, E emerald, S sapphire, T topaz, A amethyst;
	 * any other character leaves the cell as it is), recolouring cells as the grid itself does; the grid's count of
	 * special jewels is then that of the laid board, as if the level had dealt it.
	 */
	public static void lay(String... rows) {
		JewelGrid grid = JewelGrid.jewelGrid;
		for (int r = 0; r < rows.length; r++)
			for (int j = 0; j < rows[r].length(); j++)
				if (COLOURS.indexOf(rows[r].charAt(j)) >= 0)
					grid.replaceJewel(grid.rows - 1 - r, j, jewel(rows[r].charAt(j)), -1);
		JewelActor.unsetNewJewelActors(grid);
		grid.specialJewelCount = 0;
		for (int i = 0; i < grid.rows; i++)
			for (int j = 0; j < grid.columns; j++)
				if (grid.getGravityActor(i, j) != null && grid.getGravityActor(i, j).isSpecial) grid.specialJewelCount++;
	}

	/** The board as letters, top row first: a jewel's letter, B/X a simple/super bomb, . an empty cell, space no cell. */
	public static String board() {
		JewelGrid grid = JewelGrid.jewelGrid;
		StringBuilder out = new StringBuilder();
		for (int i = grid.rows - 1; i >= 0; i--) {
			for (int j = 0; j < grid.columns; j++) {
				GravityActor actor = grid.getGravityActor(i, j);
				if (!grid.getTile(i, j).canHoldJewel()) out.append(' ');
				else if (actor == null) out.append('.');
				else if (actor instanceof BombActor) out.append(actor.getName().contains("super") ? 'X' : 'B');
				else out.append(COLOURS.charAt(Arrays.asList(JEWELS).indexOf(actor.getName())));
			}
			out.append('\n');
		}
		return out.toString();
	}

	/** The board's rows as letters (see board()), top row first. */
	public static String[] rows() {
		return board().split("\n");
	}

	/** A mine level as stored, to change and update; leave() stores the seed's back. */
	public static MgLevel level(int id) throws Exception {
		if (seedLevel == null) seedLevel = DbHelper.getLevel(id);
		return DbHelper.getLevel(id);
	}

	/** The mine levels' Novice grid (grid 1) as stored, to change and update; leave() stores the seed's back. */
	public static MgGrid grid() throws Exception {
		if (seedGrid == null) seedGrid = DbHelper.getMgGridDao().queryForId(1);
		return DbHelper.getMgGridDao().queryForId(1);
	}

	/**
	 * Sets the tiles of grid 1, top row first, a letter per cell: - none, b blue, g gold (a target tile), i ice; rows
	 * beyond the given ones are left out of the grid.
	 */
	public static void tiles(String... rows) throws Exception {
		MgGrid grid = grid();
		grid.rows = rows.length;
		DbHelper.getMgGridDao().update(grid);
		int r = 0;
		for (MgGridRow row : grid.gridRows) {
			if (r < rows.length)
				for (int j = 0; j < rows[r].length(); j++)
					MgGridRow.class.getField("col" + (j + 1)).set(row, "tile_" + tileName(rows[r].charAt(j)));
			DbHelper.getMgGridRowDao().update(row);
			r++;
		}
	}

	private static String tileName(char c) {
		return c == '-' ? "null" : c == 'b' ? "blue" : c == 'g' ? "gold" : "ice";
	}
}
