/*
 * Steps a guided task through a sequence of widgets, keeping a single pointer on currentWidget and
 * moving it as the step advances. Subclasses provide the first widget, the next-widget choice and
 * the handling when a widget cannot be shown.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

abstract class WidgetSequenceTask extends Task {

	protected Actor currentWidget;
	protected Actor townSquare;
	protected WidgetId currentWidgetId = null;

	public WidgetSequenceTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	@Override
	public boolean activate() {
		// reset points at the first widget before the base activation runs. If that widget is also
		// the task's target, updateWidgetActivityTask sees it in activeActors and does not add a
		// second pointer.
		reset();
		return super.activate();
	}

	protected Group getPointerGroup() {
		return GuidedTaskGroup.mainGroup;
	}

	protected RelativePosition getPointerDirection() {
		return RelativePosition.TOPCENTER;
	}

	@Override
	protected GuidedTaskDirectedPointer getFreePointer() {
		return super.getFreePointer(getPointerGroup(), getPointerDirection());
	}

	/**
	 * The default getNextWidgetId returns the first widget again. A missing or invisible widget
	 * goes to nextWidgetNotVisible instead.
	 */
	@Override
	protected void activateNextWidget() {
		WidgetId widgetId = getNextWidgetId();
		Actor actor = getWidget(widgetId);
		
		if (actor != null && Utility.ActorUtils.isVisible(actor)) {
			setCurrentWidget(actor, widgetId);
		} else {
			nextWidgetNotVisible();
		}
	}

	protected WidgetId getNextWidgetId() {
		return getFirstWidgetId();
	}

	protected Actor getWidget(WidgetId widgetId) {
		return KiwiGame.uiStage.getWidget(widgetId);
	}

	protected void setCurrentWidget(WidgetId widgetId) {
		Actor actor = getWidget(widgetId);
		if (actor != null) {
			setCurrentWidget(actor, widgetId);
		}
	}

	/**
	 * Does nothing if both the actor and the id are unchanged. Otherwise the other actors for the
	 * old id are disabled before currentWidgetId is overwritten, and enabled for the new id
	 * afterwards. When moving from A to B, A's extras lose their state and B's gain it. Each
	 * change also uses up one narration entry.
	 */
	protected void setCurrentWidget(Actor actor, WidgetId wId) {
		if (actor != currentWidget || wId != currentWidgetId) {
			
			if (guidedTask.isForced) {
				setOtherActors(currentWidgetId, false);
			}

			currentWidgetId = wId;

			if (currentWidget != null) remove(currentWidget);
			Actor tempOldWidget = currentWidget;
			currentWidget = actor;
			addPointer(currentWidget);
			attachPointer(currentWidget);
			updateNarrationContainer();

			if (guidedTask.isForced) {
				// Siblings of the previous widget are restored and siblings of the new one are
				// turned off, so only the current widget stays interactive.
				if (canToggleOldSiblings()) GuidedTaskGroup.toggleSibblings(tempOldWidget, true);
				if (canToggleCurrentSiblings()) GuidedTaskGroup.toggleSibblings(currentWidget, false);
				GuidedTaskGroup.setTouchable(currentWidget, true, true);
				setOtherActors(currentWidgetId, true);
			}

			GuidedTaskGroup.focus(currentWidget);
		}
	}

	protected boolean canToggleCurrentSiblings() {
		return true;
	}

	protected boolean canToggleOldSiblings() {
		return true;
	}

	protected void setOtherActors(WidgetId wId, boolean state) {
	}

	protected void reset() {
		setCurrentWidget(getFirstWidgetId());
	}

	@Override
	protected void activateOtherActors() {
		setOtherActors(currentWidgetId, true);
	}

	protected abstract WidgetId getFirstWidgetId();
	protected abstract void nextWidgetNotVisible();

	/**
	 * Caches the town square once found; while it is null the lookup runs on every call. Falls
	 * back to the chapter button widget.
	 */
	protected Actor getMgEntryPoint() {
		if (townSquare == null) {
			townSquare = UserAsset.getTownSquare();
		}
		return townSquare != null ? townSquare : getWidget(WidgetId.JMCHAPTERBUTTON);
	}
}
