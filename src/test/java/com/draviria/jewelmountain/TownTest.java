/*
 * Drives the game by dispatching Android touch events to the libGDX view and advancing it by
 * idling Robolectric's main looper, so the HUD, camera, helper, edit mode and shop are checked as
 * a player's taps and drags reach them. screen turns an actor's position into screen pixels, which
 * the tap helpers use. frames and sent wait by the wall clock because GameServerStandIn's actions
 * and the loading bar move in real time. Each test starts the game for a user state, and tearDown
 * stops the town and the server and restores the new-user state. ShopTest reuses the static
 * helpers with a game that Player starts.
 */
package com.draviria.jewelmountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.backend.SerialExecutor;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.actors.HelperActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The town as the player uses it: touches go in through the game's view (800x480 screen), frames run on the main
 * looper. The new player of the server stand-in has the town hall at (5,5), a flowerbed at (9,9) and a beaver at (3,8).
 */
@RunWith(RobolectricTestRunner.class)
public class TownTest {

	/**
	 * Set by start, so tearDown only stops a town that was started.
	 */
	ActivityController<AndroidGame> game;

	/** Starts the game for a player in this state (the server stand-in's new user, or a test's returning player). */
	void start(String userState) throws Exception {
		// The state is a static of GameServerStandIn, so it is set before the server and the town
		// start; tearDown puts the new-user state back for the next test.
		GameServerStandIn.userState = userState;
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.startTown();
		// The loading screen stays up until its bar is full (it fills in real time), then the stages show.
		Field index = KiwiGame.class.getDeclaredField("stageRenderIndex");
		index.setAccessible(true);
		// The wait is capped at 60 s; past that, start returns with the loading screen still up.
		long end = System.currentTimeMillis() + 60000;
		while (index.getInt(game.get().isogame) < 2 && System.currentTimeMillis() < end) frames(16);
	}

	@After
	public void tearDown() throws Exception {
		if (game != null) DataFixture.stopTown(game);
		GameServerStandIn.stop();
		GameServerStandIn.userState = GameServerStandIn.NEW_USER_DIFF;
	}

	/** Runs frames for the given time; the stand-in's actions and the loading bar advance by real time. */
	static void frames(int ms) {
		// The do-while runs at least one 16 ms step even for 0 ms, so every call advances the
		// looper once.
		long end = System.currentTimeMillis() + ms;
		do {
			// idleFor moves Robolectric's clock by 16 ms (one frame at 60 fps) and runs what is
			// due; the loop ends by the wall clock, so how many frames a call runs depends on how
			// fast each one is.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		} while (System.currentTimeMillis() < end);
	}

	/** Where the actor's centre shows on the screen (origin top left). */
	static int[] screen(Stage stage, Actor actor) {
		// Starts at the actor's local centre and walks up through its parents, applying each one's
		// scale about its origin and then its position, which ends in stage coordinates.
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			// For an actor 64 wide at x 100 under unscaled parents at 0: x = (32 - originX) * 1 +
			// originX + 100 = 132.
			x = (x - a.originX) * a.scaleX + a.originX + a.x;
			y = (y - a.originY) * a.scaleY + a.originY + a.y;
		}
		Vector3 point = new Vector3(x, y, 0);
		// The camera is updated first so that a pan or zoom since the last render is counted.
		stage.getCamera().update();
		stage.getCamera().project(point);
		// project gives a y that grows upwards; subtracting it from the 480-pixel height gives the
		// view's top-left origin, so a projected (400, 100) becomes (400, 380).
		return new int[] { Math.round(point.x), 480 - Math.round(point.y) };
	}

	/**
	 * Kept between calls because every event of one gesture must carry the down time of its
	 * ACTION_DOWN.
	 */
	static long downTime;

	static void touch(int action, int x, int y) {
		// A point off the screen fails at once with its coordinates, instead of sending a touch
		// that hits nothing.
		if (x < 0 || y < 0 || x >= 800 || y >= 480) throw new AssertionError("a touch off the 800x480 screen at " + x + "," + y);
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		// The last argument is the meta state; each event is obtained fresh because it is recycled
		// after dispatch.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// A frame after each event gives the game a turn to handle it before the next one arrives.
		frames(16);
	}

	static void tap(int[] at) {
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
	}

	static void tap(Stage stage, Actor actor) {
		tap(screen(stage, actor));
	}

