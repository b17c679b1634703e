package com.draviria.jewelmountain.ui.popups;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.jewelmountain.DataFixture;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProbeUiTest {
	static AndroidGame g;
	static void dump(Actor a, String ind) {
		if (!a.visible) return;
		System.out.println(ind + a.getClass().getSimpleName() + " '" + a.name + "' t=" + a.touchable + " @" + a.x + "," + a.y + " " + a.width + "x" + a.height);
		if (a instanceof Group && ind.length() < 20) for (Actor c : ((Group) a).getActors()) dump(c, ind + "  ");
	}
	static void frames(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(8); }
	}
	static void tap(Actor a) throws Exception {
		float x = a.width / 2, y = a.height / 2;
		for (Actor p = a; p != null; p = p.parent) { x += p.x; y += p.y; }
		Vector3 v = new Vector3(x, y, 0);
		KiwiGame.uiStage.getCamera().project(v);
		int sx = (int) v.x, sy = (int) (com.badlogic.gdx.Gdx.graphics.getHeight() - v.y);
		System.out.println("TAP " + a.name + " stage " + x + "," + y + " screen " + sx + "," + sy);
		g.game.touchDown(sx, sy, 0, 0);
		frames(50);
		g.game.touchUp(sx, sy, 0, 0);
		frames(300);
	}
	static void state(String s) {
		System.out.println("=== PROBE " + s);
		dump(KiwiGame.uiStage.getRoot(), "");
		for (Quest q : Quest.activeQuests) System.out.println("quest " + q.id + " visible=" + q.isVisible());
		System.out.println("pending tasks " + GuidedTaskGroup.hasPendingTasks());
	}
	@Test
	public void probe() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		try {
			ActivityController<AndroidGame> c = DataFixture.startTown();
			g = c.get();
			ShadowLog.stream = System.out;
			java.lang.reflect.Field f = KiwiGame.class.getDeclaredField("loadingScreen"); f.setAccessible(true);
			long t0=System.currentTimeMillis();
			while (((com.draviria.jewelmountain.LoadingScreen) f.get(g.isogame)).currentState != com.draviria.jewelmountain.LoadingScreen.ScreenState.INACTIVE) frames(100);
			System.out.println("LOADSCREEN " + (System.currentTimeMillis()-t0));
			frames(500);
			state("loaded");
			tap(KiwiGame.uiStage.findActor("fue_okay_button"));
			state("after ok");
			Actor next = KiwiGame.uiStage.findActor("quest_intro_next_button");
			if (next != null) { tap(next); frames(1500); state("after next"); }
			next = KiwiGame.uiStage.findActor("quest_intro_next_button");
			if (next != null && next.visible) { tap(next); frames(2500); state("after next2"); }
			DataFixture.stopTown(c);
		} finally { GameServerStandIn.stop(); }
	}
}
