/*
 * Shows a callout for one minigame level with its site number, name, star images and an energy
 * cost read from the cached level record, and starts that level from its go button. A go press
 * first checks the player's energy against the cost, unless a forced guided quest is set, and
 * opens an energy shortage popup when it is short. Otherwise the button group plays a short
 * squash-and-restore scale sequence. Its completion callback launches floating "-cost" text, and
 * the text's completion callback clears all callouts and starts the minigame. The animationActive
 * flag makes click ignore every widget from the start of the sequence until the minigame is
 * started.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.FloatingTextV2;
import com.draviria.jewelmountain.ui.common.TextAnimationListener;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.Config;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgLevel;

public class LevelUnlockCallout extends Callout implements IClickListener, TextAnimationListener, OnActionCompleted {
	public static final String CALLOUT_BACKGROUND="levelcalloutbg";
	public static final String LEVEL_LABEL="levelid";
	public static final String LEVEL_NAME_LABEL="levelname";
	/**
	 * Cell names of the star images in the layout, in display order; updateExp reveals them from
	 * the first onward.
	 */
	public static final String[] STAR_LABEL = new String[] {"star1","star2","star3"};
	public static final String ENERGY_REQUIRED_LEVEL = "energyrequired";
	GenericTable unlockgoButton;
	/**
	 * Set when the go-button sequence starts and cleared only in onCompleteTextAction; while true,
	 * even the close button is ignored.
	 */
	boolean animationActive=false;
	private Group unlockTabgroup = new Group();
	protected MinigameLevel mglevel;
	/**
	 * Energy cost of the level, used for the shortage check, the popup amount, the button label
	 * and the floating text.
	 */
	private int quantity;

	public LevelUnlockCallout(Skin skin_, FileHandle tableFile_, MinigameLevel mglevel){
		super(skin_, tableFile_);
		this.unlockTabgroup.y = 0;
		this.unlockTabgroup .x = 0;
		this.add(unlockTabgroup).padTop(25).padLeft(2);
		this.mglevel=mglevel;
		// Read once here and never reassigned, so the callout keeps this cost for its whole life.
		this.quantity = (DbObjectCache.getInstance(MgLevel.class, mglevel.id)).energy;
		this.setListener(this);
		// Must run after mglevel and quantity are set, because initialize writes both into labels.
		initialize();
		// Reveals only the first star.
		updateExp(1);
	}
	
	public void initialize(){
		this.unlockgoButton = new GenericTable(KiwiGame.getHudSkin(), Gdx.files.internal("ui/callouts/level_unlocked/unlockgoButtonLayout"), "UnlockGoButtonTab", 0 , 0);
		this.unlockTabgroup.addActor(this.unlockgoButton);
		this.unlockgoButton.setListener(this);

		this.replaceLabel(LEVEL_LABEL, "SITE "+mglevel.id+":");
		this.replaceLabel(LEVEL_NAME_LABEL, mglevel.name);
		this.unlockgoButton.replaceLabel(ENERGY_REQUIRED_LEVEL, this.quantity);
	}
	
	/**
	 * Makes the first `level` star images visible, capped at three; for example 2 shows star1 and
	 * star2, 5 shows all three, and 0 or less shows none. Missing cells or cells not holding an
	 * Image are skipped, and no star is ever hidden again.
	 */
	public void updateExp(int level){
		for(int i=0;i<STAR_LABEL.length && i < level ;i++){
			Cell cell = getCell(STAR_LABEL[i]);
			if(cell != null && cell.getWidget() instanceof Image){
				(((Image)cell.getWidget())).visible = true;
			}
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		if(animationActive)
			return;
		
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
		switch (widgetId) {
			case LEVEL_UNLOCKED_GO_BUTTON:
				if(Config.DEBUG){
					Gdx.app.log(getClass().getName(), "Starting minigame from chapter menu");
				}
				int energyCount = User.getResourceCount(DbResource.Resource.ENERGY);
				
				// With a forced guided quest set, the level proceeds even with, say, 3 energy
				// against a cost of 5. Returning before animationActive is set leaves the callout
				// clickable.
				if (GuidedTaskGroup.getForcedQuestId() == null && energyCount < this.quantity){
					JamPopupLayout.show(null, DbResource.Resource.ENERGY, this.quantity, JamPopupLayout.JamPopupSourceLayout.MINIGAME_LEVEL_PLAY_REQ, null, null);
					return;
				}
	
				// Scales the group to 0.9 wide and back to 1 over 0.1 seconds each; the sequence
				// reports to completed(), which starts the floating text.
				unlockTabgroup.action(Sequence.$(ScaleTo.$(0.9f, 1f, 0.1F), ScaleTo.$(1f, 1f, 0.1F)).setCompletionListener(this));
				animationActive=true;
				break;
			case LEVEL_UNLOCKED_CLOSE_BUTTON:
				markToRemove(true);
				break;
			default:
				break;
		}	
	}

	private void FloatingtextAnimation(String text) {
		FloatingTextV2 animatedText = new FloatingTextV2(text, KiwiGame.getHudSkin(),this, "layouts/hud/flyingenergydeduction");
		// Right-aligns the text with the callout's right edge, 37 units above its bottom; the
		// termination point 70 units higher makes it rise straight up.
		animatedText.x= this.x+this.width-animatedText.width;
		animatedText.y= this.y+38-1;
		
		animatedText.setTerminationPoint(new Vector2(animatedText.x, animatedText.y + 70));
		KiwiGame.uiStage.getDooberGroup().addActor(animatedText);
		animatedText.startAnimation();
	}
	@Override
	public void onCompleteTextAction(){
		CalloutManager.clearAllCallouts();
		KiwiGame.startMinigame(mglevel.level);
		animationActive=false;
	}
	@Override
	public void unfocus() {}
	@Override
	public void doubleClick(WidgetId widgetId) {}
	@Override
	public void focus() {}

	@Override
	public void completed(Action action) {
		// Only the scale sequence triggers the floating text; any other completed action is
		// ignored.
		if (action instanceof Sequence) {
			FloatingtextAnimation("-"+quantity);
		}
	}
}
