/*
 * Builds the quest-complete popup from its layout. The constructor stores the quest and skin, then
 * fills in the announcer image, the background, a centered title and description, and a rotating
 * ray image. It then lays out up to maxRewards reward slots. Rewards with a positive quantity fill
 * the numbered reward cells in order; each slot is padded by a fixed offset chosen from how many
 * rewards are shown, and a skin icon is drawn over it. Clicking the close button stashes the
 * popup, and every click then activates the quest's dependent quest.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestReward;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class QuestCompletePopupLayout extends BasePopup  implements IClickListener{

	private Quest quest;
	/**
	 * Upper bound on reward slots: the code addresses cells numbered 1 to this value, and both
	 * reward loops stop once it is reached.
	 */
	public static int maxRewards = 3;
	DbResource.Resource resource = DbResource.Resource.GOLD;
	/**
	 * Kept so reward icons can be looked up as nine-patches by name after construction.
	 */
	Skin skin;

	public QuestCompletePopupLayout(Quest quest, Skin skin) {
		super(skin, Config.QUEST_COMPLETE_POPUP_LAYOUT, null, WidgetId.QUEST_COMPLETE_POPUP.getName());
		this.quest = quest;
		this.skin = skin;
		initializePopup();
		setListener(this);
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
			case CLOSE_BUTTON:
				stash();
				break;
		}
		// Runs after the switch for any widget id, not only the close button.
		quest.activateDependentQuest();
	}

	protected void setAnnouncer() {
		String announcer = quest.getQuestOutroAnnouncer();
		String expression = "_celebratory";
		String imagepath = "ui/quest/quest_tasks/" +  announcer + expression + ".png";
		String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png"; 
		// The path is ui/quest/quest_tasks/<announcer>_celebratory.png, and the default announcer
		// path goes along as the fallback argument.
		GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath, defaultImagePath,0,0,240,200, false);
		Image characters = new TextureAssetImage(characterTexture);
		 getCell("characterImage").setWidget(characters);
		 
	}
	
	private void initializePopup() {
		setAnnouncer();
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		this.getCell("background").setWidget(backGround);
		replaceLabel("quest_title", quest.name);
		alignText("quest_title", 1);
		replaceLabel("quest_description", quest.description);
		alignText("quest_description", 1);
		Group rotatingImage = addRotatingImage(1.f);
		this.getCell("questpopupray").setWidget(rotatingImage);

		showQuestRewards();
	}

	/**
	 * Returns a hard-coded left pad for a 1-based reward index, given how many rewards are shown.
	 * For example, with 2 rewards, index 1 gets 212 and index 2 gets 385. Any other count or index
	 * yields 0.
	 */
	private int getQuestRewardInsetPosition(int questRewardIndex, int totalQuestRewards) {
		int position = 0;
		if(totalQuestRewards == 3) {
			switch(questRewardIndex) {
				case 1:
					position = 170;
					break;
				case 2:
					position = 308;
					break;
				case 3:
					position = 448;
					break;
			}
		} else if(totalQuestRewards == 2) {
			switch(questRewardIndex) {
				case 1:
					position = 212;
					break;
				case 2:
					position = 385;
					break;
			}
		} else if(totalQuestRewards == 1) {
			switch(questRewardIndex) {
				case 1:
					position = 308;
					break;
			}
		}
		return position;
	}

	private void showQuestRewards() {
		int rewardIndex = 0;
		int questRewardsCount = 0;
		// First pass counts rewards with a positive quantity. Once the count reaches maxRewards,
		// the next reward of any quantity triggers the log and ends the loop.
		for (QuestReward questReward : quest.getRewards()) {
			if(questRewardsCount < maxRewards) {
				if(questReward.quantity > 0) {
					questRewardsCount++;
				}
			} else {
				if (Config.DEBUG) {
					Gdx.app.log("QuestCompletePopupLayout", "Panic: No. of rewards in a quest cannot be more than " + maxRewards);
				}
				break;
			}
		}
		if (Config.DEBUG) {
			Gdx.app.log("QuestCompletePopupLayout", "No. of rewards considered / total rewards = " + questRewardsCount +" / " + quest.getRewards().size());
			Gdx.app.log("QuestCompletePopupLayout", "Width of quest_reward_inset_1 = " + ((Image) getCell("quest_reward_inset_1").getWidget()).width);
		}
		float rewardCount = (float) questRewardsCount;
		float spacing = (400 - ((Image) getCell("quest_reward_inset_1").getWidget()).width * (rewardCount))/(questRewardsCount - 1);
		// Second pass fills slots in order, and rewardIndex only advances on shown rewards, so
		// zero-quantity entries leave no gap. For rewards gold 0, gems 5 and xp 10, the count is
		// 2: gems takes slot 1 padded 212, and xp takes slot 2 padded 385.
		for (QuestReward questReward : quest.getRewards()) {
			if(rewardIndex < maxRewards) {
				if (questReward.quantity > 0) {
					// show the corresponding reward inset
					((Table) getCell("quest_complete_reward_" + (rewardIndex + 1)).getWidget()).visible = true;
					getCell("quest_complete_reward_" + (rewardIndex + 1)).padLeft(getQuestRewardInsetPosition((rewardIndex+1),questRewardsCount));
					// create reward icon
					Image image = new Image(skin.getPatch("iconquestcomplete" + questReward.getResource().getName()));
					replaceLabel("quest_reward_label_" + (rewardIndex + 1), "+" + questReward.quantity);
					// The icon patch is named iconquestcomplete plus the resource name. It sits 45
					// right of the slot's pad at a fixed y of 63 (x 257 for slot 1 of 2) and is
					// added to the popup itself rather than to the slot.
					image.x = getQuestRewardInsetPosition((rewardIndex+1),questRewardsCount) + 45;
					image.y = 63;
					addActor(image);
					rewardIndex++;
				}
			} else {
				Gdx.app.log("QuestCompletePopupLayout", "Panic: No. of rewards in a quest cannot be more than " + maxRewards);
				break;
			}
		}
	}

	/**
	 * Hides the inset image and label of each of the maxRewards slots.
	 */
	private void hideElements() {
		for(int i=0; i<maxRewards; i++) {
			((Image) getCell("quest_reward_inset_" + (i+1)).getWidget()).visible = false;
			((Label) getCell("quest_reward_label_" + (i+1)).getWidget()).visible = false;
		}
	}



	@Override
	public void act(float delta) {
		super.act(delta);

	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}

}
