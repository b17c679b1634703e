/*
 * Builds the rewards popup showing the XP, silver and special jewel counts. All of its icons and
 * labels start hidden. A chain of Delay actions, each reporting to completed, then reveals them
 * one at a time. First come the three icons, each with a rays and sparkles burst. Then come the
 * three number labels. The chain starts 0.5 seconds after construction and makes six reveals 0.4
 * seconds apart.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;

public class LevelCompleteRewards extends BasePopup implements OnActionCompleted {

	protected int xpVal;
	protected int silverVal;
	protected int specialJewelsVal;
	protected Skin skin;
	protected STATE state;

	/**
	 * Reveal order: the three icons, then the three labels, then FINISHED.
	 */
	protected enum STATE {XP, COINS, JEWELS, XP_LABEL, COINS_LABEL, JEWELS_LABEL, FINISHED }

	public LevelCompleteRewards(Skin skin, int xpVal, int silverVal, int specialJewelsVal) {
		// Cells such as "xp", "coins_icon" and "special_jewel_icon" come from this layout and are
		// looked up by name below.
		super(skin, "layouts/popup/LevelCompleteRewardsLayout", null, WidgetId.LEVELCOMPLETEREWARDS.getName());		
		this.skin = skin;
		this.xpVal = xpVal;
		this.silverVal = silverVal;
		this.specialJewelsVal = specialJewelsVal;
		
		Image backGround = new Image(skin.getPatch("rewardsbg"));
		getCell("background").setWidget(backGround);
		
		// Order matters: the gem image and the number labels must be placed before
		// deactivateWidgets casts those cells to Image and StylizedText.
		engraveLabels();
		placeGemImage();
		popuplateLabels();
		deactivateWidgets();
	}
	
	protected void placeGemImage(){
		// Shows the game-board piece of whichever special jewel the current game uses.
		Jewel specialJewel = DbHelper.getJewel(Game.game.getSpecialJewelName());
		GameAssetManager.TextureAsset gemAsset = GameAssetManager.TextureAsset.get(specialJewel.getGameBoardPiecePath(), false);
		gemAsset.load();
		Image gemImage = new Image(gemAsset.getTextureRegion());
		getCell("special_jewel_icon").setWidget(gemImage);
	}
	
	protected void engraveLabels(){
		Label.LabelStyle titleStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
		StylizedText titleText = new StylizedText("REWARDS:", titleStyle, StylizedText.Style.ENGRAVED);
		getCell("title").setWidget(titleText);
	}
	
	protected void popuplateLabels(){
		
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		StylizedText xpLabel = new StylizedText("" + xpVal, lStyle, StylizedText.Style.DROP_SHADOW);
		getCell("xp").setWidget(xpLabel);
		
		StylizedText silverLabel = new StylizedText("" + silverVal, lStyle, StylizedText.Style.DROP_SHADOW);
		getCell("coins").setWidget(silverLabel);
		
		StylizedText jewelsLabel = new StylizedText("" + specialJewelsVal, lStyle, StylizedText.Style.DROP_SHADOW);
		getCell("special_jewels").setWidget(jewelsLabel);
	}
	
	/**
	 * Hides all six reveal targets and then starts the reveal chain.
	 */
	protected void deactivateWidgets(){
		Image xpIconWidget = (Image)getCell("xp_icon").getWidget();
		xpIconWidget.markToRemove(true);
		Image silverIconWidget = (Image)getCell("coins_icon").getWidget();
		silverIconWidget.markToRemove(true);
		Image specialJewelIconWidget = (Image)getCell("special_jewel_icon").getWidget();
		specialJewelIconWidget.markToRemove(true);
		StylizedText xpLabel = (StylizedText)getCell("xp").getWidget();
		xpLabel.markToRemove(true);
		StylizedText silverLabel = (StylizedText)getCell("coins").getWidget();
		silverLabel.markToRemove(true);
		StylizedText specialJewelLabel = (StylizedText)getCell("special_jewels").getWidget();
		specialJewelLabel.markToRemove(true);	
		
		// Open the panel and then start the animation.
		state = STATE.XP;
		// The first callback arrives in state XP, after 0.5 seconds.
		action(Delay.$(0.5f).setCompletionListener(this));
	}

	/**
	 * Plays a one-shot rays and a sparkles animation centred on the given point. Both are added to
	 * this popup and remove themselves when they end.
	 */
	public void playMatchAnimation(int centerX, int centerY, float scaleX, float scaleY) {

		GameAssetManager.TextureAsset raysAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
		raysAsset.load();
		SpriteActor raysActor = new SpriteActor(raysAsset, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);
		raysActor.x = centerX;
		raysActor.y = centerY;
		raysActor.scaleX = scaleX;
		raysActor.scaleY = scaleY;
		raysActor.removeOnCompletion();

		GameAssetManager.TextureAsset sparklesAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		sparklesAsset.load();
		SpriteActor sparklesActor = new SpriteActor(sparklesAsset, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = centerX;
		sparklesActor.y = centerY;
		sparklesActor.scaleX = scaleX;
		sparklesActor.scaleY = scaleY;
		sparklesActor.removeOnCompletion();

		this.addActor(raysActor);
		this.addActor(sparklesActor);
	}
	
	protected void activateWidget(String widget, boolean celebrate){
		// Makes a hidden widget visible again and adds it to this popup, optionally with a burst
		// over it.
		Actor widgetImage = (Actor)getCell(widget).getWidget();
		widgetImage.markToRemove(false);
		
		// Play an animation over the top of the widget.
		if(celebrate){
			// The burst is centred on the widget at half scale; an icon at x 100 with width 40
			// gives a centre x of 120.
			playMatchAnimation((int)(widgetImage.x + (widgetImage.width / 2)), (int)(widgetImage.y + (widgetImage.height / 2)), 0.5f, 0.5f);
		}
		
		this.addActor(widgetImage);		
	}

	@Override
	public void completed(Action action) {

		// A null state does nothing, including the super call.
		if (state != null) {
			switch (state) {
			case XP:
				activateWidget("xp_icon", true);
				// Each reveal queues the next 0.4 second delay, so the six reveals finish about
				// 2.9 seconds after construction.
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.COINS;
				break;

			case COINS:
				activateWidget("coins_icon", true);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.JEWELS;
				break;
				
			case JEWELS:
				activateWidget("special_jewel_icon", true);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.XP_LABEL;
				break;
				
			case XP_LABEL:
				activateWidget("xp", false);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.COINS_LABEL;
				break;
				
			case COINS_LABEL:
				activateWidget("coins", false);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.JEWELS_LABEL;
				break;
				
			case JEWELS_LABEL:
				activateWidget("special_jewels", false);
				action(Delay.$(0.4f).setCompletionListener(this));
				// The last delay returns in FINISHED and falls through to default, which ends the
				// chain.
				state = STATE.FINISHED;
				break;
				
			default:
				break;
			}

			// Runs after every step, including the FINISHED one.
			super.completed(action);
		}
	}

	@Override
	public boolean scope() {
		return KiwiGame.isPaused;
	}
}
