/*
 * Plays ordinary quests from the HUD's quest column as a returning player: opening a quest's icon,
 * reading its task texts, placing flowerbeds bought in the market, skipping tasks with gold, and
 * completing quests for their rewards. Helpers collect the visible label texts of a popup, list
 * the quest icons in the queue, and wait for popups with real-time frames. Each test starts its
 * own Player, and tearDown stops it and restores the new-user server state. The second test starts
 * from a copied state file in which the first quest's id is replaced, so the player begins on the
 * quest that follows it.
 */
package com.draviria.jewelmountain.ui.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;
import com.draviria.server.GameServerStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player's ordinary quests, from the quest column of the HUD: intro, tasks, progress, skips, completion. */
@RunWith(RobolectricTestRunner.class)
public class QuestHudTest {

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		player.stop();
	}

	/**
	 * Walks the actor tree depth first and adds the text of each visible Label to out, which it
	 * fills and returns. A hidden Group is skipped along with all its children, so the rows of
	 * hidden tasks stay out of the list.
	 */
	static List<String> texts(Actor actor, List<String> out) {
		if (actor instanceof Label && actor.visible) out.add(((Label) actor).getText().toString());
		if (actor instanceof Group && actor.visible)
			for (Actor child : ((Group) actor).getActors()) texts(child, out);
		return out;
	}

	/**
	 * A popup that is not shown gives null, and null matches neither instanceof test, so the list
	 * comes back empty and any contains check on it fails.
	 */
	static List<String> texts(String shown) {
		return texts(Player.shown(shown), new ArrayList<String>());
	}

	/**
	 * Only the QuestIcon children of the queue's scroll box count; any other actor in it is
	 * skipped.
	 */
	static List<QuestIcon> icons() {
		List<QuestIcon> icons = new ArrayList<QuestIcon>();
		for (Actor actor : KiwiGame.uiStage.questQueueUI.getScrollBox().getActors())
			if (actor instanceof QuestIcon) icons.add((QuestIcon) actor);
		return icons;
	}

	static int count(Resource resource) {
		return User.getResourceCount(resource);
	}

	/**
	 * Runs 100 ms of frames at a time until the named actor shows or ms has passed, then fails
	 * with the name as its message if it is still not shown; 3000 ms allows at most about 30
	 * rounds.
	 */
	void waitFor(String name, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; Player.shown(name) == null && System.currentTimeMillis() < end;)
			player.frames(100);
		assertNotNull(name, Player.shown(name));
	}

	/** Opens the only quest's icon: its intro the first time, then its task list. */
	void openQuest(String questId) throws Exception {
		// Expects exactly one quest icon, so the quest before this one must already have left the
		// queue.
		assertEquals(1, icons().size());
		player.tap(icons().get(0).findActor("quest_icon"));
		// The intro shows only the first time a quest is opened; its next button leads on to the
		// task list, which gets 1500 ms to open.
		if (Player.shown("quest_intro_popup:" + questId) != null) {
			player.tap("quest_intro_next_button");
			player.frames(1500);
		}
	}

	/** Buys a flowerbed in the market and places it where the market puts it. */
	void plantFlowerbed() throws Exception {
		player.tap("jmshopbutton");
		player.frames(1200);
		// The decorations tab is opened only if the flowerbed item is not already on show.
		if (Player.shown("shop_item_id:flowerbed") == null) player.tap("marketmenubutton:decorations");
		player.tap(((Group) Player.shown("shop_item_id:flowerbed")).findActor("market_item_panel:flowerbed"));
		player.tap("edit_confirm_button");
		// A flowerbed stamps: the market offers the next one until CANCEL.
		player.tap("edit_cancel_button");
	}

	@Test
	public void aQuestRunsFromItsIntroThroughProgressAndAGoldSkipToTheNextQuest() throws Exception {
		player.startReturning();
		player.tap("fue_okay_button");
		openQuest("quest_flowerbeds");
		// At the start the task list shows one of three flowerbeds and 0 of 100 coins.
		List<String> shown = texts("quest_popup");
		assertTrue(shown.toString(), shown.contains("A Blooming Town") && shown.contains("Have 3 flowerbeds")
				&& shown.contains("1/3") && shown.contains("Earn 100 coins") && shown.contains("0/100"));
		player.tap("quest_popup_close_button");
		assertNull(Player.shown("quest_popup"));

		plantFlowerbed();
		openQuest("quest_flowerbeds");
		assertTrue(texts("quest_popup").contains("2/3"));
		Quest quest = (Quest) Quest.getActiveQuest("quest_flowerbeds");
		QuestTask flowerbeds = quest.getQuestTasks().get(0), coins = quest.getQuestTasks().get(1);
		// Skipping the coins task with gold completes it at once and leaves 7 gold.
		player.tap(coins.questTaskPopupLayout.findActor("quest_task_buy_skip_button"));
		assertTrue(coins.isCompleted());
		assertEquals(7, count(Resource.GOLD));

		// Taking 5 gold leaves 2, which is too little for the flowerbed skip. The tap opens the
		// gold popup and charges nothing, so gold stays at 2 and the task stays open.
		User.updateResourceCount(Resource.GOLD, -5);
		player.tap(flowerbeds.questTaskPopupLayout.findActor("quest_task_buy_skip_button"));
		assertNotNull("too little gold opens the gold jam popup", Player.shown("quest_task_skip"));
		assertTrue(!flowerbeds.isCompleted() && count(Resource.GOLD) == 2);
		// Back closes only the skip popup; the quest popup may still be open under it, so it is
		// closed if shown.
		player.back();
		assertNull(Player.shown("quest_task_skip"));
		if (Player.shown("quest_popup") != null) player.tap("quest_popup_close_button");

		// XP is read before completion so the +20 reward can be checked as a difference.
		int xp = count(Resource.XP);
		plantFlowerbed();
		// The third flowerbed completes the last open task; the completion popup may take some
		// frames to show, so it is waited for for up to 3 seconds.
		waitFor("quest_complete_popup", 3000);
		shown = texts("quest_complete_popup");
		assertTrue(shown.toString(), shown.contains("A Blooming Town") && shown.contains("+2") && shown.contains("+20"));
		player.tap("close_button");
		// The 2 gold left plus the quest's +2 reward gives 4.
		assertEquals(4, count(Resource.GOLD));
		assertEquals(xp + 20, count(Resource.XP));
		assertNull(Quest.getActiveQuest("quest_flowerbeds"));
		assertNotNull("the quest that follows opens", Quest.getActiveQuest("quest_garden_story"));
		openQuest("quest_garden_story");
		assertTrue(texts("quest_popup").contains("Inspect a flowerbed"));
	}

	@Test
	public void theInspectTaskOpensItsNarrationOnTheFlowerbedAndCompletes() throws Exception {
		// A player past quest_flowerbeds: the quest that follows it is open.
		Path state = Files.createTempFile("garden_story", ".json");
		// Writes the returning-player state to a temp file with every quoted quest_flowerbeds
		// replaced by quest_garden_story, and points GameServerStandIn at it before start;
		// tearDown resets userState afterwards.
		Files.write(state, new String(Files.readAllBytes(Paths.get(Player.RETURNING_PLAYER)), "UTF-8")
				.replace("\"quest_flowerbeds\"", "\"quest_garden_story\"").getBytes("UTF-8"));
		GameServerStandIn.userState = state.toString();
		player.start();
		player.tap("fue_okay_button");
		openQuest("quest_garden_story");
		player.tap("quest_popup_close_button");
		// Silver is read first so the +50 reward can be checked as a difference.
		int silver = count(Resource.SILVER);

		// placed returns the first flowerbed in the town's list of placeable actors; tapping it
		// opens its narration.
		player.tap(Player.placed("flowerbed"));
		Group narration = (Group) Player.shown("inspectable_asset_popup");
		assertNotNull(narration);
		List<String> shown = texts(narration, new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("THE FIRST FLOWERS") && shown.contains(
				"The first villagers brought seeds over the mountain and planted them by the town hall."));
		player.tap(narration.findActor("close_button"));
		assertNull(Player.shown("inspectable_asset_popup"));
		// Closing the narration finishes the inspect task, so the completion popup follows and its
		// silver is added once it is closed.
		waitFor("quest_complete_popup", 3000);
		assertTrue(texts("quest_complete_popup").contains("+50"));
		player.tap("close_button");
		assertEquals(silver + 50, count(Resource.SILVER));
		Files.delete(state);
	}
}
