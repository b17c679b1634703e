/*
 * Mutable static Facebook app key and permission list, permissions empty by default.
 */
package com.draviria.social;

public class FacebookConfig {

    public static String APP_KEY;

    public static String[] PERMISSIONS = {};
}
