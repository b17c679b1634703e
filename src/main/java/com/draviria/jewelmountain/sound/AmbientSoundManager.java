/*
 * Plays ambient sound effects one at a time in random order, with a random gap between them. The
 * constructor builds one asset per AmbientSoundName constant, and the inherited update loop calls
 * playNextTrack whenever endTime passes.
 */
package com.draviria.jewelmountain.sound;

import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.user.UserGameSettings;
import java.util.Locale;

public class AmbientSoundManager extends SoundManager {
    public AmbientSoundManager() {
        soundAssets = new SoundAsset[SoundConfig.AmbientSoundName.values().length];
        SoundConfig.AmbientSoundName[] soundNames = SoundConfig.AmbientSoundName.values();

        for (int i = 0; i < soundNames.length; i++) {
            soundAssets[i] = new SoundAsset("sounds/ambient_" + soundNames[i].name().toLowerCase(Locale.ROOT) + ".mp3");
        }
    }

    @Override
    protected void playNextTrack() {
        // The length check keeps nextInt from being called with zero, which would throw.
        if (whetherPlay && soundAssets.length > 0) {
            int ambientSoundIndex = randomNumber.nextInt(soundAssets.length);
            int ambientSoundPauseIndex = randomNumber.nextInt(SoundConfig.AMBIENT_SOUNDS_PAUSE.length);

            currentPlaying = soundAssets[ambientSoundIndex];

            SoundManager.play(currentPlaying);

            // endTime is a pause measured from this sound's start, not its length; for example,
            // pause index 3 schedules the next sound 5000 ms from now.
            endTime = System.currentTimeMillis() + SoundConfig.AMBIENT_SOUNDS_PAUSE[ambientSoundPauseIndex];
        }
    }
    
    @Override
    protected boolean canPlay() {
        return super.canPlay() && UserGameSettings.getSound();
    }
}
