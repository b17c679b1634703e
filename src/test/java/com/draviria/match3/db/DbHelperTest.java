package com.draviria.match3.db;

import static org.junit.Assert.assertEquals;

import com.cedarsoftware.util.io.android.JsonWriter;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.match3.Mine;
import com.draviria.server.GameServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine's content database as the game loads it from the seed and updates it from the market. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	@Before
	public void town() throws Exception {
		Mine.town();
	}

	@AfterClass
	public static void stopServer() {
		GameServerStandIn.stop();
	}

	@Test
	public void theSeedsLevelsGiveTheirJewelsGridsBombsAndScoring() throws Exception {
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

	@Test
	public void aMarketUpdateStoresNewAndChangedMineContent() throws Exception {
		MarketWrapper market = new MarketWrapper();
		market.jewels = new Jewel[] { new Jewel("onyx", "30,30,30,1") };
		market.powerups = new Powerup[] { new Powerup("axe", "timeout=25") };
		MgLevel level = Mine.level(2);
		level.energy = 9;
		market.mgLevels = new MgLevel[] { level };
		KiwiGame.updateMarket(JsonWriter.toJson(market));
		assertEquals("30,30,30,1", DbHelper.getJewel("onyx").tint);
		assertEquals("timeout=25", DbHelper.getPowerup("axe").properties);
		assertEquals(9, DbHelper.getLevel(2).energy);
	}
}
