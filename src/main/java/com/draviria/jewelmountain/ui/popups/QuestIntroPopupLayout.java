/*
 * Plays a quest's intro or outro conversation, picked by isIntro, as sorted dialogs, each with a
 * left or right announcer image and a speech bubble. The first dialog starts on the first drawable
 * draw, and each next-button click advances currentDialogIndex. Animations form a state machine:
 * completed() reads dialogAnimationState to start the next stage, either from announcer entry
 * through three bubble scaling steps, or from exit to the next entry. lastLeftDialog and
 * lastRightDialog record each side's announcer. When no dialogs are left, the quest task popup
 * (intro) or quest complete popup (outro) replaces this one.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestDialog;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.quest.QuestDialogComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QuestIntroPopupLayout extends BasePopup  implements IClickListener, OnActionCompleted {

	/**
	 * Stages advanced in completed(): an announcer's entry, three bubble scaling steps, then
	 * disappearing and exit when an announcer leaves.
	 */
	public enum DialogAnimationState {
		ANIMATOR_ENTERING, DIALOG_APPEARING1, DIALOG_APPEARING2, DIALOG_APPEARING3, DIALOG_DISAPPEARING, DIALOG_EXIT
	};
	/**
	 * Holds the quest_dialog table while it is on screen, so the bubble scales and moves as one
	 * unit.
	 */
	Group dialogGroup;
	
	private Quest quest;
	/**
	 * -1 before the first dialog; equals the list size once past the last, where getCurrentDialog
	 * returns null.
	 */
	private int currentDialogIndex = -1;
    private List<QuestDialog> dialogList;
    /**
     * Dialog whose announcer is currently shown on the left; null when that side is empty, and
     * likewise for the right field below.
     */
    private QuestDialog lastLeftDialog;
	private QuestDialog lastRightDialog;
	private boolean isIntro;
	
    private DialogAnimationState dialogAnimationState;
    /**
     * True only while announcers on both sides exit at the end of the list. In that case a
     * DIALOG_EXIT callback with no current dialog clears it instead of calling showNextPopup.
     */
    private boolean firstExitAnimation = false;
    //animation related stuff
    // x,y,w,h position and size of first dialog
    int xTemp = 380, yTemp =30, wTemp=512, hTemp=512;
    /**
     * Multiplier for bubble and exit animation durations; announcer entry moves use a fixed 0.25
     * seconds.
     */
    float time = 1.0f;    
    private boolean firstTime = true;
    /**
     * Tracks the bubble's flip state, since flip() toggles it; right-side dialogs need it flipped,
     * left ones unflipped.
     */
    private boolean dialogImageFlipped = false;

	public QuestIntroPopupLayout(Quest quest, boolean isIntro, Skin skin, WidgetId widgetId) {
		super(skin, Config.QUEST_INTRO_POPUP_LAYOUT, null, widgetId.getName());
        TextureAssetImage dialogueBubbleImage = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE_BUBBLE.getAsset());
        getCell("dialog_bubble_image").setWidget(dialogueBubbleImage);
        setRequiredImage(dialogueBubbleImage);
		this.quest = quest;
		this.isIntro = isIntro;
		initializeDialogList();
		// With no dialogs of this kind, the popup hands straight over to the next popup and
		// stashes itself.
		if(dialogList.size() == 0) {
			showNextPopup();
		} else {
			initializePopup();
			// This quest turns the faded popup color off; deactivate turns it back on.
			if(quest.id.contains("mg_fue_jewel_counter_highlight_quest"))
				BasePopUpManager.getInstance().colorFadedPopup(false);
		}
	}

	private void initializeDialogList() {
		dialogList = new ArrayList<QuestDialog>();
		for (QuestDialog qd : quest.questDialogs) {
			if(isIntro == qd.isIntro)
				dialogList.add(qd);
		}
		Collections.sort(dialogList, new QuestDialogComparator());
	}

	private void initializeDialogueBox() {
		if(dialogList.size() > 0) {
			// setDescription hides quest_dialog again here, because no announcer is recorded yet,
			// so the announcer counts as changed.
			setDescription(dialogList.get(0));
		} else {
			replaceLabel("intro_dialog", "");
			alignText("intro_dialog", 1);
		}
		setNextButtonText();
		setListener(this);
	}

	private void initializePopup() {
		replaceLabel("intro_title", quest.name);
		alignText("intro_title", 1);
		if (quest.subtitle != null) {
			replaceLabel("intro_subtitle", quest.subtitle);	
			alignText("intro_subtitle", 1);
		}
		((Table) getCell("quest_dialog").getWidget()).visible = true;
		dialogGroup = new Group();
		// Starts hidden; the entry completion repositions, scales and shows it.
		dialogGroup.x = -150;
		dialogGroup.y = -200;
		dialogGroup.visible = false;
		addActor(dialogGroup);
		initializeDialogueBox();
	}
	
	private boolean hasNextDialog() {
		// With 3 dialogs, true while the index is -1, 0 or 1.
		return currentDialogIndex < dialogList.size() -1;
	}
	
	private void showNextDialog() {
		currentDialogIndex++;
		final QuestDialog nextDialog = getCurrentDialog();
		if(nextDialog != null) {
			// setDescription must run before updateAnnouncer, because it compares against the
			// side's previous announcer, which updateAnnouncer may replace.
			setDescription(nextDialog);
			updateAnnouncer(nextDialog);
			setNextButtonText();
		} else {
			//remove the last announcer and dialog
			if(lastLeftDialog != null){
				firstExitAnimation = true;
				// The left exit starts first. When both sides are filled, only the later right
				// exit adds the final FUE outro popup.
				performExitAnimation(lastLeftDialog);
			}
			
			if(lastRightDialog != null) {
				performExitAnimation(lastRightDialog);
			} else {
				// With no right announcer there is a single exit, so the flag must not suppress
				// its handoff.
				firstExitAnimation = false;
			}
		}
	}

    private QuestDialog getLastDialog(QuestDialog.DialogAlignment aType){
		QuestDialog lastDialog = null;
		switch (aType) {
			case LEFT: 
			  lastDialog = lastLeftDialog;
			  break;
			case RIGHT:
			  lastDialog = lastRightDialog;
			  break;
		  }
		return lastDialog;
	  }
  
	  private void setLastDialog(QuestDialog currentDialog){
		if(currentDialog.getAlignment() == QuestDialog.DialogAlignment.LEFT){
		  lastLeftDialog = currentDialog;
		}else{
		  lastRightDialog = currentDialog;
		}
	  }

	private QuestDialog getCurrentDialog() {
		return (currentDialogIndex >=0 && currentDialogIndex < dialogList.size() ? 
				dialogList.get(currentDialogIndex) : null);
	}
	
	private void setDescription(QuestDialog currentDialog) {
		if(currentDialog != null) {
			replaceLabel("intro_dialog", currentDialog.description);
			alignText("intro_dialog", 1);	
			// Right dialogs flip the bubble and pad the content by 19; left dialogs unflip it and
			// pad by 50. The flag keeps consecutive dialogs on one side from toggling the bubble
			// back.
			if(currentDialog.getAlignment() == QuestDialog.DialogAlignment.RIGHT) {
				if(!dialogImageFlipped) {
					((TextureAssetImage) getCell("dialog_bubble_image").getWidget()).flip();
					dialogImageFlipped = true;
					
				}
				((Table) getCell("quest_content").getWidget()).padLeft(19);
			}
			else{
				if(dialogImageFlipped) {
					((TextureAssetImage) getCell("dialog_bubble_image").getWidget()).flip();
					dialogImageFlipped = false;
				}
				((Table) getCell("quest_content").getWidget()).padLeft(50);	
			}
		} 
		// A new announcer hides the bubble until its entry animation finishes and shows it.
		if(announcerChanged(currentDialog))
			((Table) getCell("quest_dialog").getWidget()).visible = false;

	}
	
	/**
	 * True for a new or different character on the dialog's side; false for a null dialog or the
	 * same name.
	 */
	private boolean announcerChanged(QuestDialog dialog){
		boolean result = true;
        
		if(dialog != null){
		  QuestDialog lastDialog = getLastDialog(dialog.getAlignment());
		  if(lastDialog != null && lastDialog.name.equals(dialog.name)){
			result = false;
		  }
		} else
			result = false;
		return result;
	  }

    private void updateAnnouncer(QuestDialog dialog) {
		if(dialog != null) {
			boolean showDialog = true;
			QuestDialog lastDialog = getLastDialog(dialog.getAlignment());
			if (lastDialog != null) {
				// A different character on the same side exits first; the new one enters from the
				// DIALOG_EXIT callback.
				if (!lastDialog.name.equals(dialog.name)) {
					performExitAnimation(lastDialog);
					showDialog = false;
				} else { // just change places if same character
					// For the same character, the image jumps straight to the end position without
					// animation, and the bubble is shown at once.
					removeActor(lastDialog.getAnnouncerImage());
					dialog.getAnnouncerImage().x = dialog.endX;
					dialog.getAnnouncerImage().y = dialog.endY;
					addActor(dialog.getAnnouncerImage());
					setLastDialog(dialog);
				}
			} else if (dialog != null) {
				performEntryAnimation(dialog);
				setLastDialog(dialog);
				showDialog = false;
			}
			if(showDialog)
				((Table) getCell("quest_dialog").getWidget()).visible = true;
		}
	}
	
	private void setNextButtonText() {
		String text = "NEXT";
		// FUE quests always show NEXT; other quests show OK on the last dialog, e.g. index 2 of 3.
		if(!quest.id.contains("fue_") && !hasNextDialog())
			text = "OK";
		replaceLabel("quest_intro_next_button_text", text);
		alignText("quest_intro_next_button_text", 1);
	}
	
	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case QUEST_INTRO_NEXT_BUTTON:
				showNextDialog();
				// Every next click is reported as a widget click activity for quest tasks.
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
				break;
		}
	}

	private void performExitAnimation(QuestDialog lastDialog){
		dialogAnimationState = DialogAnimationState.DIALOG_DISAPPEARING;
		// The bubble shrinks to zero while moving by 400, 400 over time*0.25. Only this action
		// reports completion; the announcer's move back to its start does not.
		Action scaleAction = Parallel.$(MoveBy.$(400.f, 400.f, time * 0.25f), 
				ScaleTo.$(0.0f, 0.0f, time*0.25f));
		scaleAction.setCompletionListener(this);	
		dialogGroup.action(scaleAction);
		Action moveAction = MoveTo.$(lastDialog.startX, lastDialog.startY, time*0.25f);		
		lastDialog.getAnnouncerImage().action(moveAction);
		
		// show the FUE outro popup for the final FUE quest
		if(getCurrentDialog() == null && (lastRightDialog == null || lastDialog == lastRightDialog)
				&& quest.id.toLowerCase(Locale.ROOT).contains("fue_final")){
			// Added once: at the end with both sides filled, the left exit skips this because
			// lastRightDialog is set, and the right exit matches it.
			BasePopUpManager.addPopUp(new FUEOutroPopupLayout(KiwiGame.getHudSkin()));
		}		
	}
	
	/**
	 * Adds the announcer at its start point and slides it to its end in 0.25 seconds; that
	 * completion starts the bubble.
	 */
	public void performEntryAnimation(QuestDialog dialog) {
		// move images
		
		addActor(dialog.getAnnouncerImage());
		dialogAnimationState = DialogAnimationState.ANIMATOR_ENTERING;
		dialog.getAnnouncerImage().x = dialog.startX;
		dialog.getAnnouncerImage().y = dialog.startY;
		int finalX = dialog.endX;
		if(dialog.getAlignment() == QuestDialog.DialogAlignment.RIGHT)
			finalX = dialog.endX;
		
		Action moveAction = MoveTo.$(finalX, dialog.endY ,0.25f);		
		moveAction.setCompletionListener(this);
		dialog.getAnnouncerImage().action(moveAction);		
	}

	@Override
	public void completed(Action action) {
		float dscaleX = 0.8f;
		float dscaleY = 0.8f;
		if(dialogAnimationState == DialogAnimationState.ANIMATOR_ENTERING) {
			dialogGroup.scaleY = dialogGroup.scaleX = 0.0f;
			dialogGroup.visible = true;
			if(Config.DEBUG) Gdx.app.log("QuestIntroPopupLayout", "Initial intro (x : y) = ("+ dialogGroup.x+", "+dialogGroup.y+")");
			Action scaleAction;
			// getCurrentDialog is non-null here, since entry only starts for an existing dialog.
			if(getCurrentDialog().getAlignment() == QuestDialog.DialogAlignment.LEFT){
				// Left starts the group at 130+256, 30+256 = 386, 286, and right starts it at 380,
				// 286. Both then move by -512*0.8*1.1 = -450.56 per axis while scaling to 0.88.
				xTemp = 130;		
				dialogGroup.x = xTemp+(wTemp/2);
				dialogGroup.y = yTemp+(hTemp/2);
				scaleAction = Parallel.$(MoveBy.$(-wTemp*dscaleY*1.1f, -hTemp*dscaleY*1.1f, time*0.25f),
						ScaleTo.$(dscaleX*1.1f, dscaleY*1.1f, time*0.25f));
				if(dialogImageFlipped) {
					((TextureAssetImage) getCell("dialog_bubble_image").getWidget()).flip();
					dialogImageFlipped = false;
				}
			} else {
				xTemp = 380;
				dialogGroup.x = xTemp;
				dialogGroup.y = yTemp+(hTemp/2);				// calc using width and height
				scaleAction = Parallel.$(MoveBy.$(-wTemp*dscaleY*1.1f, -hTemp*dscaleY*1.1f, time*0.25f),
						ScaleTo.$(dscaleX*1.1f, dscaleY*1.1f, time*0.25f));
				if(!dialogImageFlipped) {
					((TextureAssetImage) getCell("dialog_bubble_image").getWidget()).flip();
					dialogImageFlipped = true;
				}
			}
			scaleAction.setCompletionListener(this);
			dialogAnimationState = DialogAnimationState.DIALOG_APPEARING1;
			dialogGroup.action(scaleAction);
			// The dialog table moves into the group so it scales with it.
			dialogGroup.addActor(((Table) getCell("quest_dialog").getWidget()));
			((Table) getCell("quest_dialog").getWidget()).visible = true;			
		} else if (dialogAnimationState == DialogAnimationState.DIALOG_APPEARING1) {
			dialogAnimationState = DialogAnimationState.DIALOG_APPEARING2;
			// Shrinks to 0.72 while moving by 0.2*0.8*512 = 81.92 per axis in time*0.1.
			Action scaleAction = Parallel.$(MoveBy.$(0.2f*dscaleY*wTemp, 0.2f*dscaleY*hTemp, time*0.1f),ScaleTo.$(0.9f*dscaleX, 0.9f*dscaleY, time*0.1f)); 
			scaleAction.setCompletionListener(this);
			dialogGroup.action(scaleAction);
		} else if (dialogAnimationState == DialogAnimationState.DIALOG_APPEARING2) {
			dialogAnimationState = DialogAnimationState.DIALOG_APPEARING3;
			// Settles at 0.8, moving back by 40.96 per axis. APPEARING3 has no branch, so the
			// sequence rests afterwards.
			Action scaleAction = Parallel.$(MoveBy.$(-0.1f*dscaleY*wTemp, -0.1f*dscaleY*hTemp, time*0.1f),ScaleTo.$(1.0f*dscaleX, 1.0f*dscaleY, time*0.1f)); 
			scaleAction.setCompletionListener(this);
			dialogGroup.action(scaleAction);
			// Records the dialog as its side's announcer once the bubble settles.
			setLastDialog(getCurrentDialog());
		} else if (dialogAnimationState == DialogAnimationState.DIALOG_DISAPPEARING) {
			// remove last dialog
			final QuestDialog lastDialog = getLastExitDialog();
			if(lastDialog != null) {
				removeActor(lastDialog.getAnnouncerImage());				
				((Table) getCell("quest_dialog").getWidget()).visible = false;
				dialogGroup.removeActor(((Table) getCell("quest_dialog").getWidget()));				
			} 
			dialogAnimationState = DialogAnimationState.DIALOG_EXIT;
			// A zero move of 0.01*time only serves to trigger the next completion, in DIALOG_EXIT.
			Action scaleAction = MoveBy.$(0.0f, 0.0f, 0.01f*time);
			scaleAction.setCompletionListener(this);
			dialogGroup.action(scaleAction);	
		} else if (dialogAnimationState == DialogAnimationState.DIALOG_EXIT) {
			// A current dialog here means a same-side character swap, so the new announcer enters
			// now.
			if(getCurrentDialog() != null) {
				performEntryAnimation(getCurrentDialog());
			}else if(firstExitAnimation) {
				firstExitAnimation = false;
			}	
			else {
				showNextPopup();
			}
		}
		
		super.completed(action);
	}
	
	private QuestDialog getLastExitDialog() {
		final QuestDialog currentDialog = getCurrentDialog();
		QuestDialog lastDialog = null;
		// At the end, returns and clears the left announcer first, then the right. Mid-sequence,
		// it returns the current side's previous announcer, which APPEARING3 later replaces.
		if(currentDialog == null) {
			if(lastLeftDialog != null) {
				lastDialog = lastLeftDialog;
				lastLeftDialog = null;
			} else {
				lastDialog = lastRightDialog;
				lastRightDialog = null;
			}
		} else {
			lastDialog = getLastDialog(currentDialog.getAlignment());
		}
		return lastDialog;
	}
	
	private void showNextPopup() {
		// Intro leads to the quest task popup, outro to the quest complete popup.
		if(isIntro) {
			quest.getQuestUI().showQuestTaskPopup();
		}
		else {
			quest.getQuestUI().showQuestCompletePopup();
		}
		stash();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(isDrawable()) {
			// The first dialog starts on the first draw once drawable, not in the constructor.
			if (firstTime) {
			   if(hasNextDialog()) showNextDialog();
			   firstTime = false;
			} 
			super.draw(batch, parentAlpha);
		}
	}
	
	public boolean onBackPressed() {
		// Skips the remaining dialogs and consumes the back press.
		stash();
		showNextPopup();
		return true;
	  }

	@Override
	public boolean scope() {
			// Active when unpaused with no visible popup, or while paused for quests whose id
			// contains mg_.
			return (!KiwiGame.isPaused && BasePopUpManager.hasNoVisiblePopup())
			  || (KiwiGame.isPaused && quest.id.contains("mg_"));
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}
	
	// touch state is intentionally left unchanged
	@Override
	public void setTouchable(boolean isTouchable){
	}

	@Override
	public void deactivate(boolean kill) {
		// Restores the faded popup color for these quests before deactivating.
		if(quest.id.contains(Config.TIMER_DIALOG_QUEST_ID) || quest.id.contains("mg_fue_jewel_counter_highlight_quest"))
			BasePopUpManager.getInstance().colorFadedPopup(true);
		super.deactivate(kill);
	}

}
