/*
 * Floating status placed above a placeable actor that shows either a construction progress bar or
 * a completion callout, never both. The constructor builds both widgets, sizes each to its inner
 * button and sends their clicks to the actor. initializeTimer and showCallout each swap the
 * visible widget through shuffle, which also takes on that widget's size.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.ProgressBarLayout;
import com.draviria.jewelmountain.ui.common.ProgressBarTimer;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class ActivityStatus extends Container {
	
	/**
	 * updateTimer moves lastTimerUpdateTime forward only after at least this many milliseconds:
	 * from 0, 999 leaves it and 1000 moves it.
	 */
	private static int TIMER_UPDATE_INTERVAL = 1000;
	
	//progress bar update properties
	float totalDurationInMillis = 0;
	int lastTimerUpdateTime = 0;
	//visual widgets
	public BuildingCallout buildingCompleteCallout;
	public ProgressBarLayout progressBarLayout;
	
	public ActivityStatus(Skin skin, PlaceableActor actor) {
		super(WidgetId.ACTIVITY_STATUS);
		buildingCompleteCallout = new BuildingCallout(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/buildingcallouts/buildingComplete"));
		buildingCompleteCallout.width = ((Button) buildingCompleteCallout.getCell(WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON).getWidget()).width;
		buildingCompleteCallout.height = ((Button) buildingCompleteCallout.getCell(WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON).getWidget()).height;
		buildingCompleteCallout.notCompleted();
		buildingCompleteCallout.setListener(actor);
		progressBarLayout = new ProgressBarTimer(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/buildingcallouts/buildingProgress"));
		progressBarLayout.setListener(actor);
		progressBarLayout.width = ((Button) progressBarLayout.getCell(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR.getName()).getWidget()).width;
		progressBarLayout.height = ((Button) progressBarLayout.getCell(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR.getName()).getWidget()).height;
	}
	
	/**
	 * Clearing first keeps just one child; copying its size means attach, which centres on
	 * this.width, should run after a swap.
	 */
	private void shuffle(GenericTable toShowContainer, GenericTable toHideContainer) {
		clear();
		add(toShowContainer);
		width = toShowContainer.width;
		height = toShowContainer.height;
		toShowContainer.activate();
		toHideContainer.deactivate();
		invalidateHierarchy();		
	}
	
	public void initializeTimer(float totalDurationInMillis) {
		this.totalDurationInMillis = totalDurationInMillis;
		this.lastTimerUpdateTime = 0;
		// The range is 0 to the duration, truncated to whole milliseconds.
		progressBarLayout.initialize(0, (int) totalDurationInMillis);
		shuffle(progressBarLayout, buildingCompleteCallout);
	}

	public void updateTimer(int elapsedTimeInMillis) {
		// Progress is not updated while hidden.
		if (!visible)
			return;
		progressBarLayout.updateProgress(elapsedTimeInMillis);
		if (elapsedTimeInMillis - lastTimerUpdateTime >= TIMER_UPDATE_INTERVAL) {
			lastTimerUpdateTime = elapsedTimeInMillis;
		}
	}
	
	/**
	 * Only an activity id of "complete" (any case) marks the callout completed; other ids show it
	 * in whatever state it already has, starting as not completed.
	 */
	public void showCallout(Activity activity) {
		if (activity.id.equalsIgnoreCase("complete"))
			buildingCompleteCallout.completed();
		shuffle(buildingCompleteCallout, progressBarLayout);
	}
	
	public void attach(PlaceableActor actor) {
		//put the activity status above the actor, centred horizontally
		this.x = actor.x + (actor.width - this.width)/2;
		this.y = actor.y + (actor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.height);
	}
	
	public void setTouchable(boolean touchable) {
		if(touchable) {
			activate();
		}
		else {
			// During these two guided quests the status stays active even when asked to become
			// untouchable.
			String questId = GuidedTaskGroup.getCurrentQuestId();
			//stay touchable during these guided quests
			if("fue_quest_4".equals(questId) ||
				"fue_quest_5".equals(questId)){
					return;
			}
			deactivate();
		}
	}
	
	public Actor getWidget(WidgetId widgetId) {
		// Looks the widget up by name in the callout while it is visible; otherwise the progress
		// bar itself is returned.
		return buildingCompleteCallout.visible ? buildingCompleteCallout.getWidget(widgetId.getName()) : progressBarLayout;
	}
}
