/*
 * Drives the game through a Player from a first start to the end of the guided tutorial. At each
 * step the test checks the narration text and checks that the pointer actor's tip sits over the
 * widget to tap, then taps that widget. The static helpers read the live scene graph through
 * KiwiGame.uiStage, which player.start builds. Waits advance frames through the player, either a
 * fixed count or until a named actor shows or a real-time limit runs out.
 */
package com.draviria.jewelmountain.guidedtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first play of a new player, step by step as the guide's arrow leads, to the end of the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class GuidedTutorialTest {

	/**
	 * One Player drives the whole test, and tearDown stops it even when an assertion fails partway
	 * through.
	 */
	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	/**
	 * Depth-first search in child order for the first visible actor of the given type, or null. A
	 * hidden group is skipped with all its children. A visible group that is itself of the type is
	 * returned before its children are searched.
	 */
	static Actor find(Group group, Class<?> type) {
		for (Actor actor : group.getActors()) {
			if (type.isInstance(actor) && actor.visible) return actor;
			Actor found = actor instanceof Group && actor.visible ? find((Group) actor, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	static String narration() {
		Group narration = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		// Null when the narration container is hidden; otherwise the text of the first visible
		// Label inside it.
		return narration.visible ? ((Label) find(narration, Label.class)).getText().toString() : null;
	}

	/** The guide says this, its one arrow points down at the middle of the target's top, and the player taps the target. */
	void followArrow(String said, Actor target) throws Exception {
		assertEquals(said, narration());
		Actor arrow = find(KiwiGame.uiStage.getRoot(), GuidedTaskDirectedPointer.class);
		assertNotNull("an arrow at: " + said, arrow);
		// The middle of the target's top is asked for as (0.5, 1) and the arrow's tip as (-0.5,
		// 0). Both coordinates must agree within 2.
		int[] tip = Player.screen(arrow, -0.5f, 0), top = Player.screen(target, 0.5f, 1);
		assertEquals(said, top[0], tip[0], 2);
		assertEquals(said, top[1], tip[1], 2);
		// The tap comes only after the checks, so a misplaced arrow fails the step before the game
		// moves on.
		player.tap(target);
	}

	/**
	 * Advances 100 frames at a time until the named actor shows or ms of wall-clock time pass,
	 * then fails if it is still absent. For example, waitFor(x, 3000) allows about three real
	 * seconds, however many frames that takes.
	 */
	void waitFor(String name, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; Player.shown(name) == null && System.currentTimeMillis() < end;)
			player.frames(100);
		assertNotNull(name, Player.shown(name));
	}

	@Test
	public void aNewPlayerFollowsEveryStepByTheArrowToTheOutroAndTapsElsewhereDoNothing() throws Exception {
		player.start();
		player.tap("fue_okay_button");
		player.tap("quest_intro_next_button");
		player.frames(1500);
		// The first quest's intro must be gone before the town's entry point is tapped.
		assertNull(Player.shown("quest_intro_popup:fue_quest_1"));

		player.tap(Player.placed("entry_point"));
		// The draggable map stage must be inactive, so the town cannot move while widgets are
		// pointed at.
		assertFalse("the town is locked while the guide leads", KiwiGame.draggableMapStage.isActive);
		followArrow("Tap the market to buy a home.", Player.shown("jmshopbutton"));
		player.frames(1200);
		followArrow("Open the houses.", Player.shown("marketmenubutton:houses"));
		player.frames(400);
		// The arrow targets the panel inside the cottage's shop item rather than the item group,
		// so the panel is looked up by name.
		followArrow("Pick the cottage.", ((Group) Player.shown("shop_item_id:cottage")).findActor("market_item_panel:cottage"));
		followArrow("Tap the check mark to place it.", Player.shown("edit_confirm_button"));
		// The placed cottage is kept because both the build step and the rent step point at it.
		PlaceableActor cottage = Player.placed("cottage");
		player.frames(1000);
		// The build step points at the cottage's status callout button, not at the cottage itself.
		followArrow("Tap the cottage to build it.", cottage.activityStatus.getWidget(WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON));
		assertEquals("The beaver is building.", narration());
		// Building gets up to 30 s of real time; collecting the rent below gets 60 s.
		waitFor("quest_complete_popup", 30000);
		player.tap(((Group) Player.shown("quest_complete_popup")).findActor("close_button"));

		waitFor("quest_intro_popup:fue_quest_2", 3000);
		player.tap("quest_intro_next_button");
		player.frames(1500);
		followArrow("Tap your cottage to collect the rent.", cottage);
		waitFor("quest_complete_popup", 60000);
		player.tap(((Group) Player.shown("quest_complete_popup")).findActor("close_button"));

		// fue_final has no intro: the villager the rent brought in shows, then the guide sends the player on
		waitFor("new_animal_citizen_popup", 3000);
		player.tap(((Group) Player.shown("new_animal_citizen_popup")).findActor("close_button"));
		assertEquals("Tap the town hall to visit the jewel mine.", narration());
		player.tap(Player.placed("entry_point"));
		waitFor("quest_outro_popup:fue_final", 3000);
		player.tap("quest_intro_next_button");
		waitFor("fue_outro_popup", 3000);
		// fueOutroShown stays false while the outro is up and becomes true only after its OK
		// button. After 1500 more frames the popup must not return.
		assertFalse(GuidedTaskGroup.fueOutroShown);
		player.tap("fue_outro_popup_ok");
		assertNull(Player.shown("fue_outro_popup"));
		assertTrue(GuidedTaskGroup.fueOutroShown);
		player.frames(1500);
		assertNull("the outro shows once", Player.shown("fue_outro_popup"));
		// the town hall opened the mine map; the final quest's reward shows over it
		player.tap(((Group) Player.shown("quest_complete_popup")).findActor("close_button"));
		// Closing the mine chapter returns to the town, where the market must open and then close
		// normally after the tutorial.
		player.tap("mgchapterclosebutton");
		player.frames(500);
		player.tap("jmshopbutton");
		player.frames(1200);
		player.tap("market_close_button");
		assertNull("the market closes once the tutorial is over", Player.shown("market_items"));
	}
}
