/*
 * Static settings for backend communication: server and event-log URLs, debug, update and
 * database-overwrite switches, a retry limit and the storage key for the user id.
 */
package com.draviria.match3.backend;

public class ServerConfig {
	
    public static final String BACKEND_TAG = "JM_BACKEND";

    public static final boolean DEBUG_MODE = true;

    public static final  boolean IS_LOCAL_ACTIVE = true; 
    
    public static String SERVER_BASE_URL = "http://qa.server.example/jm/index.php/";
    public static boolean isDevServer = false;
    public static boolean isLocalServer = false;
    
    
    static {
        // Static fields initialize in textual order, so isDevServer is already false here and the
        // QA base URL stays unless that default changes.
        if ( isDevServer ) {
            SERVER_BASE_URL = "http://qa.server.example/dev-jm/index.php/";
        }
    }
    
    public static final  String EVENTS_SERVER_URL = "http://qa.server.example/events/logevent.php?";
    
    public static final boolean SEND_ACTION_TO_SERVER = false;
    
    public static boolean FIRST_TIME_APP_START = false;
    
    public static final boolean UPDATE_MARKET = false;

    public static final boolean OVERWRITE_DB = true;

    public static final boolean UPDATE_ASSETS_FROM_SERVER = false;

    public static final int MAX_RETRIES = 5;
    
    public static final String USER_ID_KEY="kiwi_user_id_007";
    
    /**
     * Reports the server as down on every call, whatever the flags above say.
     */
    public static boolean isServerUp() {
        return false;
    }
}
