/*
 * Keeps music, sound and three notification toggles in static fields mirrored from user
 * preferences. initialize must run first. On a first run, detected by a missing APP_CREATION_TIME
 * preference, it records the server time and turns every toggle on; it then loads all five toggles
 * into the fields. Each setter acts only when the value changes: it writes the preference and, for
 * music and sound, pauses or resumes the matching SoundManager audio. Getters read only the cached
 * fields, so before initialize they return false.
 */
package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.util.Utility;

public class UserGameSettings {

  private static boolean isMusicOn;
  private static boolean isSoundOn;
  private static boolean isSocialNotificationsOn;
  private static boolean isHarvestNotificationsOn;
  private static boolean isReminderNotificationsOn;

  public static void initialize() {
    // APP_CREATION_TIME doubles as the first-run marker, so the defaults are written only once.
    if (User.getPreference(Config.APP_CREATION_TIME) == null) {
      User.setPreference(Config.APP_CREATION_TIME, String.valueOf(Utility.getCurrentEpochTimeOnServer()));
      User.setPreference(Config.MUSIC_SETTING, true);
      User.setPreference(Config.SOUND_SETTING, true);
      User.setPreference("isSocialNotificationsOn", true);
      User.setPreference("isHarvestNotificationsOn", true);
      User.setPreference("isReminderNotificationsOn", true);
    }

    loadUserGameSettings();
  }

  private static void loadUserGameSettings() {
    isMusicOn = User.getBooleanPreference(Config.MUSIC_SETTING);
    isSoundOn = User.getBooleanPreference(Config.SOUND_SETTING);
    isSocialNotificationsOn = User.getBooleanPreference("isSocialNotificationsOn");
    isHarvestNotificationsOn = User.getBooleanPreference("isHarvestNotificationsOn");
    isReminderNotificationsOn = User.getBooleanPreference("isReminderNotificationsOn");
  }

  public static void setMusic(boolean value) {
    // An unchanged value returns early, so SoundManager is not called twice for the same state.
    if(isMusicOn != value) {
      isMusicOn = value;
      User.setPreference(Config.MUSIC_SETTING, value);
      if(value) {
        SoundManager.resumeBackgroundSound();
      } else {
        SoundManager.pauseBackgroundSound();
      }
    }
  }

  public static void setSound(boolean value) {
    // Sound controls the ambient sounds, while music controls the background sound.
    if(isSoundOn != value) {
      isSoundOn = value;
      User.setPreference(Config.SOUND_SETTING, value);
      if(value) {
        SoundManager.resumeAmbientSounds();
      } else {
        SoundManager.pauseAmbientSounds();
      }
    }
  }

  /**
   * Notification toggles only persist the preference; nothing else reacts here.
   */
  public static void setSocialNotifications(boolean value) {
    if(isSocialNotificationsOn != value) {
      isSocialNotificationsOn = value;
      User.setPreference("isSocialNotificationsOn", value);
    }
  }

  public static void setHarvestNotifications(boolean value) {
    if(isHarvestNotificationsOn != value) {
      isHarvestNotificationsOn = value;
      User.setPreference("isHarvestNotificationsOn", value);
    }
  }

  public static void setReminderNotifications(boolean value) {
    if(isReminderNotificationsOn!= value) {
      isReminderNotificationsOn = value;
      User.setPreference("isReminderNotificationsOn", value);
    }
  }

  public static boolean getMusic() {
    return isMusicOn;
  }

  public static boolean getSound() {
    return isSoundOn;
  }

  public static boolean getSocialNotifications() {
    return isSocialNotificationsOn;
  }

  public static boolean getHarvestNotifications() {
    return isHarvestNotificationsOn;
  }

  public static boolean getReminderNotifications() {
    return isReminderNotificationsOn;
  }
}
