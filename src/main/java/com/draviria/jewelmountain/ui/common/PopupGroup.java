/*
 * Singleton layer on the UI stage that decides which popups are shown, queued or kept hidden for
 * reuse. Shown popups live in visiblePopupGroup, each through its PopUp.iGroup, with fadedTable
 * kept just beneath the topmost one. checkAndActivatePopUp admits a popup or, through
 * isPopUpAddable, puts it in waitQ, which stays sorted by ascending priority value.
 * deactivatePopUp removes a popup, keeps it in invisiblePopUpList unless it is killed, then shows
 * the next queued popup or hides the whole layer. Timed popups wait in scheduledPopUps until
 * checkScheduledPopUps finds them due.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Contains visible and invisible popups 
 */
public class PopupGroup extends Group {
	/**
	 * Cap on shown plus queued popups. Reaching it makes isPopUpAddable refuse the popup or swap
	 * it for the last queued one.
	 */
	private static final int GAME_MAX_POPUPS = 10;
	private static PopupGroup instance;

	/**
	 * Sorted by ascending getPriority value, with equal values in arrival order; index 0 is shown
	 * next.
	 */
	private List<PopUp> waitQ = new LinkedList<PopUp>();
	/**
	 * Popups deactivated without kill; findPopUp searches them, and checkAndActivatePopUp drops
	 * one when it is shown again.
	 */
	private List<PopUp> invisiblePopUpList = new LinkedList<PopUp>();
	/**
	 * Maps each popup to a due time in milliseconds, compared with System.currentTimeMillis.
	 */
	private Map<PopUp, Long> scheduledPopUps = Collections.synchronizedMap(new HashMap<PopUp, Long>());
	
	private VisiblePopupGroup visiblePopupGroup = new VisiblePopupGroup(WidgetId.VISIBLE_POPUP_GROUP
			.getName());
	
	/**
	 * Faded background shown behind the top popup; swallows touches while visible
	 */
    private Table fadedTable = new Table(WidgetId.FADED_POPUP_GROUP.getName()) {
		// Returning visible claims the touch while the faded layer is shown.
		@Override
		public boolean touchDown(float x, float y, int pointer) {
			return visible;
		}
	};
	
	/**
	 * Fades the backdrop to half opacity over 0.05 s and sizes it to the default viewport. The
	 * group attaches itself to KiwiGame.uiStage, which must exist before the first getInstance
	 * call.
	 */
	private PopupGroup() {
		fadedTable.action(FadeTo.$(0.5f, 0.05f));
		fadedTable.width = Config.VIEWPORT_DEFAULT_WIDTH;
		fadedTable.height = Config.VIEWPORT_DEFAULT_HEIGHT;
		fadedTable.add(new TextureAssetImage(UiAsset.FADED_BG)).expand().fill();
		
		addActor(visiblePopupGroup);
		KiwiGame.uiStage.addActor(this);
	}
	
	/**
	 * Creates the singleton and hides it, so the layer starts invisible and untouchable until a
	 * popup is first drawn.
	 */
	public static void initialize() {
		PopupGroup popupGroup = getInstance();
		popupGroup.deactivate();
	}
	
	/**
	 * Built lazily; after disposeOnFinish clears instance, the next call builds a fresh group on
	 * the stage.
	 */
	public synchronized static PopupGroup getInstance() {
		if (instance == null) {
			instance = new PopupGroup();
		}
		return instance;
	}
	
	/**
	 * Textures are requested only when whetherDisplay allows it and activate admits the popup. A
	 * popup queued here is later shown by activateWaitQPopup calling activate directly, which does
	 * not pass through these two calls.
	 */
	public static void addPopUp(PopUp popUp) {
		if(popUp.whetherDisplay() && popUp.activate()) {
			popUp.pushRequiredTextureAssets();
			popUp.setAllInitialRequiredImages();
		}
	}

