/*
 * Shows a quest icon with a hidden arrow group to its right whose label reads NEW or PROGRESS. An
 * unseen quest starts the arrow animation when built, while a seen one shows its regular icon
 * asset straight away. A click opens the intro popup the first time and marks the quest seen, or
 * the task popup after that, then stops all animation. animationType links the completion callback
 * to the next step: a finished arrow action hides the arrow and starts the icon wobble, and any
 * other finished action resets the transforms.
 */
package com.draviria.jewelmountain.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class QuestIcon extends Container implements IClickListener, OnActionCompleted {
	/**
	 * animationType takes one of these codes, and changeAnimation reads it when an action
	 * completes.
	 */
	public static final int MOVE = 0;
	public static final int ARROW = 2;
	public static final int NONE = 3;
	public static final String NEW = "NEW!";
	public static final String PROGRESS = "PROGRESS"; // arrow label text; startArrowAnimation picks the animation by comparing the label against these
	private float MOVE_ANIMATION_TIME = 0.25f;
	private float ARROW_ANIMATION_TIME = 0.25f;
	/**
	 * With zero here, the arrow moves only horizontally, 50 pixels out and back.
	 */
	private int VERTICAL_DISTANCE = 0;
	private int animationType;
	private Group iconGroup, arrowGroup;
	TextureAssetImage iconImage, iconWhiteShine;
	Image arrowImage;
	Label arrowLabel; 
	Quest quest;
	private Action moveAction, arrowAction;
	private Skin skin;
	public QuestIcon(Quest quest, Skin skin) {
		iconGroup = new Group("icon_group");
		arrowGroup = new Group();
		this.quest = quest;
		this.skin = skin;
		Container iconContainer = new Container(UiAsset.QUEST_ICON_BG, WidgetId.QUEST_ICON);
		iconGroup.addActor(iconContainer);
		iconImage = new TextureAssetImage(this.quest.getAnnouncerIconAsset());
		iconContainer.add(iconImage);
		iconGroup.width = UiAsset.QUEST_ICON_BG.getWidth();
		iconGroup.height = Config.QUEST_ICON_IMAGE_HEIGHT;
		add(iconGroup);
		iconContainer.setListener(this);
		// The total width is the icon background plus 147: 98 for the arrow group and 49 more.
		width = UiAsset.QUEST_ICON_BG.getWidth() + (98+49);
		height = 62;
		addArrow();
		
		// A seen quest gets its regular icon at once and starts no animation.
		if(this.quest.isSeen()){
			iconImage.setAsset(this.quest.getIconAsset()); // icon changed
		} else {
			startNewAnimation();
		}
	}

	private void addArrow() {
		arrowGroup.width = 98;
		arrowGroup.height = 62;
		setArrowGroupPos();
		arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowGroup.addActor(arrowImage);
		// The label container has the arrow group's 98 by 62 size, so the label sits over the
		// arrow image.
		Container labelContainer = new Container(98, 62);
		Label.LabelStyle labelStyle = skin.getStyle(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
		arrowLabel = new Label(NEW, labelStyle);
		labelContainer.add(arrowLabel).padBottom(-7).padLeft(-15);
		arrowGroup.addActor(labelContainer);
		// Stays hidden until startArrowAnimation shows it.
		arrowGroup.visible = false;
		addActor(arrowGroup);
	}
	
	private void setArrowGroupPos(){
		// Puts the arrow just right of the icon background; resetDimensions calls this to undo
		// offsets left by MoveBy.
		arrowGroup.x = UiAsset.QUEST_ICON_BG.getWidth();
		arrowGroup.y = 12;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		addQuestIntroPopup();
		stopAnimation();
	}

	@Override
	public void doubleClick(WidgetId id) {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	public void addQuestIntroPopup() {
		// The first click shows the intro popup and marks the quest seen, and later clicks show
		// the task popup.
		if (!quest.isSeen()) {
			quest.getQuestUI().showQuestIntroPopup();
			markQuestAsSeen();
		} else {
			quest.getQuestUI().showQuestTaskPopup();
		}
	}
	
	private void markQuestAsSeen(){
		// The guard makes the asset swap and the seen-list entry happen once, although both click
		// and startProgressAnimation lead here.
		if(!quest.isSeen()){
			iconImage.setAsset(quest.getIconAsset());
			QuestUI.putInSeenQuest(quest);
		}
	}
	
	public void startMoveAnimation() {
		animationType = MOVE;
		// Each cycle is four 0.25-second steps, so 1 second; 5 repeats last 5 seconds. The
		// vertical moves -2, +2, +2, -2 cancel out, so the icon ends where it started.
		moveAction = Repeat
				.$(Sequence
						.$(Parallel
								.$(MoveBy.$(0, -2, MOVE_ANIMATION_TIME),
										RotateTo.$(4, MOVE_ANIMATION_TIME),
										ScaleTo.$(1, 1.1f, MOVE_ANIMATION_TIME)),
								Parallel.$(
										MoveBy.$(0, 2, MOVE_ANIMATION_TIME),
										RotateTo.$(-4, MOVE_ANIMATION_TIME),
										ScaleTo.$(1, 0.9f, MOVE_ANIMATION_TIME)),
								Parallel.$(
										MoveBy.$(0, 2, MOVE_ANIMATION_TIME),
										RotateTo.$(-4, MOVE_ANIMATION_TIME),
										ScaleTo.$(1, 1.1f, MOVE_ANIMATION_TIME)),
								Parallel.$(
										MoveBy.$(0, -2, MOVE_ANIMATION_TIME),
										RotateTo.$(4, MOVE_ANIMATION_TIME),
										ScaleTo.$(1, 0.9f, MOVE_ANIMATION_TIME))), 5);
		// On completion, changeAnimation sees MOVE and resets the icon's transforms.
		moveAction.setCompletionListener(this);
		iconGroup.action(moveAction);
	}


	public void startArrowAnimation() {
		// With no guided task group, or with a forced task active, nothing starts and the arrow's
		// visibility is left unchanged.
		if (KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			animationType = ARROW;
			arrowGroup.visible = true;
			/**
			 * if arrow shown, please differentiate whether to show and animate NEW or PROGRESS, just check the label text
			 */
			String labelText = arrowLabel.getText().toString();
			if (labelText.equals(NEW)) {
				// NEW loops forever, while PROGRESS repeats 5 one-second cycles and then
				// completes.
				arrowAction = Forever.$(Sequence.$(
						ScaleTo.$(0.6f, 1.0f, ARROW_ANIMATION_TIME),
						ScaleTo.$(1, 1, ARROW_ANIMATION_TIME),
						MoveBy.$(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME),
						MoveBy.$(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
			} else if (labelText.equals(PROGRESS)) {
				arrowAction = Repeat.$(Sequence.$(
						ScaleTo.$(0.6f, 1.0f, ARROW_ANIMATION_TIME),
						ScaleTo.$(1, 1, ARROW_ANIMATION_TIME),
						MoveBy.$(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME),
						MoveBy.$(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)), 5);
			}
			// When the arrow action completes, changeAnimation sees ARROW, hides the arrow and
			// starts the icon wobble.
			arrowAction.setCompletionListener(this);
			arrowGroup.action(arrowAction);
		}
	}

	/**
	 * Shows the arrow with its current label, NEW by default.
	 */
	private void startNewAnimation(){
		startArrowAnimation();
	}
	
	/**
	 * Switches the arrow label to PROGRESS, restarts the arrow animation and marks the quest as seen.
	 */
	public void startProgressAnimation(){
		// The label is set first so that startArrowAnimation takes the PROGRESS branch.
		arrowLabel.setText(PROGRESS);
		stopAnimation();
		startArrowAnimation();
		markQuestAsSeen();
	}
	
	private void stopAnimation(){
		// Actions cleared mid-cycle leave offsets, scale and rotation behind, so resetDimensions
		// restores them.
		iconGroup.clearActions();
		arrowGroup.clearActions();
		resetDimensions();
	}
	
	public void resetDimensions() {
		animationType = NONE;
		iconGroup.x = 0;
		iconGroup.y = 0;
		iconGroup.scaleX = 1;
		iconGroup.scaleY = 1;
		iconGroup.rotation = 0;
		setArrowGroupPos();
		arrowGroup.scaleX = 1;
		arrowGroup.scaleY = 1;
		arrowGroup.visible = false;
	}

	@Override
	public void completed(Action action) {
		changeAnimation();
	}
	
	private void changeAnimation() {
		// ARROW hands over to the move animation, and any other type ends with a reset that hides
		// the arrow.
		if (animationType == ARROW) {
			arrowGroup.visible = false;
			startMoveAnimation();
		} else {
			resetDimensions();
		}
	}
	
	public void restartArrowAnimation() {
		stopAnimation();
		startArrowAnimation();
	}
	
	public void setArrow(boolean visible) {
		// For a seen quest, changeAnimation either hides the arrow and starts the wobble or resets
		// and hides it, so the arrow does not stay shown.
		arrowGroup.visible = visible;
		if (visible) {
			if(quest.isSeen()){
				changeAnimation();
			} else {
				restartArrowAnimation();
			}
		}
	}
	
	public void setIcon(boolean touchable) {
		// Controls whether the icon group, and so the clickable icon container, receives touches.
		iconGroup.touchable = touchable;
	}
	
}
