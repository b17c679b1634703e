/*
 * Runs the level-complete celebration as a chain of animation steps kept in one state field. Each
 * step starts an animation and moves the state on. The next step runs only when completed is
 * called back. The intro text, the diagonal jewel sweep and each scoreboard stage report to this
 * object. The scoreboard popup is built halfway through and is given this object as well. The
 * chain ends by sending a quest notification and setting FINISHED.
 */
package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.SpriteActor;

public class LevelCompleteExperience implements OnActionCompleted{

	/**
	 * Steps do not run in declaration order: ANIM_STARS_WAIT comes before SCORE_IN_MIDDLE at run
	 * time, so don't rely on ordinals.
	 */
	public enum LVL_COMPLETE_STATE{INIT, // Set up, nothing is playing yet.
								   INTRO_TEXT, // We're playing the intro text and glow effect.
								   SWEEP_ANIMATION, // We're doing the diagonal swipe across the board.
								   SCOREBOARD_ROTATION, // Rotating the scoreboard in.
								   SCOREBOARD_CALCULATION_FLY_IN, // Scorecard is moving in place
								   SCOREBOARD_CALCULATION_BONUSES_FLY_IN, // Moving the bonus labels into place
								   SCOREBOARD_FINAL_TICKS, // The final large scoreboard ticks are occuring. 
								   SCOREBOARD_READY_WAIT, // Playing the second sparkles animation.
								   SCORE_IN_MIDDLE, // We start to drop the stars and everything else to the center of the screen.
								   ANIM_STARS_WAIT, // Animating the mastery stars appearing
								   PRINT_REWARD_ANIMATION, // Printing the rewards
								   FINISHED }
	
	protected int xp;
	protected int silver;
	protected int specialJewels;
	protected int replayEnergy;
	/**
	 * Passed unchanged to the scoreboard when the mastery stars animate.
	 */
	protected float masteryPercentage;
	
	protected CelebrationAnimationActor celebrationAnimationActor;
	protected SpriteActor introTextAndGlowActor;
	protected SpriteActor starsWipeActor;
	
	protected float finalScoreFlyToX = 400;
	protected float finalScoreFlyToY = 250;
	
	protected LevelCompleteScoreboard levelcomplete;
	protected Group scoreboardTextGroup;
	protected Group scoreboardScoreGroup;
	protected Group collapsableScorecard;
	protected Group initialScoreTicker;
	protected Group stars;
	
	protected StylizedText comboBonusLabel;
	protected StylizedText timeBonusLabel;
	
	protected TickerLabel scoreTicker;
	
	/**
	 * Chooses which branch of completed runs next; every branch assumes the step recorded here has
	 * just finished.
	 */
	protected LVL_COMPLETE_STATE state; 
	
	public LevelCompleteExperience(int xp, int silver, int specialJewels, int replayEnergy, float masteryPercentage) {
		this.xp = xp;
		this.silver = silver;
		this.specialJewels = specialJewels;
		this.replayEnergy = replayEnergy;
		this.masteryPercentage = masteryPercentage;
		state = LVL_COMPLETE_STATE.INIT;
		stars = new Group();
		// Clears any jewel highlight on the board before the celebration is drawn over it.
		Game.getJewelGrid().unhighlightAllJewels();
	}

	public void playCelebratoryAnimation(){
		// State is set before the text animation starts, so its completion callback is handled by
		// the INTRO_TEXT branch.
		state = LVL_COMPLETE_STATE.INTRO_TEXT;
		playLevelCompleteText();
	}

	protected void playDigonalJewelSweepAnimation(){		
		state = LVL_COMPLETE_STATE.SWEEP_ANIMATION;
		celebrationAnimationActor = new CelebrationAnimationActor();
		// The sweep actor reports to completed, which removes it and opens the scoreboard.
		celebrationAnimationActor.setCompletionListener(this);
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(celebrationAnimationActor);
	}
	
