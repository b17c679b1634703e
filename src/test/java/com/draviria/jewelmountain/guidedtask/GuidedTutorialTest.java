package com.draviria.jewelmountain.guidedtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.popups.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first play of a new player: the intro, the first quest's dialog, then the guided task that leads to the market. */
@RunWith(RobolectricTestRunner.class)
public class GuidedTutorialTest {

	Player player = new Player();

	@Before
	public void setUp() throws Exception {
		player.start();
	}

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	static Actor find(Group group, Class<?> type) {
		for (Actor actor : group.getActors()) {
			if (type.isInstance(actor) && actor.visible) return actor;
			Actor found = actor instanceof Group && actor.visible ? find((Group) actor, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void closingTheIntroLeadsThroughTheQuestDialogToTheArrowAtTheMarket() throws Exception {
		assertNotNull(Player.shown("fue_intro_popup"));
		assertNull(Player.shown("quest_intro_popup:fue_quest_1"));
		player.tap("fue_okay_button");
		assertNull(Player.shown("fue_intro_popup"));
		assertNotNull(Player.shown("quest_intro_popup:fue_quest_1"));
		assertNull(find(KiwiGame.uiStage.getRoot(), GuidedTaskDirectedPointer.class));

		player.tap("quest_intro_next_button");
		player.frames(1500);
		assertNull(Player.shown("quest_intro_popup:fue_quest_1"));
		Group narration = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		assertEquals("Tap the market to buy a home.", ((Label) find(narration, Label.class)).getText().toString());
		Actor arrow = find(KiwiGame.uiStage.getRoot(), GuidedTaskDirectedPointer.class);
		Actor market = Player.shown("jmshopbutton");
		assertEquals(market.parent.y + market.y + market.height, arrow.parent.y + arrow.y, 1);
	}
}
