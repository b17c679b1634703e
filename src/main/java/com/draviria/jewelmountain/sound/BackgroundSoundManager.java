/*
 * Plays background music tracks back to back without looping, using the lengths from BgSoundName
 * to know when each one ends. Assets are stored in enum order, so index 2 is the minigame song.
 * The inherited update loop calls playNextTrack once endTime passes, and playMGSound forces the
 * minigame track.
 */
package com.draviria.jewelmountain.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class BackgroundSoundManager extends SoundManager {
    /**
     * Maps each asset to its length in milliseconds, used to set endTime after the asset starts.
     */
    private Map<SoundAsset, Long> lengthMap = new HashMap<SoundAsset, Long>();

    public BackgroundSoundManager() {
        soundAssets = new SoundAsset[SoundConfig.BgSoundName.values().length];
        SoundConfig.BgSoundName[] soundNames = SoundConfig.BgSoundName.values();

        for (int i = 0; i < soundNames.length; i++) {
            soundAssets[i] = new SoundAsset("sounds/" + soundNames[i].name().toLowerCase(Locale.ROOT) + ".mp3", Music.class);
            lengthMap.put(soundAssets[i], soundNames[i].getMusicLength());

            // Looping is off so a track ends on its own and update can pick the next one.
            soundAssets[i].setLooping(false);
        }
    }

    @Override
    protected void playNextTrack() {
        if (canPlay()) {
            int backgroundMusicIndex;
            if (KiwiGame.isPaused) {
                backgroundMusicIndex = 2;
            } else {
                // With three assets nextInt(2) yields 0 or 1, and % 2 leaves that unchanged, so
                // regular play chooses randomly between the first two tracks and not the minigame
                // song.
                backgroundMusicIndex = randomNumber.nextInt(soundAssets.length - 1) % 2;
            }

            // The old track is stopped first so it does not keep playing under the new one.
            if (currentPlaying != null) {
                currentPlaying.stop();
            }

            currentPlaying = soundAssets[backgroundMusicIndex];

            currentPlaying.play();

            endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying);
        }

    }

    @Override
    protected boolean canPlay() {
        return super.canPlay() && UserGameSettings.getMusic();
    }

    /**
     * Works like playNextTrack but always starts index 2, the minigame song; its 38000 ms length
     * sets endTime, after which update goes back to the random choice.
     */
    public void playMGSound() {
        if (canPlay()) {
            int backgroundMusicIndex = 2;

            if (currentPlaying != null) {
                currentPlaying.stop();
            }

            currentPlaying = soundAssets[backgroundMusicIndex];

            currentPlaying.play();

            endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying);
        }
    }

    @Override
    protected void dispose() {
        super.dispose();
        lengthMap.clear();
    }
}
