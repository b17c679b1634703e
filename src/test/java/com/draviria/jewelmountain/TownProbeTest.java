package com.draviria.jewelmountain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TownProbeTest {
	ActivityController<AndroidGame> game;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.startTown();
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stopTown(game);
		GameServerStandIn.stop();
	}

	static void frames(int ms) {
		for (int t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	static int[] screen(Stage stage, Actor actor) {
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			x = (x - a.originX) * a.scaleX + a.originX + a.x;
			y = (y - a.originY) * a.scaleY + a.originY + a.y;
		}
		Vector3 v = new Vector3(x, y, 0);
		stage.getCamera().update();
		stage.getCamera().project(v);
		return new int[] { (int) v.x, 480 - (int) v.y };
	}


	static void dump(Actor a, String indent) {
		System.out.println(indent + a.getClass().getSimpleName() + " " + a.name + " " + a.x + "," + a.y + " " + a.width + "x" + a.height + " v=" + a.visible + " t=" + a.touchable);
		if (a instanceof Group && indent.length() < 10) for (Actor c : ((Group) a).getActors()) dump(c, indent + "  ");
	}

	@Test
	public void probe() throws Exception {
		ShadowLog.stream = System.out;
		java.lang.reflect.Field f = KiwiGame.class.getDeclaredField("stageRenderIndex");
		f.setAccessible(true);
		long t0 = System.currentTimeMillis();
		while (f.getInt(game.get().isogame) < 2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(8); }
		System.out.println("WAITED " + (System.currentTimeMillis() - t0));
		frames(100);
		dump(KiwiGame.uiStage.getRoot(), "");
		for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
			if (a.getClass().getSimpleName().contains("Border")) continue;
			int[] p = screen(KiwiGame.gameStage, a);
			System.out.println("ACTOR " + a.getClass().getSimpleName() + " " + a.name + " " + a.x + "," + a.y + " " + a.width + "x" + a.height + " screen " + p[0] + "," + p[1]);
		}
		System.out.println("CAM " + KiwiGame.gameStage.camera.position.x + "," + KiwiGame.gameStage.camera.position.y + " root " + KiwiGame.gameStage.getRoot().scaleX + " zoom " + KiwiGame.gameStage.camera.zoom);
	}
}
