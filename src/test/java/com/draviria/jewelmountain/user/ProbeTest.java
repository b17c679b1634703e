package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.*;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		long t = System.currentTimeMillis();
		ActivityController<AndroidGame> c = DataFixture.startTown();
		try {
		System.out.println("PROBE loaded " + (System.currentTimeMillis() - t));
		System.out.println("PROBE " + User.getResources() + " " + Quest.activeQuests);
		User.updateResourceCount(DbResource.Resource.ENERGY, 50);
		System.out.println("PROBE energy " + User.getResourceCount(DbResource.Resource.ENERGY));
		User.updateResourceCount(DbResource.Resource.AURA, 20);
		System.out.println("PROBE aura " + User.getLevel(DbResource.Resource.AURA) + " " + User.getResources() + " " + Quest.activeQuests + " locked2=" + UserMinigameLevel.isLocked(2));
		User.updateResourceCount(DbResource.Resource.ENERGY, -15);
		java.lang.reflect.Field f = KiwiGame.class.getDeclaredField("loadingScreen"); f.setAccessible(true);
		Object ls = f.get(c.get().isogame);
		System.out.println("PROBE ls " + ls.getClass().getField("currentState").get(ls) + " paused=" + KiwiGame.isPaused);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(6));
		System.out.println("PROBE ls " + ls.getClass().getField("currentState").get(ls) + " paused=" + KiwiGame.isPaused + " energy " + User.getResourceCount(DbResource.Resource.ENERGY) + " " + android.os.SystemClock.elapsedRealtime() + " fps " + com.badlogic.gdx.Gdx.graphics.getFramesPerSecond());
		System.out.println("PROBE clock " + android.os.SystemClock.elapsedRealtime() + " server " + com.draviria.jewelmountain.util.Utility.getCurrentEpochTimeMillisOnServer() + " real " + System.currentTimeMillis());
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(11));
		System.out.println("PROBE clock " + android.os.SystemClock.elapsedRealtime() + " server " + com.draviria.jewelmountain.util.Utility.getCurrentEpochTimeMillisOnServer());
		UserResourceIncrement.checkAndUpdateResource(DbResource.Resource.ENERGY);
		System.out.println("PROBE energy regen " + User.getResourceCount(DbResource.Resource.ENERGY));
		User.updateResourceCount(DbResource.Resource.XP, 50);
		System.out.println("PROBE xp " + User.getLevel(DbResource.Resource.XP) + " " + User.getResources());
		} finally {
		DataFixture.stopTown(c);
		GameServerStandIn.stop();
		}
		System.out.println("PROBE total " + (System.currentTimeMillis() - t));
	}
}
