/*
 * Plays sounds and music through one static GameAssetManager shared by every instance. Each
 * constructor queues its file. play() either plays the file or, if it is still loading, advances
 * the manager by one update and plays nothing on that call. Files reported by the error listener
 * go into a static failure set, and getSound and getMusic skip them from then on. disposeOnFinish
 * clears both the failures and all loaded audio.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.jewelmountain.sound.SoundConfig;

import java.util.HashSet;
import java.util.Set;

public class SoundAsset {

	/**
	 * Used only as the manager's error listener; finishedLoading does nothing.
	 */
	private static class SoundAssetLoadListener implements AssetLoaderParameters.LoadedCallback,
			AssetErrorListener {
		private String fileName;

		private SoundAssetLoadListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void finishedLoading(AssetManager assetManager, String fileName,
				@SuppressWarnings("rawtypes") Class type) {
		}

		@Override
		public void error(String fileName, @SuppressWarnings("rawtypes") Class type,
				Throwable throwable) {
			Gdx.app.error(getClass().getSimpleName(),
					"Unable to load asset : " + fileName + " of type " + type,
					throwable);
			// The fileName parameter here shadows the field, so the file that failed is the one
			// recorded.
			failedAssets.add(fileName);
		}

	}

	private static GameAssetManager soundAssetManager = new GameAssetManager();
	private static Set<String> failedAssets = new HashSet<String>();
	static {
		// One listener serves every file, which is why its own fileName field is left null.
		soundAssetManager.setErrorListener(new SoundAssetLoadListener(null));
	}
	private Sound sound = null;
	private Music music = null;

	private String fileName;
	@SuppressWarnings("rawtypes")
	private Class soundClass = Sound.class;
	private boolean looping = false;

	public SoundAsset(String fileName, @SuppressWarnings("rawtypes") Class soundClass) {
		this.fileName = fileName;
		this.soundClass = soundClass;
		load();
	}

	public SoundAsset(String fileName) {
		this(fileName, Sound.class);
	}

	private boolean hasFailed() {
		return failedAssets.contains(fileName);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	@SuppressWarnings("rawtypes")
	private Class getSoundClass() {
		// For example, soundClass Sound with CAN_USE_SOUNDPOOL false loads as Music, while an
		// explicit Music class stays Music.
		return soundClass == Sound.class ? SoundConfig.CAN_USE_SOUNDPOOL ? Sound.class
				: Music.class
				: soundClass;
	}

	private boolean isLoaded() {
		// Uses the same resolved class as load(), so the lookup matches the type the file was
		// queued as.
		return soundAssetManager.isLoaded(fileName, getSoundClass());
	}

	public void load() {
		soundAssetManager.load(fileName, getSoundClass());
	}

	public static boolean isAllLoaded() {
		// Each call advances loading, and it returns true only once the shared queue is empty.
		return soundAssetManager.update();
	}

	@Override
	public String toString() {
		return fileName + " : " + super.toString();
	}

	public void play() {
		try {
			if (isLoaded()) {
				if (getSound() != null) {
					getSound().play();
				} else if (getMusic() != null) {
					// Music that is already playing is not restarted.
					if (!getMusic().isPlaying()) {
						getMusic().play();
					}
				}
			} else {
				soundAssetManager.update();
			}
		} catch (GdxRuntimeException e) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to play : "
					+ SoundAsset.this, e);
		}
	}

	public void stop() {
		try {
			if (getSound() != null) {
				getSound().stop();
			} else if (getMusic() != null && getMusic().isPlaying()) {
				getMusic().stop();
			}
		} catch (GdxRuntimeException e) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to stop : "
					+ SoundAsset.this, e);
		}
	}

	private Sound getSound() {
		// The result is cached after the first successful fetch. A failed file is never fetched
		// again until disposeOnFinish clears the failure set.
		if (sound == null && getSoundClass() == Sound.class && !hasFailed()) {
			try {
				sound = soundAssetManager.get(fileName, Sound.class);
			} catch (GdxRuntimeException e) {
				Gdx.app.error(getClass().getSimpleName(), "Unable to load : "
						+ this, e);
			}
		}
		return sound;
	}

	private Music getMusic() {
		if (music == null && getSoundClass() == Music.class && !hasFailed()) {
			try {
				music = soundAssetManager.get(fileName, Music.class);
				if (music != null) {
					// Looping is only applied on this first fetch, so setLooping called later does
					// not change already cached music.
					music.setLooping(looping);
				}
			} catch (GdxRuntimeException e) {
				Gdx.app.error(getClass().getSimpleName(), "Unable to load : "
						+ SoundAsset.this, e);
			}
		}
		return music;
	}

	public void dispose() {
		try {
			soundAssetManager.unload(fileName);
		} catch (GdxRuntimeException e) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to dispose : "
					+ this, e);
		}
	}

	public static void disposeOnFinish() {
		failedAssets.clear();
		soundAssetManager.clear();
	}

}
