/*
 * Walks the player through speeding up the activity of the first placed actor of the target asset.
 * The steps are the actor's status, then its progress bar, then the speed-up popup, then its
 * finish button, which getNextWidgetId keeps as the last step. activate stores that actor in
 * placeableActor, which getWidget, nextWidgetNotVisible and updateNarrationContainer all read, so
 * activate must run first. If the popup is missing, nextWidgetNotVisible either marks the task
 * complete, steps back to the progress bar or resets.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.List;

class GuidedSpeedUpTask extends WidgetSequenceTask {

	private PlaceableActor placeableActor;

	public GuidedSpeedUpTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);

	}

	@Override
	public boolean activate() {
		boolean activated = false;
		Asset guidedAsset = (Asset) guidedTask.getTarget();
		List<PlaceableActor> actorList = UserAsset.getActors(guidedAsset, 1, false);
		// With no placed actor left, the speed-up counts as done: the SPEED_UP action is reported
		// and activate returns false.
		if (actorList.isEmpty()) {
			// speedup process has finished, notify the task
			QuestTask.notifyAction(ActivityTaskType.SPEED_UP, guidedAsset, guidedAsset.getFirstState().getActivity());
		} else {
			placeableActor = actorList.get(0);
			activated = super.activate();
		}
		return activated;
	}

	@Override
	protected Group getPointerGroup() {
		// Popup steps draw their pointer in the popup group. currentWidgetId must be set here,
		// since switching on a null enum throws a NullPointerException.
		switch (currentWidgetId) {
		case SPEED_UP_POPUP:
		case SPEED_POPUP_FINISH_BUTTON:
			return GuidedTaskGroup.popupGroup;
		default:
			return super.getPointerGroup();
		}
	}

	@Override
	protected Actor getWidget(WidgetId widgetId) {
		switch (widgetId) {
		case SPEED_UP_POPUP:
		case SPEED_POPUP_FINISH_BUTTON:
			return super.getWidget(widgetId);
		case ACTIVITY_STATUS:
			return placeableActor;
		case ACTIVITY_STATUS_PROGRESS_BAR:
			// The progress bar counts as found only while its layout is visible; a null result
			// tells the caller the step is not shown yet.
			if (placeableActor.activityStatus == null || !Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarLayout)) {
				return null;
			}
			return placeableActor;
		default:
			break;

		}
		return null;
	}

	@Override
	protected WidgetId getNextWidgetId() {
		switch (currentWidgetId) {
		case SPEED_UP_POPUP:
		case SPEED_POPUP_FINISH_BUTTON:
			return WidgetId.SPEED_POPUP_FINISH_BUTTON;
		case ACTIVITY_STATUS:
			return WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
		case ACTIVITY_STATUS_PROGRESS_BAR:
			// show popup on progress click
			return WidgetId.SPEED_UP_POPUP;
		default:
			return super.getNextWidgetId();
		}
	}

	@Override
	protected void nextWidgetNotVisible() {
		// A null asset state means the activity finished during the guide, so the task is queued
		// as completed instead of being retried.
		if (placeableActor.userAsset.getState() == null) {
			// activity completed before guide completion
			GuidedTaskGroup.completedTaskList.add(this);
			return;
		}
		Actor speedupPopup = KiwiGame.uiStage.getWidget(WidgetId.SPEED_UP_POPUP);
		// With the popup closed, the guide returns to the progress bar if it is visible and makes
		// the actor touchable again; otherwise the whole sequence resets.
		if (speedupPopup == null) {// pop up not found
			Actor actor = getWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
			if (Utility.ActorUtils.isVisible(actor)) {
				setCurrentWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
				GuidedTaskGroup.setTouchable(placeableActor, true, true);
			} else {
				reset();
			}
		}
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		return WidgetId.ACTIVITY_STATUS;
	}

	@Override
	protected void updateNarrationContainer() {
		switch (currentWidgetId) {
		case ACTIVITY_STATUS_PROGRESS_BAR:
			// The progress bar step keeps its current description index and refreshes only while
			// the bar is visible; every other step uses entry 0.
			if (Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarLayout))
				super.updateNarrationContainer();
			break;
		default:
			currentDescriptionIndex = 0;
			super.updateNarrationContainer();
			break;
		}
	}
}
