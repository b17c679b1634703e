/*
 * Plays mine levels through the Mine helpers and checks what each level leaves behind: rewards,
 * stored scores, mastery collectables, market content in the database, and each power-up's effect
 * on the grid. Every test starts from the town through the @Before hook. It may change content
 * rows or lay a board, then drives touches and runs frames until a condition holds or a time limit
 * runs out. A win comes from laying WIN and dragging row 3 column 5 up, and the end of a level
 * shows as the scoring manager freezing. Content rows read through Mine.level and Mine.grid are
 * put back by Mine.leave, which the next town call runs.
 */
package com.draviria.match3;

import static com.draviria.match3.Mine.drag;
import static com.draviria.match3.Mine.enter;
import static com.draviria.match3.Mine.firstScore;
import static com.draviria.match3.Mine.frame;
import static com.draviria.match3.Mine.frames;
import static com.draviria.match3.Mine.lay;
import static com.draviria.match3.Mine.settle;
import static com.draviria.match3.Mine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cedarsoftware.util.io.android.JsonWriter;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.Powerups.PowerupType;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MarketWrapper;
import com.draviria.match3.db.MgGrid;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.db.MgTile;
import com.draviria.match3.db.Powerup;
import com.draviria.server.GameServerStandIn;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A mine level from entering to its end: the gold tiles as the level's goal, winning and its rewards, the score's
 * bonuses, mastery tiers and replaying, the market's content updates, and the power-ups. (One class: each Robolectric
 * test class starts the game and loads its town anew.)
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Level 1 with a move (row 3 column 5 up) that turns all four gold tiles at once: rows 3-4, columns 3-5. */
	public static final String[] WIN = { "RSAETRSA", "ETRSAETR", "SAERRAAE", "TRSAARRS", "AETRSAET", "RSAETRSA", "ETRSAETR" };

	/** No run and no move, but one: row 0 column 2 to the right makes E E E. */
	static final String[] THREE = { "RSAETRSA", "ETRSAETR", "SAETRSAE", "TRSAETRS", "AETRSAET", "RSAETRSA", "EEAEAETR" };

	/**
	 * Runs before every test. On the first run it starts the game and waits for its town;
	 * afterwards it posts the game's frame again and leaves whatever level the previous test ended
	 * in.
	 */
	@Before
	public void town() throws Exception {
		Mine.town();
	}

	/**
	 * town() swallows the bind error on later starts, so the server keeps answering through the
	 * whole class and is stopped once here.
	 */
	@AfterClass
	public static void stopServer() {
		GameServerStandIn.stop();
	}

	/**
	 * A level counts as over once the scoring manager is frozen. This waits up to 10 s of
	 * real-time frames and fails the test if that never happens.
	 */
	static void untilOver() throws Exception {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Game.game.scoringManager.isFrozen();
			}
		}, 10000));
	}

	/**
	 * Polls once per frame, for up to 10 s, for a visible popup under the widget's name. It
	 * returns false instead of failing, so callers assert on the result.
	 */
	static boolean popupShown(final WidgetId popup) throws Exception {
		return until(new Callable<Boolean>() {
			public Boolean call() {
				return BasePopUpManager.findVisiblePopUp(popup.getName()) != null;
			}
		}, 10000);
	}

	@Test
	public void turningTheLastGoldTileWinsTheLevelAndPaysItsRewards() throws Exception {
		// Counts are read before entering, so the assertions check what this win adds rather than
		// absolute values carried over from earlier tests.
		int silver = User.getResourceCount(Resource.SILVER), xp = User.getResourceCount(Resource.XP);
		int coins = User.getCollectableCount("minigame_level1_coin");
		JewelGrid grid = enter(1);
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		assertEquals(0, grid.unfinishedTiles);
		int total = Game.game.getTotalScore();
		// The silver reward is 50 plus 50 per thousand points of total score, truncated to an int:
		// a total of 1500 gives 50 + 75 = 125.
		assertEquals(silver + (int) (50 + total / 1000f * 50), (int) User.getResourceCount(Resource.SILVER));
		assertEquals(xp + 10, (int) User.getResourceCount(Resource.XP));
		assertEquals(coins + 1, User.getCollectableCount("minigame_level1_coin"));
		// The stored level score is the total including bonuses. The high-score map may already
		// hold a larger value from an earlier win, hence the >= check.
		assertEquals(total, UserMinigameLevel.getLevelScore(1));
		Integer best = User.minigameHighscores.get(1);
		assertTrue(best != null && best >= total);
		assertTrue(popupShown(WidgetId.LEVELCOMPLETESCOREBOARD));
	}

	@Test
	public void theTotalScoreAddsTimeAndEfficiencyBonusesToTheLevelScore() throws Exception {
		enter(1);
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		// The clock is read in whole seconds, and the count of valid swaps is what the efficiency
		// bonus is charged against.
		int score = Game.game.getLevelScore(), seconds = Game.game.getCurrentTimeout() / 1000;
		int moves = Game.moveManager.getValidSwapMoves();
		// The time bonus is recomputed as seconds left times score times 10, divided by 12000. For
		// example, a score of 300 with 100 s left gives 300000 / 12000 = 25.
		int time = (int) ((int) (seconds * 10 * score) / (120 * 100.0));
		// The efficiency bonus is (30 - moves) times ten times the score, divided by 3000, and
		// never below zero. A score of 300 after 1 move gives 29 * 3000 / 3000 = 29.
		int efficiency = Math.max(0, (int) ((30 - moves) * (score * 10) / (30 * 100.0)));
		assertEquals(score + time + efficiency, Game.game.getTotalScore());
		assertTrue(time > 0 && efficiency > 0);
		// the scoreboard opens late; the next test's leave() closes it only once it is open
		assertTrue(popupShown(WidgetId.LEVELCOMPLETESCOREBOARD));
	}

	@Test
	public void aHigherScoreOnTheLevelPlaysItsAmateurGrid() throws Exception {
		// A stored score of 2000 on level 1 makes entering pick a grid with eight gold tiles and a
		// 90 s clock.
		UserMinigameLevel.updateScore(1, 2000);
		JewelGrid grid = enter(1);
		assertEquals(8, grid.unfinishedTiles);
		assertEquals(90000, Game.game.getTotalTimeout());
	}

	@Test
	public void replayingAfterAWinAwardsTheSameMasteryTierOnlyOnce() throws Exception {
		// Only the first win at a tier is expected to add a mastery collectable; the replay below
		// must not add another.
		int mastery = User.getCollectableCount("mastery_egypt");
		enter(1);
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		assertEquals(mastery + 1, User.getCollectableCount("mastery_egypt"));
		assertTrue(popupShown(WidgetId.LEVELCOMPLETESCOREBOARD));
		// Energy is brought to at least 5 before the scoreboard's replay button is clicked, so the
		// replay can start.
		Mine.energy(5);
		BasePopUpManager.findVisiblePopUp(WidgetId.LEVELCOMPLETESCOREBOARD.getName()).click(WidgetId.LEVEL_COMPLETE_REPLAY);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Mine.inPlay();
			}
		}, 10000));
		// The replay gets the same board and winning move, so its win reaches the same tier as the
		// first.
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		assertEquals(mastery + 1, User.getCollectableCount("mastery_egypt"));
	}

	@Test
	public void aMarketUpdateStoresNewAndChangedMineContent() throws Exception {
		// the market's chunk as the server sends it: json-io text of the mine's MarketWrapper
		MarketWrapper market = new MarketWrapper();
		// Each array carries one entry: a new jewel's tint, a power-up's properties, and a changed
		// level.
		market.jewels = new Jewel[] { new Jewel("onyx", "30,30,30,1") };
		market.powerups = new Powerup[] { new Powerup("axe", "timeout=25") };
		// The stored level 2 with its energy changed, so the update must overwrite an existing
		// row. Mine.level keeps the original for leave() to restore.
		MgLevel level = Mine.level(2);
		level.energy = 9;
		market.mgLevels = new MgLevel[] { level };
		// The wrapper goes in as json-io text through the game's market entry point, and the
		// values are read back from the content database.
		KiwiGame.updateMarket(JsonWriter.toJson(market));
		assertEquals("30,30,30,1", DbHelper.getJewel("onyx").tint);
		assertEquals("timeout=25", DbHelper.getPowerup("axe").properties);
		assertEquals(9, DbHelper.getLevel(2).energy);
	}

	// ----------------------------------------------------------------------------------------------------- power-ups
	// A player past the tutorial has the level's power-up on the HUD: level 2 has lightning, level 3 the timer; the
	// others are given to level 2 in the content database for their test.

	/** Enters a level as a player past the tutorial. */
	static JewelGrid enterWithPowerup(int level) throws Exception {
		// Marking the tutorial outro as shown is what puts the power-up on the HUD. Mine.leave
		// restores the flag for the next test.
		GuidedTaskGroup.fueOutroShown = true;
		return enter(level);
	}

	static Actor hud(String widget) {
		return Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].findActor(widget);
	}

	/** The player presses the HUD's power-up button. */
	static void fire() throws Exception {
		// Taps the button's middle as a touch on the game's view, so the HUD's own handler fires
		// the power-up.
		Mine.press(Game.gameStage, hud(MgHUD.HUDWidgets.HUD_POWERUP_BUTTON));
	}

	/** Gives level 2 a power-up of this type, with these properties, instead of its lightning. */
	static void levelTwoWith(String type, String properties) throws Exception {
		// createOrUpdate stores the power-up whether or not a row of this type already exists.
		DbHelper.getPowerupDao().createOrUpdate(new Powerup(type, properties));
		// Mine.level keeps the first read of level 2, so leave() puts its lightning back.
		MgLevel level = Mine.level(2);
		level.powerup = type;
		DbHelper.getLevelDao().update(level);
	}

	/** Frames until the power-up has played out (its effects end within its own level). */
	static void playedOut(final String type) throws Exception {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the manager no longer reports the type as armed; it waits up to 8 s.
				return !Game.powerupManager.isPowerupArmed(type);
			}
		}, 8000));
	}

	@Test
	public void lightningClearsAWholeColumnOfASixRowGrid() throws Exception {
		// Only six rows are given, so tiles() leaves grid 1's seventh row out of the grid.
		Mine.tiles("bbbbbbbb", "bbbbbbbb", "bbbggbbb", "bbbggbbb", "bbbbbbbb", "bbbbbbbb");
		JewelGrid grid = enterWithPowerup(2);
		// Every piece is recorded before firing, to tell afterwards which columns lost all their
		// original pieces.
		GravityActor[][] before = new GravityActor[6][8];
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 8; j++)
				before[i][j] = grid.getGravityActor(i, j);
		fire();
		playedOut(PowerupType.LIGHTNING);
		settle();
		int cleared = 0;
		// A column counts as cleared when none of its six recorded pieces sits anywhere in that
		// column after gravity and refill. Exactly one column may qualify.
		for (int j = 0; j < 8; j++) {
			int left = 0;
			for (int i = 0; i < 6; i++)
				for (int k = 0; k < 6; k++)
					if (grid.getGravityActor(k, j) == before[i][j]) left++;
			if (left == 0) cleared++;
		}
		assertEquals(1, cleared);
	}

	@Test
	public void theTimerStopsTheClockAndDoublesScoresForItsFreezeTime() throws Exception {
		MgGrid grid = Mine.grid();
		// Sets the timer's freeze on grid 1, which level 3 is entered with here.
		grid.powerupProperties = "freeze_time=2";
		DbHelper.getMgGridDao().update(grid);
		enterWithPowerup(3);
		fire();
		int clock = Game.game.getCurrentTimeout();
		// Half a second of frames after firing must leave the clock unchanged.
		frames(500);
		assertEquals(clock, Game.game.getCurrentTimeout());
		lay(THREE);
		drag(0, 2, Direction.RIGHT);
		// The run laid by THREE scores 30 unboosted (JewelGridTest checks the same move), so 60
		// shows the doubling.
		assertEquals(60, firstScore());
		// After the freeze ends the clock runs again and drops below its frozen value within 6 s.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Game.game.getCurrentTimeout() < clock;
			}
		}, 6000));
	}

	@Test
	public void theMultiplierDoublesScores() throws Exception {
		levelTwoWith(PowerupType.MULTIPLIER_X2, "timeout=30,active_for=2");
		enterWithPowerup(2);
		fire();
		lay(THREE);
		drag(0, 2, Direction.RIGHT);
		assertEquals(60, firstScore());
		playedOut(PowerupType.MULTIPLIER_X2);
	}

	@Test
	public void theFireballTurnsTheTilesUnderItsTargets() throws Exception {
		levelTwoWith(PowerupType.FIREBALL, "timeout=30,tilestoturn=5");
		// Seven rows of gold make 56 target tiles. Firing turns exactly tilestoturn of them, 5, at
		// once.
		Mine.tiles("gggggggg", "gggggggg", "gggggggg", "gggggggg", "gggggggg", "gggggggg", "gggggggg");
		JewelGrid grid = enterWithPowerup(2);
		fire();
		assertEquals(56 - 5, grid.unfinishedTiles);
		playedOut(PowerupType.FIREBALL);
	}

	@Test
	public void theWindstormTurnsTilesAsItSweepsTheGrid() throws Exception {
		// The sweep turns its three tiles over several frames. One unfinished tile must remain
		// both during the sweep and after it plays out.
		levelTwoWith(PowerupType.WINDSTORM, "timeout=30,tilestoturn=3");
		JewelGrid grid = enterWithPowerup(2);
		fire();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return JewelGrid.jewelGrid.unfinishedTiles == 1;
			}
		}, 3000));
		playedOut(PowerupType.WINDSTORM);
		assertEquals(1, grid.unfinishedTiles);
	}

	@Test
	public void theIceBreakerTurnsTheIceTilesOfASevenRowGrid() throws Exception {
		// The ice tile type is the gold tile's row copied under a new id. The counts below show
		// the ice tiles are counted as unfinished, like gold.
		MgTile ice = DbHelper.getMgTile("tile_gold");
		ice.id = "tile_ice";
		DbHelper.getMgTileDao().createOrUpdate(ice);
		DbHelper.getPowerupDao().createOrUpdate(new Powerup(PowerupType.ICE_BREAKER, "timeout=20"));
		Mine.tiles("bbbbbbbb", "bibbbbib", "bbbggbbb", "bbbggbbb", "bbbbbbbb", "bbbbbbbb", "bbbbibbb");
		JewelGrid grid = enterWithPowerup(2);
		// Activated and then armed directly through the manager rather than the HUD, with one
		// frame between the two calls.
		Game.powerupManager.activatePowerup(PowerupType.ICE_BREAKER);
		frame();
		Game.powerupManager.armPowerup(PowerupType.ICE_BREAKER);
		// Four gold and three ice tiles start unfinished; once the ice is broken, only the four
		// gold tiles remain.
		assertEquals(4, grid.unfinishedTiles);
		// (5, 1) is the ice in the second laid row of seven, counted from the bottom, and (0, 4)
		// is the ice in the last laid row.
		assertEquals("tile_blue", grid.getTile(5, 1).getName());
		assertEquals("tile_blue", grid.getTile(0, 4).getName());
	}
}
