/*
 * Checks how a market update decoded from the server's JSON is written into the game database, and
 * the sanity check that rejects a database without level 1. setUp starts GameServerStandIn and the
 * game, then resets DatabaseLoader's static retryCount and mWrapper so that no load state from an
 * earlier test remains.
 */
package com.draviria.jewelmountain.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.MarketWrapper;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Loading the market from the server's /diff into the database, and the database's sanity check. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLoaderTest {

	ActivityController<AndroidGame> game;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.start();
		DatabaseLoader.retryCount = 0;
		DatabaseLoader.mWrapper = null;
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stop(game);
		GameServerStandIn.stop();
	}

	@Test
	public void marketRowsAreUpsertedAndDependenciesReplaced() throws Exception {
		// A version-2 market with one new asset, level 2 changed to need 60 XP, and one quest
		// dependency; json-io's @type fields pick the classes to build.
		String market = "{\"@type\":\"com.draviria.jewelmountain.db.MarketWrapper\",\"version\":2,"
				+ "\"assets\":[{\"id\":\"bench\",\"name\":\"Bench\",\"assetCategory\":{\"id\":\"decorations\"},\"minLevel\":4,"
				+ "\"maxInstances\":0,\"displayOrder\":3,\"numTilesX\":1,\"numTilesY\":1,\"expiryTime\":-1,"
				+ "\"imageZipMd5\":\"z1\",\"marketImageMd5\":\"m1\"}],"
				+ "\"levels\":[{\"id\":102,\"name\":\"Level 2\",\"level\":2,\"maxHouseCount\":10,\"resource\":{\"id\":\"xp\"},\"minQuantity\":60}],"
				+ "\"questDependencies\":[{\"id\":9,\"version\":2,\"quest\":\"quest_flowerbeds\",\"dependsonQuest\":\"fue_quest_2\"}]}";
		MarketWrapper wrapper = (MarketWrapper) JsonReader.toJava(market, true);
		// update writes every row of the wrapper, inserting new rows and overwriting existing ones
		// such as level 2.
		wrapper.update();

		assertEquals("Bench", AssetHelper.getAsset("bench").name);
		assertEquals(60, AssetHelper.getLevelObject(2, DbResource.Resource.XP).minQuantity);
		// A single-element list means earlier dependencies of quest_flowerbeds were replaced
		// rather than added to.
		assertEquals(Arrays.asList("fue_quest_2"), AssetHelper.getDependsOnQuests("quest_flowerbeds"));
		List<String> queued = new ArrayList<String>();
		for (PendingDownload download : AssetHelper.getDownloadDao().queryForAll()) {
			queued.add(download.urlTail);
		}
		// The new asset queues both its shop image and its zip as pending downloads, whose paths
		// are built from the category folder and the asset id.
		assertTrue(queued.containsAll(Arrays.asList("decorations/bench_market.png", "decorations/bench.zip")));
		assertEquals(100, wrapper.getProgress());
	}

	@Test
	public void missingFirstLevelDeletesTheDatabase() throws Exception {
		// Deleting level 1 XP makes the database fail the check that updateMarket runs, and the
		// thrown RuntimeException must come only after the database file has been deleted.
		AssetHelper.getLevelDao().delete(AssetHelper.getLevelObject(1, DbResource.Resource.XP));
		try {
			DatabaseLoader.updateMarket();
			fail("the sanity check lets a database without level 1 pass");
		} catch (RuntimeException e) {
			assertFalse(game.get().getDatabasePath("jewelmountain3.sqlite").exists());
		}
	}
}
