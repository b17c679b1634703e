/*
 * Keeps the list of guided tutorial tasks and connects quests to the UI. addTask builds the right
 * Task subclass for a GuidedTask and either activates it at once or queues it. updateGUE later
 * activates queued tasks once no popup is visible, and onFinish advances progress and moves focus
 * to the next task. While a task runs, deactivateGame and activateGame switch touch handling
 * across the game, minigame and map stages and the HUD, tracked by static flags. All state is
 * static and created by the constructor, so an instance must exist before the static methods are
 * used.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LevelItemHotSpot;
import com.draviria.jewelmountain.PanListener;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.PlaceableActorWithoutStatus;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.ActivityStatus;
import com.draviria.jewelmountain.ui.BuildingCallout;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.match3.Game;
import com.draviria.match3.GravityActor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class GuidedTaskGroup extends Group implements PanListener {

	/**
	 * Only mainGroup is added as a child of this group; the other two groups are created and
	 * cleared but never attached here.
	 */
	public static Group popupGroup;

	public static Group mainGroup;

	public static Group hudGroup;

	/**
	 * Order matters: index 0 is treated as the current task by getCurrentTask, focusAfterMiniGame,
	 * updateGUE and onFinish.
	 */
	static List<Task> taskList;

	/**
	 * Drained on the next draw, where quest progress is reported and the guided task is finished.
	 */
	static Queue<Task> completedTaskList;

	/**
	 * Guards activateGame and deactivateGame so each applies its touch changes only when the state
	 * actually changes.
	 */
	static private boolean isGameActive;

	static private boolean isHudActive;

	/**
	 * Set to false as soon as a task from any quest whose id contains "fue_" is added, which also
	 * covers "mg_fue_" ids; it gates canAddBombs, fixedJewelsEnabled and disableButtons.
	 */
	public static boolean fueOutroShown;
	
	private static boolean isMgGameBoardActive;

	public GuidedTaskNarrationContainer narrationContainer = null;

	/**
	 * Each construction replaces the shared static groups and lists, so any tasks from an earlier
	 * instance are dropped. The narration container starts hidden, and the instance registers as a
	 * pan listener so pointers follow the camera.
	 */
	public GuidedTaskGroup(String name, final CustomSkin skin) {
		super(name);

		mainGroup = new Group("MAIN_GROUP");
		hudGroup = new Group("HUD_GROUP");
		popupGroup = new Group("POPUP_GROUP");

		taskList = new ArrayList<Task>();
		completedTaskList = new LinkedList<Task>();

		this.addActor(mainGroup);
		narrationContainer = new GuidedTaskNarrationContainer(skin);

		isGameActive = true;
		isHudActive = true;
		fueOutroShown = true;
		isMgGameBoardActive = true;
		this.addActor(narrationContainer);
		narrationContainer.deactivate();
		KiwiGame.gameStage.addPanListener(this);
	}

	/**
	 * Re-attaches the pointer and realigns the narration for every actor of every activated task,
	 * so they track actors after a pan or a focus change.
	 */
	static void refreshUi() {
		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i).isActivated()) {
				Set<Actor> allActors = taskList.get(i).getAllActors();
				for (Actor actor : allActors) {
					taskList.get(i).attachPointer(actor);
					taskList.get(i).alignNarrationContainer(actor);
				}
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (skipForSpecialCase()) {
			return;
		}
		boolean tasksPending = !taskList.isEmpty();
		if (tasksPending) {
			while (!completedTaskList.isEmpty()) {
				Task completedTask = completedTaskList.poll();
				QuestTask.notifyAction(completedTask.guidedTask.getActivityTaskType(),
						completedTask.guidedTask.getTarget(), completedTask.guidedTask.getAction());
				completedTask.guidedTask.onFinish(1);
			}
			refreshUi();
			super.draw(batch, parentAlpha);
		}
		if (narrationContainer.timeoutEnabled) {
			narrationContainer.timeoutToast();
			if (!tasksPending) {
				super.draw(batch, parentAlpha);
			}
		}
	}

	/**
	 * Applies only during fue_quest_5. Because && binds tighter than ||, a pending outro for the
	 * special jewel collection quest suppresses drawing even when no popup was found.
	 */
	private boolean skipForSpecialCase() {
		boolean result = false;
		String currQuestId = getCurrentQuestId();
		if ("fue_quest_5".equals(currQuestId)) {
			BasePopup popup = BasePopUpManager.findPopUp(WidgetId.QUEST_INTRO_POPUP.getNameWithoutSuffix()
					+ WidgetId.SEPERATOR + "fue_quest_6");
			if (popup == null) {
				popup = BasePopUpManager.findPopUp(WidgetId.QUEST_OUTRO_POPUP.getNameWithoutSuffix()
						+ WidgetId.SEPERATOR + "fue_special_jewel_collection_quest");
			}
			if (null != popup && popup.isActivated()
					|| null != Quest.getPendingOutroQuest("fue_special_jewel_collection_quest")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Tries to activate queued tasks that are in scope and whose quest is hidden or already seen.
	 * A task whose activate() returns false is removed, and the loop must stop there, because
	 * continuing a for-each after removing from the list would throw
	 * ConcurrentModificationException.
	 */
	private static void activateTask() {
		for (Task task : taskList) {
			if (task.isActivated()) {
				continue;
			}
			if (!task.scope()) {
				continue;
			}
			Quest guidedQuest = getQuestForTask(task);
			if ((!guidedQuest.isVisible() || guidedQuest.isSeen()) && !task.activate()) {
				taskList.remove(task);
				break;
			}
		}
	}

	/**
	 * Restores game input first, then re-initializes and refocuses each task that was already
	 * active, before pointers are refreshed.
	 */
	public void initialize() {
		activateGame();
		for (Task task : taskList) {
			if (task.isActivated()) {
				task.reInitialize();
				task.focus();
			}
		}
		refreshUi();
	}

	/**
	 * Picks the Task subclass from the activity type and target, then decides whether to activate
	 * it now or leave it queued.
	 */
	public void addTask(GuidedTask guidedTask, int quantity) {
		Task task;
		switch (guidedTask.getActivityTaskType()) {
		case ASSET_STATE:
			Asset asset = ((Asset) guidedTask.getTarget());
			if (!asset.isStampable()) {
				// A non-stampable asset with quantity 3 becomes three separate tasks of quantity
				// 1. Quantity 0 runs the loop zero times and adds nothing.
				if (quantity != 1) {
					for (int i = 0; i < quantity; i++) {
						addTask(guidedTask, 1);
					}
					return;
				}
			}
			task = new GuidedAssetStateTask(guidedTask, quantity);
			break;
		case SPEED_UP:
			task = new GuidedSpeedUpTask(guidedTask, quantity);
			break;
		case WIDGET_ACTIVITY:
			// Minigame tiles take precedence over minigame widgets; the jewel counter highlight
			// quest also uses the widget task even when its target is not a minigame widget.
			if (((WidgetId) guidedTask.getTarget()).isMgTile()) {
				task = new GuidedMgTileActivityTask(guidedTask, quantity);
			} else if (((WidgetId) guidedTask.getTarget()).isMgWidget()
					|| getQuestForTask(guidedTask).id.equals("mg_fue_jewel_counter_highlight_quest")) {
				task = new GuidedMgWidgetActivityTask(guidedTask, quantity);
			} else {
				task = new Task(guidedTask, quantity);
			}
			break;
		case GAME_EVENT:
			if (GameEvent.isMgGameEvent((String) guidedTask.getAction())) {
				task = new GuidedMgGameEventTask(guidedTask, quantity);
			} else {
				task = new Task(guidedTask, quantity);
			}
			break;
		default:
			task = new Task(guidedTask, quantity);
		}
		Quest guidedQuest = getQuestForTask(task);
		if (guidedQuest.id.contains("fue_")) {
			fueOutroShown = false;
		}
		// Tasks that cannot be activated right now are queued and activated later
		if ((!(task instanceof GuidedMgWidgetActivityTask) && !BasePopUpManager.hasNoVisiblePopup()
				&& !guidedQuest.id.equals("mg_fue_quest_5"))
				|| (guidedQuest != null && guidedQuest.isVisible() && !guidedQuest.isSeen())
				|| !task.scope()) {
			taskList.add(task);
		} else if (task.activate()) {
			taskList.add(task);
		}
	}

	public boolean hasFocusedTask() {
		for (Task activeTask : taskList) {
			if (activeTask.guidedTask.isFocused) {
				return true;
			}
		}
		return false;
	}

	public boolean hasForcedTask() {
		for (Task activeTask : taskList) {
			if (activeTask.guidedTask.isForced) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each task holding an equal GuidedTask is updated, and update returns true once it is
	 * complete. Completed tasks are removed after the loop so the list is not changed while it is
	 * being iterated. When no tasks remain, the narration stays up if its timeout is running,
	 * because draw still shows the toast.
	 */
	public void onFinish(GuidedTask guidedTask, int quantity) {
		List<Task> completedTasks = new ArrayList<Task>();
		if (taskList.isEmpty()) {
			return;
		}
		for (Task task : taskList) {
			if (task.guidedTask.equals(guidedTask)) {
				if (task.update(quantity)) {
					completedTasks.add(task);
				}
			}
		}

		if (completedTasks.isEmpty()) {
			return;
		}

		taskList.removeAll(completedTasks);
		if (taskList.isEmpty()) {
			if (!narrationContainer.timeoutEnabled) {
				narrationContainer.deactivate();
			}
		} else {
			taskList.get(0).focus();
		}
	}

	public static boolean hasPendingTasks() {
		return !taskList.isEmpty();
	}

	/**
	 * Pans the game or map camera by the actor's offset from the camera plus fixed fractions of
	 * the default viewport; for X, half the actor width is added. The deltas are truncated to int.
	 * Actors of any other type are ignored.
	 */
	static void focus(Actor actor) {
		if (actor instanceof PlaceableActor) {
			float deltaX = actor.x - KiwiGame.gameStage.camera.position.x
					+ Config.VIEWPORT_DEFAULT_WIDTH * 0.2F + actor.width / 2;
			float deltaY = actor.y - KiwiGame.gameStage.camera.position.y
					+ Config.VIEWPORT_DEFAULT_HEIGHT * 0.5F;
			KiwiGame.gameStage.panCamera((int) deltaX, (int) deltaY, Config.FUE_PAN_TIME);
			refreshUi();
		} else if (actor instanceof LevelItemHotSpot) {
			float deltaX = actor.x - KiwiGame.draggableMapStage.camera.position.x
					+ Config.VIEWPORT_DEFAULT_WIDTH * 0.2F + actor.width / 2;
			float deltaY = actor.y - KiwiGame.draggableMapStage.camera.position.y
					+ Config.VIEWPORT_DEFAULT_HEIGHT * 0.5F;
			KiwiGame.draggableMapStage.panCamera((int) deltaX, (int) deltaY, Config.MAP_PAN_TIME);
			refreshUi();
		}
	}

	/**
	 * Uses the first actor of the head task whether or not that task is activated; the task must
	 * expose at least one actor.
	 */
	public static void focusAfterMiniGame() {
		if (taskList.size() > 0) {
			Task task = taskList.get(0);
			focus((Actor) task.getAllActors().toArray()[0]);
		}
	}

	public static void activateGame() {
		if (!isGameActive) {
			setActiveStatus(KiwiGame.gameStage, true);
			setActiveStatus(Game.gameStage, true);
			setActiveStatus(KiwiGame.draggableMapStage, true);
			setTouchable(KiwiGame.uiStage.activeModeHud, true, true);
			setQuestIconTouchable(true);
			isGameActive = true;
			isHudActive = true;
			isMgGameBoardActive = true;
		}
	}

	/**
	 * Also clears jewel highlights and leaves the narration container touchable, so it still takes
	 * input while everything else is disabled.
	 */
	public static void deactivateGame() {
		if (isGameActive) {
			setActiveStatus(KiwiGame.gameStage, false);
			setActiveStatus(Game.gameStage, false);
			setActiveStatus(KiwiGame.draggableMapStage, false);
			setTouchable(KiwiGame.uiStage.activeModeHud, false, false);
			setQuestIconTouchable(false);
			Game.unhighlightAllJewels();
			isGameActive = false;
			isHudActive = false;
			isMgGameBoardActive = false;
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.touchable = true;
		}

	}

	private static void setQuestIconTouchable(boolean touchable) {
		for (Quest quest : Quest.activeQuests) {
			quest.setArrow(touchable);
			quest.setIcon(touchable);
		}
	}

	private static void activateQuestIcon() {
		for (Quest quest : Quest.activeQuests) {
			quest.setIcon(true);
		}
	}

	/**
	 * Setting the flag first makes the guard in deactivateGame pass, so the full deactivation runs
	 * even if the game is already marked inactive.
	 */
	public static void forceDeactivateGame() {
		isGameActive = true;
		deactivateGame();
	}

	/**
	 * A null stage is skipped. Only direct children of the stage's groups are visited, and the
	 * same value controls both touch and speed-up.
	 */
	private static void setActiveStatus(Stage stage, boolean active) {
		if (stage != null) {
			List<Group> groups = stage.getGroups();
			for (Group group : groups) {
				List<Actor> actors = group.getActors();
				for (Actor actor : actors) {
					setTouchable(actor, active, active);
				}
			}
		}
	}

	/**
	 * Disables or enables every sibling except the actor itself, so the actor stays as it is while
	 * the controls around it change. For a market item panel, loading and touch on the current
	 * market pane follow as well.
	 */
	protected static void toggleSibblings(Actor actor, boolean touchable) {

		if (actor != null) {
			Group parent = actor.parent;
			if (parent != null) {

				List<Actor> actors = parent.getActors();
				for (Actor sibbling : actors) {
					if (sibbling != actor) {
						setTouchable(sibbling, touchable, touchable);
					}
				}

				if (actor.name != null && actor.name.contains("market_item_panel")) {
					KiwiGame.uiStage.market.currentActivePane.toggleLoad(touchable);
					KiwiGame.uiStage.market.currentActivePane.setTouchable(touchable);
				}
			}
		}
	}

	public static void togglePurchaseContextMenuButtons(WidgetId widgetId, boolean touchable) {
		BuildingCallout menus = KiwiGame.uiStage.purchaseModeBuildingCallout;
		menus.configureButton(widgetId, touchable);
	}

	/**
	 * The first matching branch wins. A market item panel always makes its GenericTable ancestor
	 * touchable, whatever the argument. A quest icon actor re-enables every active quest icon in
	 * both directions.
	 */
	public static void setTouchable(Actor actor, boolean touchable, boolean enableSpeedUp) {
		if (actor instanceof GenericTable) {
			((GenericTable) actor).setTouchable(touchable);
		} else if (actor instanceof ChapterActor) {
			((ChapterActor) actor).setTouchable(touchable);
		} else if (actor instanceof GravityActor) {
			((GravityActor) actor).setTouchable(touchable);
		} else if (actor.name != null && actor.name.contains("market_item_panel")) {
			GenericTable.getGenericTableAncestor(actor).setTouchable(true);
		} else if (actor instanceof ActivityStatus) {
			((ActivityStatus) actor).setTouchable(touchable);
		} else {
			actor.touchable = touchable;
			if (actor.name != null && actor.name.contains(WidgetId.QUEST_ICON.getNameWithoutSuffix())) {
				activateQuestIcon();
			}
			if (actor instanceof Button) {
				actor.color.set(touchable ? Config.ACTIVATED_COLOR : Config.DEACTIVATED_COLOR);
			}
		}
		// For placeable actors the status widget stays touchable if either flag is true, so
		// speed-up can remain usable while touch is off; it is skipped during transitions and for
		// actors without a status.
		if (actor instanceof PlaceableActor) {
			PlaceableActor pActor = (PlaceableActor) actor;
			pActor.toggleSpeedUpTransitions(enableSpeedUp);
			if (!pActor.isTransitioning && pActor.activityStatus != null
					&& !(pActor instanceof PlaceableActorWithoutStatus)) {
				pActor.activityStatus.setTouchable(touchable || enableSpeedUp);
			}
		}
	}

	/**
	 * Clears and then nulls all shared collections and groups; after this, only the null-checked
	 * getCurrentTask is usable until a new instance is built. isGameActive is marked true without
	 * changing stage touch state.
	 */
	public static void disposeOnFinish() {
		isGameActive = true;
		mainGroup.clear();
		popupGroup.clear();
		hudGroup.clear();
		taskList.clear();
		completedTaskList.clear();

		mainGroup = popupGroup = hudGroup = null;
		taskList = null;
		completedTaskList = null;
	}

	public static boolean isGameActive() {
		return isGameActive;
	}

	public static boolean isHudActive() {
		return isHudActive;
	}

	public static void setHudActive(boolean status) {
		isHudActive = status;
	}

	/**
	 * Matches by reference identity (==) against each active quest's tasks and returns the first
	 * quest found, or null.
	 */
	public static Quest getQuestForTask(Task task) {
		for (Quest quest : Quest.activeQuests) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (questTask.activityTask == task.guidedTask) {
					return quest;
				}
			}
		}
		return null;
	}

	public static Quest getQuestForTask(GuidedTask task) {
		for (Quest quest : Quest.activeQuests) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (questTask.activityTask == task) {
					return quest;
				}
			}
		}
		return null;
	}

	public static boolean isMinigameQuestActive() {
		boolean result = false;
		Task task = getCurrentTask();
		if (task != null && getQuestForTask(task) != null) {
			String questId = getQuestForTask(task).id;
			if (questId.contains("mg_fue_") || questId.contains("mg_gue_")) {
				result = true;
			}
		}
		return result;
	}

	public static String getCurrentQuestId() {
		Quest quest = getCurrentQuest();
		return quest != null ? quest.id : null;
	}

	public static Quest getCurrentQuest() {
		Task task = getCurrentTask();
		if (task != null) {
			Quest questForTask = getQuestForTask(task);
			if (questForTask != null) {
				return questForTask;
			}
		}
		return null;
	}

	/**
	 * Returns the head task only if it is activated; returns null if the list is null, empty, or
	 * its head is still queued.
	 */
	public static Task getCurrentTask() {
		if (taskList != null && taskList.size() > 0) {
			Task task = taskList.get(0);
			if (task.isActivated()) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Matches ids by substring, not true prefix. A quest counts only if it has guided tasks and is
	 * hidden or already seen.
	 */
	public static boolean isPrefixQuestActive(String prefix) {
		for (Quest quest : Quest.activeQuests) {
			if (quest.hasGuidedTasks()) {
				if (quest.id.contains(prefix)) {
					if (!quest.isVisible() || quest.isSeen()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getForcedQuestId() {
		return (getCurrentTask() != null && getCurrentTask().guidedTask.isForced) ? getCurrentQuestId() : null;
	}

	/**
	 * Camera pans move the actors on screen, so pointers and narration are realigned.
	 */
	@Override
	public void pan(float deltaX, float deltaY) {
		refreshUi();

	}

	/**
	 * Returns the task's quantity to the guided task's pending count and lets it activate its next
	 * task, after removing it and hiding its pointer and narration.
	 */
	public void deactivateTask(GuidedAssetStateTask task) {
		task.isActivated = false;
		taskList.remove(task);
		deactivateArrowAndDialog(task);
		task.guidedTask.addToPendingTasks(task.quantity);
		task.guidedTask.activateNextTask();
	}

	public void deactivateArrowAndDialog(GuidedAssetStateTask task) {
		narrationContainer.deactivate();
		task.removeAllPointer();
	}

	public static boolean isMgGameBoardActive() {
		return isMgGameBoardActive;
	}

	public static void activateMgGameBoard() {
		Game.game.activateGameBoard();
		isMgGameBoardActive = true;
	}

	public boolean isPriorityTask(GuidedTask guidedTask) {
		Quest quest = getQuestForTask(guidedTask);
		return (quest.id.contains("mg_gue_bomb_quest_") || quest.id.contains("mg_fue_jewel_counter_highlight_quest"));
	}

	/**
	 * Does nothing unless the UI stage has a guided task group. Queued tasks are activated only
	 * while no popup is visible; then the head task, if active, advances to its next widget.
	 */
	public static void updateGUE() {
		if (KiwiGame.uiStage != null && KiwiGame.uiStage.getGuidedTaskGroup() != null) {
			if (!taskList.isEmpty() && BasePopUpManager.hasNoVisiblePopup()) {
				activateTask();
			}
			if (!taskList.isEmpty() && taskList.get(0).isActivated()) {
				taskList.get(0).activateNextWidget();
			}
		}
	}

	/**
	 * Until the fue outro is shown, bombs are refused while the current quest is listed in
	 * bombQuestDependencies or any active quest id contains mg_fue_quest_4.
	 */
	public static boolean canAddBombs() {
		boolean result = false;
		if (!fueOutroShown) {
			if (Config.bombQuestDependencies.contains(getCurrentQuestId())) {
				return result;
			}
			for (Quest quest : Quest.activeQuests) {
				if (quest.id.contains("mg_fue_quest_4")) {
					return result;
				}
			}
		}
		return true;
	}
	
	/**
	 * True during the unfinished fue flow, during a minigame tile task, or on level 10 while the
	 * chain bomb quest 2 is active.
	 */
	public static boolean fixedJewelsEnabled() {
		return (!fueOutroShown) || (getCurrentTask() != null && getCurrentTask() instanceof GuidedMgTileActivityTask)
				|| (Quest.getActiveQuest("mg_gue_chain_bomb_quest_2") != null && Game.level == 10);
	}
	
	public static boolean useNoviceLevel() {
		return isPrefixQuestActive("mg_fue_") || isPrefixQuestActive("fue_") || isPrefixQuestActive("mg_gue_") || (getCurrentTask() != null && getCurrentTask() instanceof GuidedMgTileActivityTask);
	}
	
	public static boolean disableButtons() {
		return !fueOutroShown || getForcedQuestId() != null;
	}
}
