/*
 * Callback for Tapjoy featured-app requests: a successful response logs and immediately shows the
 * featured app as a full-screen ad through the shared Tapjoy instance, while a failure is only
 * logged.
 */
package com.draviria.jewelmountain.tapjoy;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;

//Class to handle featured ad
public class AndroidTapjoyFeaturedAppNotifier implements TapjoyFeaturedAppNotifier {

    @Override
    public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject){
        Log.d("Tapjoy","Displaying Feautured app on completion of quest");
        TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
    }

    @Override
    public void getFeaturedAppResponseFailed(String error){
        Log.e("Tapjoy","Failed to return featured apps");
    }

}
