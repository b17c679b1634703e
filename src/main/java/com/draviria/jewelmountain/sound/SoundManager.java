/*
 * Manages game audio: static helpers play and stop one-shot effects from soundsMap, while one
 * background and one ambient instance run timed track sequences. initialize must run first to
 * create the managers and fill soundsMap; updateAll is then polled to advance tracks, pauseAll and
 * resumeAll toggle them, and disposeAll tears everything down. Each instance keeps whetherPlay,
 * the current asset and endTime, while subclasses supply playNextTrack and may narrow canPlay with
 * user settings.
 */
package com.draviria.jewelmountain.sound;

import com.draviria.jewelmountain.assets.SoundAsset;
import com.draviria.jewelmountain.sound.SoundConfig.SoundName;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.popups.EveryonebusyPopup;
import com.draviria.jewelmountain.ui.popups.FUEOutroPopUp;
import com.draviria.jewelmountain.ui.popups.JamPopup;
import com.draviria.jewelmountain.ui.popups.NewAnimalHelperPopup;
import com.draviria.jewelmountain.ui.popups.NotEnoughHappinessPopup;
import com.draviria.jewelmountain.ui.popups.XpPopUp;
import com.draviria.jewelmountain.ui.quest.QuestComplete;
import com.draviria.jewelmountain.ui.quest.QuestTaskListUI;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Locale;

public abstract class SoundManager {
    // class for sound Assets management
    public static Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();
    private static AmbientSoundManager ambientSoundManager;
    private static BackgroundSoundManager bgSoundManager;

    /**
     * Wall-clock time in milliseconds after which update starts the next track; it begins at 0, so
     * the first update after creation plays at once if canPlay allows.
     */
    protected long endTime;
    protected SoundAsset currentPlaying = null;
    protected boolean whetherPlay = false;
    protected SoundAsset[] soundAssets = null;
    protected Random randomNumber = new Random();

    // adding the sounds used in game
    private static void addSoundEffectAssets() {
        for (SoundName soundName : SoundName.values()) {
            // NO_SOUND gets no asset, so playing it finds nothing.
            if (soundName != SoundName.NO_SOUND) {
                soundsMap.put(soundName, new SoundAsset("sounds/" + soundName.name().toLowerCase(Locale.ROOT) + ".mp3"));
            }
        }
    }

    // resolve the sound name whose file name contains all the given parts
    public static SoundName resolveSound(String... args) {
        // HashMap keys have no fixed order, so when several names match, for example popup and
        // window matching both POPUP_WINDOW_OPEN and POPUP_WINDOW_CLOSE, which one is returned is
        // not fixed.
        Iterator<SoundName> iterator = soundsMap.keySet().iterator();
        SoundName name;
        int i = 0;
        while (iterator.hasNext()) {
            name = iterator.next();

            String fileName = name.name();
            fileName = fileName.toLowerCase(Locale.ROOT);

            for (i = 0; i < args.length; i++) {
                if (!fileName.contains(args[i].toLowerCase(Locale.ROOT))) {
                    break;
                }
            }
            // i lives outside the loop so it can be checked here; it reaches args.length only when
            // no part failed, and with no args the first key visited matches.
            if (i == args.length) {
                return name;
            }
        }
        // Also reached when soundsMap is empty, as before initialize.
        return null;
    }

    // creates the background and ambient managers and adds the sound effects
    public static void initialize() {
        // Each manager's constructor sets whetherPlay, so the next updateAll may start sound.
        bgSoundManager = new BackgroundSoundManager();
        ambientSoundManager = new AmbientSoundManager();
        addSoundEffectAssets();
    }

    public static boolean isAllLoaded() {
        return SoundAsset.isAllLoaded();
    }

    public static void resumeBackgroundSound() {
        if (bgSoundManager != null) {
            bgSoundManager.resume();
        }
    }

    public static void pauseBackgroundSound() {
        if (bgSoundManager != null) {
            bgSoundManager.pause();
        }
    }

    public static void resumeAmbientSounds() {
        if (ambientSoundManager != null) {
            ambientSoundManager.resume();
        }
    }

    public static void pauseAmbientSounds() {
        if (ambientSoundManager != null) {
            ambientSoundManager.pause();
        }
    }

    public static void resumeAll() {
        resumeBackgroundSound();
        resumeAmbientSounds();
    }

    public static void pauseAll() {
        pauseBackgroundSound();
        pauseAmbientSounds();
    }

