package com.draviria.match3.Powerups;

import static com.draviria.match3.Mine.drag;
import static com.draviria.match3.Mine.enter;
import static com.draviria.match3.Mine.frame;
import static com.draviria.match3.Mine.frames;
import static com.draviria.match3.Mine.lay;
import static com.draviria.match3.Mine.settle;
import static com.draviria.match3.Mine.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.MgHUD;
import com.draviria.match3.Mine;
import com.draviria.match3.db.DbHelper;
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
 * The mine's power-ups as a player past the tutorial uses them from the HUD's power-up button: level 2 comes with
 * lightning, level 3 with the timer; the others are given to level 2 in the content database for their test.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerupTest {

	/** No run and no move, but one: row 0 column 2 to the right makes E E E. */
	static final String[] THREE = { "RSAETRSA", "ETRSAETR", "SAETRSAE", "TRSAETRS", "AETRSAET", "RSAETRSA", "EEAEAETR" };

	@Before
	public void town() throws Exception {
		Mine.town();
		GuidedTaskGroup.fueOutroShown = true;
	}

	@AfterClass
	public static void stopServer() {
		GameServerStandIn.stop();
	}

	static Actor hud(String widget) {
		return Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].findActor(widget);
	}

	/** The player presses the HUD's power-up button. */
	static void fire() throws Exception {
		Mine.press(Game.gameStage, hud(MgHUD.HUDWidgets.HUD_POWERUP_BUTTON));
	}

	/** Gives level 2 a power-up of this type, with these properties, instead of its lightning. */
	static void levelTwoWith(String type, String properties) throws Exception {
		DbHelper.getPowerupDao().createOrUpdate(new Powerup(type, properties));
		MgLevel level = Mine.level(2);
		level.powerup = type;
		DbHelper.getLevelDao().update(level);
	}

	/** Frames until the power-up has played out (its effects end within its own level). */
	static void playedOut(final String type) throws Exception {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return !Game.powerupManager.isPowerupArmed(type);
			}
		}, 8000));
	}

	static int score() {
		return Game.game.scoringManager.getLevelScore();
	}

	static int firstScore() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return score() > 0;
			}
		}, 5000);
		return score();
	}

	@Test
	public void lightningClearsAWholeColumnOfASixRowGrid() throws Exception {
		Mine.tiles("bbbbbbbb", "bbbbbbbb", "bbbggbbb", "bbbggbbb", "bbbbbbbb", "bbbbbbbb");
		JewelGrid grid = enter(2);
		GravityActor[][] before = new GravityActor[6][8];
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 8; j++)
				before[i][j] = grid.getGravityActor(i, j);
		fire();
		playedOut(PowerupType.LIGHTNING);
		settle();
		int cleared = 0;
		for (int j = 0; j < 8; j++) {
			int left = 0;
			for (int i = 0; i < 6; i++)
				for (int k = 0; k < 6; k++)
					if (grid.getGravityActor(k, j) == before[i][j]) left++;
			if (left == 0) cleared++;
		}
		assertTrue(cleared >= 1);
	}

	@Test
	public void aFiredPowerupCoolsDownAndTwoGoldSpeedItUp() throws Exception {
		enter(2);
		fire();
		playedOut(PowerupType.LIGHTNING);
		settle();
		PowerupActor lightning = Game.powerupManager.locatePowerup(PowerupType.LIGHTNING);
		assertFalse(lightning.canArm());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return hud(MgHUD.HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON) != null;
			}
		}, 5000));
		int gold = User.getResourceCount(Resource.GOLD);
		Mine.press(Game.gameStage, hud(MgHUD.HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON));
		assertEquals(gold - 2, (int) User.getResourceCount(Resource.GOLD));
		assertTrue(lightning.canArm());
	}

	@Test
	public void theTimerStopsTheClockAndDoublesScoresForItsFreezeTime() throws Exception {
		enter(3);
		fire();
		int clock = Game.game.getCurrentTimeout();
		frames(500);
		assertEquals(clock, Game.game.getCurrentTimeout());
		lay(THREE);
		drag(0, 2, Direction.RIGHT);
		assertEquals(60, firstScore());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Game.game.getCurrentTimeout() < clock;
			}
		}, 6000));
	}

	@Test
	public void theMultiplierDoublesScores() throws Exception {
		levelTwoWith(PowerupType.MULTIPLIER_X2, "timeout=30,active_for=2");
		enter(2);
		fire();
		lay(THREE);
		drag(0, 2, Direction.RIGHT);
		assertEquals(60, firstScore());
		playedOut(PowerupType.MULTIPLIER_X2);
	}

	@Test
	public void theFireballTurnsTheTilesUnderItsTargets() throws Exception {
		levelTwoWith(PowerupType.FIREBALL, "timeout=30,tilestoturn=5");
		Mine.tiles("gggggggg", "gggggggg", "gggggggg", "gggggggg", "gggggggg", "gggggggg", "gggggggg");
		JewelGrid grid = enter(2);
		fire();
		assertEquals(56 - 5, grid.unfinishedTiles);
		playedOut(PowerupType.FIREBALL);
	}

	@Test
	public void theWindstormTurnsTilesAsItSweepsTheGrid() throws Exception {
		levelTwoWith(PowerupType.WINDSTORM, "timeout=30,tilestoturn=3");
		JewelGrid grid = enter(2);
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
		MgTile ice = DbHelper.getMgTile("tile_gold");
		ice.id = "tile_ice";
		DbHelper.getMgTileDao().createOrUpdate(ice);
		DbHelper.getPowerupDao().createOrUpdate(new Powerup(PowerupType.ICE_BREAKER, "timeout=20"));
		Mine.tiles("bbbbbbbb", "bibbbbib", "bbbggbbb", "bbbggbbb", "bbbbbbbb", "bbbbbbbb", "bbbbibbb");
		JewelGrid grid = enter(2);
		Game.powerupManager.activatePowerup(PowerupType.ICE_BREAKER);
		frame();
		Game.powerupManager.armPowerup(PowerupType.ICE_BREAKER);
		assertEquals(4, grid.unfinishedTiles);
		assertEquals("tile_blue", grid.getTile(5, 1).getName());
		assertEquals("tile_blue", grid.getTile(0, 4).getName());
	}
}
