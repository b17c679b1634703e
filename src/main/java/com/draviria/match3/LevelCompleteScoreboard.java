/*
 * Shows the level-complete popup and plays its score animation in steps. The steps move the
 * in-game score label into a spinning group, slide the score texts and bonus values in from off
 * screen, fill the mastery stars, shrink the scorecard, and fly the total and stars to the middle.
 * Each step is a separate method that starts scene2d actions, and most attach this popup as a
 * completion listener, so the finish is reported through completed() to the
 * LevelCompleteExperience. No animation step starts another, so the caller sets the order, and
 * later steps read groups and labels stored in fields by earlier ones. The Home button leaves the
 * minigame; Replay restarts it if the energy cost can be paid.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.guidedtask.GuidedMgWidgetActivityTask;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.SpriteActor;

/**
 * Acts as its own click listener (set in the constructor) and as the completion listener for its
 * animation actions.
 */
public class LevelCompleteScoreboard extends BasePopup implements IClickListener, OnActionCompleted {

	protected SpriteActor introTextAndGlowActor, starsWipeActor;
	protected Group scoreboardScoreGroup;
	protected Group scoreboardTextGroup;
	protected Group stars;
	protected Group collapsableScorecard;
	protected Group initialScoreTicker;

	/**
	 * Created in moveBonusCalculationsInPlace as a child of scoreboardScoreGroup, then moved onto
	 * the popup itself by collapseScorecard.
	 */
	protected CounterLabel scoreTicker;
	protected StylizedText timeBonusLabel;
	protected StylizedText comboBonusLabel;

	/**
	 * Used directly as the collapse group's position, and with the popup's x and y subtracted as
	 * the target of the final ticker and flare moves.
	 */
	protected float finalScoreFlyToX = 400;
	protected float finalScoreFlyToY = 250;
	/**
	 * Added to right-aligned targets, so right edges land a fixed 34 units further right than the
	 * base numbers suggest.
	 */
	protected float rightJustifyX = 34;
	protected Skin skin;
	/**
	 * The replay cost: printed on the Play Again button and checked before restarting.
	 */
	protected int energy;
	protected LevelCompleteExperience levelCompleteExperience;

	public LevelCompleteScoreboard(Skin skin, LevelCompleteExperience levelCompleteExperience, int energy) {
		super(skin, "layouts/popup/LevelCompletePopupLayout", null, WidgetId.LEVELCOMPLETESCOREBOARD.getName());
		this.skin = skin;
		this.energy = energy;
		this.levelCompleteExperience = levelCompleteExperience;

		TextureAssetImage backGround = new TextureAssetImage(UiAsset.LEVEL_COMPLETE_WIN_BG.getAsset());
		getCell("background").setWidget(backGround);
		// energy must be assigned above this call, because engraveText prints it.
		engraveText();
		setAnnouncer();
		setListener(this);		
	}

	protected void engraveText()
	{
		Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24.0f, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
		StylizedText returnText = new StylizedText("RETURN HOME", labelStyle, StylizedText.Style.ENGRAVED);
		getCell("return_home").setWidget(returnText);

		StylizedText playAgainText = new StylizedText("PLAY AGAIN FOR", labelStyle, StylizedText.Style.ENGRAVED);
		getCell("play_again").setWidget(playAgainText);

		StylizedText energyText = new StylizedText(""+energy, labelStyle, StylizedText.Style.ENGRAVED);
		getCell("replay_energy").setWidget(energyText);

		Label.LabelStyle titleLabelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(32.0f, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
		StylizedText titleText = new StylizedText("FINAL SCORE", titleLabelStyle, StylizedText.Style.ENGRAVED);
		getCell("title").setWidget(titleText);		

	}

	@Override
	public void click(WidgetId widgetId) {		

		switch (widgetId){
		// Notifies quests and leaves the game before the skin assets are disposed, so nothing on
		// the exit path still holds them.
		case LEVEL_COMPLETE_HOME:
			//post quest notification for game complete
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgGameCompleteEvent(Game.level));
			exitOnLevelComplete();
			GameAssetLibrary.SkinAssets.disposeOnFinish();
			break;

		case LEVEL_COMPLETE_REPLAY:
			// When the energy check fails, nothing happens and the popup stays open.
			if(Game.game.checkResourceAval(DbResource.Resource.ENERGY, energy)) {
				stash();
				Game.game.restartGame();
			}

		default:
		}
	}

