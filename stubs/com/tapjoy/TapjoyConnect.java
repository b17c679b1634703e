// Stand-in for Tapjoy's TapjoyConnect: an offline ad service; it keeps the user id it is given, has no offers or featured apps and shows no ads.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	private static TapjoyConnect instance;

	public String userID;

	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		instance = new TapjoyConnect();
	}

	/** Null until requestTapjoyConnect has run. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setFeaturedAppDisplayCount(int count) {
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void showOffersWithCurrencyID(String currencyID, boolean enableCurrencySelector) {
	}

	public void actionComplete(String actionID) {
	}

	/** Offline, so there is no featured app: the notifier hears that the request failed. */
	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		notifier.getFeaturedAppResponseFailed("No featured app: offline");
	}

	public void showFeaturedAppFullScreenAd() {
	}
}