    public static void updateAll() {
        if (bgSoundManager != null) {
            bgSoundManager.update();
        }
        if (ambientSoundManager != null) {
            ambientSoundManager.update();
        }
    }

    public static void disposeAll() {
        if (ambientSoundManager != null) {
            ambientSoundManager.dispose();
        }
        if (bgSoundManager != null) {
            bgSoundManager.dispose();
        }
        // Managers are disposed before the shared asset cleanup, then nulled so the static pause,
        // resume and update helpers do nothing until initialize runs again.
        SoundAsset.disposeOnFinish();
        ambientSoundManager = null;
        bgSoundManager = null;
        soundsMap.clear();
    }

    // playing is enabled on creation
    protected SoundManager() {
        whetherPlay = true;
    }

    protected abstract void playNextTrack(); // implementation is in children's classes

    protected boolean canPlay() {
        return whetherPlay;
    }

    // this invokes the playNextTrack of the subclass
    private void start() {
        if (canPlay()) {
            playNextTrack();
        }
    }

    // plays the next track once the current one has ended
    public void update() {
        if (System.currentTimeMillis() > endTime && canPlay()) {
            playNextTrack();
        }
    }

    // stop the current playing song when called
    private void stop() {
        if (currentPlaying != null) {
            currentPlaying.stop();
        }
    }

    // whetherPlay flag is set and start method is called
    public void resume() {
        // start calls playNextTrack, so resuming begins a freshly chosen track rather than
        // continuing the stopped one.
        whetherPlay = true;
        start();
    }

    // whetherPlay is false; stop current playing
    public void pause() {
        whetherPlay = false;
        stop();
    }

    // set all the defaults
    protected void dispose() {
        // Afterwards randomNumber and soundAssets are null, so this instance must not be updated
        // or resumed again.
        whetherPlay = false;
        randomNumber = null;
        soundAssets = null;
    }

    public static void play(PopUp popUp) {
        // Only the listed popup types make a sound; any other popup, or null, plays nothing.
        if (popUp instanceof JamPopup) {
            play(SoundName.POPUP_JAM_APPEARS);
        } else if (popUp instanceof XpPopUp || popUp instanceof FUEOutroPopUp || popUp instanceof NewAnimalHelperPopup) {
            play(SoundName.POPUP_LEVELUP_XP);
        } else if (popUp instanceof QuestComplete) {
            play(SoundName.POPUP_QUEST_COMPLETE);
        } else if (popUp instanceof QuestTaskListUI
                || popUp instanceof EveryonebusyPopup
                || popUp instanceof NotEnoughHappinessPopup) {
            play(SoundName.POPUP_WINDOW_OPEN);
        }

    }

    public static void play(SoundName popUp) {
        if (popUp != null && popUp != SoundName.NO_SOUND)
            play(popUp, false);
    }

    // soundsMap.get(soundName) : it is gettign music file with respect to name of the file
    private static void play(SoundName soundName, boolean playOnlyThis) {
        // Effects respect the user's sound setting at play time; a name with no asset plays
        // nothing.
        if (UserGameSettings.getSound()) {
            SoundAsset soundAsset = soundsMap.get(soundName);
            if (soundAsset != null)
                soundAsset.play();
        }
    }

    public static void play(SoundAsset soundAsset) {
        if (UserGameSettings.getSound()) {
            if (soundAsset != null) {
                soundAsset.play();
            }
        }
    }

    public static void stop(String eventName) {
        stop(eventName, true);
    }

    public static void stop(SoundAsset soundAsset) {
        if (soundAsset != null)
            soundAsset.stop();
    }


    // stop the sound matching the event name
    public static void stop(String eventName, boolean stopAll) {
        // An eventName matching no sound resolves to null, whose lookup finds no asset, so nothing
        // is stopped.
        SoundAsset soundAsset = soundsMap.get(resolveSound(eventName));
        if (soundAsset != null)
            soundAsset.stop();
    }

    // resolving and playsound by passing the catergory
    public static void resolveAndPlaySound(String... args) {
        // For example, rock and crack resolve to ROCKTILECRACK, the only name containing both.
        SoundName soundName = resolveSound(args);
        play(soundName);
    }

    // playing minigame sound
    public static void playMiniGameSound() {
        // Requires initialize first; bgSoundManager is null before it and after disposeAll.
        bgSoundManager.playMGSound();
    }


}
