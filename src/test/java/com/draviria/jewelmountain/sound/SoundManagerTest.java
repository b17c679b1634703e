/*
 * Replaces Gdx.audio with a Speaker that forwards to the real audio, records the file name of
 * every effect played and keeps each music track it creates. SoundManager is then loaded as the
 * game does, and the tests check which tracks play and which effects sound under the user's
 * settings. setUp polls until SoundManager reports everything loaded, and tearDown disposes the
 * sounds before the fixture stops.
 */
package com.draviria.jewelmountain.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.backend.GameFixture;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's music and sound effects, as the device's audio gets them, under the player's settings. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	/** The device's audio, noting the effects played and the music tracks made. */
	static class Speaker implements Audio {
		/**
		 * Holds the audio that was in place before the swap, captured when the Speaker is built
		 * and before Gdx.audio is reassigned. Requests are passed on to it so files still load.
		 */
		final Audio device = Gdx.audio;
		final Map<String, Music> tracks = new HashMap<String, Music>();
		final List<String> effects = new ArrayList<String>();

		public Sound newSound(final FileHandle file) {
			final Sound sound = device.newSound(file);
			// Only play and stop are forwarded. The wrapper records the name before forwarding
			// play, so effects lists what the manager played.
			return new Sound() {
				public void play() {
					effects.add(file.name());
					sound.play();
				}

				public void stop() {
					sound.stop();
				}
			};
		}

		public Music newMusic(FileHandle file) {
			Music music = device.newMusic(file);
			// Tracks are keyed by file name, so a file loaded twice keeps only its latest Music.
			tracks.put(file.name(), music);
			return music;
		}

		/**
		 * Returns the names of the created tracks that are playing now, in the map's order.
		 */
		List<String> playing() {
			List<String> names = new ArrayList<String>();
			for (Map.Entry<String, Music> track : tracks.entrySet())
				if (track.getValue().isPlaying())
					names.add(track.getKey());
			return names;
		}
	}

	GameFixture fixture = new GameFixture();
	Speaker speaker;

	@Before
	public void setUp() throws Exception {
		fixture.start();
		Gdx.audio = speaker = new Speaker();
		// as the game's loading does once its textures are in
		UserGameSettings.initialize();
		SoundManager.initialize();
		// Loading is polled with no frame between checks, and a load that never finishes fails the
		// test at the 1000th check.
		for (int i = 0; !SoundManager.isAllLoaded(); i++)
			assertTrue(i < 1000);
	}

	@After
	public void tearDown() throws Exception {
		SoundManager.disposeAll();
		fixture.stop();
	}

	void assertTownTrackPlays() {
		List<String> playing = speaker.playing();
		assertEquals(1, playing.size());
		// The town picks one of two tracks, so either may be the one playing.
		assertTrue(playing.get(0), Arrays.asList("bg1.mp3", "bg2.mp3").contains(playing.get(0)));
	}

	@Test
	public void theTownPlaysOneOfItsTracks() {
		SoundManager.updateAll();
		assertTownTrackPlays();
	}

	@Test
	public void theMinePlaysItsOwnTrackInsteadOfTheTowns() {
		SoundManager.updateAll();
		SoundManager.playMiniGameSound();
		assertEquals(Arrays.asList("egyptminigame.mp3"), speaker.playing());
	}

	@Test
	public void effectsPlayOnlyWhileSoundIsOn() {
		SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
		UserGameSettings.setSound(false);
		// The tap made after sound is turned off must not reach the device, which leaves exactly
		// one recorded effect.
		SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
		assertEquals(Arrays.asList("button_tap.mp3"), speaker.effects);
	}

	@Test
	public void anActivitySoundIsFoundByTheWordsOfItsName() {
		// From bomb and small, the manager finds smallbomb.mp3.
		SoundManager.resolveAndPlaySound("bomb", "small");
		assertEquals(Arrays.asList("smallbomb.mp3"), speaker.effects);
	}
}
