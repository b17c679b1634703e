/*
 * Named log channels that send messages to libGDX's logger when Gdx.app exists, and otherwise to
 * the Log class. Each constant can list other constants, and getName builds a cached tag from
 * GENERAL, those listed tags and the constant's own name. Debug output from debug(String) is
 * printed only when Config.DEBUG is set.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

public enum EventLogger {
  // Predefined elements for inclusion
  GENERAL,
  GAME_START,
  DEVICE_APP,
  KIWI_GAME,
  /**
   * The constant in parentheses becomes part of this tag, giving
   * "GENERAL|GAME_START|INIT_USER_DATA".
   */
  INIT_USER_DATA(GAME_START),
  DATABASE,
  INIT_DATABASE(GAME_START),
  LIFECYCLE(KIWI_GAME),
  SERVER_CALL,
  PREFERENCES,
  DOWNLOADS,
  ASSETS,
  QUESTS;

  private String combinedName;
  private EventLogger[] includedLogTags;
  
  /**
   * Constants with no arguments receive an empty array, not null.
   */
  private EventLogger(EventLogger... includedLogTags) {
    this.includedLogTags = includedLogTags;
  }

  @SuppressWarnings("serial")
  private static class TraceException extends RuntimeException {
  }

  /**
   * Throwing and catching a private exception captures the caller's stack, which error then logs
   * together with msg.
   */
  public void trace(String msg) {
    try {
      throw new TraceException();
    } catch (TraceException ex) {
      this.error(msg, ex);
    }
  }

  public void debug(String logMsg) {
    if (Config.DEBUG) {
      if (Gdx.app != null) {
        Gdx.app.debug(getName(), logMsg);
      } else {
        Log.d(getName(), logMsg);
      }
    }
  }

  public void info(String logMsg) {
    if (Gdx.app != null) {
      Gdx.app.log(getName(), logMsg);
    } else {
      Log.i(getName(), logMsg);
    }
  }

  public void error(String msg, Throwable e) {
    if (Gdx.app != null) {
      Gdx.app.error(getName(), msg, e);
    } else {
      // Without Gdx.app, a Throwable that is not an Exception, such as an Error, is not logged at
      // all.
      if (e instanceof Exception){
        Log.e(getName(), msg, (Exception)e);
      }
    }
  }

  public void debug(String msg, Exception e) {
    if (Gdx.app != null) {
      Gdx.app.debug(getName(), msg, e);
    } else {
      Log.d(getName(), msg, e);
    }
  }

  public String getName() {
    if (combinedName == null) {
      combinedName = "";
      if (includedLogTags != null) {
        // Each included tag is followed by "|", and the constant's own name comes last.
        for (int i = 0; i < includedLogTags.length; i++) {
          combinedName += includedLogTags[i].name() + "|";
        }
        combinedName += this.name();
      } else {
        combinedName = this.name();
      }
      // GENERAL is always prefixed, so GENERAL itself, with an empty tag array, becomes
      // "GENERAL|GENERAL".
      combinedName = GENERAL.name() + "|" + combinedName;
    }
    return combinedName;
  }
}
