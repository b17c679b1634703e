/*
 * Opens the Tapjoy offer wall tagged with user and referrer data, requests featured apps, and
 * reports tutorial completion. Referrer and payer values are read from user preferences once and
 * cached in fields. The Tapjoy instance is fetched on each call and initialized through the device
 * app if it does not exist yet. Currency ids come from TapjoyConfig, which must have been filled
 * for the current server.
 */
package com.draviria.jewelmountain.tapjoy;

import com.draviria.events.EventManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;

import java.util.HashMap;
import java.util.Map;

public class AndroidTapjoyTasks implements ITapjoyTasks {
    /**
     * Shared across requests; its callback shows the returned featured app.
     */
    private TapjoyFeaturedAppNotifier tapjoyFeaturedAppNotifier = new AndroidTapjoyFeaturedAppNotifier();
    boolean isFirstTime;
    String utmSource;
    String utmCampaign;
    String utmMedium;
    String utmContent;
    String payerFlag;

    public void initializeValues() {
        // The cache check looks only at utmSource, so if that preference comes back null, all
        // values are read again on the next call.
        if (utmSource == null) {
            utmSource = User.getReferrerPreference("utm_source");
            utmCampaign = User.getReferrerPreference("utm_campaign");
            utmMedium = User.getReferrerPreference("utm_medium");
            utmContent = User.getReferrerPreference("utm_content");
            payerFlag = User.getPreference("kiwi_payer_flag_007");
            isFirstTime = KiwiGame.deviceApp.isFirstTimePlay();
        }
    }

    private TapjoyConnect getTapjoyConnectInstance() {
        TapjoyConnect tapjoyConnect = TapjoyConnect.getTapjoyConnectInstance();
        if (tapjoyConnect == null) {
            KiwiGame.deviceApp.initializeTapjoy();
            tapjoyConnect = TapjoyConnect.getTapjoyConnectInstance();
        }
        return tapjoyConnect;
    }

    // tapjoy offer wall caller delegation
    @Override
    public void displayTapjoyOfferWall(Resource resource, String devPayLoad) {
        initializeValues();
        // Looks up the currency for the resource under the server in use; initializeCurrencyMap
        // must have run for that server, otherwise the outer get returns null.
        String currencyId = TapjoyConfig.currencyMap.get(ServerConfig.usedServer).get(resource);
        TapjoyConnect tapjoyConnect = getTapjoyConnectInstance();
        // Nine values joined by | form the user id, and nulls from missing preferences appear as
        // the text null, for example u1|5|null|p|true|null|null|null|null.
        tapjoyConnect.setUserID(User.getUserId() + "|" + User.getLevel(Resource.AURA) + "|" + payerFlag + "|" + devPayLoad + "|" + isFirstTime + "|" + utmSource + "|" + utmCampaign + "|" + utmMedium + "|" + utmContent);
        tapjoyConnect.showOffersWithCurrencyID(currencyId, false);
    }

    @Override
    public void displayTapjoyFeatureWall(String questId) {
        getTapjoyConnectInstance().getFeaturedApp(tapjoyFeaturedAppNotifier);
    }

    @Override
    public void notifyOnLevelChange(int gameLevel) {

    }

    @Override
    public void notifyOnTutorialCompletion(int gamelevel) {
        // extraParams goes only to the event log; Tapjoy itself receives just the action id.
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("level_aura", String.valueOf(User.getLevel(Resource.AURA)));

        extraParams.put("utm_source", User.getReferrerPreference("utm_source"));
        getTapjoyConnectInstance().actionComplete(TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID);
        EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_TUTORIAL_COMPLETE_EVENT,
                TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID, gamelevel, extraParams);
    }

    @Override
    public void displayTapjoyFeatureWall() {

    }
}
