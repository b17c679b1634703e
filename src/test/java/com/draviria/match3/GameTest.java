package com.draviria.match3;

import static com.draviria.match3.Mine.drag;
import static com.draviria.match3.Mine.enter;
import static com.draviria.match3.Mine.frames;
import static com.draviria.match3.Mine.lay;
import static com.draviria.match3.Mine.settle;
import static com.draviria.match3.Mine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.MgGrid;
import com.draviria.server.GameServerStandIn;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A mine level from entering to its end: energy and clock, the gold tiles as the level's goal, winning and its
 * rewards, the score's bonuses, losing when the clock runs out, mastery tiers and replaying.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Level 1 with a move (row 3 column 5 up) that turns all four gold tiles at once: rows 3-4, columns 3-5. */
	static final String[] WIN = { "RSAETRSA", "ETRSAETR", "SAERRAAE", "TRSAARRS", "AETRSAET", "RSAETRSA", "ETRSAETR" };

	@Before
	public void town() throws Exception {
		Mine.town();
	}

	@AfterClass
	public static void stopServer() {
		GameServerStandIn.stop();
	}

	static void untilOver() throws Exception {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Game.game.scoringManager.isFrozen();
			}
		}, 10000));
	}

	static boolean popupShown(final WidgetId popup) throws Exception {
		return until(new Callable<Boolean>() {
			public Boolean call() {
				return BasePopUpManager.findVisiblePopUp(popup.getName()) != null;
			}
		}, 10000);
	}

	@Test
	public void enteringALevelFromTheTownChargesItsEnergyAndStartsItsClock() throws Exception {
		int energy = Math.max(5, User.getResourceCount(Resource.ENERGY));
		enter(1);
		assertEquals(energy - 5, (int) User.getResourceCount(Resource.ENERGY));
		assertEquals(120000, Game.game.getTotalTimeout());
		frames(300);
		assertTrue(Game.game.getCurrentTimeout() < 120000);
	}

	@Test
	public void turningTheLastGoldTileWinsTheLevelAndPaysItsRewards() throws Exception {
		int silver = User.getResourceCount(Resource.SILVER), xp = User.getResourceCount(Resource.XP);
		int coins = User.getCollectableCount("minigame_level1_coin");
		JewelGrid grid = enter(1);
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		assertEquals(0, grid.unfinishedTiles);
		int total = Game.game.getTotalScore();
		assertEquals(silver + (int) (50 + total / 1000f * 50), (int) User.getResourceCount(Resource.SILVER));
		assertEquals(xp + 10, (int) User.getResourceCount(Resource.XP));
		assertEquals(coins + 1, User.getCollectableCount("minigame_level1_coin"));
		assertEquals(total, UserMinigameLevel.getLevelScore(1));
		assertTrue(popupShown(WidgetId.LEVELCOMPLETESCOREBOARD));
	}

	@Test
	public void theTotalScoreAddsTimeAndEfficiencyBonusesToTheLevelScore() throws Exception {
		enter(1);
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		int score = Game.game.getLevelScore(), seconds = Game.game.getCurrentTimeout() / 1000;
		int moves = Game.moveManager.getValidSwapMoves();
		int time = (int) ((int) (seconds * 10 * score) / (120 * 100.0));
		int efficiency = Math.max(0, (int) ((30 - moves) * (score * 10) / (30 * 100.0)));
		assertEquals(score + time + efficiency, Game.game.getTotalScore());
		assertTrue(time > 0 && efficiency > 0);
	}

	@Test
	public void theClockRunningOutLosesTheLevel() throws Exception {
		MgGrid grid = Mine.grid();
		grid.duration = 2;
		DbHelper.getMgGridDao().update(grid);
		enter(1);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Game.game.hasPlayerLost();
			}
		}, 5000));
		assertTrue(popupShown(WidgetId.LEVELLOSESCOREBOARD));
		assertEquals(4, JewelGrid.jewelGrid.unfinishedTiles);
		assertFalse(Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].touchable);
		assertEquals(0, UserMinigameLevel.getLevelScore(1));
	}

	@Test
	public void aHigherScoreOnTheLevelPlaysItsAmateurGrid() throws Exception {
		UserMinigameLevel.updateScore(1, 2000);
		JewelGrid grid = enter(1);
		assertEquals(8, grid.unfinishedTiles);
		assertEquals(90000, Game.game.getTotalTimeout());
	}

	@Test
	public void replayingAfterAWinAwardsTheSameMasteryTierOnlyOnce() throws Exception {
		int mastery = User.getCollectableCount("mastery_egypt");
		enter(1);
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		assertEquals(mastery + 1, User.getCollectableCount("mastery_egypt"));
		assertTrue(popupShown(WidgetId.LEVELCOMPLETESCOREBOARD));
		Mine.energy(5);
		BasePopUpManager.findVisiblePopUp(WidgetId.LEVELCOMPLETESCOREBOARD.getName()).click(WidgetId.LEVEL_COMPLETE_REPLAY);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Mine.inPlay();
			}
		}, 10000));
		lay(WIN);
		drag(3, 5, Direction.UP);
		untilOver();
		assertEquals(mastery + 1, User.getCollectableCount("mastery_egypt"));
	}
}
