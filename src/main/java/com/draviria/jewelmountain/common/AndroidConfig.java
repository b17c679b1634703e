/*
 * Declares one public static string constant, APP_SHARED_PREF_FILE.
 */
package com.draviria.jewelmountain.common;

public class AndroidConfig {

	public static final String APP_SHARED_PREF_FILE = "com.draviria.jewelmountainapp_data";
}
