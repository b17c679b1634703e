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
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.actors.HelperActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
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

	ActivityController<AndroidGame> game;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.startTown();
		// The loading screen stays up until its bar is full (it fills in real time), then the stages show.
		Field index = KiwiGame.class.getDeclaredField("stageRenderIndex");
		index.setAccessible(true);
		long end = System.currentTimeMillis() + 60000;
		while (index.getInt(game.get().isogame) < 2 && System.currentTimeMillis() < end) frames(16);
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stopTown(game);
		GameServerStandIn.stop();
	}

	/** Runs frames for the given time; the stand-in's actions and the loading bar advance by real time. */
	static void frames(int ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		} while (System.currentTimeMillis() < end);
	}

	/** Where the actor's centre shows on the screen (origin top left). */
	static int[] screen(Stage stage, Actor actor) {
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			x = (x - a.originX) * a.scaleX + a.originX + a.x;
			y = (y - a.originY) * a.scaleY + a.originY + a.y;
		}
		Vector3 point = new Vector3(x, y, 0);
		stage.getCamera().update();
		stage.getCamera().project(point);
		return new int[] { Math.round(point.x), 480 - Math.round(point.y) };
	}

	static long downTime;

	static void touch(int action, int x, int y) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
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
		for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	static PlaceableActor placed(String assetId) {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId)) return actor;
		return null;
	}

	static HelperActor beaver() {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor instanceof HelperActor) return (HelperActor) actor;
		return null;
	}

	/** The first-play welcome closes with its button, and the town scrolls so that the town hall shows. */
	static void openTown() {
		tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor("fue_okay_button"));
		frames(500);
		for (int i = 0; i < 5 && !BasePopUpManager.hasNoVisiblePopup(); i++) {
			tap(KiwiGame.uiStage, KiwiGame.uiStage.findActor("quest_intro_next_button"));
			frames(500);
		}
		drag(600, 400, 600, 100);
		frames(100);
	}

	static void dump(Actor a, String indent) {
		System.out.println(indent + a.getClass().getSimpleName() + " " + a.name + " " + a.x + "," + a.y + " " + a.width + "x" + a.height + " v=" + a.visible + " t=" + a.touchable);
		if (a instanceof com.badlogic.gdx.scenes.scene2d.Group && indent.length() < 8) for (Actor c : ((com.badlogic.gdx.scenes.scene2d.Group) a).getActors()) dump(c, indent + "  ");
	}

	@Test
	public void probe() throws Exception {
		assertEquals("500", ((Label) KiwiGame.uiStage.findActor("coinsCount")).getText().toString());
		openTown();
		dump(KiwiGame.uiStage.findActor("visible_popup_group"), "");
		dump(KiwiGame.uiStage.findActor("GUIDED_TASK_GROUP"), "");
		System.out.println("NOPOPUP " + com.draviria.communicationlayer.ui.BasePopUpManager.hasNoVisiblePopup());
		System.out.println("UIDOWN " + KiwiGame.uiStage.touchDown(600, 400, 0, 0) + " focus " + KiwiGame.uiStage.getTouchFocus(0));
		KiwiGame.uiStage.touchUp(600, 400, 0, 0);
		System.out.println("BOUNDS " + Config.MAP_START_X + "," + Config.MAP_START_Y + " " + Config.MAP_END_X + "," + Config.MAP_END_Y + " tile " + com.draviria.jewelmountain.assets.TiledAsset.getTileWidth() + "x" + com.draviria.jewelmountain.assets.TiledAsset.getTileHeight());
		System.out.println("CAM " + KiwiGame.gameStage.camera.position.x + "," + KiwiGame.gameStage.camera.position.y);
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
			if (a.getClass().getSimpleName().contains("Border")) continue;
			int[] p = screen(KiwiGame.gameStage, a);
			System.out.println("ACTOR " + a.getClass().getSimpleName() + " " + a.name + " screen " + p[0] + "," + p[1]);
		}
		HelperActor beaver = beaver();
		TileActor target = KiwiGame.gameStage.baseTileGroup.getTileAt(6, 10, false);
		System.out.println("BEAVER at " + beaver.getBasePrimaryTile().isoX + "," + beaver.getBasePrimaryTile().isoY + " tile " + target + " screen " + screen(KiwiGame.gameStage, target)[0] + "," + screen(KiwiGame.gameStage, target)[1]);
		tap(KiwiGame.gameStage, target);
		long end = System.currentTimeMillis() + 20000;
		while (beaver.getBasePrimaryTile() != target && System.currentTimeMillis() < end) frames(16);
		System.out.println("BEAVER now " + beaver.getBasePrimaryTile().isoX + "," + beaver.getBasePrimaryTile().isoY);
		tap(KiwiGame.gameStage, placed("entry_point"));
		frames(100);
		System.out.println("MAP " + KiwiGame.draggableMapStage.isActive);
	}
}
