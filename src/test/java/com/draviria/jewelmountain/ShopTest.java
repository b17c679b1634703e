package com.draviria.jewelmountain;

import static com.draviria.jewelmountain.TownTest.frames;
import static com.draviria.jewelmountain.TownTest.sent;
import static com.draviria.jewelmountain.TownTest.tap;
import static com.draviria.jewelmountain.TownTest.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop, the popups for what the player lacks and the plans bought with money, by touch from a new player's start. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	static void tapShown(String name) {
		assertNotNull(name + " is shown", Player.shown(name));
		tap(KiwiGame.uiStage, Player.shown(name));
		frames(600);
	}

	/** Opens the shop from the HUD and one of its categories. */
	static void openShop(String category) {
		tap(KiwiGame.uiStage, ui("jmshopbutton"));
		frames(1600);
		tap(KiwiGame.uiStage, ((Group) ui("marketmenubutton:" + category)).findActor("marketmenubutton:" + category));
		frames(600);
	}

	@Test
	public void tooLittleSilverOpensTheSilverPopupWhosePlanGoesToTheBillingManager() throws Exception {
		player.startReturning();
		TownTest.openTown();
		User.updateResourceCount(Resource.SILVER, -450);
		openShop("houses");
		tap(KiwiGame.uiStage, ((Group) ui("shop_item_id:cottage")).findActor("market_item_panel:cottage"));
		frames(600);
		assertFalse(KiwiGame.gameStage.purchaseMode);
		Group jam = (Group) Player.shown("market");
		assertNotNull(jam);
		assertEquals("1000 Coins", Player.text(jam, "goldamount"));
		assertNull("the largest plan shows only for some sources", Player.shown("jampopup_maxplan_option"));
		tapShown("jampopup_bestvalue_option");
		assertNull(Player.shown("market"));
		assertTrue(sent("plans/failure?user_id=" + User.getUserId() + "&plan_id=3&", 10000));
		assertEquals(50, (int) User.getResourceCount(Resource.SILVER));
	}
}
