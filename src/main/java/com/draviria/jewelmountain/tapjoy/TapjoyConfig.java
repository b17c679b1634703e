/*
 * Holds Tapjoy constants and the offer-wall currency ids, stored per server so each server setup
 * can use its own currencies.
 */
package com.draviria.jewelmountain.tapjoy;

import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.backend.ServerConfig.IntegratedServer;
import com.draviria.jewelmountain.db.DbResource.Resource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {

    // constants used in Tapjoy
    public static String APP_ID = "YOUR_TAPJOY_APP_ID";
    public static String APP_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
    public static int FEATURED_APP_DISPLAY_COUNT = 10;
    public static final String TAPJOY_TUTORIAL_COMPLETE_EVENT = "complete_tutorial";
    public static final String TJC_COMPLETE_TUTORIAL_ACTION_ID = "YOUR_TAPJOY_ACTION_ID";
    //holds the offer wall currency ids per server
    public static Map<IntegratedServer, Map<Resource, String>> currencyMap = new HashMap<IntegratedServer, Map<Resource, String>>();

    //add currency codes for tapjoy offers walls
    public static void initializeCurrencyMap(String goldResId,
                                             String silverResId, String energyResId, String auraResId) {

        // A fresh map is built on each call and stored under the server in use, replacing any
        // earlier entry for that server while keeping entries for other servers.
        Map<Resource, String> envCurrencyMap = new HashMap<Resource, String>();

        envCurrencyMap.put(Resource.GOLD, goldResId);
        envCurrencyMap.put(Resource.SILVER, silverResId);
        envCurrencyMap.put(Resource.ENERGY, energyResId);
        envCurrencyMap.put(Resource.AURA, auraResId);

        currencyMap.put(ServerConfig.usedServer, envCurrencyMap);
    }
}