	/**
	 * Searches shown popups, then hidden ones kept for reuse, then the wait queue, and returns the
	 * first name match or null.
	 */
	public static PopUp findPopUp(String popUpName) {
		PopUp popUp;
		popUp = (PopUp) getInstance().visiblePopupGroup.findActor(popUpName);
		if (popUp == null) {
            for (PopUp pop : getInstance().invisiblePopUpList) {
            	if (pop.name.equals(popUpName)) {
            		popUp = pop;
            		return popUp;
            	}
            }
            
            for (PopUp pop : getInstance().waitQ) {
            	if (pop.name.equals(popUpName)) {
            		popUp = pop;
            		return popUp;
            	}
            }
		}
		return popUp;
	}

	/**
	 * A popup whose name is already shown is refused. When isPopUpAddable returns false it may
	 * already have queued the popup.
	 */
	public boolean checkAndActivatePopUp(PopUp popUp) {
		if (visiblePopupGroup.findActor(popUp.name) == null && isPopUpAddable(popUp)) {
			invisiblePopUpList.remove(popUp);
			visiblePopupGroup.addActor(popUp);
			return true;
		}
		return false;
	}
	
	/**
	 * Called from PopUp.act on a popup's first drawable frame, not when the popup is admitted.
	 */
	public void activate() {
		touchable = true;
		visible = true;
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null)
			KiwiGame.uiStage.activeModeHud.slideDown();
	}
	
	/**
	 * The HUD slides back up only when the game stage exists and is not in edit mode.
	 */
	public void deactivate() {
		touchable = false;
		visible = false;
		if(KiwiGame.gameStage != null && !KiwiGame.gameStage.editMode && KiwiGame.uiStage.activeModeHud != null) {
			KiwiGame.uiStage.activeModeHud.slideUp();
		}
	}
	
	/**
	 * Checks if there are popups in waiting que and activates them
	 * @return true if a popup is activated, otherwise false
	 */
	public boolean activateWaitQPopup() {
		boolean activated = false;
		// Nothing is taken in edit mode. Otherwise the head is removed before its activate call,
		// which may queue it again, and true is returned either way.
		if(waitQ.size() > 0 && !KiwiGame.gameStage.editMode) {
			waitQ.remove(0).activate();
			activated = true;
		}
		return activated;
	}
	
	public void deactivatePopUp(PopUp popUp, boolean kill) {
		if (!kill && !invisiblePopUpList.contains(popUp)) {
			invisiblePopUpList.add(popUp);
		}
		
		// A popup not in view is just taken out of waitQ if it is there.
		if(visiblePopupGroup.findActor(popUp.name) == null) {
			waitQ.remove(popUp);
		}else {
			visiblePopupGroup.removeActor(popUp);
			// When the last shown popup leaves, the head of the wait queue is shown; the whole
			// layer is hidden only when nothing could be taken.
			if(hasNoVisiblePopup()) {
				if(!activateWaitQPopup()) {
					deactivate();
				}
			}else {
				// for debugging purpose
				Gdx.app.debug(this.getClass().getSimpleName(), "has active popups, no deactivation...");
				for(Actor act : visiblePopupGroup.getActors()) {
					Gdx.app.debug(this.getClass().getSimpleName(), "has active popup : " + act);
				}
				Gdx.app.debug(this.getClass().getSimpleName(), "Current Target Popup : " + popUp);
			}
		}
	}
	
	/**
	 * Rules in order: at GAME_MAX_POPUPS the popup is refused, but if its priority value is below
	 * the last queued one it replaces that entry in the queue. In edit mode only isUnblocked
	 * popups are admitted, even over a shown popup; the rest are queued. Otherwise a popup that
	 * cannot override is queued while another is shown. Example: 7 shown, queue [1, 2, 5], new
	 * popup 3: 5 is dropped, the queue becomes [1, 2, 3] and false is returned.
	 */
	private boolean isPopUpAddable(PopUp popUp) {
		boolean addable = true;
		
		if(getVisiblePopupCount() + waitQ.size() >= GAME_MAX_POPUPS) {
			if(waitQ.size() > 0) {
				if(popUp.getPriority() < waitQ.get(waitQ.size() - 1).getPriority()) {
					waitQ.remove(waitQ.size() - 1);
					addPopUpToWaitQ(popUp);
					addable = false;
				}else {
					addable = false;
				}
			}else {
				addable = false;
			}
		}else if(KiwiGame.gameStage != null && KiwiGame.gameStage.editMode) {
            if(!popUp.isUnblocked()) {
				addPopUpToWaitQ(popUp);
				addable = false;
			}
		}else if(!popUp.canOverride() && hasVisiblePopup()) {
			addPopUpToWaitQ(popUp);
			addable = false;
		}
		
		return addable;
	}
	
	/**
	 * Counts children other than fadedTable, so each shown popup's iGroup counts once.
	 */
	private int getVisiblePopupCount() {
		int count = 0;
		for (Actor actor : visiblePopupGroup.getActors()) {
			if (actor != fadedTable) {
				count++;
			}
		}
		return count;
	}
	
	private boolean hasVisiblePopup() {
		return getVisiblePopupCount() > 0;
	}
	
	/**
	 * Inserts before the first entry with a larger priority value, or at the end. Example: [1, 3,
	 * 3, 5] plus 3 gives [1, 3, 3, 3, 5], after the existing 3s.
	 */
	private void addPopUpToWaitQ(PopUp popUp) {
		boolean isAdded = false;
		int i;
		for(i = 0; i < waitQ.size(); i++) {
			if(waitQ.get(i).getPriority() > popUp.getPriority()) {
				waitQ.add(i, popUp);
				isAdded = true;
				break;
			}
		}
		
		if(!isAdded) {
			waitQ.add(i, popUp);
		}
	}
	
	/**
	 * Detaches from the UI stage and clears the singleton; instance must be non-null here, and
	 * hasNoVisiblePopup returns false afterwards.
	 */
	public static void disposeOnFinish() {
		KiwiGame.uiStage.removeActor(instance);
		instance = null;
	}
	
	public static boolean hasNoVisiblePopup() {
		return instance != null && !instance.hasVisiblePopup();
	}

	public void schedulePopUp(PopUp popUp, Long time) {
		scheduledPopUps.put(popUp , time);
	}
	
	/**
	 * A popup is due once its time is strictly before now. Due popups go through addPopUp and are
	 * removed in a second pass, because removing them while iterating the key set would break the
	 * iterator. A due popup that addPopUp refuses or queues is still removed.
	 */
	public void checkScheduledPopUps() {
		if (!scheduledPopUps.isEmpty()) {
			Long currentTime = System.currentTimeMillis();
			List<PopUp> scheduledPopUpsToRemove = new ArrayList<PopUp>();
			Iterator<PopUp> iterator = scheduledPopUps.keySet().iterator();
			while (iterator.hasNext()) {
				PopUp popUp = iterator.next();
				if (scheduledPopUps.get(popUp) < currentTime) {
					addPopUp(popUp);
					scheduledPopUpsToRemove.add(popUp);
				}
			}
			
			iterator = scheduledPopUpsToRemove.iterator();
			while (iterator.hasNext()) {
				PopUp popUp = iterator.next();
				scheduledPopUps.remove(popUp);
			}
		}
	}
	
	/**
	 * Keeps fadedTable directly beneath the newest popup: adding a popup first adds fadedTable,
	 * then that popup's iGroup on top.
	 */
	private class VisiblePopupGroup extends Group {

		public VisiblePopupGroup(String name) {
			super(name);
		}
		
		@Override
		public void addActor(Actor actor) {
			if (actor instanceof PopUp) {
				addActor(fadedTable);
				super.addActor(((PopUp)actor).iGroup);
			} else {
				super.addActor(actor);
			}
		}
		
		/**
		 * After a popup leaves, fadedTable is re-inserted at index size - 1, just under the
		 * topmost remaining child. Example: children [A, faded, B]; removing B leaves [A], and
		 * fadedTable goes to index 0, giving [faded, A].
		 */
		@Override
		public void removeActor(Actor actor) {
			if (actor instanceof PopUp) {
				super.removeActor(((PopUp)actor).iGroup);
				removeActor(fadedTable);
				List<Actor> popUps = visiblePopupGroup.getActors();
				if(popUps.size() != 0){
					addActorAt(popUps.size() - 1, fadedTable);
				}
			} else {
				super.removeActor(actor);
			}
		}
	}
	
}
