package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * BasePopUpManager maintains all the poups in the game.
 * Displays the pop up in the game. All the pop-ups are added to
 * visiblePopUpGroup and are displayed in the stage. activate() method of
 * BasePopup should be called for the BasePopup to be displayed.
 * 
 */
public class BasePopUpManager {

	/**
	 * A lazily built singleton. After disposeOnFinish() drops it, the next getInstance() builds a
	 * new one and adds a new group to the ui stage.
	 */
	private static BasePopUpManager instance = null;
	// GAME_MAX_POPUPS signifies the no.of popups that can be shown or waiting
	// at any time in game.
	private static final int GAME_MAX_POPUPS = 10;
	/**
	 * Keeps the count of current number of popups which are visible in the
	 * game.
	 */
	private int POPUP_COUNT = 0;

	/**
	 * Popups which are about to get displayed waits in this queue until it gets
	 * processed.
	 */
	private List<BasePopup> waitQ = new LinkedList<BasePopup>();

	/**
	 * stores the close buttons that respond to the back button.
	 */
    public static List<WidgetId> closeOnBackPressPopupList = new ArrayList<WidgetId>(); 
	/**
	 * fadedPopUp is a Faded window that is added to popUpGroup before any other
	 * popup is added.
	 */
	private FadedPopUp fadedPopUp;

	/**
	 * Group to visualize all the PopUps.
	 */
	private Group visiblePopUpGroup;

	/**
	 * Keeps track of PopUp currently not visible, but may be needed in the
	 * future
	 */
	private List<BasePopup> invisiblePopUpList;

	/**
	 * KiwiGame.uiStage must exist before the first getInstance(), because the group is added to it
	 * here.
	 */
	private BasePopUpManager() {

		invisiblePopUpList = new LinkedList<BasePopup>();

		visiblePopUpGroup = new Group(
				WidgetId.VISIBLE_POPUP_GROUP.getName());
		visiblePopUpGroup.x = 0;
		visiblePopUpGroup.y = 0;
		visiblePopUpGroup.width = Config.VIEWPORT_DEFAULT_WIDTH;
		visiblePopUpGroup.height = Config.VIEWPORT_DEFAULT_HEIGHT;
		KiwiGame.uiStage.addActor(visiblePopUpGroup);
		initializeFadedPopUp();
		
		closeOnBackPressPopupList.add(WidgetId.CLOSE_BUTTON);
		closeOnBackPressPopupList.add(WidgetId.BCR_CLOSE_BUTTON);
		closeOnBackPressPopupList.add(WidgetId.MARKET_CLOSE_BUTTON);
		closeOnBackPressPopupList.add(WidgetId.QUEST_POPUP_CLOSE_BUTTON);
	}
	
	/**
	 * Forces the manager to be created, along with its group on the ui stage.
	 */
	public static void initialize() {
	       instance = getInstance();
	}

	public static synchronized BasePopUpManager getInstance() {
		if (instance == null) {
			instance = new BasePopUpManager();
		}

		return instance;
	}

	/**
	 * initialize the faded window.
	 */
	private void initializeFadedPopUp() {
		fadedPopUp = new FadedPopUp(UiAsset.FADED_BG, WidgetId.FADED_POPUP);
	}

	public static void addPopUp(BasePopup popUp) {
		
		popUp.activate();
	}

	/**
	 * Finds the given popUp in the visible PopUpGroup. if not found then
	 * searches in invisiblePopUpList and then in the wait queue. If found, it
	 * will return it, else return null
	 * 
	 * @param popUp
	 */
	public static BasePopup findPopUp(String popUp) {
		// The search order is visible group, then invisible list, then wait queue. The first name
		// match wins.
		BasePopup basePopup = (BasePopup) getInstance().getPopUpGroup()
				.findActor(popUp);
		if (basePopup == null) {
			for (BasePopup basePopup2 : getInstance().invisiblePopUpList) {
				if (basePopup2.name.equals(popUp)) {
					return basePopup2;
				}
			}
			for (BasePopup basePopup2 : getInstance().waitQ) {
				if (basePopup2.name.equals(popUp)) {
					return basePopup2;
				}
			}

		}
		return basePopup;
	}

	/**
	 * Finds the given popUp in the visible PopUpGroup. If found, it will return
	 * it, else return null
	 * 
	 * @param popUpName
	 */
	public static BasePopup findVisiblePopUp(String popUpName) {
		BasePopup popUp = (BasePopup) getInstance().getPopUpGroup().findActor(
				popUpName);
		if (popUp == null) {
			return null;
		}
		return popUp;
	}

