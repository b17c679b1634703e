/*
 * Daily bonus popup that shows ten reward days, marks those already reached, and grants today's
 * reward as soon as it is built. The constructor's order matters: addWindowBackGround derives
 * todayIndex from the stored mini-game odd, and both initializeContents and updateUserDailyBonus
 * read rewards at todayIndex - 1. BonusElement builds one day's tile, and initializeContents lays
 * ten of them out in two rows of five beside an enlarged image of today's gift.
 * updateUserDailyBonus stamps the show and play times, sends the reward to the server and adds it
 * to the local resource counts.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.common.particleEmitter;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

import java.util.Map;
import java.util.Locale;

public class BonusPopUp extends PopUp implements IClickListener  {

	Image windowBg;
	/**
	 * Current bonus day, 1-based; set in addWindowBackGround and used minus one to index the
	 * rewards list.
	 */
	int todayIndex=0;
	
	private class BonusElement extends VerticalContainer{
		
		/**
		 * Builds a "Today" or "Day N" label above a gift box holding the image, the reward text
		 * and, when checked, a check mark centered on the box background.
		 */
		public BonusElement(int day, UiAsset bg, TextureAssetImage giftImage, String text, boolean checked){
			
			Cell<Label> dayLabel;
			
			// Compares against todayIndex, not the raw stored value.
			if(day != todayIndex)
				dayLabel = addLabel("Day " + day, skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class));
			else
				dayLabel = addLabel("Today", skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class));

			// Day 10 uses a larger background, so its label, image, text and check mark each get
			// their own offsets.
			if(day!=10)
				dayLabel.padBottom(0);
			else
				dayLabel.padBottom(-15);
			
			Container giftBox = new Container(bg);
			
			if(day == 10){
				giftImage.x = 30;
				giftImage.y = -2f;
			}
			else{
				giftImage.x = 15;
				giftImage.y = -5f;
			}
			
			giftBox.addActor(giftImage);
			
			Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_VALUE)); 
			
			if(day == 10)
				giftBox.add(label).bottom().expand().padBottom(18);
			else
				giftBox.add(label).bottom().expand().padBottom(15);
			
			if(checked){
				
				Image checkMark = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
				
				if(day == 10){
										
					// Centers the mark on the box: a 100 px wide box with a 40 px mark gives x 30;
					// other days then shift it 2 px left and 5 px up.
					checkMark.x = ((bg.getWidth()-checkMark.width)/2);
					checkMark.y = ((bg.getHeight()-checkMark.height)/2);
				}
				else{
					checkMark.x = ((bg.getWidth()-checkMark.width)/2)-2f;
					checkMark.y = ((bg.getHeight()-checkMark.height)/2)+5f;
				}
				
				giftBox.addActor(checkMark);
			}
			
			this.add(giftBox);
			
		}
	}
	
	
	public BonusPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
		initializeBackground();
		initializeContents();
		updateUserDailyBonus();
	}
	
	private void updateUserDailyBonus(){
		// Both times come from the server clock, so the stored values line up with what the server
		// sees.
		User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
		User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		
		// Today's reward is rewards[todayIndex - 1], so on day 3 the third entry is granted.
		int quantity = User.userDailyBonus.rewards.get(todayIndex-1).quantity;
		// Resource names are lower-cased with Locale.ROOT before lookup, so the match does not
		// depend on the device's language settings.
		resourcesDifference.put(DbResource.findByID(
				User.userDailyBonus.rewards.get(todayIndex - 1).resource.toLowerCase(Locale.ROOT)), quantity);
		ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE,
				User.userDailyBonus, resourcesDifference, true);
		
		// Local counts are updated after the server call, using the same difference map.
		User.updateResourceCount(resourcesDifference);
	}
	

	private void initializeBackground() {
		addWindowBackGround();
		Cell<Container> title = initTitleAndCloseButton(UiText.DAILY_BONUS.getText());
		title.getWidget().getCell(POPUP_TITLE).padTop(-3).padLeft(45);
		title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName());
	}

	private void addWindowBackGround() {
		
		// A stored value of 10 is reset to 0 before todayIndex is derived from it.
		if(User.userDailyBonus.getMiniGameOdd() == 10)
			User.userDailyBonus.setMiniGameOdds(0);
		
		// Values above 0 are used as they are, and 0 or below becomes day 1, e.g. stored 10 is
		// reset to 0 and gives todayIndex 1.
		todayIndex = User.userDailyBonus.getMiniGameOdd()>0?User.userDailyBonus.getMiniGameOdd():1;
		//place holder image
		Image placeHolder = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
		placeHolder.x = 2;
		// The character image sits 8 px below the popup's top edge.
		placeHolder.y = height - placeHolder.height - 8;
		addActor(placeHolder);
		
		addRotatingImage(this, 1f, width/2, (placeHolder.y + placeHolder.height) - 30);
		
		//descriptor text
		Container speechBubble = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
		speechBubble.width = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth(); 
		speechBubble.height = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight();
		
		Label speechLabel = new Label(UiText.BONUS_SPEECH.getText(), 
				KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_POPUP_DESCRIPTION));
		// centered alignment
		speechLabel.setAlignment(1, 1);
		
		speechBubble.add(speechLabel).minWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth()).padTop(3);
		// The bubble starts 8 px past five-sixths of the character's width, near its right side.
		speechBubble.x = placeHolder.x + (placeHolder.width * 5/6)+8;
		speechBubble.y = placeHolder.y + (placeHolder.height /10) - 5;
		
		addRotatingImage(this, 0.5f, (speechBubble.x + speechBubble.width + 75), (placeHolder.y + placeHolder.height) - 50);
		
		//windows container
		windowBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		// Centered horizontally, then nudged 4 px right.
		windowBg.x = (width - windowBg.width)/2 + 4;
		windowBg.y = 18;
		addActor(windowBg);
		
		// Particles at (0, 200) with count 50, emitter 0 and a 3 s delay; this constructor keeps
		// every emitter in the effect.
		particleEmitter particleActor = new particleEmitter(0, 200, 50, 0, 3);
		addActor(particleActor);
		
		//put speechbubble on top particles
		addActor(speechBubble);
	}
	
	private void initializeContents() {

		
		//bonus description
		Cell<?> bonusDesc = addTextImage(UiAsset.BONUS_VALUE_BG, User.userDailyBonus.rewards.get(todayIndex-1).quantity +
				" " + User.userDailyBonus.rewards.get(todayIndex-1).resource, skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
		bonusDesc.right().expand().padRight(70).padBottom(-15);
		
		// Today's gift image, e.g. day 3 loads dailybonus_day3.png from the bonus folder, drawn at
		// 120%.
		String imagePath = Config.ASSET_FOLDER_BONUS+"/"+"dailybonus_day"+todayIndex+".png";
		Image todayGift = new TextureAssetImage(GameAssetManager.TextureAsset.get(imagePath, 0, 0, 128, 128, false));
		todayGift.scaleY = 1.2f;
		todayGift.scaleX = 1.2f;
		todayGift.x = 610;
		todayGift.y = 316;

		addActor(todayGift);
		
		//create gifts container
		Container gifts = new Container();
		// Needs at least ten entries in rewards, one per day.
		for(int i=1;i<=10;i++){
			imagePath = Config.ASSET_FOLDER_BONUS+"/"+"dailybonus_day"+i+".png";
			BonusElement elem;
			
			// Days up to and including todayIndex are checked, so today's tile is marked as well.
			if(i!=10)
				elem = new BonusElement(i, UiAsset.BONUS_PRIZE_BG, new TextureAssetImage(GameAssetManager.TextureAsset.get(imagePath, 0, 0, 128, 128, false)), 
					User.userDailyBonus.rewards.get(i-1).quantity + " " + User.userDailyBonus.rewards.get(i-1).resource, i <= todayIndex); 
			else
				elem = new BonusElement(i, UiAsset.BONUS_DAY10_PRIZE_BG, new TextureAssetImage(GameAssetManager.TextureAsset.get(imagePath, 0, 0, 128, 128, false)), 
						User.userDailyBonus.rewards.get(i-1).quantity + " " + User.userDailyBonus.rewards.get(i-1).resource, i <= todayIndex); 
			
			Cell<BonusElement> elemCell = gifts.add(elem);
			
			// Second-row tiles (days 6 to 10) move up 10 px; day 4 gets 8 px of right padding and
			// day 9 none, where every other day gets 23.
			if(i>5){
				if(i!=9){
					elemCell.padRight(23).padTop(-10);
					
				}
				else{
					elemCell.padTop(-10);
				}
			}
			else{
				if(i!=4){
					elemCell.padRight(23);
				}
				else{
					elemCell.padRight(8);
				}
			}
			
			// A row break after day 5 gives two rows of five.
			if(i==5)
				gifts.row();
		}
		
		// The grid is aligned right with a preferred size of 760 by 335.
		Cell<Container> cell = add(gifts).right().padBottom(10).padRight(-4);
		cell.prefHeight(335);
		cell.prefWidth(760);
	}

	@Override
	public void click(WidgetId widgetId) {
		
		switch (widgetId) {
		case CLOSE_BUTTON: {
			stash();			
			break;
		}
		
		default:
			break;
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
	
	@Override
	public void stash() {
		super.stash();	
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Registers the bonus-specific textures this popup draws.
		setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(),
				UiAsset.BONUS_CHECK_MARK.getAsset(), UiAsset.BONUS_PRIZE_BG.getAsset(), UiAsset.BONUS_DAY10_PRIZE_BG.getAsset(),
				UiAsset.BONUS_POPUP_CHARACTER.getAsset());
	}

}
