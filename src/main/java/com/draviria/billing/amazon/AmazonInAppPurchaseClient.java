/*
 * Amazon Appstore purchase client that owns one purchase observer. For each purchase request it
 * records the product and developer payload, so the observer can report them when the response
 * arrives.
 */
package com.draviria.billing.amazon;

import android.content.Context;
import android.os.Handler;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;

public class AmazonInAppPurchaseClient extends BaseInAppPurchaseClient{

	protected Context applicationContext;
	AmazonPurchaseObserver amazonPurchaseObserver;
	
	public AmazonInAppPurchaseClient(Context context, Handler handler) {
		applicationContext = context;
		amazonPurchaseObserver = new AmazonPurchaseObserver(applicationContext, handler);
		// Registering here lets SDK callbacks reach this observer from the moment the client is
		// created.
		PurchasingManager.registerObserver(amazonPurchaseObserver);
	}

	@Override
	public boolean checkBillingSupported() {
		return amazonPurchaseObserver.checkBillingSupported();
	}

	@Override
	public boolean requestPurchase(String itemCode,String developerPayload) {
		// The SDK returns a request id rather than a result. Both maps are keyed by that id and
		// read back in the observer's onPurchaseResponse, so returning true only means the request
		// was started.
		String requestId = PurchasingManager.initiatePurchaseRequest(itemCode);
		amazonPurchaseObserver.requestIdProductIdMap.put(requestId, itemCode);
		amazonPurchaseObserver.requestIdDevPayloadMap.put(requestId,developerPayload);
		return true;
	}

	@Override
	protected void registerBillingManagerToPurchaseObserver(BaseAppBillingManager billingManager) {
		amazonPurchaseObserver.registerBillingListener(appBillingManager);
	}
	
	
	@Override
	public void onActivityStart() {
		if(amazonPurchaseObserver != null){
			// Registers the same observer again each time the activity starts.
			PurchasingManager.registerObserver(amazonPurchaseObserver);
		}
	}
	
	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityDestroy() {
	}
}
