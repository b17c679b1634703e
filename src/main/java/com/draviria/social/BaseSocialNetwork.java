package com.draviria.social;

import com.draviria.Log.Log;

public abstract class BaseSocialNetwork implements ISocialNetwork {

    public static final String LOGGING_TAG = "SOCIAL";

    /**
     * Called once a request has completed, failed or been cancelled.
     */
    public static void onRequestFinish() {
        Log.d(LOGGING_TAG, "Social request finished");
    }
}
