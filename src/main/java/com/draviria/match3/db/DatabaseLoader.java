package com.draviria.match3.db;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.match3.Config;

/**
 * Applies a mini-game market chunk (json-io text of a MarketWrapper) to the mini-game tables.
 */
public class DatabaseLoader {

    public static void updateMarket(String json) {
        MarketWrapper wrapper = (MarketWrapper) JsonReader.toJava(json, Config.DEBUG);
        wrapper.update();
    }
}
