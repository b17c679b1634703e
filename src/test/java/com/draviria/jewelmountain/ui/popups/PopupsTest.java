/*
 * Drives the town through Player as a new or returning player would, and checks that popups show
 * one at a time in their order and that the back key and the settings buttons act on the right
 * popup. Each test starts the game through its own Player. The shared tearDown stops the town and
 * the server and puts back the new-user state, so a test may pick new or returning state without
 * cleaning up after itself.
 */
package com.draviria.jewelmountain.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The popups a new player meets in the town, one at a time, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	/**
	 * JUnit builds a new instance for each test, so controller starts null and stop() skips the
	 * town if start() failed before setting it.
	 */
	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		// Runs even when a test fails, so the server is stopped and userState is reset before the
		// next test starts.
		player.stop();
	}

	@Test
	public void theLevelUpPopupWaitsItsTurnThenShowsTheNewLevelAndItsReward() throws Exception {
		player.start();
		// 60 XP takes the new player up one level, to level 2 with a reward of 2 gold, as the
		// asserts below expect; while the intro popup is up, the level-up popup must not show yet.
		User.updateResourceCount(Resource.XP, 60);
		player.frames(300);
		assertNotNull(Player.shown("fue_intro_popup"));
		assertNull(Player.shown("xp_popup"));

		player.tap("fue_okay_button");
		// The frames let the intro close and the popup queued behind it open.
		player.frames(1500);
		Group levelUp = (Group) Player.shown("xp_popup");
		assertNotNull("the level-up popup (priority 5) goes before the quest dialog (6)", levelUp);
		assertNull(Player.shown("quest_intro_popup:fue_quest_1"));
		assertEquals("+2", Player.text(levelUp, "amountgold"));
		// The level digit is an image in the table cell levelunitplace; number2.png means level 2,
		// and the trailing space in the expected prefix keeps a longer name such as number20.png
		// from matching.
		TextureAssetImage units = (TextureAssetImage) ((com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table) levelUp)
				.getCell("levelunitplace").getWidget();
		assertTrue(units.getAsset().toString().startsWith("ui/levelup_number/number2.png "));
		player.tap("close_button");
		// Closing the level-up popup lets the quest intro that was held behind it show after more
		// frames.
		assertNull(Player.shown("xp_popup"));
		player.frames(1500);
		assertNotNull(Player.shown("quest_intro_popup:fue_quest_1"));
	}

	@Test
	public void settingsTurnMusicAndSoundOffAndOnAndBackClosesThePopupOrOffersToLeave() throws Exception {
		// Returning state is used, so the intro leads to an ordinary quest and not the tutorial.
		player.startReturning();
		player.back();
		assertNotNull("back leaves the intro without a close button", Player.shown("fue_intro_popup"));
		player.tap("fue_okay_button");
		player.frames(1000);

		// With no popup open, back opens the exit popup, and a second back closes it instead of
		// leaving the game.
		player.back();
		assertNotNull(Player.shown("game_exit_popup"));
		player.back();
		assertNull(Player.shown("game_exit_popup"));

		player.tap("jmmenubutton");
		player.tap("hud_settings_button");
		Group settings = (Group) Player.shown("settings_popup");
		assertNotNull(settings);
		assertEquals("ON", Player.text(settings, "settingsbtnmusic"));
		// While music is on, exactly one of the two town tracks plays.
		assertEquals(1, townTracksPlaying());
		player.tap("settings_music_button");
		assertEquals("OFF", Player.text(settings, "settingsbtnmusic"));
		assertFalse(UserGameSettings.getMusic());
		assertEquals(0, townTracksPlaying());
		// The music choice is also stored as a user preference under Config.MUSIC_SETTING.
		assertFalse(User.getBooleanPreference(Config.MUSIC_SETTING));
		player.tap("settings_sound_button");
		assertEquals("OFF", Player.text(settings, "settingsbtnsound"));
		assertFalse(UserGameSettings.getSound());
		// Turning music back on starts one track again.
		player.tap("settings_music_button");
		assertEquals("ON", Player.text(settings, "settingsbtnmusic"));
		assertTrue(UserGameSettings.getMusic());
		assertEquals(1, townTracksPlaying());

		// With the settings popup open, back closes only that popup; it does not open the exit
		// popup as it did above when nothing was open.
		player.back();
		assertNull(Player.shown("settings_popup"));
		assertNull(Player.shown("game_exit_popup"));
	}

	/** How many of the town's tracks play, as the game's shared sound assets hold them. */
	static int townTracksPlaying() throws Exception {
		// soundAssetManager is a static field of SoundAsset, so it is read with a null receiver
		// once it is made accessible.
		Field field = SoundAsset.class.getDeclaredField("soundAssetManager");
		field.setAccessible(true);
		GameAssetManager sounds = (GameAssetManager) field.get(null);
		int playing = 0;
		// isLoaded is checked first, so a track that is not loaded yet counts as not playing.
		for (String track : new String[] { "sounds/bg1.mp3", "sounds/bg2.mp3" })
			if (sounds.isLoaded(track) && sounds.get(track, Music.class).isPlaying()) playing++;
		return playing;
	}
}
