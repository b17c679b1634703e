/*
 * Runs one guided tutorial step: activate() finds the target actors for the step's activity type,
 * puts directed pointers on them, calls GuidedTaskGroup.focus on the lowest one, shows narration
 * and reports the step to the server. All methods share three collections: directedPointerMap
 * holds the pointed-at actors, activeActors holds the actors made touchable, and stateMap holds
 * asset states recorded at activation. update(count) is then called as progress arrives and
 * returns true once directedPointerMap is empty. Subclasses change the behavior by overriding the
 * empty hooks and the pointer choices.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Task {

	public GuidedTask guidedTask;
	public boolean isActivated = false;
	/**
	 * Its key set is the set of outstanding targets that getAllActors and update work from.
	 */
	protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();
	/**
	 * State recorded when the pointer was added; it holds an AssetState only for EXPANSION and
	 * ASSET_ACTIVITY and null for other types.
	 */
	protected Map<Actor, Object> stateMap = new HashMap<Actor, Object>();
	protected int currentDescriptionIndex = 0;
	/**
	 * Running total of update counts, used only for RESOURCE_ACTIVITY.
	 */
	protected int actualQuantity = 0;
	/**
	 * Actors that focus makes touchable in forced mode; this can include actors that have no
	 * pointer, such as second-border actors.
	 */
	protected Set<Actor> activeActors = new HashSet<Actor>();
	/**
	 * Upper bound on pointers placed from asset actor lists, and the target total for
	 * RESOURCE_ACTIVITY.
	 */
	protected int quantity;

	public Task(final GuidedTask guidedTask, int quantity) {
		this.guidedTask = guidedTask;
		this.quantity = quantity;
	}

	private void setActorsForAsset(Asset asset, boolean checkPadding) {
		List<PlaceableActor> actors = UserAsset.getActors(asset, checkPadding);
		HashMap<PlaceableActor, Float> refPointMap = new HashMap<PlaceableActor, Float>();
		for (PlaceableActor actor : actors) {
			refPointMap.put(actor, actor.distanceFromOrigin());
		}

		setActiveActorsAndPointer(refPointMap);
	}

	private void setActorsForAsset(List<Asset> assets, boolean checkPadding) {
		HashMap<PlaceableActor, Float> distinaceFromOriginMap = new HashMap<PlaceableActor, Float>();
		for (Asset asset : assets) {
			List<PlaceableActor> actors = UserAsset.getActors(asset, checkPadding);
			for (PlaceableActor actor : actors) {
				distinaceFromOriginMap.put(actor, actor.distanceFromOrigin());
			}
		}

		setActiveActorsAndPointer(distinaceFromOriginMap);
	}

	/**
	 * Walks the entries in the order given by Utility.entriesSortedByValues and records state and
	 * a pointer for only the first quantity of them. Every candidate still joins activeActors. For
	 * example, with quantity 2 and five border actors, two get pointers and all five become
	 * touchable.
	 */
	private void setActiveActorsAndPointer(HashMap<PlaceableActor, Float> distanceFromOriginMap) {
		int activeActorsCount = 0;
		for (Map.Entry<PlaceableActor, Float> actor : Utility.entriesSortedByValues(distanceFromOriginMap)) {
			if (activeActorsCount < quantity) {
				stateMap.put(actor.getKey(), getCurrentState(actor.getKey()));
				addPointer(actor.getKey());
				activeActorsCount++;
			}
			activeActors.addAll(distanceFromOriginMap.keySet());
		}
	}

	/**
	 * Returns null for any base type other than EXPANSION or ASSET_ACTIVITY, so those types store
	 * null in stateMap.
	 */
	private Object getCurrentState(final Actor actor) {
		AssetState currentState = null;
		switch (guidedTask.getBaseActivityTaskType()) {
			case EXPANSION:
			case ASSET_ACTIVITY:
				PlaceableActor pActor = (PlaceableActor) actor;
				currentState = pActor.userAsset.getState();
				break;
		}
		return currentState;
	}

	/**
	 * For EXPANSION and ASSET_ACTIVITY, the actor must already have a stateMap entry, or the
	 * equals call fails. Any type outside the switch reports a change.
	 */
	protected boolean hasStateChanged(final Actor actor) {
		boolean hasStateChanged = true;
		switch (guidedTask.getActivityTaskType()) {
			case EXPANSION:
			case ASSET_ACTIVITY:
				if (stateMap.get(actor).equals(getCurrentState(actor)))
					hasStateChanged = false;
				break;
			case RESOURCE_ACTIVITY:
				hasStateChanged = false;
				break;
		}
		return hasStateChanged;
	}

	/**
	 * Returns true when no pointers remain. If any pointed actor's state differs from its
	 * snapshot, only that one is removed. The method returns at once because getAllActors is a
	 * live view of directedPointerMap, which remove has just changed.
	 */
	public boolean update(int count) {
		Set<Actor> actors = getAllActors();
		for (Actor actor : actors) {
			if (hasStateChanged(actor)) {
				remove(actor);
				return directedPointerMap.isEmpty();
			}
		}

		// Resource progress accumulates across calls: with quantity 10, counts of 3 and 4 return
		// false, and a further 3 reaches 10 and falls through.
		if (guidedTask.getActivityTaskType() == ActivityTaskType.RESOURCE_ACTIVITY) {
			actualQuantity += count;
			if (quantity > actualQuantity) return false;
		}

		// Removes a single actor, the first one the hash-ordered iterator yields, rather than all
		// of them.
		if (!actors.isEmpty()) {
			Iterator<Actor> itr = actors.iterator();
			if (itr.hasNext()) {
				Actor actor = itr.next();
				remove(actor);
			}
		}
		return directedPointerMap.isEmpty();
	}

	public Set<Actor> getAllActors() {
		return directedPointerMap.keySet();
	}

	/**
	 * The pointer sits beside the quest icon target and above every other target.
	 */
	protected GuidedTaskDirectedPointer getFreePointer() {

		RelativePosition relativePosition = RelativePosition.TOPCENTER;
		if ((guidedTask.getActivityTaskType() == ActivityTaskType.WIDGET_ACTIVITY) &&
			(((WidgetId)guidedTask.getTarget()).getName().equals("quest_icon"))) {
			relativePosition = RelativePosition.RIGHTCENTER;
		}
		return getFreePointer(GuidedTaskGroup.mainGroup, relativePosition);
	}

	/**
	 * Does nothing when the task is not directed. Each call builds a new pointer, and put replaces
	 * any pointer already mapped to this actor.
	 */
	protected void addPointer(final Actor actor) {
		if (guidedTask.isDirected) {
			resetPointerGroup();

			GuidedTaskDirectedPointer pointer = getFreePointer();
			directedPointerMap.put(actor, pointer);
			activeActors.add(actor);
		}
	}

	public void resetPointerGroup() {
	}

	public void shuffleGUEandPopup(boolean sendOnBottom) {
		KiwiGame.uiStage.shuffleGueGroup(sendOnBottom);
		Game.shuffleGueGroup(sendOnBottom);
	}

	/**
	 * Adds the new pointer to parent only when it is not already there, then activates it.
	 */
	protected GuidedTaskDirectedPointer getFreePointer(final Group parent, RelativePosition relativePosition) {

		boolean showAnimation = showAnimation();

		GuidedTaskDirectedPointer pointer = new GuidedTaskDirectedPointer(relativePosition, getPointerAsset(), showAnimation);
		if (pointer.parent != parent) {
			parent.addActor(pointer);
		}
		pointer.activate();
		return pointer;
	}

	protected boolean showAnimation() {
		return true;
	}

	protected UiAsset getPointerAsset() {
		return UiAsset.GUIDED_TASK_DIRECTED_POINTER;
	}

	/**
	 * Removes the actor from all three collections and takes its pointer off the stage.
	 */
	protected void remove(final Actor actor) {
		stateMap.remove(actor);
		GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
		if (pointer != null) {
			directedPointerMap.remove(actor);
			pointer.remove();
		}
		activeActors.remove(actor);
	}

	/**
	 * Requires an earlier addPointer for this actor, because the map lookup is dereferenced
	 * without a null check. The pointer is shown inactive while the game stage is in edit mode or
	 * the actor cannot be touched.
	 */
	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		if (guidedTask.isDirected) {
			GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
			if (KiwiGame.gameStage.editMode || !(Utility.isActorTouchable(actor))) {
				pointer.deactivate();
			} else {
				pointer.activate();
			}
			pointer.attach(actor);
			return pointer;
		}
		return null;
	}

	/**
	 * Each call shows the next description and advances the index. A null or empty entry hides the
	 * container and makes it untouchable. Once the list is used up, for example on a third call
	 * with two entries, only the OK button is hidden.
	 */
	protected void updateNarrationContainer() {

		String[] descriptionList = guidedTask.getDescriptionList();

		if ((descriptionList != null) && (currentDescriptionIndex < descriptionList.length)) {
			boolean setTextToNarration = false;

			if (descriptionList[currentDescriptionIndex] != null && descriptionList[currentDescriptionIndex].length() > 0) {
				setTextToNarration = true;
			}

			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.visible = setTextToNarration;
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.touchable = setTextToNarration;
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrationText(descriptionList[currentDescriptionIndex]);
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrator(guidedTask.narratorName);
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.timeoutEnabled = false;
			currentDescriptionIndex++;
		}
		KiwiGame.uiStage.guidedTaskGroup.narrationContainer.showhideOKButton(false);
	}

	private void initializeUi() {
		GuidedTaskGroup.refreshUi();
		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
		updateNarrationContainer();
	}

	/**
	 * The game is activated first. For a forced task it is then deactivated, and only activeActors
	 * are made touchable again. activateOtherActors runs once per active actor.
	 */
	public void focus() {
		GuidedTaskGroup.activateGame();
		if (guidedTask.isForced) {
			GuidedTaskGroup.deactivateGame();
			Iterator<Actor> actorIterator = activeActors.iterator();
			while(actorIterator.hasNext()) {
				Actor actor = actorIterator.next();
				GuidedTaskGroup.setTouchable(actor, true, false);
				activateOtherActors();
			}
		}
	}

	protected void activateOtherActors() {
	}

	/**
	 * Always returns true. The pointer actors must be in place before the lowest-y search and the
	 * quest lookup run. If no pointer was added, baseActor stays null when passed to focus.
	 */
	public boolean activate() {
		Asset asset = null;

		switch (guidedTask.getBaseActivityTaskType()) {
			case EXPANSION:
				List<Asset> expansionBorders = AssetHelper.getBorderAssets();
				setActorsForAsset(expansionBorders, true);
				activateSecondBorderActors();
				break;
			case RESOURCE_ACTIVITY:
				DbResource.Resource resource = (DbResource.Resource) guidedTask.getTarget();
				Actor doober = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(resource.getName()));
				if (doober != null) addPointer(doober);
				break;
			case ASSET_INSPECT:
				asset = (Asset) guidedTask.getTarget();
				setActorsForAsset(asset, false);
				break;
			case ASSET_ACTIVITY:
				asset = (Asset) guidedTask.getTarget();
				setActorsForAsset(asset, false);
				break;
			case WIDGET_ACTIVITY:
				updateWidgetActivityTask();
				break;
		}

		Actor baseActor = null;
		Set<Actor> allActors = getAllActors();
		for (Actor actor : allActors) {
			if (baseActor == null) baseActor = actor;
			if (actor.y < baseActor.y) {
				baseActor = actor;
			}
		}

		GuidedTaskGroup.focus(baseActor);
		initializeUi();
		focus();
		isActivated = true;

		String id = getQuestTaskId();
		ServerApi.takeTutorialAction(id, true);
		return true;
	}

	/**
	 * Looks for the widget on the draggable map stage when that stage is active, otherwise on the
	 * UI stage. The contains check stops a second pointer on a widget that is already active.
	 */
	private void updateWidgetActivityTask() {
		WidgetId widgetId = (WidgetId) guidedTask.getTarget();
		Actor activeWidget = null;

		if (KiwiGame.draggableMapStage.isActive) {
			activeWidget = KiwiGame.draggableMapStage.getWidget(widgetId);
		} else {
			activeWidget = KiwiGame.uiStage.getWidget(widgetId);
		}

		if (activeWidget != null && !activeActors.contains(activeWidget)) {
			addPointer(activeWidget);
		}
	}

	protected void activateNextWidget() {
		switch (guidedTask.getBaseActivityTaskType()) {
			case WIDGET_ACTIVITY :
				updateWidgetActivityTask();
				break;
		}
	}

	public boolean isActivated() {
		return isActivated;
	}

	/**
	 * Scans every game-stage group for actors with the second-border name. They become touchable
	 * targets but get no pointer.
	 */
	public void activateSecondBorderActors() {
		Set<Actor> secondBorderActors = new HashSet<Actor>();
		for (Group group : KiwiGame.gameStage.getGroups()) {
			for (Actor actor : group.getActors()) {
				if (actor.name != null && actor.name.equals(Config.SECOND_BORDER_NAME)) {
					secondBorderActors.add(actor);
				}
			}
		}
		activeActors.addAll(secondBorderActors);
	}

	/**
	 * Picks the screen quadrant opposite the pointer. A pointer right of center and above center
	 * gives LEFT_TOP. One left of and below center gives RIGHT_BOTTOM. One left of and above
	 * center, or no pointer at all, keeps RIGHT_TOP.
	 */
	public Alignment getAlignment(Actor actor) {
		Alignment alignment = Alignment.RIGHT_TOP;

		GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
		if (pointer != null) {
			if (pointer.x > Config.VIEWPORT_DEFAULT_WIDTH/2) {
				if (pointer.y > Config.VIEWPORT_DEFAULT_HEIGHT/2) {
					alignment = Alignment.LEFT_TOP;
				} else {
					alignment = Alignment.LEFT_BOTTOM;
				}
			} else {
				if (pointer.y < Config.VIEWPORT_DEFAULT_HEIGHT/2) {
					alignment = Alignment.RIGHT_BOTTOM;
				}
			}
		}

		return alignment;
	}

	public void alignNarrationContainer(final Actor actor) {
		switch(guidedTask.getBaseActivityTaskType()) {
			case WIDGET_ACTIVITY:
				if (guidedTask.getTarget().equals(WidgetId.QUEST_ICON))
					KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(Alignment.RIGHT_TOP);
		}
	}

	/**
	 * False only for the activity-status callout target while the game stage is not yet
	 * initialized.
	 */
	public boolean scope() {
		boolean scope = true;
		switch (guidedTask.getBaseActivityTaskType()) {
			case WIDGET_ACTIVITY:
				if (((WidgetId)guidedTask.getTarget()) == WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {
					scope = KiwiGame.isGameStageInitialized;
				}
		}
		return scope;
	}

	/**
	 * Takes pointers off the stage but leaves the map entries in place, so getAllActors still
	 * returns their actors.
	 */
	public void removeAllPointer() {
		for (Actor actor : directedPointerMap.keySet()) {
			if (directedPointerMap.get(actor) != null) {
				directedPointerMap.get(actor).remove();
			}
		}
	}

	public void reInitialize() {
		//Do nothing here
	}

	public boolean getNewJewelStatus() {
		return true;
	}

	public boolean onDialogBoxTap() {
		return false;
	}

	/**
	 * Finds the quest task whose activity task equals this guided task. Returns null if none
	 * matches.
	 */
	public String getQuestTaskId() {
		GuidedTask gTask = guidedTask;
		Quest quest = GuidedTaskGroup.getQuestForTask(this);
		for (QuestTask qTask : quest.getQuestTasks()) {
			if (qTask.activityTask.equals(gTask)) {
				return qTask.getId();
			}
		}
		return null;
	}
}