	/**
	 * Stashes this popup before the manager's wait queue is processed, then resumes the main game
	 * with the win exit reason.
	 */
	private void exitOnLevelComplete() {
		GuidedMgWidgetActivityTask.deactivateBombGUE();
		stash();
		BasePopUpManager.getInstance().processWaitQ();
		Game.game.resumeIsoGame(MiniGameExitEnum.LEVEL_COMPLETE_WIN);
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

	@Override
	public void unfocus() {
	}

	/*	
	 * This function takes the existing scoring label actor that is used in the game and makes a new
	 * group, resets the actor to be centered.  This is done so we can easily move the group around
	 * for the scoreboard.
	 */
	protected Group getCenteredScoreboardLabel()
	{
		TickerLabel label = Game.game.scoringManager.getScoringLabel();
		label.toggleAutoCentering();
		// Detached from the HUD group so that the new group is the label's only parent.
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(label);

		Group grp = new Group();
		grp.addActor(label);
		grp.width = label.width;
		grp.height = label.height;
		// Places the group origin at the label's centre and offsets the label by half its size, so
		// it stays in the same place on screen. For example, label x 100 and width 80 gives group
		// x 140 and label x -40. Rotation and scale then turn around the label's centre.
		grp.x = label.x + label.width / 2;
		grp.y = label.y + label.height / 2;
		label.x = -label.width / 2;
		label.y = -label.height / 2;

		return grp;
	}

	public void rotateScoreboard()
	{
		// Must run before playSparklesAnimation1 and collapseScorecard, which read this field.
		initialScoreTicker = getCenteredScoreboardLabel();

		// Targets subtract this popup's x and y, the same as the "- x" and "- y" offsets elsewhere, so
		// they read as stage positions inside the popup. With the group origin at its centre, x
		// puts the right edge at 570 + rightJustifyX = 604 for any width.
		initialScoreTicker.action(
				Parallel.$(
						RotateBy.$(-720, .5f),
						MoveTo.$(570 + initialScoreTicker.width / 2 + rightJustifyX - initialScoreTicker.width - x, 260 + initialScoreTicker.height / 2 - y, .5f),
						ScaleTo.$(1.2f, 1.2f, .5f)
						).setCompletionListener(this));

		addActor(initialScoreTicker);
	}

	public void playMatchAnimation(int centerX, int centerY, float scaleX, float scaleY)
	{
		GameAssetManager.TextureAsset textureLite = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
		textureLite.load();
		SpriteActor raysAnim = new SpriteActor(textureLite, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);
		raysAnim.x = centerX;
		raysAnim.y = centerY;
		raysAnim.scaleX = scaleX;
		raysAnim.scaleY = scaleY;
		raysAnim.removeOnCompletion();

		textureLite = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);				
		textureLite.load();
		SpriteActor sparklesAnim = new SpriteActor(textureLite, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesAnim.x = centerX;
		sparklesAnim.y = centerY;
		sparklesAnim.scaleX = scaleX;
		sparklesAnim.scaleY = scaleY;
		sparklesAnim.removeOnCompletion();

		// Rays are added first, so the sparkles draw over them; both remove themselves when their
		// animation ends.
		addActor(raysAnim);
		addActor(sparklesAnim);
	}
	public void playSparklesAnimation1()
	{	
		// The group's x is already the label's centre, so adding half the width gives its unscaled
		// right edge; y is that centre line.
		playMatchAnimation((int)(initialScoreTicker.x + initialScoreTicker.width / 2), (int)(initialScoreTicker.y), 1.3f, .7f);
	}

	public void playSparklesAnimation2()
	{		
		// scoreTicker's coordinates are local to scoreboardScoreGroup, so the parent's offset is
		// added to get popup coordinates. The +5 and -10 nudge the effect off the text.
		playMatchAnimation((int)(scoreTicker.x + scoreTicker.parent.x + scoreTicker.width / 2 + 5), (int)(scoreTicker.y + scoreTicker.parent.y - 10), 1.3f, .7f);

		// The delay only provides a one-second pause whose end reaches completed().
		scoreTicker.action(Delay.$(1.0f).setCompletionListener(this));
	}

	public void collapseScorecard()
	{
		// Requires rotateScoreboard, moveScoreboardInPlace, moveBonusCalculationsInPlace and
		// moveBonusesInPlace to have run; otherwise these fields are null.
		collapsableScorecard = new Group();
		collapsableScorecard.x = finalScoreFlyToX;
		collapsableScorecard.y = finalScoreFlyToY;
		collapsableScorecard.addActor(scoreboardTextGroup);
		collapsableScorecard.addActor(scoreboardScoreGroup);
		collapsableScorecard.addActor(comboBonusLabel);
		collapsableScorecard.addActor(timeBonusLabel);
		collapsableScorecard.addActor(initialScoreTicker);
		// The parent offset must be read before removeActor below detaches the ticker. Adding it
		// keeps the ticker in the same place once it belongs to the popup.
		scoreTicker.x += scoreTicker.parent.x;
		scoreTicker.y += scoreTicker.parent.y;
		scoreboardScoreGroup.removeActor(scoreTicker);		
		addActor(scoreTicker);

		// Each child moves into the group's frame by subtracting the group's position, so nothing
		// jumps. For example, the text group at 220 - x becomes -180 - x.
		scoreboardTextGroup.x -= collapsableScorecard.x;
		scoreboardTextGroup.y -= collapsableScorecard.y;
		scoreboardScoreGroup.x -= collapsableScorecard.x;
		scoreboardScoreGroup.y -= collapsableScorecard.y;
		comboBonusLabel.x -= collapsableScorecard.x;
		comboBonusLabel.y -= collapsableScorecard.y;
		timeBonusLabel.x -= collapsableScorecard.x;
		timeBonusLabel.y -= collapsableScorecard.y;

		initialScoreTicker.x -= collapsableScorecard.x;
		initialScoreTicker.y -= collapsableScorecard.y;
		addActor(collapsableScorecard);

		// Scale pivots on the group origin at the fly-to point, so the card pops slightly, then
		// shrinks to nothing there. scoreTicker was pulled out and stays visible. No listener is
		// attached, so this step reports no completion.
		collapsableScorecard.action(Sequence.$(ScaleTo.$(1.1f, 1.1f, .1f), ScaleTo.$(0, 0, .3f)));
	}
	protected void animateMasteryStars(float masteryPercentage)
	{
		stars = new Group();

		// These locals shadow the popup's x and y fields, so everything in this method is placed
		// at 400,100 with no popup offset.
		float x = 400;
		float y = 100;

		GameAssetManager.TextureAsset textureLite = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_ANIMATION.path, GameAssetLibrary.AnimationAssets.MASTERY_STARS_ANIMATION.path);
		textureLite.setAsBlockingAsset();
		textureLite.load();
		SpriteActor starsActor = new SpriteActor(textureLite, GameAssetLibrary.AnimationAssets.MASTERY_STARS_ANIMATION.fps, false, true);
		starsActor.x = 0;
		starsActor.y = 0;
		// The filled stars stop at half the value the wipe below uses. For example, 0.8 gives 0.4
		// here and 0.8 for the wipe.
		starsActor.setPauseAt(masteryPercentage / 2.0f);

		stars.x = x;
		stars.y = y;

		// Add the stars glow animation
		GameAssetManager.TextureAsset glowTextureLite = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_GLOW_ANIMATION.path, GameAssetLibrary.AnimationAssets.MASTERY_STARS_GLOW_ANIMATION.path);
		glowTextureLite.setAsBlockingAsset();
		glowTextureLite.load();
		SpriteActor starsGlowActor = new SpriteActor(glowTextureLite, GameAssetLibrary.AnimationAssets.MASTERY_STARS_GLOW_ANIMATION.fps, true, true);
		starsGlowActor.x = 0;
		starsGlowActor.y = 0;
		// The glow is added before the stars, so it draws behind them.
		stars.addActor(starsGlowActor);
		stars.addActor(starsActor);
		addActor(stars);

