package com.draviria.match3.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;

import com.draviria.backend.ServerSyncService;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jmbeta.AndroidGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The mine's content database as the game loads it from the seed: the game's activity created and its game
 * initialized as on its second frame (the content database opened), with no frames.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	AndroidGame activity;

	@Before
	public void game() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ServerSyncService service = Robolectric.buildService(ServerSyncService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ServerSyncService.class), service.onBind(null));
		activity = Robolectric.buildActivity(AndroidGame.class).create().get();
		activity.initializeGame();
	}

	@Test
	public void theSeedsLevelsGiveTheirJewelsGridsBombsAndScoring() {
		activity.minigame.loadDB(KiwiGame.getConnectionSource());
		MgLevel level = DbHelper.getLevel(1);
		List<String> jewels = new ArrayList<String>();
		for (Jewel jewel : DbHelper.getAllJewels(level.jewels))
			jewels.add(jewel.id);
		assertEquals(Arrays.asList("ruby", "emerald", "sapphire", "topaz", "amethyst"), jewels);
		String[][] novice = level.getLevelGrid("Novice");
		assertEquals(7, novice.length);
		assertEquals(8, novice[0].length);
		assertEquals("tile_gold", novice[4][3]);
		assertEquals("tile_gold", level.getLevelGrid("Amateur")[5][2]);
		assertEquals("tile_blue:bomb_simple", level.getLevelGrid("Expert")[2][3]);
		assertEquals(4, DbHelper.getBomb("bomb_simple").getExplosionTuples().length);
		assertEquals(12, DbHelper.getBomb("bomb_super").getExplosionTuples().length);
		assertEquals("30", DbObjectCache.getInstance(MgGameParam.class, "scoring_Match3").value);
	}
}
