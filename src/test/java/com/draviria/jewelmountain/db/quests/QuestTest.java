/*
 * Runs the quest system in a town loaded by DataFixture.startTown, with GameServerStandIn started
 * first so the town's start can reach it. One test checks which quests become active from the
 * server's list and how restored user quest data changes that. The other adds a quest holding one
 * task of each kind and shows that every task counts only its own target and action until all of
 * them complete the quest. Tear-down stops the town before the server.
 */
package com.draviria.jewelmountain.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.UserDataWrapper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The quest system in the loaded town: start from the server's list, task progress and completion. */
@RunWith(RobolectricTestRunner.class)
public class QuestTest {

	ActivityController<AndroidGame> game;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start(GameServerStandIn.port());
		game = DataFixture.startTown();
	}

	@After
	public void tearDown() throws Exception {
		DataFixture.stopTown(game);
		GameServerStandIn.stop();
	}

	/**
	 * Finds a task by id, and an unknown id fails the test with an AssertionError instead of
	 * returning null, so a misspelt id shows up as a clear failure.
	 */
	static QuestTask task(Quest quest, String id) {
		for (QuestTask task : quest.getQuestTasks()) {
			if (task.getId().equals(id)) {
				return task;
			}
		}
		throw new AssertionError("no task " + id);
	}

	@Test
	public void questsStartFromTheServersListWithTheirProgress() {
		Set<String> active = new HashSet<String>();
		for (Quest quest : Quest.activeQuests) {
			active.add(quest.id);
		}
		// These four quest ids are the active ones right after the town starts.
		assertEquals(new HashSet<String>(Arrays.asList("fue_quest_1", "mg_level_2", "mg_level_3", "mg_level_4")), active);

		// Replaces the user's saved quest data with a UserDataWrapper decoded from json-io's typed
		// JSON: one completed dependency for mg_level_2_unlock, none for fue_quest_2, and a count
		// of 2 on task mg_level_3_t1.
		User.userDataWrapper = (UserDataWrapper) JsonReader.toJava("{\"@type\":\"com.draviria.jewelmountain.db.UserDataWrapper\","
				+ "\"userQuests\":[{\"questId\":\"mg_level_2_unlock\",\"dependsonCompletedCount\":1},"
				+ "{\"questId\":\"fue_quest_2\",\"dependsonCompletedCount\":0},"
				+ "{\"questId\":\"mg_level_3\",\"dependsonCompletedCount\":0}],"
				+ "\"userQuestTasks\":[{\"questTaskId\":\"mg_level_3_t1\",\"currentCount\":2}]}", true);
		// Restarting the quest system reads that data: mg_level_2_unlock becomes active,
		// fue_quest_2 does not, and the count of 2 is restored into its task.
		User.startQuestSystem();
		assertNotNull(Quest.getActiveQuest("mg_level_2_unlock"));
		assertNull(Quest.getActiveQuest("fue_quest_2"));
		assertEquals(2, task((Quest) Quest.getActiveQuest("mg_level_3"), "mg_level_3_t1").currentQuantity);
	}

	@Test
	public void everyKindOfTaskCountsItsOwnTargetAndAction() throws Exception {
		// Each row holds a task id, its type and, where given, the activity_task_index written for
		// it; rows without a third value get index 1.
		String[][] tasks = {
				{ "k_asset_activity", "ASSET_ACTIVITY" }, { "k_speed_up", "SPEED_UP" }, { "k_game_event", "GAME_EVENT" },
				{ "k_category_activity", "CATEGORY_ACTIVITY" }, { "k_category_state", "CATEGORY_STATE" },
				{ "k_collectable", "COLLECTABLE_ACTIVITY" }, { "k_widget", "WIDGET_ACTIVITY" }, { "k_inspect", "ASSET_INSPECT", "2" },
				{ "k_expansion", "EXPANSION", "3" }, { "k_asset_state", "ASSET_STATE", "4" },
				{ "k_resource", "RESOURCE_ACTIVITY", "2" } };
		// The quest is written by raw SQL with visible set to 0 and priority 99, so that it only
		// holds the test's tasks.
		AssetHelper.getQuestDao().executeRaw("INSERT INTO quests (quest_id, name, visible, priority) VALUES (?, ?, ?, ?)",
				"test_kinds", "Every kind", "0", "99");
		// Every task requires a quantity of 1, so a single matching action completes it.
		for (String[] task : tasks) {
			AssetHelper.getQuestTaskDao().executeRaw("INSERT INTO quest_tasks (quest_task_id, quest_id, activity_task_type,"
					+ " activity_task_index, required_quantity) VALUES (?, ?, ?, ?, ?)", task[0], "test_kinds", task[1],
					task.length > 2 ? task[2] : "1", "1");
		}
		// The detail rows give the tasks their targets, among them the houses category collecting
		// or reaching complete, a minigame coin earned, the gold button clicked, the cottage
		// inspected and gold spent.
		AssetHelper.getQuestDao().executeRaw("INSERT INTO category_activity_tasks VALUES (?, ?, ?)", "1", "houses", "collect");
		AssetHelper.getQuestDao().executeRaw("INSERT INTO category_state_tasks VALUES (?, ?, ?, ?)", "1", "houses", "complete", "0");
		AssetHelper.getQuestDao().executeRaw("INSERT INTO collectable_activity_tasks VALUES (?, ?, ?)", "1", "minigame_level3_coin", "EARN");
		AssetHelper.getQuestDao().executeRaw("INSERT INTO widget_activity_tasks VALUES (?, ?, ?)", "1", "gold_button", "CLICK");
		AssetHelper.getQuestDao().executeRaw("INSERT INTO asset_inspect_tasks VALUES (?, ?, ?, ?, ?, ?)", "2", "cottage", "Cottage",
				"A cosy home.", "cornelius", "0");
		AssetHelper.getQuestDao().executeRaw("INSERT INTO asset_state_tasks VALUES (?, ?, ?), (?, ?, ?)", "3", "9", "1", "4", "6", "-1");
		AssetHelper.getQuestDao().executeRaw("INSERT INTO resource_activity_tasks VALUES (?, ?, ?, ?)", "1", "2", "gold", "SPEND");
		Quest quest = AssetHelper.getQuest("test_kinds");
		// The quest is activated so that its tasks receive the notifications below.
		quest.activate();

		Asset cottage = AssetHelper.getAsset("cottage");
		Asset land = AssetHelper.getAsset("expansionsilver");
		// These are near misses first: each call has a task's kind but the wrong target or action
		// (flowerbed, construct, the silver button, the fountain, gold gained), and every task
		// must stay at 0.
		QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, AssetHelper.getAsset("flowerbed"), AssetHelper.getActivity("collect"));
		QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, cottage.getAssetCategory(), "construct");
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.SILVER_BUTTON, WidgetActivity.CLICK);
		QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, AssetHelper.getAsset("fountain"), AssetHelper.getAsset("fountain").getLastState());
		User.updateResourceCount(Resource.GOLD, 1);
		for (QuestTask task : quest.getQuestTasks()) {
			assertEquals(task.getId(), 0, task.currentQuantity);
		}

		// Then comes one matching event per task, eleven in all, in the same order as the task
		// list.
		QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, cottage, AssetHelper.getActivity("collect"));
		QuestTask.notifyAction(ActivityTaskType.SPEED_UP, cottage, AssetHelper.getActivity("collect"));
		GameEventTask.notifyAction("map_launch");
		QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, cottage.getAssetCategory(), AssetHelper.getActivity("collect"));
		QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, cottage.getAssetCategory(), "complete");
		// The collectable and resource tasks count through User's own methods rather than a direct
		// notify, and spending is the negative update at the end.
		User.addCollectableCount(AssetHelper.getCollectableById("minigame_level3_coin"), 1);
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.GOLD_BUTTON, WidgetActivity.CLICK);
		AssetInspectTask.notifyAction(cottage);
		QuestTask.notifyAction(ActivityTaskType.EXPANSION, land, land.getFirstState());
		QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, AssetHelper.getAsset("flowerbed"), AssetHelper.getAsset("flowerbed").getLastState());
		User.updateResourceCount(Resource.GOLD, -1);

		for (QuestTask task : quest.getQuestTasks()) {
			assertEquals(task.getId(), 1, task.currentQuantity);
		}
		// With every task at its required quantity, the quest reports COMPLETED.
		assertEquals(QuestStatus.COMPLETED, quest.getStatus());
	}
}
