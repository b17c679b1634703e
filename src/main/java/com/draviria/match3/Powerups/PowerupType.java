/*
 * String constants naming every powerup type. PowerupManager compares incoming type strings
 * against these with equals, and each actor stores one as its type, so every value must match the
 * string used elsewhere for that powerup.
 */
package com.draviria.match3.Powerups;

public class PowerupType
{
  public static final String LIGHTNING = "lightning";
  public static final String LOCK_BREAKER = "lockbreaker";
  public static final String SPLASHER = "splasher";
  public static final String IRON_BREAKER = "ironbreaker";
  public static final String ICE_BREAKER = "icebreaker";
  public static final String DYNAMITE = "dynamite";
  public static final String TIMER = "timer";
  public static final String AXE = "axe";
  public static final String FIREBALL = "fireball";
  public static final String WINDSTORM = "windstorm";
  public static final String SHUFFLER = "shuffler";
  public static final String MULTIPLIER_X2 = "multiplier_x2";
  public static final String MULTIPLIER_X3 = "multiplier_x3";
  public static final String MULTIPLIER_X4 = "multiplier_x4";
  public static final String MULTIPLIER_X5 = "multiplier_x5";
}
