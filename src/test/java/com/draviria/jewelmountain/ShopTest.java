/*
 * Drives the shop through real touches on the UI stage, using TownTest's static helpers to tap,
 * run frames and look for sent requests, while a Player starts the game for a returning player and
 * stops it after each test. Each test opens the town and changes counts through User to force a
 * case (too little silver, too little gold, the house limit). It then taps actors found by name
 * through Player.shown and checks the counts User holds and the requests the serial executor has
 * run. PurchasingManager.purchaseStatus is static and shared across tests, so tearDown sets it
 * back to FAILED.
 */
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

import android.os.Handler;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The market's pages, the popups for what the player lacks and the plans bought with money, by touch from the start of
 * a player past the first-play tutorial (whose narration would cover the popups' buttons).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Owns the running game for one test: each test starts it with startReturning and tearDown
	 * stops it.
	 */
	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		// The status outlives the test, so a test that set SUCCESSFUL would otherwise make the
		// next test's store purchases succeed; it is reset before the game stops.
		PurchasingManager.purchaseStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;
		player.stop();
	}

	/**
	 * Fails with the actor's name when nothing of that name is shown, instead of failing later on
	 * a null actor; the 800 ms of frames give the tap's result time to show before the next
	 * lookup.
	 */
	static void tapShown(String name) {
		assertNotNull(name + " is shown", Player.shown(name));
		tap(KiwiGame.uiStage, Player.shown(name));
		frames(800);
	}

	/** Taps the named button of a shown tile (tiles of different plans share their button's name). */
	static void tapIn(String tile, String name) {
		// findActor searches only inside the tile, so a button name that several tiles share
		// resolves to this tile's button.
		assertNotNull(tile + " is shown", Player.shown(tile));
		tap(KiwiGame.uiStage, ((Group) Player.shown(tile)).findActor(name));
		frames(800);
	}

	/** Opens the shop from the HUD and one of its categories from the shop's menu. */
	static void openShop(String category) {
		tapShown("jmshopbutton");
		// With tapShown's own 800 ms this gives the shop 1600 ms before its menu is tapped, the
		// same wait the town test uses after opening the shop.
		frames(800);
		// The menu entry is a group holding a child of the same name, and the tap goes to that
		// child.
		tapIn("marketmenubutton:" + category, "marketmenubutton:" + category);
	}

	static String text(String tile, String label) {
		// The cast fails if the named actor is not a Group.
		return Player.text((Group) Player.shown(tile), label);
	}

	@Test
	public void tooLittleSilverOpensTheSilverPopupWhosePlanGoesToTheBillingManagerAndWhoseShopOptionShowsTheCoinPlans() throws Exception {
		player.startReturning();
		TownTest.openTown();
		// The returning player has 500 silver (the house test counts down from 500 at 100 per
		// cottage), so this leaves 50, below the cottage's price of 100.
		User.updateResourceCount(Resource.SILVER, -450);
		openShop("houses");
		tapIn("shop_item_id:cottage", "market_item_panel:cottage");
		// Too little silver keeps the game out of purchase mode, so no cottage is placed and the
		// silver popup named market shows instead.
		assertFalse(KiwiGame.gameStage.purchaseMode);
		Group jam = (Group) Player.shown("market");
		assertNotNull(jam);
		assertEquals("1000 Coins", Player.text(jam, "goldamount"));
		assertNull("the largest plan shows only for some sources", Player.shown("jampopup_maxplan_option"));
		tapShown("jampopup_bestvalue_option");
		assertNull(Player.shown("market"));
		// The store does not pay here, so the best-value plan (id 3, the id of the currency page's
		// 1000 SILVER tile) is reported to plans/failure and silver stays at 50.
		assertTrue(sent("plans/failure?user_id=" + User.getUserId() + "&plan_id=3&", 10000));
		assertEquals(50, (int) User.getResourceCount(Resource.SILVER));

		tapIn("shop_item_id:cottage", "market_item_panel:cottage");
		// The popup's shop option closes it and opens the currency page on its silver tab, where
		// tile 3 shows.
		tapShown("jampopup_market_option");
		assertNull(Player.shown("market"));
		assertEquals("1000 SILVER", text("buy_item_id:3", "title"));
	}

	@Test
	public void theCurrencyPageListsTheGoldPlansAndAPlanTheStorePaysForCreditsItsGold() throws Exception {
		player.startReturning();
		TownTest.openTown();
		// The gold button opens the currency page on its gold tab; switching to silver replaces
		// the tiles, so buy_item_id:1 is no longer found.
		tapShown("jmgoldbutton");
		assertEquals("10 GOLD", text("buy_item_id:1", "title"));
		assertEquals("60 GOLD", text("buy_item_id:2", "title"));
		tapShown("silver_button");
		assertEquals("1000 SILVER", text("buy_item_id:3", "title"));
		assertNull(Player.shown("buy_item_id:1"));
		tapShown("gold_button");

		// Joins an Amazon client to the billing manager in both directions, so the buy button goes
		// through the Amazon path, whose outcome purchaseStatus sets.
		BaseInAppPurchaseClient amazon = InAppPurchaseClientFactory.getInstance().createIAPClient("Amazon", player.controller.get(), new Handler());
		KiwiGame.appBillingManager.setInAppPurchaseClient(amazon);
		amazon.setAppBillingManager(KiwiGame.appBillingManager);
		PurchasingManager.purchaseStatus = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
		tapIn("buy_item_id:1", "resource_buy_button");
		// 10 gold at the start plus plan 1's 10 gives 20; the purchase also sets the payer
		// preference and is reported to plans/purchase.
		assertEquals(20, (int) User.getResourceCount(Resource.GOLD));
		assertEquals("1", User.getPreference("kiwi_payer_flag_007"));
		assertTrue(sent("plans/purchase?user_id=" + User.getUserId() + "&plan_id=1&", 10000));

		tapShown("return_button");
		tapIn("marketmenubutton:currency", "marketmenubutton:currency");
		assertNotNull("the menu's currency page opens on the last tab", Player.shown("buy_item_id:2"));
	}

	@Test
	public void theEnergyPageTradesGoldForEnergyAndTheJewelPageGoldForAJewel() throws Exception {
		player.startReturning();
		TownTest.openTown();
		User.updateResourceCount(Resource.ENERGY, -15);
		openShop("energy");
		assertEquals("+10 Energy", text("buy_item_id:1", "title"));
		int energy = User.getResourceCount(Resource.ENERGY);
		tapIn("buy_item_id:1", "resource_buy_button");
		// The energy plan costs 2 gold (cost=2.0 in the request), so 10 becomes 8.
		assertEquals(8, (int) User.getResourceCount(Resource.GOLD));
		// The check is a lower bound, so energy gained while frames run does not fail it.
		assertTrue(User.getResourceCount(Resource.ENERGY) >= energy + 10);
		assertTrue(sent("plans/purchase?user_id=" + User.getUserId() + "&plan_id=1&cost=2.0&", 10000));

		// 8 - 7 leaves 1 gold, less than the 2 the plan costs, so the buy opens the gold popup;
		// closing it spends nothing.
		User.updateResourceCount(Resource.GOLD, -7);
		tapIn("buy_item_id:1", "resource_buy_button");
		assertNotNull("too little gold opens the gold popup", Player.shown("complete_asset"));
		assertEquals("10 Gold", Player.text((Group) Player.shown("complete_asset"), "goldamount"));
		tapShown("close_button");
		assertEquals(1, (int) User.getResourceCount(Resource.GOLD));

		// 1 + 4 gives 5 gold; the ruby takes 2, leaving 3, and its tile's count reads 1.
		User.updateResourceCount(Resource.GOLD, 4);
		tapShown("return_button");
		tapIn("marketmenubutton:jewels", "marketmenubutton:jewels");
		tapIn("Collectable_ID_jewel_ruby", "resource_buy_button");
		assertEquals("1", text("Collectable_ID_jewel_ruby", "collectablecount"));
		assertEquals(3, (int) User.getResourceCount(Resource.GOLD));
		assertTrue(sent("collectable_id=jewel_ruby", 10000));
	}

	@Test
	public void theAuraLevelsHouseCountReachedOpensTheHouseLimitPopupWhichLeadsToTheDecorations() throws Exception {
		player.startReturning();
		TownTest.openTown();
		openShop("houses");
		for (int house = 1; house <= 5; house++) {  // aura level 1 supports five houses
			tapIn("shop_item_id:cottage", "market_item_panel:cottage");
			assertNull(Player.shown("not_enough_happiness_popup"));
			tapShown("edit_confirm_button");
			// Each confirmed cottage takes 100 silver: 400 after the first, 0 after the fifth.
			assertEquals(500 - 100 * house, (int) User.getResourceCount(Resource.SILVER));
			// Confirming leaves the shop, so it is reopened from the HUD; the loop then taps the
			// cottage without choosing the houses category again.
			tapShown("jmshopbutton");
		}
		tapIn("shop_item_id:cottage", "market_item_panel:cottage");
		// The sixth cottage is refused: no purchase mode, the house count stays at five and the
		// house limit popup shows.
		assertFalse(KiwiGame.gameStage.purchaseMode);
		assertEquals(5, User.houseCount);
		assertNotNull(Player.shown("not_enough_happiness_popup"));
		// Its button closes the popup and switches the market to the decorations category.
		tapShown("go_to_shop_button");
		assertNull(Player.shown("not_enough_happiness_popup"));
		assertEquals("DECORATIONS", Player.text(KiwiGame.uiStage.market, "marketcategorytitle"));
	}
}
