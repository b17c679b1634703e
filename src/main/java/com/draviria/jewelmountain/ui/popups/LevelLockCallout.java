/*
 * Shows a callout for a locked minigame level with its number, name, the aura still needed and the
 * gold cost to unlock, which is the skip cost of the level quest's first task. The yes button pays
 * that gold if the user has enough: it updates local counts, tells the server, clears callouts,
 * unlocks the level and activates its quest. Otherwise it opens the resource popup for the missing
 * gold. The close and no buttons only remove the callout.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LevelItemHotSpot;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

import java.util.Map;

public class LevelLockCallout extends Callout implements IClickListener {

	public static final String LEVEL_LABEL = "levelid";
	public static final String LEVEL_NAME_LABEL = "levelname";
	public static final String AURA_REQ_LABEL = "aurarequired";
	public static final String NUMBER_OF_GOLD = "unlockgoldamount";
	
	public static final String CALLOUT_BACKGROUND = "aurapopupbg";
	public static final String LEVEL_UNLOCK_TITLE = "Unlock level";
	
	/**
	 * Unlocking always costs gold; speedCost keeps 0 until the constructor reads the quest's skip
	 * cost.
	 */
	private DbResource.Resource speedupResource = DbResource.Resource.GOLD;		// default speedup resource
	private int speedCost = 0;												// default speed up cost;
	public MinigameLevel mgLevel;
	public LevelItemHotSpot levelItem;


	
	
	public LevelLockCallout(Skin skin, LevelItemHotSpot level) {
		super(skin, com.badlogic.gdx.Gdx.files.internal("layouts/levellocklayout"));
		
		
		this.levelItem = level;
		this.mgLevel = level.minigameLevel; 
		// Requires the level's quest to have at least one task.
		speedCost = ((QuestTask) mgLevel.quest.getQuestTasks().get(0)).getSkipCost();
		initialize();
		setListener(this);
	}

	void initialize(){

		replaceLabel(LEVEL_LABEL, "LEVEL "+mgLevel.id+":");
		replaceLabel(LEVEL_NAME_LABEL, mgLevel.name);
		Level auraLevel = AssetHelper.getAuraLevel(mgLevel.id);
		int currentQuantity = User.getResourceCount(DbResource.Resource.AURA);
		// Aura needed is the level's minimum minus the user's current aura, or 0 when no aura
		// level is found.
		replaceLabel(AURA_REQ_LABEL, (Utility.addCommas(auraLevel ==null? 0: auraLevel.minQuantity - currentQuantity )+ " Required"));
		replaceLabel(NUMBER_OF_GOLD, speedCost);
	}

	public void alignText(com.esotericsoftware.tablelayout.Cell cell, int alignment){

		// Only label widgets are aligned; other cells are ignored.
		if(cell != null && cell.getWidget() instanceof Label){
			Label label = (Label)cell.getWidget();
			label.setAlignment(alignment, 1);
		}
	}

	
	public void click(WidgetId widgetId) {
		
		switch (widgetId) {
		case LEVEL_UNLOCK_POP_UP_CLOSE_BUTTON: 
			markToRemove(true);
			break;
		case LEVEL_UNLOCK_NO_BUTTON: {    
			markToRemove(true);
			break;
		}
		case LEVEL_UNLOCK_YES_BUTTON: { 			// pay gold to unlock the level
			
			if (User.getResourceCount(speedupResource) >= speedCost) {
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();	// difference in the inventory count of the user
				resourcesDifference.put(speedupResource, -speedCost);
				// The gold is deducted locally before the server call.
				User.updateResourceCount(resourcesDifference);
				
				// A failed server call is only logged; the level still unlocks locally.
				try {
					ServerApi.takeUnlockLevelPurchaseAction(ServerAction.PURCHASE, mgLevel.id, User.getLevel(DbResource.Resource.XP), resourcesDifference, true);

				} catch (Exception e) {
					Log.e("Server Action Failed", e.getMessage(), e);
				}
				
				CalloutManager.clearAllCallouts();
				markToRemove(true);
				// Callouts are cleared before the level unlocks, the quest activates and both aura
				// displays refresh.
				levelItem.unlockLevel();
				mgLevel.quest.activate();
				KiwiGame.uiStage.updateResource(DbResource.Resource.AURA);
				KiwiGame.draggableMapStage.dropDownMenu.updateResource(DbResource.Resource.AURA);
				
			}
			else{
				if(Config.DEBUG)
					Gdx.app.log(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
				// Passes the full skip cost, so show computes the shortfall. The level name goes
				// in as the quest id, with an empty activity id.
				JamPopupLayout.show(null, speedupResource, ((QuestTask) mgLevel.quest.getQuestTasks().get(0)).getSkipCost(), JamPopupLayout.JamPopupSourceLayout.QUEST_SKIP, mgLevel.name, "");
			}
			break; 
		}

		}
	}


	@Override
	public void doubleClick(WidgetId widgetId) {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
	
}
