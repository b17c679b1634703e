/*
 * Adapts Google Play billing callbacks from PurchaseObserver to the registered billing manager.
 * Each order id is handled only once and nulls are normalised. A PURCHASED state is optionally
 * saved locally and reported as success, and any other state is reported as failure. A purchase
 * request answered with a non-OK code is also reported as failure.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.ArrayList;

public class AndroidPurchaseObserver extends PurchaseObserver {

	private static final String TAG = AndroidPurchaseObserver.class.toString();

	private BaseAppBillingManager iapBillingManager;
	
	/**
	 * Order ids already handled by this observer instance.
	 */
	private ArrayList<String> orderIdList = new ArrayList<String>();

	public AndroidPurchaseObserver(Context context, Handler handler) {
		// The context must be an Activity, or this cast throws ClassCastException.
		super((Activity)context, handler);
	}

	public void registerBillingListener(BaseAppBillingManager billingManager){
		iapBillingManager = billingManager;
	}
	
	@Override
	public void onBillingSupported(boolean supported) {
	}

	@Override
	public void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState, String itemId, String orderId, int quantity, long purchaseTime, String developerPayload) {
		Log.i(TAG, "onPurchaseStateChange() orderId: " + orderId + ", itemId: " + itemId + " " + purchaseState);

		// The duplicate check runs on the raw id, before null becomes "", so a null order id is
		// recorded as null. A second call with orderId "A", or a second null id, returns here.
		if (orderIdList.contains(orderId)) {
			Log.w(TAG, "onPurchaseStateChange() fired again for orderId: " + orderId + ", itemId: " + itemId + ". Ignoring, doing nothing");
			return;
		}

		orderIdList.add(orderId);

		if(developerPayload == null){
			developerPayload = "";
		}
		
		if(orderId == null) {
			orderId = "";
		}
		
		if (purchaseState == BillingConfig.PurchaseState.PURCHASED) {
			if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
				// The stored transaction and the callback both use the normalised order id and
				// payload.
				PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction(orderId, itemId, developerPayload, false));
			}
			iapBillingManager.onPurchaseSuccessful(itemId, orderId, developerPayload);
		} else {
			// The failure reason is the state's string form in lower case.
			iapBillingManager.onPurchaseFailed(itemId, orderId, purchaseState.toString().toLowerCase());
		}
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode) {

		Log.d(TAG, request.mProductId + ": " + responseCode);

		if (responseCode == BillingConfig.ResponseCode.RESULT_OK) {
			Log.i(TAG, "purchase was successfully sent to server");
		} else if (responseCode == BillingConfig.ResponseCode.RESULT_USER_CANCELED) {
			Log.i(TAG, "user canceled purchase");
		} else {
			Log.i(TAG, "purchase failed");
		}
		
		// Any response other than RESULT_OK is reported as a failed purchase
		if(responseCode != BillingConfig.ResponseCode.RESULT_OK){
			// No order id exists at this stage, so an empty one is passed. A user cancel is
			// reported as a failure as well.
			iapBillingManager.onPurchaseFailed(request.mProductId, "", responseCode.toString().toLowerCase());
		}
	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, BillingConfig.ResponseCode responseCode) {
	}
}