	/**
	 * Adds the popup in the visible popUp group and activate it. popup which is
	 * already present will not be added again
	 * 
	 * @param popUp
	 */
	public boolean checkAndActivatePopUp(BasePopup popUp) {
		boolean result = false;
		// isPopUpAddable may queue the popup as a side effect. In that case this still returns
		// false.
		if (getPopUpGroup().findActor(popUp.name) == null && isPopUpAddable(popUp)) {
			invisiblePopUpList.remove(popUp);
			// Removing and then re-adding the faded window puts it last, directly under the popup
			// added next. Scene2d draws later children on top.
			getPopUpGroup().removeActor(fadedPopUp);
			getPopUpGroup().addActor(fadedPopUp);
			getPopUpGroup().addActor(popUp);
			// This counts popups only. The faded window is not included.
			POPUP_COUNT++;
			result = true;
		}
		return result;
	}

	/**
	 * Remove the given pop up and adds it to the invisiblePopUpList. if kill flag is true , it will not add it to the invisiblePopUpList.
	 * 
	 * @param popUp
	 * @param kill
	 */
	public void deactivatePopUp(BasePopup popUp, boolean kill) {
		// When kill is false, the popup is kept for reuse. The contains check stops duplicate
		// entries.
		if (!kill && !invisiblePopUpList.contains(popUp))
			invisiblePopUpList.add(popUp);
		// A popup that is not visible can only be waiting, so it leaves the queue and the count
		// stays the same.
		if (getPopUpGroup().findActor(popUp.name) == null) {
			waitQ.remove(popUp);
		} else {
			getPopUpGroup().removeActor(popUp);
			getPopUpGroup().removeActor(fadedPopUp);
			POPUP_COUNT--;
			// Example: the group holds [A, faded, B]. Removing B and the faded window leaves [A],
			// so len is 1. Adding the faded window gives [A, faded], and swapActor(0, 1) gives
			// [faded, A].
			int len = getPopUpGroup().getActors().size();
			if (len > 0) {
				// put the faded window back just below the top most popup
				getPopUpGroup().addActor(fadedPopUp);
				getPopUpGroup().swapActor(len - 1, len);
			}
			// After a close, the head of the queue is shown, but only if it is in scope and edit
			// mode is off.
			if (waitQ.size() != 0) {
				if (!KiwiGame.gameStage.editMode) {
					if (waitQ.get(0).scope()) {
						if ((POPUP_COUNT == 0)
								|| !KiwiGame.gameStage.editMode) {
							waitQ.remove(0).activate();
						}
					}
				}
			}

		}
	}
	
	/**
	 *  Checks for the possibility to add the given popup and returns true
	 * @param popUp
	 */
	public boolean isPopUpAddable(BasePopup popUp)
	{
		// One is subtracted for the faded window that sits with any visible popup. For example, 4
		// actors means 3 popups.
		int visiblePopUpCount=getPopUpGroup().getActors().size() == 0 ? 0
				: getPopUpGroup().getActors().size() - 1;
		// The cap of 10 counts visible and waiting popups together. When full, a new popup enters
		// only by displacing the last queued one with a strictly larger priority value. It is
		// never shown now.
		if ((visiblePopUpCount + waitQ.size() >= GAME_MAX_POPUPS)) {
			if (waitQ.size() > 0
					&& popUp.getPriority() < waitQ.get(
							waitQ.size() - 1).getPriority()) {
				waitQ.remove(waitQ.size() - 1);
				addPopUpToWaitQ(popUp);
			}

		} else if (((KiwiGame.gameStage != null) && (KiwiGame.gameStage.editMode)) || !popUp.scope()) {
			if (popUp.isUnblocked()) {
				return true;
			} else {
				addPopUpToWaitQ(popUp);
			}
		} else if (popUp.canOverride()) {
			return true;
		} else if (POPUP_COUNT != 0) {
			addPopUpToWaitQ(popUp);

		} else
			return true;

		return false;

	}
	
	/**
	 * Adds popup to wait q according to its priority.
	 * 
	 * @param popUp
	 */
	public void addPopUpToWaitQ(BasePopup popUp) {
		// The queue is kept in ascending priority value. A new entry goes before the first
		// strictly larger value, so equal values keep arrival order. For example, [1, 3, 5] plus 3
		// gives [1, 3, 3(new), 5].
		boolean isAdded = false;
		int i;
		for (i = 0; i < waitQ.size(); i++) {
			if (waitQ.get(i).getPriority() > popUp.getPriority()) {
				waitQ.add(i, popUp);
				isAdded = true;
				break;
			}
		}
		if (!isAdded) {
			waitQ.add(i, popUp);
		}
	}
	
	/** Re-order the list of popups according to their priorities and adds it
	 * to the group.
	 * 
	 * @param pops
	 * @param gcontainer
	 * @param basePopup
	 */
	public void reOrderPopUpList(List<BasePopup> pops, Group gcontainer,
			BasePopup basePopup) {
		// This sorts the other way, by descending priority value. A new entry goes after any equal
		// values.
		boolean isAdded = false;
		int i;
		for (i = 0; i < pops.size(); i++) {
			if (pops.get(i).getPriority() < basePopup.getPriority()) {
				pops.add(i, basePopup);
				isAdded = true;
				break;
			}
		}
		if (!isAdded) {
			pops.add(i, basePopup);
		}
		// The container is rebuilt from the list alone, so the last entry, the smallest value, is
		// drawn on top. Any actor not in pops is dropped.
		gcontainer.clear();
		for (i = 0; i < pops.size(); i++) {
			gcontainer.addActor(pops.get(i));
		}
	}

