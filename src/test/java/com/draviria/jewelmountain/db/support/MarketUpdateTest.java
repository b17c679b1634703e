package com.draviria.jewelmountain.db.support;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.server.ServerTap;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The market update the game server offers: the first start takes it and the currency page shows its new price, the
 * next start asks with the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateTest {

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	/** Starts the town with the stand-in running and returns the parameters of the /diff the game sent. */
	Map<String, String> start() throws Exception {
		ServerTap.startStandIn();
		ServerTap diff = ServerTap.on("/diff");
		player.startReturning();
		return diff.next();
	}

	@Test
	public void theFirstStartTakesTheMarketUpdateAndTheNextSendsItsVersion() throws Exception {
		assertEquals("1", start().get("version"));
		assertEquals(2, MarketVersion.getMarketVersion());
		player.tap("fue_okay_button");
		player.frames(1000);
		player.tap("jmgoldbutton");
		player.frames(800);
		assertEquals("the seed's $4.99 as the update changed it", "$3.99", Player.text((Group) Player.shown("buy_item_id:2"), "amount"));
		player.stop();

		assertEquals("2", start().get("version"));
		assertEquals(2, MarketVersion.getMarketVersion());
	}
}
