/*
 * Robolectric UI tests that drive a returning player's town with simulated taps and drags, through
 * TownTest's static helpers and a Player that is stopped after each test. The static helpers
 * chain: buy opens the market and returns the placeable it added, buyCottage also confirms the
 * placement, bringIntoView pans the map toward a fixed screen point, and waitForState runs frames
 * until a state name is reached. Each test starts the player, opens the town, acts, then checks
 * resource counts, actor flags and the requests passed to sent, which is given a wait.
 */
package com.draviria.jewelmountain;

import static com.draviria.jewelmountain.TownTest.drag;
import static com.draviria.jewelmountain.TownTest.frames;
import static com.draviria.jewelmountain.TownTest.openTown;
import static com.draviria.jewelmountain.TownTest.screen;
import static com.draviria.jewelmountain.TownTest.sent;
import static com.draviria.jewelmountain.TownTest.tap;
import static com.draviria.jewelmountain.TownTest.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.actors.CitizenActor;
import com.draviria.jewelmountain.actors.ExpansionTileActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.InventoryLayout;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buildings at work in a returning player's town, by touch: activities and their rewards, speed-up, edit mode, expansion. */
@RunWith(RobolectricTestRunner.class)
public class BuildingsTest {

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		// JUnit runs this after each test, whether it passed or failed, so the game the test
		// started is stopped.
		player.stop();
	}

	/** Opens a market category and takes one of its objects, which the market puts on the town for placing. */
	static PlaceableActor buy(String category, String assetId) {
		// A copy is needed because the list grows when the market adds the new object; the new
		// actor is the one missing from this snapshot. With a flowerbed already in town, the
		// flowerbed that buy returns is the second one.
		List<PlaceableActor> before = new ArrayList<PlaceableActor>(KiwiGame.gameStage.placeableActorsList);
		tap(KiwiGame.uiStage, ui("jmshopbutton"));
		frames(1600);
		// Both the menu button and the item panel are found in two steps: the group by id on the
		// UI stage, then the actor of the given name inside it, which is the one that is tapped.
		tap(KiwiGame.uiStage, ((Group) ui("marketmenubutton:" + category)).findActor("marketmenubutton:" + category));
		frames(600);
		tap(KiwiGame.uiStage, ((Group) ui("shop_item_id:" + assetId)).findActor("market_item_panel:" + assetId));
		frames(600);
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (!before.contains(actor) && actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId)) return actor;
		// Null when no new actor with that asset id appeared after the taps.
		return null;
	}

	/** Buys a cottage and places it where the market puts it. */
	static PlaceableActor buyCottage() {
		PlaceableActor cottage = buy("houses", "cottage");
		// buy leaves the object waiting to be placed; confirming puts it at the spot the market
		// chose.
		tap(KiwiGame.uiStage, ui("edit_confirm_button"));
		frames(600);
		return cottage;
	}

	/** Pans the town so that the actor shows right of the quest column, away from the HUD. */
	static void bringIntoView(Actor actor) {
		// Three passes, each a drag from (500,300) clamped to at most 280 px across and 160 px
		// down or up, aiming the actor at screen point (560,260). For an actor at x 1200, 560 -
		// 1200 = -640 is clamped, so the drag goes 280 px left. The actor's position is measured
		// again before each pass.
		for (int i = 0; i < 3; i++) {
			int[] at = screen(KiwiGame.gameStage, actor);
			drag(500, 300, 500 + Math.max(-280, Math.min(280, 560 - at[0])), 300 + Math.max(-160, Math.min(160, 260 - at[1])));
		}
		frames(100);
	}

	/**
	 * Returns the first CitizenActor among the placed actors, or null if there is none.
	 */
	static CitizenActor citizen() {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor instanceof CitizenActor) return (CitizenActor) actor;
		return null;
	}

	/** Runs frames until the asset is in the named state, for up to 40 s. */
	static void waitForState(PlaceableActor actor, String state) {
		// The deadline uses the wall clock, not a frame count. The assert after the loop reports
		// the state the asset stopped in if the deadline passed first.
		long end = System.currentTimeMillis() + 40000;
		while (!state.equals(actor.userAsset.getState().name) && System.currentTimeMillis() < end) frames(16);
		assertEquals(state, actor.userAsset.getState().name);
	}

	@Test
	public void aCottageBuiltToItsLastStatePaysItsRewardsAndShowsItsCitizen() throws Exception {
		player.startReturning();
		openTown();
		PlaceableActor cottage = buyCottage();
		// A freshly bought cottage starts in "construct"; each tap starts the move to its next
		// state.
		assertEquals("construct", cottage.userAsset.getState().name);
		tap(KiwiGame.gameStage, cottage);
		assertTrue(cottage.isTransitioning);
		waitForState(cottage, "complete");
		player.frames(1000);
		assertEquals(10, (int) User.getResourceCount(Resource.XP));
		assertEquals("the aura is paid when its text has risen", 1 + 5, (int) User.getResourceCount(Resource.AURA));
		tap(KiwiGame.gameStage, cottage);
		assertTrue(cottage.isTransitioning);
		waitForState(cottage, "last");
		// The second step pays its silver and raises XP by 2, from 10 to 12.
		assertEquals(425, (int) User.getResourceCount(Resource.SILVER));
		assertEquals(12, (int) User.getResourceCount(Resource.XP));
		assertNotNull(Player.shown("new_animal_citizen_popup"));
		CitizenActor rabbit = citizen();
		TileActor home = rabbit.getBasePrimaryTile();
		// After 3000 frames the citizen still stands on its home tile.
		player.frames(3000);
		assertEquals(home, rabbit.getBasePrimaryTile());
		// a stroll may end on the tile it starts from; the citizen then waves and strolls again
		for (int stroll = 0; stroll < 5 && home == rabbit.getBasePrimaryTile(); stroll++) player.frames(4000);
		assertNotEquals("the citizen waves, then walks", home, rabbit.getBasePrimaryTile());
		// The second argument is how long sent may wait for the request to appear.
		assertTrue(sent("&asset_state_id=5&state_id=last&", 10000));
		assertTrue(sent("animalcitizens/unlocked?user_id=" + User.getUserId(), 10000));
	}

	@Test
	public void speedUpWithGoldFinishesAnActivityAndWithTooLittleGoldOpensTheGoldJamPopup() throws Exception {
		player.startReturning();
		openTown();
		PlaceableActor library = buy("townbldgs", "library_of_secrets");
		tap(KiwiGame.uiStage, ui("edit_confirm_button"));
		frames(600);
		// Silver after paying for the library.
		assertEquals(300, (int) User.getResourceCount(Resource.SILVER));
		bringIntoView(library);
		tap(KiwiGame.gameStage, library);
		assertTrue(library.isTransitioning);
		player.frames(500);
		tap(KiwiGame.gameStage, library);
		assertNotNull(Player.shown("speed_up_popup"));
		// The speed-up costs 7 gold, so the 3 gold left afterwards means the player had 10.
		assertEquals("7", Player.text((Group) Player.shown("speed_up_popup"), "goldamoount"));
		player.tap("speed_complete_button");
		assertEquals("complete", library.userAsset.getState().name);
		assertEquals(3, (int) User.getResourceCount(Resource.GOLD));
		assertTrue(sent("assets/speed_up?user_id=" + User.getUserId() + "&asset_id=library_of_secrets&", 10000));

		tap(KiwiGame.gameStage, library);
		Group needs = (Group) Player.shown("building_completion_requirements");
		// The requirements popup appears for the library's next step, which needs two scrolls the
		// player does not yet hold.
		assertEquals("the next step needs two scrolls", "0/2", Player.text(needs, "score_by_total"));
		player.tap("buildingreqflip");
		player.frames(1000);
		assertNotNull("the row turned to its back", Player.shown("backface"));
		// The first fulfill tap on the flipped row buys the two scrolls for 2 gold (3 - 2 = 1).
		// The second tap hands them in, closes the popup and starts the transition.
		player.tap("building_requirements_fulfill");
		assertEquals(1, (int) User.getResourceCount(Resource.GOLD));
		assertEquals(2, User.getCollectableCount("old_scroll"));
		player.frames(500);
		player.tap("building_requirements_fulfill");
		assertNull(Player.shown("building_completion_requirements"));
		assertTrue(library.isTransitioning);
		assertEquals(0, User.getCollectableCount("old_scroll"));
		player.frames(500);
		tap(KiwiGame.gameStage, library);
		// A second speed-up costs 7 again but only 1 gold is left, so 7 - 1 = 6 gold is missing.
		// The gold stays at 1 and the gold popup opens instead.
		player.tap("speed_complete_button");
		assertTrue(library.isTransitioning);
		assertEquals(1, (int) User.getResourceCount(Resource.GOLD));
		Group jam = (Group) Player.shown("speed_up");
		assertEquals("the smallest gold plan covering the 6 gold missing", "10 Gold", Player.text(jam, "goldamount"));
	}

	@Test
	public void editModeMovesOneObjectToStorageAndSellsAnotherAndStoragePlacesItBack() throws Exception {
		player.startReturning();
		openTown();
		// One flowerbed already stands in the returning player's town.
		PlaceableActor first = Player.placed("flowerbed");
		PlaceableActor second = buy("decorations", "flowerbed");
		tap(KiwiGame.uiStage, ui("edit_confirm_button"));
		frames(600);
		PlaceableActor third = Player.placed("flowerbed", first, second);
		tap(KiwiGame.uiStage, ui("edit_confirm_button"));
		frames(600);
		tap(KiwiGame.uiStage, ui("edit_cancel_button"));
		frames(600);
		assertFalse(KiwiGame.gameStage.purchaseMode);
		// Silver after buying the second flowerbed, before anything is sold.
		assertEquals(460, (int) User.getResourceCount(Resource.SILVER));
		tap(KiwiGame.uiStage, ui("jmmenubutton"));
		frames(600);
		tap(KiwiGame.uiStage, ui("hud_edit_button"));
		assertTrue(KiwiGame.gameStage.editMode);

		// Each flowerbed is flipped before it goes to storage; the assert at 295 checks that this
		// flip survives the round trip.
		for (PlaceableActor flowerbed : new PlaceableActor[] { first, second }) {
			bringIntoView(flowerbed);
			tap(KiwiGame.gameStage, flowerbed);
			player.tap(Player.shown("movetoinventory").parent.findActor("edit_flip_button"));
			player.tap("movetoinventory");
			player.tap("inventory_main_button");
			// An actor moved to storage has no parent, since it has left the stage.
			assertNull(flowerbed.parent);
		}
		assertTrue(sent("assets/inventory?user_id=" + User.getUserId() + "&payer_flag=0&asset_id=flowerbed&inventory_flag=1&", 10000));
		bringIntoView(third);
		tap(KiwiGame.gameStage, third);
		player.tap("edit_sell_button");
		player.tap("sell_main_button");
		assertNull(Player.placed("flowerbed"));
		// Selling the third flowerbed raises silver by 10, from 460 to 470.
		assertEquals(470, (int) User.getResourceCount(Resource.SILVER));
		assertTrue(sent("assets/sell?user_id=" + User.getUserId() + "&payer_flag=0&asset_id=flowerbed&", 10000));
		player.tap("edit_complete_button");
		assertFalse(KiwiGame.gameStage.editMode);

		player.tap("jmmenubutton");
		player.tap("hud_storage_button");
		player.tap("inventory_asset");
		Group slot = (Group) ui("assetID:0");
		// Slot 0 holds both stored flowerbeds; selling one from storage gives another 10 silver
		// (470 + 10 = 480) and leaves 1.
		assertEquals("2", Player.text(slot, "inventorycount"));
		player.tap(slot.findActor("sell_button"));
		player.tap("sell_main_button");
		assertEquals(480, (int) User.getResourceCount(Resource.SILVER));
		assertEquals("1", Player.text(slot, "inventorycount"));
		// The drag scrolls the storage row so slot 4 shows; the drag at 289 scrolls back to slot
		// 0.
		drag(700, 300, 300, 300);
		player.frames(1000);
		// Buying a fifth slot leaves 5 gold and sets the slot count to 5.
		player.tap(((Group) ui("assetID:4")).findActor("buy_inventory_slot"));
		assertEquals(5, (int) User.getResourceCount(Resource.GOLD));
		assertEquals(5, InventoryLayout.inventorySlotsCount);
		assertTrue(sent("assets/inventory?user_id=" + User.getUserId(), 10000));
		drag(300, 300, 700, 300);
		player.frames(1000);
		player.tap(slot.findActor("move_to_game"));
		assertTrue(KiwiGame.gameStage.purchaseMode);
		player.tap("edit_confirm_button");
		assertFalse(KiwiGame.gameStage.purchaseMode);
		assertTrue("placed back flipped, as the server was told", Player.placed("flowerbed").getFlippedStatus());
		// Placing an object back from storage sends inventory_flag=0, where moving it into storage
		// sent 1.
		assertTrue(sent("&asset_id=flowerbed&inventory_flag=0&", 10000));
	}

	@Test
	public void anExpansionOfALeftEdgeBlockRemovesAllItsBordersAndNamesThemToTheServer() throws Exception {
		player.startReturning();
		openTown();
		// Two passes. The first opens the expansions category and confirms without choosing a
		// block, which leaves expansion mode and drops the chosen land. The second taps the silver
		// expansion without choosing the category again, then goes on to choose a block.
		for (int attempt = 0; attempt < 2; attempt++) {
			tap(KiwiGame.uiStage, ui("jmshopbutton"));
			frames(1600);
			if (attempt == 0) {
				tap(KiwiGame.uiStage, ((Group) ui("marketmenubutton:expansions")).findActor("marketmenubutton:expansions"));
				frames(600);
			}
			player.tap("shopexpansionsilver");
			assertTrue(KiwiGame.gameStage.expansionMode);
			if (attempt == 0) {
				player.tap("expansion_confirm");
				assertFalse(KiwiGame.gameStage.expansionMode);
				assertNull("confirming no block drops the chosen land", UserAsset.expansionAsset);
			}
		}
		ExpansionTileActor block = null;
		// The block is chosen by its primary tile at (0,10), the left edge of the map.
		for (Actor actor : KiwiGame.gameStage.expansionTileGroup.getActors())
			if (((ExpansionTileActor) actor).getBasePrimaryTile() == TileActor.getTileActorAt(0, 10)) block = (ExpansionTileActor) actor;
		bringIntoView(block);
		tap(KiwiGame.gameStage, block);
		assertEquals(block, ExpansionTileActor.selectedActor);
		List<PlaceableActor> borders = new ArrayList<PlaceableActor>();
		// The border actors on three of the block's four tiles are kept so their removal and ids
		// can be checked. Tile (1,10) is checked only for being empty afterwards.
		for (int[] xy : new int[][] { { 0, 10 }, { 0, 11 }, { 1, 11 } })
			borders.add(TileActor.getTileActorAt(xy[0], xy[1]).placedActor);
		player.tap("expansion_confirm");
		assertFalse(KiwiGame.gameStage.expansionMode);
		// The expansion uses up all of the player's silver.
		assertEquals(0, (int) User.getResourceCount(Resource.SILVER));
		PlaceableActor land = Player.placed("expansionsilver");
		assertTrue(land.isTransitioning);
		long end = System.currentTimeMillis() + 40000;
		while (land.parent != null && System.currentTimeMillis() < end) frames(16);
		for (PlaceableActor border : borders)
			assertNull(border.parent);
		for (int[] xy : new int[][] { { 0, 10 }, { 0, 11 }, { 1, 10 }, { 1, 11 } })
			assertNull(TileActor.getTileActorAt(xy[0], xy[1]).placedActor);
		assertTrue(sent("assets/expansion?user_id=" + User.getUserId() + "&asset_id=thicket_firstborder&", 10000));
		// The deleted ids are joined by colons in the order the tiles were listed. A zero wait
		// checks requests already sent by the time the expansion request at 338 was seen.
		assertTrue(sent("&deleted=" + borders.get(0).userAsset.id + ":" + borders.get(1).userAsset.id + ":" + borders.get(2).userAsset.id + "&", 0));
	}
}
