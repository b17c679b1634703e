package com.draviria.jewelmountain.db.support;

import static org.junit.Assert.assertEquals;

import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The market update the game server offers: the first start takes it, the next one asks with the new version. */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateTest {

	ActivityController<AndroidGame> game;

	@After
	public void tearDown() throws Exception {
		if (game != null) DataFixture.stopTown(game);
		GameServerStandIn.stop();
	}

	/** Starts the town with the stand-in running and returns the parameters of the /diff the game sent. */
	Map<String, String> start() throws Exception {
		ServerTap.startStandIn();
		ServerTap diff = ServerTap.on("/diff");
		game = DataFixture.startTown();
		return diff.next();
	}

	@Test
	public void theFirstStartTakesTheMarketUpdateAndTheNextSendsItsVersion() throws Exception {
		assertEquals("1", start().get("version"));
		assertEquals(2, MarketVersion.getMarketVersion());
		assertEquals("Your town is waiting for you!", AssetHelper.getGameParameter("game_reminder_text").value);
		DataFixture.stopTown(game);
		game = null;
		GameServerStandIn.stop();

		assertEquals("2", start().get("version"));
		assertEquals(2, MarketVersion.getMarketVersion());
		assertEquals("Your town is waiting for you!", AssetHelper.getGameParameter("game_reminder_text").value);
	}
}
