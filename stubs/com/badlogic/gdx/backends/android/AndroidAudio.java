// Stand-in for libGDX's AndroidAudio: sounds and music that play nothing; music keeps its play state and looping.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AndroidAudio implements Audio {
	public AndroidAudio(Activity context) {
	}

	private static void check(FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Couldn't load sound file " + file);
	}

	public Sound newSound(FileHandle file) {
		check(file);
		return new Sound() {
			public void play() {
			}

			public void stop() {
			}
		};
	}

	public Music newMusic(FileHandle file) {
		check(file);
		return new Music() {
			private boolean playing, looping;

			public void play() {
				playing = true;
			}

			public void stop() {
				playing = false;
			}

			// This stays true until stop(), since no track ever ends here, unlike libGDX, where a
			// finished non-looping track stops playing.
			public boolean isPlaying() {
				return playing;
			}

			public void setLooping(boolean isLooping) {
				looping = isLooping;
			}
		};
	}
}