	static void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Ten moves of equal tenths of the way; for the 40-pixel drag in openTown each step moves
		// 4 pixels and the tenth lands exactly on the target.
		for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	static HelperActor beaver() {
		// Returns the first HelperActor on the game stage, or null when there is none.
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor instanceof HelperActor) return (HelperActor) actor;
		return null;
	}

	/** The first-play welcome closes with its button, and the town scrolls so that the town hall shows. */
	static void openTown() {
		// The welcome is tapped once; the quest introduction gets up to five next taps and stops
		// as soon as no popup is visible.
		tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor("fue_okay_button"));
		frames(500);
		for (int i = 0; i < 5 && !BasePopUpManager.hasNoVisiblePopup(); i++) {
			tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor("quest_intro_next_button"));
			frames(500);
		}
		// A 40-pixel upward drag, which the HUD test measures as moving the camera 40 units down,
		// so the town hall shows.
		drag(600, 300, 600, 260);
		frames(100);
	}

	/** A free ground tile near the middle of the screen (away from the HUD and the guide's narration). */
	static TileActor freeTileOnScreen() {
		// Scores each tile by its Manhattan distance in pixels from (560, 260) and keeps the
		// nearest one that is empty, walkable, uncovered at its centre, right of x 450 and above y
		// 380; the result is null when no tile qualifies.
		TileActor best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (Actor actor : KiwiGame.gameStage.baseTileGroup.getActors()) {
			TileActor tile = (TileActor) actor;
			int[] at = screen(KiwiGame.gameStage, tile);
			int distance = Math.abs(at[0] - 560) + Math.abs(at[1] - 260);
			Vector2 point = new Vector2();
			// Takes the tile's screen point (top-left origin) back into stage coordinates for the
			// hit test.
			KiwiGame.gameStage.toStageCoordinates(at[0], at[1], point);
			// A null hit from the stage root at the tile's centre counts as nothing drawn over the
			// tile.
			boolean uncovered = KiwiGame.gameStage.getRoot().hit(point.x, point.y) == null;
			if (tile.placedActor == null && tile.isWalkable() && uncovered && at[0] > 450 && at[1] < 380 && distance < bestDistance) {
				best = tile;
				bestDistance = distance;
			}
		}
		return best;
	}

	static Actor ui(String name) {
		return KiwiGame.uiStage.findActor(name);
	}

	/** Whether a request containing the text has reached the server (waiting for it up to the given time). */
	static boolean sent(String text, int waitMs) {
		// Looks through the 50 newest executed requests, running 50 ms of frames between looks; a
		// wait of 0 still makes one pass, which lets a test check that something has not been sent
		// yet.
		long end = System.currentTimeMillis() + waitMs;
		do {
			for (String url : SerialExecutor.getExecutor().getExecutedHistory(50))
				if (url.contains(text)) return true;
			frames(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	@Test
	public void hudShowsTheResourcesAndTheCameraPansAndZoomsWithinItsBounds() throws Exception {
		start(GameServerStandIn.NEW_USER_DIFF);
		// The new user starts with 500 silver shown in coinsCount and 10 gold.
		assertEquals("500", ((Label) ui("coinsCount")).getText().toString());
		assertEquals("10", ((Label) ui("goldCount")).getText().toString());
		openTown();
		float y = KiwiGame.gameStage.camera.position.y;
		drag(600, 300, 600, 260);
		assertEquals(y - 40, KiwiGame.gameStage.camera.position.y, 0.01f);
		// Each drag from y 100 to 450 pulls the view 350 pixels; five reach the camera's bound, so
		// a sixth leaves it where it is.
		for (int i = 0; i < 5; i++) drag(600, 100, 600, 450);
		float edge = KiwiGame.gameStage.camera.position.y;
		drag(600, 100, 600, 450);
		assertEquals(edge, KiwiGame.gameStage.camera.position.y, 0.01f);
		// Fingers going from 100 to 150 pixels apart set the zoom to 100/150, about 0.67;
		// spreading to 400 and pinching to 100 then stop at Config.MAX_ZOOM and Config.MIN_ZOOM.
		pinch(100, 150);
		assertEquals(100f / 150, KiwiGame.gameStage.camera.zoom, 0.01f);
		pinch(100, 400);
		assertEquals(Config.MAX_ZOOM, KiwiGame.gameStage.camera.zoom, 0.001f);
		pinch(400, 100);
		assertEquals(Config.MIN_ZOOM, KiwiGame.gameStage.camera.zoom, 0.001f);
	}

	@Test
	public void tapsSendTheHelperOverTheGroundAndOpenTheMineFromTheTownHall() throws Exception {
		start(Player.RETURNING_PLAYER);
		openTown();
		HelperActor beaver = beaver();
		TileActor target = freeTileOnScreen();
		// Tapping a free tile sends the beaver walking; the loop waits up to 20 s of real time for
		// it to stand there.
		tap(KiwiGame.gameStage, target);
		long end = System.currentTimeMillis() + 20000;
		while (beaver.getBasePrimaryTile() != target && System.currentTimeMillis() < end) frames(16);
		assertEquals(target, beaver.getBasePrimaryTile());
		assertFalse(KiwiGame.draggableMapStage.isActive);
		// Tapping the town hall, placed as entry_point, makes the mine's draggable map stage
		// active.
		tap(KiwiGame.gameStage, Player.placed("entry_point"));
		assertTrue(KiwiGame.draggableMapStage.isActive);
	}

	@Test
	public void editModeMovesAnObjectAndTheMoveGoesToTheServerOnLeaving() throws Exception {
		start(Player.RETURNING_PLAYER);
		openTown();
		// The edit button is reached through the HUD menu, which is opened first.
		tap(KiwiGame.uiStage, ui("jmmenubutton"));
		frames(600);
		tap(KiwiGame.uiStage, ui("hud_edit_button"));
		assertTrue(KiwiGame.gameStage.editMode);
		assertTrue(ui("edit_complete_button").parent.visible);
		PlaceableActor hall = Player.placed("entry_point");
		tap(KiwiGame.gameStage, hall);
		int[] from = screen(KiwiGame.gameStage, hall);
		// 64 pixels right and 32 up on the screen, which must move the hall off its (5,5) tile.
		drag(from[0], from[1], from[0] + 64, from[1] - 32);
		TileActor tile = hall.getBasePrimaryTile();
		assertTrue(tile.isoX != 5 || tile.isoY != 5);
		assertEquals(hall, tile.placedActor);
		// Nothing is sent while edit mode lasts; a wait of 0 makes a single check.
		assertFalse(sent("bulk_drag?user_id=" + User.getUserId() + "&", 0));
		tap(KiwiGame.uiStage, ui("edit_complete_button"));
		assertFalse(KiwiGame.gameStage.editMode);
		// Leaving edit mode sends the move as the asset id, x and y joined by underscores.
		assertTrue(sent("bulk_drag?user_id=" + User.getUserId() + "&user_asset_x_y=" + hall.userAsset.id + "_" + tile.isoX + "_" + tile.isoY, 10000));
	}

	@Test
	public void buyingFromTheShopPlacesTheObjectAndTakesItsCost() throws Exception {
		start(GameServerStandIn.NEW_USER_DIFF);
		openTown();
		tap(KiwiGame.uiStage, ui("jmshopbutton"));
		frames(1600);
		tap(KiwiGame.uiStage, ((Group) ui("marketmenubutton:houses")).findActor("marketmenubutton:houses"));
		frames(600);
		tap(KiwiGame.uiStage, ((Group) ui("shop_item_id:cottage")).findActor("market_item_panel:cottage"));
		frames(600);
		// An affordable cottage is placed in purchase mode without charging: the count stays at
		// 500 until the confirm.
		assertTrue(KiwiGame.gameStage.purchaseMode);
		PlaceableActor cottage = Player.placed("cottage");
		assertNotNull(cottage);
		assertEquals("500", ((Label) ui("coinsCount")).getText().toString());
		tap(KiwiGame.uiStage, ui("edit_confirm_button"));
		frames(600);
		assertFalse(KiwiGame.gameStage.purchaseMode);
		assertEquals("400", ((Label) ui("coinsCount")).getText().toString());
		assertEquals(400, (int) User.getResourceCount(Resource.SILVER));
		// Once confirmed, 100 silver is gone and the cottage's asset is in its construct state.
		assertEquals("construct", cottage.userAsset.getState().name);
		assertTrue(sent("assets/purchase?user_id=" + User.getUserId() + "&asset_id=cottage", 10000));
	}

	/**
	 * Two fingers centred at (600, 240) go from `from` to `to` pixels apart: step 0 puts the first
	 * finger down, step 1 adds the second, steps 2 to 11 widen or narrow the gap in tenths, step
	 * 12 lifts the second, and a last ACTION_UP lifts the first where it stood. For pinch(100,
	 * 150), half is 50 at steps 0 and 1, then 52, 55 and so on up to 75, so the fingers end at 525
	 * and 675.
	 */
	static void pinch(int from, int to) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 12; step++) {
			int half = (from + (to - from) * Math.min(Math.max(step - 1, 0), 10) / 10) / 2;
			// Shifting pointer index 1 into the action marks the second pointer as the one going
			// down; step 12 turns that into the matching pointer-up.
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			if (step == 12) action = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			int count = step == 0 ? 1 : 2;
			MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
			for (int i = 0; i < count; i++) {
				props[i] = new MotionEvent.PointerProperties();
				props[i].id = i;
				coords[i] = new MotionEvent.PointerCoords();
				coords[i].x = 600 + (i == 0 ? -half : half);
				coords[i].y = 240;
			}
			// A two-pointer event needs the overload with pointer properties and coordinates;
			// after the coordinates come meta and button state (0), x and y precision (1), then
			// device, edge flags, source and flags (0).
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
			frames(16);
		}
		touch(MotionEvent.ACTION_UP, 600 - to / 2, 240);
	}
}
