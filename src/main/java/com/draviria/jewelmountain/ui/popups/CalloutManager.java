/*
 * Keeps map callouts by name in a lazily created map and shows them in one shared group. The group
 * is inserted into the UI stage just before the active mode HUD, so callouts draw beneath it.
 * Clearing marks each registered callout for removal and forgets every name; disposeOnFinish also
 * drops the group so the next use creates and inserts a fresh one.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Callout manager for creating callouts on the map
 *
 */
public class CalloutManager {
	
	private static HashMap<String, Callout> calloutsHolder;
	private static Group calloutsGroup;
	
	protected static HashMap<String, Callout> getCalloutsHolder() {
		if(calloutsHolder == null) {
			calloutsHolder = new HashMap<String, Callout>();
		}
		return calloutsHolder;
	}
	
	public static Group getCalloutsGroup() {
		if(calloutsGroup == null) {
			calloutsGroup = new Group(WidgetId.CALLOUT_GROUP.getName());
			KiwiGame.uiStage.addActorBefore(KiwiGame.uiStage.activeModeHud, calloutsGroup);
		}
		
		return calloutsGroup;
	}
	
	/**
	 * Add a callout to the callouts group
	 */
	public static void addCallout(Callout callout, String name) {
		getCalloutsHolder().put(name, callout);
		// Resets the removal mark that clearAllCallouts sets, so a callout added again after a
		// clear is kept.
		callout.markToRemove(false);
		getCalloutsGroup().addActor(callout);
	}
	
	public static void clearAllCallouts() {
		Set<String> names = getCalloutsHolder().keySet();
		Iterator<String> iter = names.iterator();
		String parentContainerName;

		while(iter.hasNext()) {
			parentContainerName = iter.next();
			getCalloutsHolder().get(parentContainerName).markToRemove(true);
		}
		// The map is cleared only after the loop, so the key-set iterator is never used on a
		// changed map.
		getCalloutsHolder().clear();
	}
	
	public static void disposeOnFinish() {
		clearAllCallouts();
		// Nulling both lets the getters rebuild them, re-adding a new group to the stage on next
		// use.
		calloutsHolder = null;
		calloutsGroup = null;
	}
	
}
