package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgGameParam;

/**
 * Game Score manager is responsible to show score board and calculate Score 
 *
 */
public class ScoringManager {
	protected int levelScore = 0;
	protected float globalMultiplier = 1f;
	protected boolean frozenUI = false;
	protected boolean frozen   = false;
	protected TickerLabel label;

	public int 	match3Score, 
	match4Score, 
	match5Score, 
	comboBaseScore,
	goldTileScore,
	efficiencyBonusBaseScore,
	timeBonusBonusBaseScore,
	efficiencyBonusTarget;



	/**
	 * Constructor - Used to set scoring label for game and load the scoring parameters. 
	 */
	public ScoringManager() {
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24.0F,CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);

		label = new TickerLabel("0", lStyle);

		// Anchored 375 units left of the stage's right edge and 17 below its top.
		label.x = Game.gameStage.right() - 375 ;
		label.y = Game.gameStage.top() - 17 ;
		label.toggleAutoCentering();
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(label);

		// Each key must exist in the cache and hold integer text; otherwise parseInt throws
		// NumberFormatException.
		match3Score = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Match3").value);
		match4Score = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Match4").value);
		match5Score = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_Match5").value);
		comboBaseScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_ComboBaseScore").value);
		goldTileScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_GoldTile").value);
		
		efficiencyBonusBaseScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_EfficiencyBonusBaseScore").value);
		timeBonusBonusBaseScore = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class, "scoring_TimeBonusBaseScore").value);

	}

	public int getLevelScore() {
		return levelScore;
	}

	public boolean isFrozen() {
		return frozen;
	}

	/**
	 * Freezing the Scoring mechanism
	 */
	public void freezeScoring() {
		frozen = true;
		freezeUI();
	}

	/**
	 * Defreezing Score 
	 * <p>
	 * Defreezes score and scoring UI
	 */
	public void defreeze() {
		frozen = false;
		defreezeUI();
	}

	/**
	 * Freezes the scoring UI
	 * <p>
	 * Stops updating the score label.
	 */
	protected void freezeUI() {
		frozenUI = true;
	}
	/**
	 * Defreezes the scoring UI
	 * <p>
	 * Resumes updating the score label.
	 */
	protected void defreezeUI() {
		frozenUI = false;
	}

	/**
	 * Method used to increment Score.
	 */
	public void incrementScore(int inc) {
		// frozen blocks score changes, and frozenUI blocks label updates; freezeScoring sets both.
		// The compound assignment truncates to int: with a multiplier of 1.5, an inc of 3 adds 4.
		if (!frozen)
			levelScore += globalMultiplier * inc;

		if (!frozenUI)
			updateScoreUI();
	}

	/**
	 * Scales all further score increments by the given multiplier.
	 * @param globalMultipler = Multiplier applied to the score increments
	 */
	public void setGlobalMultiplier(float globalMultipler) {
		// Multiplies into the current value: setting 2 and then 1.5 gives 3. unsetGlobalMultiplier
		// undoes a call by dividing by the same value, so a multiplier of 0 cannot be undone.
		this.globalMultiplier *= globalMultipler;
	}
	
	/**
	 * Reverts a multiplier set by setGlobalMultiplier.
	 * @param globalMultipler = Multiplier to remove from the score increments
	 */
	public void unsetGlobalMultiplier(float globalMultipler) {
		this.globalMultiplier /= globalMultipler;
	}

	/**
	 * Adds the score for a Match3.
	 */
	public void addMatch3() {
		incrementScore(match3Score);
	}
	/**
	 * Adds the score for a Match4.
	 */
	public void addMatch4() {
		incrementScore(match4Score);
	}
	/**
	 * Adds the score for a Match5.
	 */
	public void addMatch5() {
		incrementScore(match5Score);
	}


	/**
	 * Adds the combo score.
	 * 
	 * @param combo = Number of Combo matches has been reached .
	 */
	public void addCombo(int combo){
		if(combo >= 1) {
			// A combo of 1 adds 0 and a combo of 3 adds 2 x comboBaseScore; values below 1 add
			// nothing.
			incrementScore((combo-1)*comboBaseScore);
		}
	}

	/**
	 * Increasing the Score Board when Tile Turns.
	 */
	public void addTileTurnScore(){
		incrementScore(goldTileScore);
	}
	
		
	/**
	 * @return Efficiency Bonus Multiplier for the level
	 */
	public float getEfficiencyBonusMultiplier()  {
		return efficiencyBonusBaseScore;
	}
	
	/**
	 * @return Time Bonus Multiplier for the level, 0 if the game timer is not active
	 */

	public float getTimeBonusMultiplier()  {
		
		return Game.game.isGameTimerActive()? timeBonusBonusBaseScore: 0;
	}
	
	/**
	 * @return Remaining Time in seconds to be converted to Time bonus
	 */
	public float getRemainingTime() {
		return  Game.game.getCurrentTimeout()/1000;			
	}
	
	/**
	 * Time Bonus = levelScore x (Unused Time)/(Total Time) x (Time Bonus Multiplier) / 100
	 * @return Time Bonus for the level
	 */
	public int calculateTimeBonus() {
		// With 30 s remaining, a multiplier of 50, a score of 1000 and 60 s total: 30*50*1000 /
		// 6000 = 250. A total under 1000 ms makes the divisor 0.
		return (int) (((int)(getRemainingTime() * getTimeBonusMultiplier() * levelScore))/(getTotalTimeout()*100.0)) ;
	}

	/**
	 * Outputs the Max time 
	 * @return total timeout in seconds.
	 */
	private int getTotalTimeout() {
		// Integer division gives whole seconds: 90500 ms becomes 90.
		return Game.game.getTotalTimeout()/1000;
	}
	
	/**
	 * Fetch the number of Efficiency Moves from MGGrid.
	 * @return Efficiency Target. 
	 */
	
	public int getEfficiencyMoves()  {
		return JewelGrid.jewelGrid.level.currentMgGrid.efficiencyTarget;
	}
	
	/**
	 *  Efficiency Bonus = levelScore x (efficiencyTarget - movesTaken) / (efficiencyTarget) x (Efficiency Bonus Multiplier) / 100, at least 0
	 */
	
	public int calculateEfficiencyBonus() {

		int targetMoves = JewelGrid.jewelGrid.level.currentMgGrid.efficiencyTarget;
		int movesTaken = Game.moveManager.getValidSwapMoves();
		
		// With a target of 20, 15 moves, a score of 1000 and a base of 50: 5*50000 / 2000 = 125.
		// More moves than the target gives a negative value, which is clamped to 0.
		int bonus = (int) ((targetMoves - movesTaken)*(levelScore*efficiencyBonusBaseScore)/(targetMoves*100.0));
		if (bonus < 0) bonus = 0;
		return bonus;

	}
	

	/**
	 * Setting the scoring label(Text Label which displays score).
	 */
	protected void updateScoreUI(){
		// The label is updated even while frozen is set, unless frozenUI is also set.
		label.setTarget(levelScore);
	}
	
	/**
	 * Returns the scoring label (Text)
	 */
	public TickerLabel getScoringLabel(){
		return label;
	}

}
