/*
 * Adapts BillingService to BaseInAppPurchaseClient. The constructor creates the observer and
 * registers it with BillingService, so later requests find a context and observer; purchases go to
 * BillingService.requestPurchase, billing managers are attached to the observer, and activity
 * destroy unbinds the market service.
 */
package com.draviria.billing.android;

import android.content.Context;
import android.os.Handler;

import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;

public class AndroidInAppPurchaseClient extends BaseInAppPurchaseClient {

	private AndroidPurchaseObserver androidPurchaseObserver;

	public AndroidInAppPurchaseClient(Context context, Handler handler) {
		androidPurchaseObserver = new AndroidPurchaseObserver(context, handler);
		BillingService.register(context, androidPurchaseObserver);
	}

	@Override
	public boolean requestPurchase(String itemCode, String developerPayload) {
		return BillingService.requestPurchase(itemCode, developerPayload);
	}

	@Override
	protected void registerBillingManagerToPurchaseObserver(BaseAppBillingManager billingManager) {
		androidPurchaseObserver.registerBillingListener(billingManager);
	}

	@Override
	public void onActivityDestroy() {
		BillingService.unbind();
	}
}