	/**
	 * @return: returns POPUP_COUNT
	 */
	public int getPopUpCount() {
		return POPUP_COUNT;
	}

	/**
	 * @return : returns number of popups present in visiblePopUpGroup
	 */
	private int getVisiblePopupCount() {
		return visiblePopUpGroup.getActors().size();
	}

	/**
	 * @return: true if visiblePopUpGroup has any popups
	 */
	private boolean hasVisiblePopup() {
		return getVisiblePopupCount() > 0;
	}

	/**
	 * @return: true if there is no popup added to visible popup group.
	 */
	public static boolean hasNoVisiblePopup() {
		// This returns false before initialization, so a missing manager reads the same as a
		// visible popup.
		if (instance == null) {
			return false;
		}
		return !getInstance().hasVisiblePopup();
	}

	/**
	 * activates the first popup in waitQ that is in scope
	 */
	public void processWaitQ() {
		// Queued popups are held back while the draggable map stage is active.
		if (waitQ.size() == 0 || (KiwiGame.draggableMapStage != null && KiwiGame.draggableMapStage.isActive )) {
			return;
		}

		BasePopup popupToActivate = null;
		// This takes the first in-scope entry in priority order, not necessarily the head.
		for (BasePopup popUp : waitQ) {
			if (popUp.scope()) {
				popupToActivate = popUp;
				break;
			}
		}
		if (popupToActivate != null) {
			waitQ.remove(popupToActivate);
			popupToActivate.activate();
		}
	}

	/**
	 * @return: returns the popupgroup
	 */
	public Group getPopUpGroup() {
		return visiblePopUpGroup;
	}

	/**
	 * removes visiblePopUpGroup from the ui stage and drops the instance
	 */
	public static void disposeOnFinish() {
		if (instance != null) {
			if (Config.DEBUG) {
				Gdx.app.log(BasePopUpManager.class.getName(),
						"Disposing base popup");
			}
			KiwiGame.uiStage.removeActor(instance.visiblePopUpGroup);
			instance = null;
		}
	}

	public void clearAllPopups() {
		// This also removes the faded window. The next checkAndActivatePopUp adds it back.
		visiblePopUpGroup.clear();
		POPUP_COUNT = 0;
		waitQ.clear();
		invisiblePopUpList.clear();
	}

	public void clearWaitQ() {
		waitQ.clear();
	}

	/**
	 * @return : returns the top most BasePopup in visiblePopUpGroup . returns null if the group holds no BasePopup
	 */
	public BasePopup getCurrentPopup() {
		List<Actor> actors = visiblePopUpGroup.getActors();
		BasePopup topMostBasePopup = null;
		// The search runs from the top child down.
		for (int i = actors.size() - 1; i >= 0; i--) {
			if (actors.get(i) instanceof BasePopup) {
				topMostBasePopup = (BasePopup) actors.get(i);

				break;
			}
		}
		return topMostBasePopup;
	}
	
	/** On Back key press, lets the top most popup handle it.
	 * @return true if a popup consumed the key press.
	 */
	public static boolean onBackKeyPress() {
		// getInstance() creates the manager if needed, so this call builds it on first use.
		if(getInstance()!=null){
			BasePopup popUp=getInstance().getCurrentPopup();
			if(popUp!=null){
				// When GuidedTaskGroup.isGameActive() is false, the key is consumed without
				// reaching the popup.
				if(GuidedTaskGroup.isGameActive())
					return popUp.onBackPressed();
				else{
					return true;
				}
			}
		}
		return false;
	}

	public void colorFadedPopup(boolean isSkipButtonPressed) {
		
		// A duration of 0.001 s makes the change effectively immediate. The skip button gives half
		// dim, otherwise the window is fully transparent.
		if(isSkipButtonPressed)
			fadedPopUp.action(FadeTo.$(0.5f, 0.001f));
		else
		{
			fadedPopUp.action(FadeTo.$(0f, 0.001f));
		}
	
	}
	


	/**
	 * A dim backdrop that is kept directly under the top popup.
	 */
	private class FadedPopUp extends BasePopup {
		
		public FadedPopUp(UiAsset textureAsset, WidgetId widgetId) {
			super(widgetId.toString().toLowerCase(Locale.ROOT));
			// Fades to half alpha over 0.05 s.
			action(FadeTo.$(0.5f, 0.05f));
			width = Config.VIEWPORT_DEFAULT_WIDTH;
			height = Config.VIEWPORT_DEFAULT_HEIGHT;
			add(new TextureAssetImage(textureAsset)).expand().fill();
		}
		
		/* Takes every touch while visible, so actors behind it get none.
		 */
		@Override
		public boolean touchDown (float x, float y, int pointer) {
			// This checks visible, not alpha, so the window still blocks touches when it has faded
			// to 0.
			return visible;
		}
	}
	
}
