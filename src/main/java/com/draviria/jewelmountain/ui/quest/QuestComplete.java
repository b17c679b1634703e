/*
 * Builds the quest-complete popup on the shared skin: a flare image, an announcer image with the
 * quest's upper-cased name and completion text beside it, and a tile of positive reward
 * quantities, then a title and close button on top. The constructor stores the quest and skin
 * before initializePopup runs, because every builder reads them. layout() re-places the announcer
 * block on each pass before delegating to the parent. Every click, not only close, runs the
 * guided-task check and activates the dependent quest.
 */
package com.draviria.jewelmountain.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestReward;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.List;
import java.util.Locale;

public class QuestComplete extends PopUp implements IClickListener{
	private Container announcerImageAndTextContainer;
	Quest quest;
	LabelStyle descriptionLabelStyle;
	LabelStyle integerLabelStyle; 
	CustomSkin skin;
	private TextureAssetImage announcerImage; 
	public QuestComplete(Quest quest) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP);
		this.quest =  quest;
		// Must be assigned before initializePopup, whose style lookups all go through this skin.
		this.skin = KiwiGame.getSkin();
		initializePopup();
	}
	private void initializePopup() {
		descriptionLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), LabelStyle.class);
		integerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), LabelStyle.class);
		addFlare();
		addAnnouncerImageAndText();
		addRewardsTile();
		// Title and close button are added after the content, so the close-button cell exists only
		// from here on.
		initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), 363, (int)this.width-8, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE);
		// Needs the cell created by initTitleAndCloseButton, so it must stay after that call.
		getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
	}
	private void addFlare() {
		Image image = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
		// Centres the flare on the popup, then shifts it right by 55; with a popup 600 wide and a
		// flare 400 wide, x = 100 + 55 = 155.
		image.x = (this.width-image.width)/2+55;
		image.y = -10;
		addActor(image);
	}
	@Override
	public void layout() {
		announcerImage.x = -8;
		announcerImage.y = 25;
		// The container spans the full popup width and takes its height from the announcer image,
		// so a taller announcer asset grows the block.
		announcerImageAndTextContainer.width = this.width;
		announcerImageAndTextContainer.height = announcerImage.height;
		announcerImageAndTextContainer.y = 92+58;
		// Called last so the parent lays out with the sizes set above.
		super.layout();
	}
	
	private void addAnnouncerImageAndText() {
		announcerImageAndTextContainer = new Container();
		
		
		announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
		/**
		 * Image is added here, the text container follows it
		 */
		announcerImageAndTextContainer.addActor(announcerImage);
		
		
		VerticalContainer textContainer = new VerticalContainer();
		LabelStyle titleStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN.getName(), LabelStyle.class);
		// Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
		Label titleLabel = new Label(quest.name.toUpperCase(Locale.ENGLISH), titleStyle);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(2, 1);
		textContainer.add(titleLabel);
		
		LabelStyle descStyle = skin.getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN.getName(), LabelStyle.class);
		Label descLabel = new Label(quest.questCompleteText, descStyle);
		descLabel.setWrap(true);
		descLabel.setAlignment(2, 1);
		// minWidth stops the wrapped description from collapsing to a narrow column, and the
		// negative top pad pulls it closer to the title.
		textContainer.add(descLabel).expand().top().padTop(-10).minWidth(375);
		
		/**
		 * The textcontainer is added here, now add it to the original(image + text) container, do not forget to give padding
		 */
		announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(100).padTop(25);
		this.addActor(announcerImageAndTextContainer);
		
	}
	
	

	private GameAssetManager.TextureAsset getQuestCompleteAnnouncer() {
		// The file name comes from the quest's outro announcer, with bearcub.png passed alongside
		// as the fallback path.
		String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/"+quest.getQuestOutroAnnouncer()+".png";
		String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/bearcub.png";
		return GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
	}
	private void addRewardsTile(){
		Container rewardsTile = new Container(UiAsset.QUEST_COMPLETE_TILE);
		/**
		 * message before rewards
		 */    
		Label msg = new Label(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
		msg.setWrap(true);
		msg.setAlignment(1, 1);
		// The reward message sits in the tile's first cell, left of the row of rewards.
		rewardsTile.add(msg).top().padTop(27).padLeft(40).prefWidth(120);
		
		/**
		 * the rewards
		 */
		Container horizontalContainer = new Container();
		
		rewardsTile.add(horizontalContainer).expand().fill().top().padTop(4).prefWidth(500).center();
		for(QuestReward reward : quest.getRewards()){
			// Rewards with zero or negative quantity are skipped; a quantity of 3 shows as a
			// background tile above "+3".
			if(reward.quantity > 0){
			VerticalContainer rewardItem = new VerticalContainer();
				Container base = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
				rewardItem.add(base);
				Label rewardQuantity = new Label("+"+reward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
				rewardItem.add(rewardQuantity).padTop(-8);
			horizontalContainer.add(rewardItem).padRight(17);
			}
		}
		List<Cell> cellList = horizontalContainer.getCells();
		// Clears the last item's right pad so the 17-pixel gap appears only between items; the
		// size check covers quests with no positive rewards.
		if (cellList!= null && cellList.size() >= 1) {
			Cell lastCell = cellList.get(cellList.size() - 1);
			lastCell.padRight(0);
		}
		// Centres the tile using the popup width known at construction.
		rewardsTile.x = (width-rewardsTile.width)/2;
		rewardsTile.y = 37;
		addActor(rewardsTile);
	}

	@Override
	public void click(WidgetId widgetId) {
		if(widgetId == WidgetId.CLOSE_BUTTON){
			this.stash();
		}
		// Leaves the game inactive while guided tasks are pending or the next quest is guided;
		// otherwise it activates the game.
		if(GuidedTaskGroup.hasPendingTasks() || quest.isNextQuestGuided()){
			//do nothing
		} else {
			//Here we try to activate the game which is inactivated by default, check the above condition
			GuidedTaskGroup.activateGame();
		}
		// Runs on every click, after the popup may already have been stashed.
		quest.activateDependentQuest();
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

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.QUEST_COMPLETE_FLARE.getAsset(), UiAsset.QUEST_COMPLETE_TILE.getAsset(), UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
	}

}
