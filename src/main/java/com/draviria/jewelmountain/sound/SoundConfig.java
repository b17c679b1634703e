/*
 * Holds the sound constants: effect names, background tracks with their lengths, and the ambient
 * pause choices. Enum constant names double as file names once lowercased, so renaming a constant
 * changes which file it loads.
 */
package com.draviria.jewelmountain.sound;

import java.util.Locale;

public class SoundConfig {
    public static final long BACKGROUND_MUSIC_PAUSE = 0;

    public static final String BACKGROUND_MUSIC_PT1 = "background_music_pt1";
    public static final String BACKGROUND_MUSIC_PT2 = "background_music_pt2";

    public static boolean CAN_USE_SOUNDPOOL = true;

    /**
     * Gap in milliseconds before the next ambient sound, picked at random for each sound.
     */
    public static final long[] AMBIENT_SOUNDS_PAUSE = {3500, 4000, 4500, 5000, 5500, 6000, 6500};

    /**
     * Each constant except NO_SOUND loads sounds/ plus its lowercased name plus .mp3, for example
     * BUTTON_TAP loads sounds/button_tap.mp3.
     */
    public static enum SoundName {
        BUTTON_TAP,
        POPUP_WINDOW_CLOSE,
        POPUP_WINDOW_OPEN,
        BGS_EXPAND,
        POPUP_JAM_APPEARS,
        POPUP_QUEST_COMPLETE,
        POPUP_LEVELUP_XP,
        EDIT_MODE_PLACE_ITEM,
        EDIT_MODE_SELL_ITEM,

        // Gameplay Sounds
        HUD,
        CREATEBOMB,
        MASTERYGETSTAR,
        SMALLBOMB,
        MATCHFAIL,
        SPECIALJEWELFLY,
        FIREBALLPOWERUP,
        TIMERFREEZE,
        LARGEBOMB,
        MULTIPLIERPOWERUP,
        WINDSTORMPOWERUP,
        LIGHTNINGPOWERUP,
        POWERUPRECHARGE,
        MASTERYFILLING,  
        
        ROCKTILECRACK,

        // placeholder meaning no sound is played
        NO_SOUND;
    }

    /**
     * Declaration order sets the index BackgroundSoundManager uses, and each length in
     * milliseconds decides when the next track starts.
     */
    public static enum BgSoundName {
        BG1(67000),
        BG2(67000),
        EGYPTMINIGAME(38000); // minigame song
        
        private long lengthInMillis;
        
        BgSoundName(long lengthInMillis){
            this.lengthInMillis = lengthInMillis;
        }

        public String getBgSoundName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public long getMusicLength(){
            return lengthInMillis;
        }
    }

    public static enum AmbientSoundName {

    }
}
