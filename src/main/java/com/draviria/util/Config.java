/*
 * Holds process-wide settings as public static fields that other code assigns and reads directly,
 * with no synchronization or validation. Only the app store enum carries logic: it maps a store
 * name onto a build type.
 */
package com.draviria.util;

import java.util.Map;
import java.util.Locale;

public class Config {

    public static enum RunningMode {
        DESKTOP, ANDROID
    }

    // For Build Env
    public static final String BUILD_ENV_CONFIG_FILE = "data/buildenv.properties";

    public static enum EAPPSTORE_BUILD {
        GOOGLE, AMAZON;

        /**
         * Uppercases with Locale.ENGLISH so the match does not follow locale-specific case rules.
         * Only IllegalArgumentException is caught, so a name that matches no constant is logged
         * and yields GOOGLE.
         */
        public static EAPPSTORE_BUILD getValue(String appstoreName) {
            try {
                return EAPPSTORE_BUILD.valueOf(appstoreName.toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return GOOGLE;
        }
    }

    /**
     * Starts as GOOGLE; nothing in this class updates it.
     */
    public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;

    public static String APP_VERSION;
    public static String PACKAGE_NAME;
    public static String USER_SHARD;
    public static String USER_ID;

    /*
     * This variable holds the information whether the player is a paying user
     * or not
     */
    public static String IS_PAYER = "0";

    public static boolean INIT_COMPLETE = false;

    public static String DEVICE_DETAILS;

    public static String LOG_FILE_PATH = "";

    public static RunningMode MODE;

    public static Class STORAGE_CLASS;

    public static int MIN_SIZE_FOR_DOWNLOADS;
    public static String EXTERNAL_STORAGE_PATH;
    public static String EXTERNAL_STORAGE_APP_DATA;
    public static Map<String, String> ASSET_DIRECTORIES;

    public static String EVENTS_SERVER_URL;
    /**
     * Final, so request logging cannot be switched on at run time, unlike the mutable retry and
     * batching settings below.
     */
    public static final boolean SERVER_REQUEST_LOGGING = false;

    public static int MAX_DOWNLOAD_RETRIES = 2;
    public static int DOWNLOAD_RETRY_INTERVAL = 200;

    public static int MAX_SYNC_RETRIES = 5;

    public static int MAX_SYNC_RETRIES_ON_RETRY = 2;
    public static int RETRY_INTERVAL = 300;

    public static boolean BATCHING_ENABLED = false;
    public static String BATCH_REQUEST_URL = null;
    public static long WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 1000;
}
