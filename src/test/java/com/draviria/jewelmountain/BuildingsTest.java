package com.draviria.jewelmountain;

import static com.draviria.jewelmountain.TownTest.frames;
import static com.draviria.jewelmountain.TownTest.openTown;
import static com.draviria.jewelmountain.TownTest.placed;
import static com.draviria.jewelmountain.TownTest.sent;
import static com.draviria.jewelmountain.TownTest.tap;
import static com.draviria.jewelmountain.TownTest.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.actors.CitizenActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;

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
		player.stop();
	}

	/** Buys a cottage in the market and places it where the market puts it. */
	static PlaceableActor buyCottage() {
		tap(KiwiGame.uiStage, ui("jmshopbutton"));
		frames(1600);
		tap(KiwiGame.uiStage, ((Group) ui("marketmenubutton:houses")).findActor("marketmenubutton:houses"));
		frames(600);
		tap(KiwiGame.uiStage, ((Group) ui("shop_item_id:cottage")).findActor("market_item_panel:cottage"));
		frames(600);
		PlaceableActor cottage = placed("cottage");
		tap(KiwiGame.uiStage, ui("edit_confirm_button"));
		frames(600);
		return cottage;
	}

	static CitizenActor citizen() {
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			if (actor instanceof CitizenActor) return (CitizenActor) actor;
		return null;
	}

	/** Runs frames until the asset is in the named state, for up to 40 s. */
	static void waitForState(PlaceableActor actor, String state) {
		long end = System.currentTimeMillis() + 40000;
		while (!state.equals(actor.userAsset.getState().name) && System.currentTimeMillis() < end) frames(16);
		assertEquals(state, actor.userAsset.getState().name);
	}

	@Test
	public void aCottageBuiltToItsLastStatePaysItsRewardsAndShowsItsCitizen() throws Exception {
		player.startReturning();
		openTown();
		PlaceableActor cottage = buyCottage();
		assertEquals("construct", cottage.userAsset.getState().name);
		tap(KiwiGame.gameStage, cottage);
		assertTrue(cottage.isTransitioning);
		waitForState(cottage, "complete");
		player.frames(1000);
		assertEquals(10, (int) User.getResourceCount(Resource.XP));
		assertEquals("the aura is paid when its text has risen", 5, (int) User.getResourceCount(Resource.AURA));
		tap(KiwiGame.gameStage, cottage);
		assertTrue(cottage.isTransitioning);
		waitForState(cottage, "last");
		assertEquals(425, (int) User.getResourceCount(Resource.SILVER));
		assertEquals(12, (int) User.getResourceCount(Resource.XP));
		assertNotNull(Player.shown("new_animal_citizen_popup"));
		CitizenActor rabbit = citizen();
		TileActor home = rabbit.getBasePrimaryTile();
		player.frames(3000);
		assertEquals(home, rabbit.getBasePrimaryTile());
		player.frames(4000);
		assertNotEquals("the citizen waves, then walks", home, rabbit.getBasePrimaryTile());
		assertTrue(sent("&asset_state_id=5&state_id=last&", 10000));
		assertTrue(sent("animalcitizens/unlocked?user_id=" + User.getUserId(), 10000));
	}
}
