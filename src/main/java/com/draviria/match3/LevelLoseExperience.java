/*
 * Plays the lose sequence at the end of a match-3 level as a chain of timed steps driven by
 * completed(). A caller starts it with playBlowAnimation(). Each step sets state, starts its
 * animations and registers this object as the completion listener of a Delay or MoveTo action, so
 * the next step runs when that action ends. The order is: jewels fly off, the time-up text, the
 * score popup with the score flying into it, the rewards panel, then the tip. The state field and
 * levelLoseScoreboard are shared across steps, so the popup must exist before the later steps
 * touch it.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.db.MgGrid;

public class LevelLoseExperience implements OnActionCompleted{
	protected LVL_COMPLETE_STATE state;
	protected Group collapsableScorecard;
	/**
	 * Target point for the flying score and origin of the collapsing scorecard group;
	 * rotateScoreboard() offsets from it, and collapseScorecard() places its group exactly on it.
	 */
	protected float finalScoreFlyToX = 400;
	protected float finalScoreFlyToY = 280;
	protected int xp;
	protected int silver;
	protected int replayEnergy;
	protected String tip;
	protected  SpriteActor starsWipeActor;
	protected SpriteActor introTextAndGlowActor;
	protected CelebrationAnimationActor celebrationAnimationActor;
	protected Group initialScoreTicker;
	protected TickerLabel scoreTicker;
	protected Label comboBonusLabel;
	protected Label timeBonusLabel;
	protected Group scoreboardTextGroup;
	protected Group scoreboardScoreGroup;
	protected Group stars;
	/**
	 * Created in displayPopup(); rotateScoreboard(), printRewards() and displayTip() add actors to
	 * it, so they must run after that call.
	 */
	protected LevelLoseScoreboard levelLoseScoreboard;

	/**
	 * completed() branches only on BLOW_ANIMATION, INTRO_TEXT, SCORE_IN_MIDDLE and
	 * REWARDS_DISPLAYED; with any other value, a finished action leads to no next step.
	 */
	public enum LVL_COMPLETE_STATE {
		INIT,
		INTRO_TEXT,
		BLOW_ANIMATION,
		SCOREBOARD_ROTATION,
		SCOREBOARD_CALCULATION_FLY_IN,
		SCOREBOARD_CALCULATION_BONUSES_FLY_IN,
		SCOREBOARD_FINAL_TICKS,
		SCOREBOARD_READY_WAIT,
		SCORE_IN_MIDDLE,
		REWARDS_DISPLAYED
	}

	public LevelLoseExperience(int xp, int silver, int replayEnergy, String tip) {
		this.xp = xp;
		this.silver = silver;
		this.replayEnergy = replayEnergy;
        // The tip text shown at the end is read from the current level's grid.
        MgGrid currentGrid = Game.game.currentLevel.currentMgGrid;    
        this.tip = currentGrid.tip;
        state = LVL_COMPLETE_STATE.INIT;
        stars = new Group();
        Game.getJewelGrid().unhighlightAllJewels();
    }
    
    /**
     * Sends one sparkle animation from the grid's right edge at row 0 to the grid centre, waiting
     * 1 s and then moving for 1 s; with an 8 by 8 grid it starts at column index 8, one past the
     * last column, and ends at tile (4, 4).
     */
    protected void moveSparkles() {
		float delay = 1;
		GameAssetManager.TextureAsset sparklesAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path, 
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		sparklesAsset.load();
        SpriteActor sparklesActor = new SpriteActor(sparklesAsset,GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false,true);
        sparklesActor.x= Util.getXCoordinateFromTileIndex(Game.getJewelGrid().columns);
		sparklesActor.y= Util.getYCoordinateFromTileIndex(0);
		float finalX = Util.getXCoordinateFromTileIndex(Game.getJewelGrid().columns / 2);
		float finalY = Util.getYCoordinateFromTileIndex(Game.getJewelGrid().rows / 2);
		sparklesActor.setDelay(delay);
        sparklesActor.removeOnCompletion();
        sparklesActor.action(Sequence.$(Delay.$(delay),MoveTo.$(finalX, finalY, 1)));
        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(sparklesActor);
    }
    
    /**
     * Starts the sparkles and makes each occupied cell's gravity actor fly off; cells that return
     * null are skipped.
     */
    protected  void blowJewels(){
    	
    	moveSparkles();
    	
    	for(int i=0;i<Game.getJewelGrid().rows;i++){
    		for (int j=0;j<Game.getJewelGrid().columns;j++){
    			GravityActor gravityActor = Game.getJewelGrid().getGravityActor(i,j);
    			if(gravityActor!=null){
    				gravityActor.flyOff();
    			}    			
    		}
    	}
    }

	/**
	 * Fires completed() after delay seconds by running a Delay on an invisible Image; the image is
	 * added to the misc group because actions only advance on actors that are part of the stage.
	 */
	protected void putDelayListener(float delay){
		Image dummyActor = new Image();
		dummyActor.action(Delay.$(delay).setCompletionListener(this));
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(dummyActor);
	}
    
    protected void playBlowAnimation(){
    	state = LVL_COMPLETE_STATE.BLOW_ANIMATION;
		// The timer is started before the fly-off, so the time-up text begins 2 s after this call.
		putDelayListener(2.0f);

    	blowJewels();
    }

	protected void playTimeUpText(){
		state = LVL_COMPLETE_STATE.INTRO_TEXT;
		Group timeUpTextGroup = new Group();
		timeUpTextGroup.x = Util.getXCoordinateFromTileIndex(5)+28;
		timeUpTextGroup.y = Util.getYCoordinateFromTileIndex(3) + 28;
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(timeUpTextGroup);

		GameAssetManager.TextureAsset timesAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_LOSE_TIMES_ANIMATION.path,
				GameAssetLibrary.AnimationAssets.LEVEL_LOSE_TIMES_ANIMATION.path);
		timesAsset.load();
		SpriteActor timesActor = new SpriteActor(timesAsset, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_TIMES_ANIMATION.fps, true,true);
		timesActor.y = 300.0f;
		timeUpTextGroup.addActor(timesActor);

		GameAssetManager.TextureAsset upAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_LOSE_UP_ANIMATION.path, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_UP_ANIMATION.path);
		upAsset.load();
		SpriteActor upActor = new SpriteActor(upAsset, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_UP_ANIMATION.fps, true,true);
		upActor.y = -300.0f;
		timeUpTextGroup.addActor(upActor);

		// Both words start 300 above and 300 below the group and slide inward in 0.1 s, ending 40
		// above and 40 below its centre.
		timesActor.action(MoveTo.$(timesActor.x, 40.0f, 0.1f));
		upActor.action(MoveTo.$(upActor.x, -40.0f, 0.1f));
		// After 2 s the group fades over 0.2 s while scaling to 5x over 2 s; the 2.3 s listener
		// therefore fires just after the fade ends at 2.2 s, well before the scale finishes at 4
		// s.
		timeUpTextGroup.action(Sequence.$(Delay.$(2), Parallel.$(FadeOut.$(0.2f), ScaleTo.$(5.0F,5.0F, 2))));
		putDelayListener(2.3f);
	}

	protected TickerLabel getScoreboard(){
        return Game.game.scoringManager.getScoringLabel();
    }

	/**
	 * Replaces the HUD score with a copy holding the same value, hides the original, and flies the
	 * copy into the popup while it grows from 0.75 to full size in 0.5 s. Only the MoveTo carries
	 * the listener, so completed() runs when the move ends; with a label 100 wide and 40 high the
	 * target is (400 - 80 - 50, 280 - 40 - 30) = (270, 210).
	 */
	protected void rotateScoreboard(){
		state = LVL_COMPLETE_STATE.SCOREBOARD_ROTATION;
		Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(32, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		initialScoreTicker =  new TickerLabel(Integer.toString(getScoreboard().getCurrentVal()), labelStyle);
		initialScoreTicker.x = getScoreboard().x;
		initialScoreTicker.y = getScoreboard().y;
		getScoreboard().markToRemove(true);
		initialScoreTicker.scaleX = .75f;
		initialScoreTicker.scaleY = .75f;
		initialScoreTicker.action(Parallel.$(MoveTo.$(finalScoreFlyToX -80 - initialScoreTicker.width/2, finalScoreFlyToY - initialScoreTicker.height - 30, .5f).setCompletionListener(this), ScaleTo.$(1.0f, 1.0f, .5f)));
	   levelLoseScoreboard.addActor(initialScoreTicker);

	}

	protected void displayPopup(){
		levelLoseScoreboard = new LevelLoseScoreboard(GameAssetLibrary.SkinAssets.getGameCompleteSkin(), this, replayEnergy);
		BasePopUpManager.addPopUp(levelLoseScoreboard);
	}

	/**
	 * Slides the rewards panel from x = 800 to x = 480 over 0.5 s at y = 50, then waits 2 s before
	 * completed() shows the tip; the panel's own staggered reveal ends 1.7 s after it is built, so
	 * it has finished by then.
	 */
	protected void printRewards(){
		state = LVL_COMPLETE_STATE.REWARDS_DISPLAYED;
		LevelLoseRewards levelLoseRewards = new LevelLoseRewards(KiwiGame.getSkin(), xp, silver);
		levelLoseRewards.x = 800;
		levelLoseRewards.y = 50;
		levelLoseScoreboard.addActor(levelLoseRewards);
		levelLoseRewards.action(MoveTo.$(480, 50, .5f));
		putDelayListener(2.0f);
	}

	/**
	 * Gathers the score texts, bonus labels and flown-in score into one group at the fly-to point
	 * and shrinks it away: a pop to 1.1x in 0.1 s, then down to zero in 0.3 s.
	 */
	protected void collapseScorecard(){
		collapsableScorecard = new Group();
		collapsableScorecard.x = finalScoreFlyToX;
		collapsableScorecard.y = finalScoreFlyToY;
		collapsableScorecard.addActor(scoreboardTextGroup);
		collapsableScorecard.addActor(scoreboardScoreGroup);
		collapsableScorecard.addActor(comboBonusLabel);
		collapsableScorecard.addActor(timeBonusLabel);
		collapsableScorecard.addActor(initialScoreTicker);
		// The score ticker is lifted out of its group, so its position is first converted into
		// that group's parent space by adding the group offset.
		scoreTicker.x += scoreTicker.parent.x;
		scoreTicker.y += scoreTicker.parent.y;
		scoreboardScoreGroup.removeActor(scoreTicker);
		// make the children's positions relative to the collapsing group
		scoreboardTextGroup.x -= collapsableScorecard.x;
		scoreboardTextGroup.y -= collapsableScorecard.y;
		scoreboardScoreGroup.x -= collapsableScorecard.x;
		scoreboardScoreGroup.y -= collapsableScorecard.y;
		// For example, a label at (450, 300) ends up at (50, 20) inside the group at (400, 280),
		// so it keeps its place on screen.
		comboBonusLabel.x -= collapsableScorecard.x;
		comboBonusLabel.y -= collapsableScorecard.y;
		timeBonusLabel.x -= collapsableScorecard.x;
		timeBonusLabel.y -= collapsableScorecard.y;
		initialScoreTicker.x -= collapsableScorecard.x;
		initialScoreTicker.y -= collapsableScorecard.y;
		collapsableScorecard.action(Sequence.$(ScaleTo.$(1.1f, 1.1f, .1f), ScaleTo.$(0.0f, 0.0f, .3f)));
	}

	/**
	 * Does nothing here; both exit buttons of LevelLoseScoreboard call it before leaving.
	 */
	public void dispose(){
		
	}
    
    /**
     * Adds the tip popup on top of the scoreboard, shifted 80 up and 60 left from its layout
     * position, and fills its tip label with the grid's tip.
     */
    protected void displayTip(){
        BasePopup tipPopup = new BasePopup(KiwiGame.getSkin(), "layouts/popup/LevelLoseTip", null, "TipPopup");
        tipPopup.y += 80;
        tipPopup.x -= 60;
        levelLoseScoreboard.addActor(tipPopup);
        tipPopup.replaceLabel("tip", tip);
        tipPopup.alignText("tip",1);
    }
	/**
	 * Advances the sequence; each branch runs when the action registered by the previous step
	 * ends. After the popup step, state is set to SCORE_IN_MIDDLE, overriding the
	 * SCOREBOARD_ROTATION set inside rotateScoreboard(), so the end of the score flight leads to
	 * printRewards(). displayPopup() must come first because rotateScoreboard() adds to the popup.
	 */
	@Override
	public void completed(Action action) {
		if(state==LVL_COMPLETE_STATE.BLOW_ANIMATION){
			playTimeUpText();
		}
		else if(state==LVL_COMPLETE_STATE.INTRO_TEXT){
			displayPopup();
			rotateScoreboard();
			state = LVL_COMPLETE_STATE.SCORE_IN_MIDDLE;
		}
		else if(state==LVL_COMPLETE_STATE.SCORE_IN_MIDDLE){
			printRewards();
		}
		else if(state==LVL_COMPLETE_STATE.REWARDS_DISPLAYED){
			displayTip();
		}
	}
}