		GameAssetManager.TextureAsset starsWipeTextureLite = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_WIPE_ANIMATION.path, GameAssetLibrary.AnimationAssets.MASTERY_STARS_WIPE_ANIMATION.path);
		starsWipeTextureLite.setAsBlockingAsset();
		starsWipeTextureLite.load();
		starsWipeActor = new SpriteActor(starsWipeTextureLite, GameAssetLibrary.AnimationAssets.MASTERY_STARS_WIPE_ANIMATION.fps, false, true);
		// The wipe and outline are added to the popup, not to stars, so they stay put when
		// moveStarsAndScoreInMiddle moves the stars group.
		starsWipeActor.x = x;
		starsWipeActor.y = y;
		starsWipeActor.setPauseAt(masteryPercentage);
		starsWipeActor.setFinishCallbackAt(masteryPercentage);
		// The wipe removes itself once it reaches the same threshold where it pauses and fires its
		// finish callback.
		starsWipeActor.removeOnCompleteThreshold();
		addActor(starsWipeActor);

		GameAssetManager.TextureAsset starsOutlineTextureLite = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_OUTLINE_ANIMATION.path, GameAssetLibrary.AnimationAssets.MASTERY_STARS_OUTLINE_ANIMATION.path);
		starsOutlineTextureLite.load();

		SpriteActor starsOutlineActor = new SpriteActor(starsOutlineTextureLite, GameAssetLibrary.AnimationAssets.MASTERY_STARS_OUTLINE_ANIMATION.fps, false, true);
		starsOutlineActor.x = x;
		starsOutlineActor.y = y;
		addActor(starsOutlineActor);

		// The two-second delay on stars is what reports this step's completion.
		stars.action(Delay.$(2).setCompletionListener(this));
		SoundManager.play(SoundConfig.SoundName.MASTERYFILLING);
		
	}

	protected void moveScoreboardInPlace()
	{
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24.0f, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);


		scoreboardTextGroup = new Group();
		scoreboardTextGroup.width = 400;
		scoreboardTextGroup.height = 400;		
		// Starts off screen to the left; the y offsets of 200, 170, 140 and 70 inside the group
		// set the row order.
		scoreboardTextGroup.x = -300 - x;		
		scoreboardTextGroup.y = 60 - y;

		StylizedText scoreText = new StylizedText("SCORE:", lStyle, StylizedText.Style.DROP_SHADOW);
		scoreText.scaleY = 1.2f;
		scoreText.scaleX = 1.2f;
		scoreText.y = 200;

		StylizedText timeBonusText = new StylizedText("Time Bonus:", lStyle, StylizedText.Style.DROP_SHADOW);
		timeBonusText.y =  170;

		StylizedText efficiencyBonusText = new StylizedText("Efficiency Bonus:", lStyle, StylizedText.Style.DROP_SHADOW);
		efficiencyBonusText.y = 140;

		StylizedText totalText = new StylizedText("TOTAL:", lStyle, StylizedText.Style.DROP_SHADOW);
		totalText.scaleY = 1.2f;
		totalText.scaleX = 1.2f;
		totalText.y = 70;

		scoreboardTextGroup.addActor(scoreText);
		scoreboardTextGroup.addActor(timeBonusText);
		scoreboardTextGroup.addActor(efficiencyBonusText);
		scoreboardTextGroup.addActor(totalText);

		// After 0.3 seconds the group slides to 220 - x over 0.2 seconds. No listener is attached,
		// so this step's completion is not reported.
		addActor(scoreboardTextGroup);

		// Fly in the scoreboard texts.	
		scoreboardTextGroup.action(Sequence.$(Delay.$(.3f), MoveTo.$(220 - x, 60 - y, .2f)));		
	}

	public void moveBonusCalculationsInPlace()
	{
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24.0f, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		Label.LabelStyle tickerLabelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(32.0f, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);


		scoreboardScoreGroup = new Group();
		scoreboardScoreGroup.width = 400;
		scoreboardScoreGroup.height = 400;		
		// Starts off screen to the right, and after the same 0.3 second delay slides to 595 +
		// rightJustifyX - x, in step with the text column.
		scoreboardScoreGroup.x = 1200 - x;		
		scoreboardScoreGroup.y = 60 - y;

		StylizedText timeBonusText = new StylizedText(String.format(Util.getTimeInMinutes((int)Game.game.scoringManager.getRemainingTime()) + " X %.2f =", Game.game.scoringManager.getTimeBonusMultiplier()), lStyle, StylizedText.Style.DROP_SHADOW);
		timeBonusText.x -= timeBonusText.width;
		timeBonusText.y = 170;

		StylizedText efficiencyBonusText = new StylizedText(String.format(Game.game.scoringManager.getEfficiencyMoves() + " X %.2f =", Game.game.scoringManager.getEfficiencyBonusMultiplier()), lStyle, StylizedText.Style.DROP_SHADOW);
		efficiencyBonusText.x -= efficiencyBonusText.width;
		efficiencyBonusText.y =  140;

		// Total is level score plus efficiency bonus plus time bonus. The counter is built with
		// this text, and setFinalScore starts it later.
		int finalScore = Game.game.scoringManager.getLevelScore() + 
			Game.game.scoringManager.calculateEfficiencyBonus() +
			Game.game.scoringManager.calculateTimeBonus();

		scoreTicker = new CounterLabel(finalScore + "", tickerLabelStyle);
		// Right-aligns the ticker at 114 in group coordinates. For example, width 60 gives x 54.
		scoreTicker.x = 80 + rightJustifyX - scoreTicker.width;
		scoreTicker.y = 70;

		Image winningTotalImage = new Image(KiwiGame.getHudSkin().getPatch("winningtotalline"));
		winningTotalImage.x = x - 200;
		winningTotalImage.y = 110;

		// The completion listener is on the whole sequence, so completed() fires after the delay
		// and the move, 0.5 seconds in total.
		scoreboardScoreGroup.addActor(scoreTicker);
		scoreboardScoreGroup.addActor(winningTotalImage);

		// At this point, add the score ticker and all of the score texts in
		addActor(scoreboardScoreGroup);

		// Fly in the scoreboard texts.		
		scoreboardScoreGroup.action(Sequence.$(
				Delay.$(.3f), 
				MoveTo.$(595 - x + rightJustifyX, 60 - y, .2f)
				).setCompletionListener(this));		
	}

	protected void moveBonusesInPlace()
	{
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24.0f, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);

		// Add the bonus texts.
		timeBonusLabel = new StylizedText(Game.game.scoringManager.calculateTimeBonus() + "", lStyle, StylizedText.Style.DROP_SHADOW);
		// Both bonus values start at 900 - x and slide to 654 - x minus their own width, so their
		// right edges line up. For example, width 50 ends at 604 - x.
		timeBonusLabel.x = 900 - x;
		timeBonusLabel.y = 230 - y;

		comboBonusLabel = new StylizedText(Game.game.scoringManager.calculateEfficiencyBonus() + "", lStyle, StylizedText.Style.DROP_SHADOW);
		comboBonusLabel.x = 900 - x;
		comboBonusLabel.y = 200 - y;

		addActor(comboBonusLabel);
		addActor(timeBonusLabel);

		timeBonusLabel.action(Sequence.$(
				Delay.$(.3f), 
				MoveTo.$(620 - x + rightJustifyX - timeBonusLabel.width, 230 - y, .2f)
				));
		// The combo label waits 0.6 seconds, against 0.3 for the time label, so it finishes last.
		// Only its listener is set.
		comboBonusLabel.action(Sequence.$(
				Delay.$(.6f), 
				MoveTo.$(620 - x + rightJustifyX - comboBonusLabel.width, 200 - y, .2f)
				).setCompletionListener(this));
	}

	public void moveStarsAndScoreInMiddle()
	{		

		NinePatch flarePatch = KiwiGame.getSkin().getPatch("winningflare");
		PivotedAsset flare = new PivotedAsset(flarePatch, (int)flarePatch.getTotalWidth() / 2, (int)flarePatch.getTotalHeight() / 2);
		flare.x = scoreTicker.x;
		flare.y = scoreTicker.y;
		flare.scaleX = 0;
		flare.scaleY = 0;
		// The flare is inserted just before the ticker in the child list, so it draws behind the
		// number; it starts at scale 0, hidden.
		addActorBefore(scoreTicker, flare);

		// Removing and re-adding stars puts it last among the children, so it draws above
		// everything added earlier.
		removeActor(stars);
		addActor(stars);

		// After 0.5 seconds the ticker doubles in size while moving left of the fly-to point by
		// 1.1 times its unscaled width. For example, width 60 targets 334 - x.
		scoreTicker.action(Sequence.$(
				Delay.$(.5f),

				Parallel.$(
						ScaleTo.$(2,2, .5f),
						MoveTo.$(finalScoreFlyToX - 1.1f * scoreTicker.width - x, finalScoreFlyToY - scoreTicker.height + 5 - y, .5f)
						)));

		// The flare appears at full size instantly after the same delay. Its spin is a Forever
		// inside the Parallel, so this sequence does not complete and carries no listener.
		flare.action(Sequence.$(
				Delay.$(.5f),				
				ScaleTo.$(1,1,0),				
				Parallel.$(
						MoveTo.$(finalScoreFlyToX - x, finalScoreFlyToY - y, .5f),
						Forever.$(RotateBy.$(360, 3f))
						)));

		// The listener sits on the MoveTo, so completion is reported when the stars reach y 170 -
		// y, one second in.
		stars.action(Sequence.$(
				Delay.$(.5f),
				MoveTo.$(stars.x - x, 170 - y, .5f).setCompletionListener(this)));	
	}	

	public void setFinalScore() {
		int finalScore = Game.game.scoringManager.getLevelScore() + 
				Game.game.scoringManager.calculateEfficiencyBonus() +
				Game.game.scoringManager.calculateTimeBonus();
		// Starts the counter and registers this popup, so the counter's completion also reaches
		// completed().
		scoreTicker.start();
		scoreTicker.setCompletionListener(this);		
	}	

	protected void printRewards(int xp,int silver, int specialJewels) {
		BasePopup rewardsPopup;
		// A special jewel selects the full rewards popup with the jewel count; otherwise the
		// lose-rewards popup is shown without it.
		if(Game.game.getSpecialJewel() != null)
			rewardsPopup = new LevelCompleteRewards(KiwiGame.getSkin(), xp, silver, specialJewels);
		else
			rewardsPopup = new LevelLoseRewards(KiwiGame.getSkin(), xp, silver);

		// Slides in from 800 - x to 520 - x over half a second and reports its completion when it
		// arrives.
		rewardsPopup.x = 800 - x;
		rewardsPopup.y = 80 - y;

		addActor(rewardsPopup);
		rewardsPopup.action(MoveTo.$(520 - x, 80 - y, .5f).setCompletionListener(this));		
	}

	@Override
	public void focus() {
	}

	@Override
	public boolean onBackPressed() {
		// Back leaves the same way as Return Home.
		click(WidgetId.LEVEL_COMPLETE_HOME);
		return true;
	}

	protected void setAnnouncer() {

		String announcer = "angela";
		String expression = "_celebratory";
		String imagepath = "ui/quest/quest_tasks/"+announcer+expression+".png";
		String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
		// The image path is composed from the announcer and expression strings, and the default
		// announcer path is passed alongside it.
		GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0, 232, 292, false);
		Image characters = new TextureAssetImage(characterTexture);

		getCell("characterImage").setWidget(characters);
	}

	@Override
	public void completed(Action action) {
		// The experience is notified before the popup's own completion handling runs. Every
		// listener set in this class ends up here.
		levelCompleteExperience.completed(null);
		super.completed(action);
	}

	@Override
	public boolean scope() {
		return KiwiGame.isPaused;
	}
}
