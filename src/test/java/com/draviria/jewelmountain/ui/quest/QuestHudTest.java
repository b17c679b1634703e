package com.draviria.jewelmountain.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quest column of the HUD: the player's visible quests, each opening its intro and then its task list. */
@RunWith(RobolectricTestRunner.class)
public class QuestHudTest {

	Player player = new Player();

	@Before
	public void setUp() throws Exception {
		player.start();
		player.tap("fue_okay_button");
		player.tap("quest_intro_next_button");
		player.frames(1500);
	}

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	static List<String> texts(Actor actor, List<String> out) {
		if (actor instanceof Label && actor.visible) out.add(((Label) actor).getText().toString());
		if (actor instanceof Group && actor.visible)
			for (Actor child : ((Group) actor).getActors()) texts(child, out);
		return out;
	}

	static List<QuestIcon> icons() {
		List<QuestIcon> icons = new ArrayList<QuestIcon>();
		for (Actor actor : KiwiGame.uiStage.questQueueUI.getScrollBox().getActors())
			if (actor instanceof QuestIcon) icons.add((QuestIcon) actor);
		return icons;
	}

	@Test
	public void aVisibleQuestIsListedAndItsIconOpensItsIntroThenItsTasks() throws Exception {
		assertEquals(3, Quest.activeQuests.size());
		assertEquals(0, icons().size());

		// What the game does when the player finishes the first-play quests.
		AssetHelper.getInstance(Quest.class, "quest_flowerbeds").activate();
		player.frames(300);
		assertEquals(1, icons().size());

		player.tap(icons().get(0).findActor("quest_icon"));
		assertNotNull(Player.shown("quest_intro_popup:quest_flowerbeds"));
		player.tap("quest_intro_next_button");
		player.frames(1500);
		assertNull(Player.shown("quest_intro_popup:quest_flowerbeds"));
		Actor tasks = Player.shown("quest_popup");
		assertNotNull(tasks);
		List<String> shown = texts(tasks, new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("A Blooming Town") && shown.contains("Have 3 flowerbeds")
				&& shown.contains("Earn 100 coins"));

		player.tap("quest_popup_close_button");
		assertNull(Player.shown("quest_popup"));
		player.tap(icons().get(0).findActor("quest_icon"));
		assertNull(Player.shown("quest_intro_popup:quest_flowerbeds"));
		assertNotNull(Player.shown("quest_popup"));
	}
}
