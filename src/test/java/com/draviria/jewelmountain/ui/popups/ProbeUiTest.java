package com.draviria.jewelmountain.ui.popups;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.Quest;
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
	static void dump(Actor a, String ind) {
		System.out.println(ind + a.getClass().getSimpleName() + " '" + a.name + "' v=" + a.visible + " t=" + a.touchable + " @" + a.x + "," + a.y + " " + a.width + "x" + a.height);
		if (a instanceof Group && ind.length() < 16) for (Actor c : ((Group) a).getActors()) dump(c, ind + "  ");
	}
	@Test
	public void probe() throws Exception {
		ShadowLog.stream = System.out;
		GameServerStandIn.start(GameServerStandIn.port());
		try {
			ActivityController<AndroidGame> c = DataFixture.startTown();
			for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			System.out.println("=== PROBE");
			dump(KiwiGame.uiStage.getRoot(), "");
			for (Quest q : Quest.activeQuests) System.out.println("quest " + q.id + " visible=" + q.isVisible());
			DataFixture.stopTown(c);
		} finally { GameServerStandIn.stop(); }
	}
}
