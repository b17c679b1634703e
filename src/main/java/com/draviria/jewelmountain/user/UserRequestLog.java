/*
 * Holds a request duration that starts at 0 and has only a getter.
 */
package com.draviria.jewelmountain.user;

public class UserRequestLog {
  private int duration = 0;

  public int getDuration() {
    return duration;
  }
}
