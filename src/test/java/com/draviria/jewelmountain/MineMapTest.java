/*
 * Robolectric tests that take a returning player from the town into the mine's level map and its
 * levels. Player drives taps, frames and back presses, and TownTest's static tap and drag supply
 * touches through the game's view. openMap, tapLevel and go chain the common path: close the
 * welcome, open the map, tap a level spot, then press GO and poll with until until Mine.inPlay
 * holds. Checks read resource counts, visible popups, grid rows and sent requests. Fetched chapter
 * art stays on disk between runs, so tearDown deletes it after stopping the player, and the
 * chapter test deletes it first as well.
 */
package com.draviria.jewelmountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.downloads.AssetServerTest;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.ChapterMenuDropDownHud;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.GameTest;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.MgHUD;
import com.draviria.match3.Mine;
import com.draviria.match3.Powerups.PowerupType;
import com.draviria.match3.StylizedText;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.MgGrid;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mine as a player past the first-play tutorial reaches it: CHAPTER opens the level map, a tap on a level opens
 * its callout, GO enters it, and the level's pause menu and end lead back to the town; touches go through the game's
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class MineMapTest {

	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		// The player is stopped before the art folders are deleted.
		player.stop();
		dropFetchedArt();
	}

	/** The second chapter's art, fetched from the asset server into the asset folder (which outlives a run), is gone. */
	static void dropFetchedArt() {
		// Returns before building any asset path while no asset storage folder is set.
		if (com.draviria.jewelmountain.Config.ASSET_STORAGE == null) return;
		delete(AssetServerTest.asset("hud/glacier"));
		delete(AssetServerTest.asset("ui/chapters/chapter_glacier.png"));
	}

	/**
	 * Depth-first: children are deleted before their folder, since File.delete does not remove a
	 * folder that still has entries. listFiles gives null for a plain file or a missing path, so
	 * the method works for both.
	 */
	static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) for (File child : files) delete(child);
		file.delete();
	}

	/** The actor shows, and its middle lies on the 800x480 screen. */
	static boolean onScreen(Actor actor) {
		// A null or hidden actor counts as off screen. Bounds are half-open, so a middle at x 800
		// is off screen.
		if (actor == null || !Mine.shown(actor)) return false;
		int[] at = Player.screen(actor, 0.5f, 0.5f);
		return at[0] >= 0 && at[0] < 800 && at[1] >= 0 && at[1] < 480;
	}

	static ChapterActor.ChapterSelector chapter(String id) {
		return KiwiGame.draggableMapStage.locateChapterActor(id).getChapterSelectorItem();
	}

	/** No point of the actor shows on an opaque pixel of the level map bar's backdrop, which is drawn over the map. */
	static boolean clearOfBarBackdrop(Actor actor) throws Exception {
		// The backdrop image is read from internal files so its pixels' alpha can be tested. top
		// is the screen point of the bar widget's corner at (0,1), where the image's first pixel
		// lies.
		BufferedImage backdrop = ImageIO.read(Gdx.files.internal("ui/backgrounds/chapterselecthudslider.png").read());
		int[] top = Player.screen((Actor) KiwiGame.draggableMapStage.dropDownMenu.getCell("chapterselecthudslider").getWidget(), 0, 1);
		// Screen y grows downward here, so the actor's upper corner (1,1) gives the smaller y. The
		// loops cover only where the actor's box and the image overlap; with no overlap the method
		// returns true.
		int[] low = Player.screen(actor, 0, 0), high = Player.screen(actor, 1, 1);
		for (int x = Math.max(low[0], top[0]); x < Math.min(high[0], top[0] + backdrop.getWidth()); x++)
			for (int y = Math.max(high[1], top[1]); y < Math.min(low[1], top[1] + backdrop.getHeight()); y++)
				if (backdrop.getRGB(x - top[0], y - top[1]) >>> 24 != 0) return false;
		return true;
	}

	/**
	 * Null when the level is not on the chapter the map shows, which the chapter test uses to tell
	 * which chapter is open.
	 */
	static Actor levelSpot(int level) {
		return KiwiGame.draggableMapStage.findActor("level_item_hotspot:" + level);
	}

	/** The returning player closes the welcome and opens the level map with CHAPTER. */
	void openMap() throws Exception {
		player.startReturning();
		player.tap("fue_okay_button");
		player.frames(1000);
		player.tap("jmchapterbutton");
		player.frames(500);
	}

	/**
	 * The null check makes a missing button fail as an assertion, not deep inside the tap. The 400
	 * frames let the tap's effects run.
	 */
	void tap(Stage stage, Actor actor) throws Exception {
		assertNotNull(actor);
		TownTest.tap(stage, actor);
		player.frames(400);
	}

	/** Taps a level's spot on the map and waits for its callout and the camera's pan (1 s). */
	void tapLevel(int level) throws Exception {
		tap(KiwiGame.draggableMapStage, KiwiGame.draggableMapStage.findActor("level_item_hotspot:" + level));
		player.frames(1200);
	}

	Actor mine(String name) {
		return Game.gameStage.findActor(name);
	}

	/**
	 * Checks before each wait, so a condition already true returns at once. Returns false after
	 * the wall-clock deadline instead of throwing, so callers wrap it in assertTrue.
	 */
	boolean until(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) return false;
			player.frames(50);
		}
		return true;
	}

	/** Taps GO on the open callout and waits until the level's grid is in play. */
	void go() throws Exception {
		tap(KiwiGame.uiStage, Player.shown("level_unlocked_go_button"));
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return Mine.inPlay();
			}
		}, 30000));
	}

	@Test
	public void goOnLevelOneEntersItForItsEnergyAndWithTooLittleEnergyOpensTheEnergyJamPopup() throws Exception {
		openMap();
		int energy = User.getResourceCount(Resource.ENERGY);
		tapLevel(1);
		go();
		assertEquals(1, Game.level);
		// Entering level 1 costs 5 energy.
		assertEquals(energy - 5, (int) User.getResourceCount(Resource.ENERGY));

		tap(Game.gameStage, mine(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON));
		tap(Game.gameStage, mine("returntojmbutton"));
		player.frames(1000);
		// Adds 2 minus the current count, which sets the energy to exactly 2: with 7, it adds -5.
		User.updateResourceCount(Resource.ENERGY, 2 - User.getResourceCount(Resource.ENERGY));
		player.tap("jmchapterbutton");
		tapLevel(1);
		tap(KiwiGame.uiStage, Player.shown("level_unlocked_go_button"));
		player.frames(1000);
		assertNotNull(Player.shown("minigame_level_play_req"));
		assertEquals(2, (int) User.getResourceCount(Resource.ENERGY));
		// With 2 energy, GO opens the energy popup and the level's game is never initialized.
		assertFalse(Game.game.isGameInitialized());
	}

	@Test
	public void yesOnALockedLevelUnlocksItForItsGoldAndItsPowerupFiresAndSpeedsUpForGold() throws Exception {
		openMap();
		int gold = User.getResourceCount(Resource.GOLD);
		assertTrue(UserMinigameLevel.isLocked(2));
		tapLevel(2);
		// Unlocking level 2 costs 5 gold; afterwards the unlock button is gone.
		assertEquals("5", Player.text(KiwiGame.uiStage.getRoot(), "unlockgoldamount"));
		tap(KiwiGame.uiStage, Player.shown("level_unlock_yes_button"));
		assertEquals(gold - 5, (int) User.getResourceCount(Resource.GOLD));
		assertFalse(UserMinigameLevel.isLocked(2));
		assertNull(Player.shown("level_unlock_yes_button"));

		// level 2 offers its power-up: lightning fires, then two gold end its cool-down
		tapLevel(2);
		go();
		assertEquals(2, Game.level);
		tap(Game.gameStage, mine(MgHUD.HUDWidgets.HUD_POWERUP_BUTTON));
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return mine(MgHUD.HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON) != null;
			}
		}, 15000));
		// Once lightning has fired it cannot be armed until its cool-down ends. The speed-up
		// button ends it for 2 more gold, 5 + 2 = 7 in total.
		assertFalse(Game.powerupManager.locatePowerup(PowerupType.LIGHTNING).canArm());
		tap(Game.gameStage, mine(MgHUD.HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON));
		assertEquals(gold - 7, (int) User.getResourceCount(Resource.GOLD));
		assertTrue(Game.powerupManager.locatePowerup(PowerupType.LIGHTNING).canArm());
	}

	@Test
	public void backOnTheScoreboardAfterAWinGoesHomeAsItsHomeButtonDoes() throws Exception {
		openMap();
		tapLevel(1);
		go();
		// Lays the winning grid. The upward 30 px drag on the jewel at column 3, row 5 makes the
		// move that wins the level.
		Mine.lay(GameTest.WIN);
		int[] at = TownTest.screen(Game.gameStage, JewelGrid.jewelGrid.getGravityActor(3, 5));
		TownTest.drag(at[0], at[1], at[0], at[1] - 30);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return BasePopUpManager.findVisiblePopUp(WidgetId.LEVELCOMPLETESCOREBOARD.getName()) != null;
			}
		}, 20000));
		// The skin is kept to compare by identity after back leaves the scoreboard.
		CustomSkin skin = GameAssetLibrary.SkinAssets.getHudSkin();

		player.back();
		assertNull(BasePopUpManager.findVisiblePopUp(WidgetId.LEVELCOMPLETESCOREBOARD.getName()));
		assertNotSame("the next level builds its chapter's skin anew", skin, GameAssetLibrary.SkinAssets.getHudSkin());
	}

	@Test
	public void backOnThePauseMenuClosesItAndResumesTheLevelAndRestartWithTooLittleEnergyOpensTheJamPopup() throws Exception {
		openMap();
		tapLevel(1);
		go();
		tap(Game.gameStage, mine(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON));
		assertNotNull(BasePopUpManager.findVisiblePopUp("mgpause_popup"));
		assertTrue(Game.game.isPaused());
		// The level's clock stays at the same value while the pause menu is open, and counts down
		// again after back.
		int clock = Game.game.getCurrentTimeout();
		player.frames(500);
		assertEquals(clock, Game.game.getCurrentTimeout());

		player.back();
		assertNull(BasePopUpManager.findVisiblePopUp("mgpause_popup"));
		assertFalse(Game.game.isPaused());
		// Back also makes the jewel group touchable again, so the player can make moves.
		assertTrue(Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].touchable);
		player.frames(500);
		assertTrue(Game.game.getCurrentTimeout() < clock);

		// Adds minus the current energy, leaving exactly zero, so restart cannot pay.
		User.updateResourceCount(Resource.ENERGY, -User.getResourceCount(Resource.ENERGY));
		tap(Game.gameStage, mine(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON));
		tap(Game.gameStage, mine("restartlevelbutton"));
		assertNotNull(BasePopUpManager.findVisiblePopUp("mg_energy_req"));
		// The energy popup opens on top of the pause menu, which stays open.
		assertNotNull(BasePopUpManager.findVisiblePopUp("mgpause_popup"));
	}

	@Test
	public void aLostLevelCreditsTheRewardsItShows() throws Exception {
		openMap();
		// Level 1's row is shortened to a duration of 3 before entering, so the level runs out and
		// is lost without any moves.
		MgGrid grid = DbHelper.getMgGridDao().queryForId(1);
		grid.duration = 3;
		DbHelper.getMgGridDao().update(grid);
		int xp = User.getResourceCount(Resource.XP), silver = User.getResourceCount(Resource.SILVER);
		tapLevel(1);
		go();
		// the lose popup reveals its rewards one by one, coins last
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return mine("LevelLoseRewards") != null && shownText(rewards().getCell("coins").getWidget()) != null;
			}
		}, 20000));
		assertTrue(Game.game.hasPlayerLost());
		assertFalse(Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].touchable);
		assertEquals(0, UserMinigameLevel.getLevelScore(1));
		// The rewards shown on the lose popup must equal the amounts credited: 2 XP and 10 silver.
		int shownXp = Integer.parseInt(shownText(rewards().getCell("xp").getWidget()));
		int shownCoins = Integer.parseInt(shownText(rewards().getCell("coins").getWidget()));
		assertEquals(2, shownXp);
		assertEquals(10, shownCoins);
		assertEquals(xp + shownXp, (int) User.getResourceCount(Resource.XP));
		assertEquals(silver + shownCoins, (int) User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void dropListsTheChaptersAndTheSecondOpensOnceEgyptsLevelsAreUnlockedAndItsArtFetched() throws Exception {
		openMap();
		// Deleting the art first makes glacier start without its fetched art, whatever an earlier
		// run left.
		dropFetchedArt();
		player.tap("chapter_hud_drop_button");
		ChapterActor.ChapterSelector egypt = chapter("egypt"), glacier = chapter("glacier");
		assertTrue(onScreen(egypt) && onScreen(glacier));
		assertEquals("GLACIER", Player.text(glacier, ChapterMenuDropDownHud.CHAPTER_TITLE));
		// glacier is not touchable, so tapping it leaves egypt's map showing: level 1 is present
		// and level 4 is absent.
		assertFalse("locked while egypt has locked levels", glacier.touchable);
		player.tap(glacier);
		player.frames(1200);
		assertTrue(onScreen(levelSpot(1)));
		assertNull(levelSpot(4));
		player.tap("chapter_hud_drop_button");
		assertFalse(onScreen(glacier));
		// The DROP button lies over the backdrop, which shows that the overlap check can fail.
		assertFalse("the bar's backdrop lies behind DROP", clearOfBarBackdrop(Player.shown("chapter_hud_drop_button")));
		assertTrue(clearOfBarBackdrop(levelSpot(1)) && clearOfBarBackdrop(levelSpot(2)) && clearOfBarBackdrop(levelSpot(3)));

		// unlocking egypt's last level unlocks the chapter after it
		User.updateResourceCount(Resource.GOLD, 30);
		tapLevel(2);
		tap(KiwiGame.uiStage, Player.shown("level_unlock_yes_button"));
		tapLevel(3);
		tap(KiwiGame.uiStage, Player.shown("level_unlock_yes_button"));
		player.tap(((Group) Player.shown("mg_levelup_popup")).findActor("close_button"));
		assertTrue(glacier.touchable);

		// entering a level fetches the next chapter's art, which the map then shows
		tapLevel(3);
		go();
		// Runs the services until the named glacier file exists on disk; the backdrop check then
		// confirms more of the chapter arrived.
		AssetServerTest.runServices(player, AssetServerTest.asset("hud/glacier/popups/levelselector_00.jpg"));
		assertTrue(AssetServerTest.asset("hud/glacier/glacierbackdrop.jpg").exists());
		tap(Game.gameStage, mine(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON));
		tap(Game.gameStage, mine("returntojmbutton"));
		player.frames(1000);
		player.tap("jmchapterbutton");
		player.frames(500);
		player.tap("chapter_hud_drop_button");
		player.tap(glacier);
		player.frames(1500);
		assertTrue(onScreen(levelSpot(4)) && clearOfBarBackdrop(levelSpot(4)));
		// Switching chapters removes the other chapter's level spots from the map.
		assertNull(levelSpot(1));
		player.tap(egypt);
		player.frames(1500);
		assertTrue(onScreen(levelSpot(1)));
		assertNull(levelSpot(4));
		player.tap("chapter_hud_drop_button");
		assertFalse(onScreen(egypt));

		// glacier's level 4 is unlocked for gold under its own id
		player.tap("chapter_hud_drop_button");
		player.tap(glacier);
		player.frames(1500);
		player.tap("chapter_hud_drop_button");
		tapLevel(4);
		tap(KiwiGame.uiStage, Player.shown("level_unlock_yes_button"));
		// The unlock request names glacier's level by its own id, 4.
		assertTrue(TownTest.sent("unlock_purchase?user_id=" + User.getUserId() + "&user_minigame_level_id=4&", 10000));
	}

	BasePopup rewards() {
		return (BasePopup) mine("LevelLoseRewards");
	}

	/** The text of a label, or of a stylized text's labels, shown on the mine's stage; else null. */
	static String shownText(Object widget) {
		for (Actor a = (Actor) widget; a != null; a = a.parent)
			if (!a.visible || a.parent == null && a != Game.gameStage.getRoot()) return null;
		// For a StylizedText the text is read from its first child, which is cast to Label.
		Actor label = widget instanceof StylizedText ? ((StylizedText) widget).getActors().get(0) : (Actor) widget;
		return ((Label) label).getText().toString();
	}
}