	protected void playLevelCompleteText(){
		GameAssetManager.TextureAsset introTextAndGlowAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.path, GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.path);
		introTextAndGlowAsset.load();
		introTextAndGlowAsset.setAsBlockingAsset();
		introTextAndGlowActor = new SpriteActor(introTextAndGlowAsset, GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.fps, true, true);
		// Anchored near tile column 5, row 3, raised 28 pixels.
		introTextAndGlowActor.x = Util.getXCoordinateFromTileIndex(5);
		introTextAndGlowActor.y = Util.getYCoordinateFromTileIndex(3) + 28;
		introTextAndGlowActor.scaleY = introTextAndGlowActor.scaleX = 0.1f;
		// Grows from 0.1 to full scale in 0.3 seconds while fading in over 1 second; completed
		// runs once the Parallel finishes, after the longer of the two.
		Parallel animation = Parallel.$(ScaleTo.$ (1, 1, 0.3f), FadeIn.$(1f));
		animation.setCompletionListener(this);
		introTextAndGlowActor.action(animation);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(introTextAndGlowActor);
	}
	
	protected void rotateScoreboard(){
		state = LVL_COMPLETE_STATE.SCOREBOARD_ROTATION;
		levelcomplete.rotateScoreboard();
	}
	
	protected void displayPopup() {
		// The only place levelcomplete is created; every later step dereferences it, so this must
		// run before them. The scoreboard is given this object.
		levelcomplete = new LevelCompleteScoreboard(GameAssetLibrary.SkinAssets.getGameCompleteSkin(), this, replayEnergy);
		BasePopUpManager.addPopUp(levelcomplete);
	}
	
	protected void moveScoreboardInPlace(){
		levelcomplete.moveScoreboardInPlace();
	}
	
	protected void moveBonusesInPlace(){
		state = LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_BONUSES_FLY_IN;
		levelcomplete.moveBonusesInPlace();
	}
	
	protected void moveBonusCalculationInPlace(){
		state = LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_FLY_IN;
		levelcomplete.moveBonusCalculationsInPlace();
	}
	
	protected void animateMasteryStars() {
		levelcomplete.animateMasteryStars(masteryPercentage);
	}
	
	protected void moveStarsAndScoreInMiddle(){
		state = LVL_COMPLETE_STATE.SCORE_IN_MIDDLE;
		levelcomplete.moveStarsAndScoreInMiddle();
	}
	
	protected void printRewards(){
		levelcomplete.printRewards(xp, silver, specialJewels);
	}

	@Override
	public void completed(Action action) {
		if (state == LVL_COMPLETE_STATE.INTRO_TEXT){
			playDigonalJewelSweepAnimation();
		}else if (state == LVL_COMPLETE_STATE.SWEEP_ANIMATION){
			Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(celebrationAnimationActor);
			// This slide has no completion listener, so it moves the intro text aside without
			// advancing the chain.
			introTextAndGlowActor.action(MoveTo.$(introTextAndGlowActor.x + AnimatorConstants.LEVEL_COMPLETE_INTRO_MOVE_BY_X, introTextAndGlowActor.y, 1f));
			// The popup must exist before it is rotated and moved; rotateScoreboard also sets
			// SCOREBOARD_ROTATION, which routes the next callback.
			displayPopup();
			rotateScoreboard();
			moveScoreboardInPlace();
		} else if (state == LVL_COMPLETE_STATE.SCOREBOARD_ROTATION) {
			levelcomplete.playSparklesAnimation1();
			moveBonusCalculationInPlace();
		} else if (state == LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_FLY_IN) {
			moveBonusesInPlace();
		} else if (state == LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_BONUSES_FLY_IN) {
			// State changes before setFinalScore so any callback it triggers is handled as the end
			// of the final ticks.
			state = LVL_COMPLETE_STATE.SCOREBOARD_FINAL_TICKS;
			levelcomplete.setFinalScore();
		} else if (state == LVL_COMPLETE_STATE.SCOREBOARD_FINAL_TICKS) {
			state = LVL_COMPLETE_STATE.SCOREBOARD_READY_WAIT;
			levelcomplete.playSparklesAnimation2();
		} else if (state == LVL_COMPLETE_STATE.SCOREBOARD_READY_WAIT) {
			state = LVL_COMPLETE_STATE.ANIM_STARS_WAIT;
			animateMasteryStars();
		} else if (state == LVL_COMPLETE_STATE.ANIM_STARS_WAIT){
			levelcomplete.collapseScorecard();
			moveStarsAndScoreInMiddle();
			
			SoundManager.play(SoundConfig.SoundName.MASTERYGETSTAR);
		}else if(state == LVL_COMPLETE_STATE.SCORE_IN_MIDDLE){
			// Rewards are printed first, and then the state is set to wait for the reward
			// animation to finish.
			printRewards();
			state = LVL_COMPLETE_STATE.PRINT_REWARD_ANIMATION;
		}
		else if (state == LVL_COMPLETE_STATE.PRINT_REWARD_ANIMATION){
			// Reports the finished celebration for the current level to the quest system; FINISHED
			// stops further steps.
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLevelCompleteAnimationEvent(Game.level));
			state = LVL_COMPLETE_STATE.FINISHED;
		}
	}
}
