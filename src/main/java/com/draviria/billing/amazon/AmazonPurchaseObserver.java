/*
 * Receives Amazon purchasing SDK callbacks and turns purchase responses into calls on the
 * registered billing manager. AmazonInAppPurchaseClient fills the two request-id maps when it
 * starts a purchase, and onPurchaseResponse reads them back. It then optionally saves a successful
 * purchase as a local transaction and reports success or failure. onSdkAvailable sets the support
 * flag and asks for the user id, while the remaining callbacks only log.
 */
package com.draviria.billing.amazon;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.HashMap;
import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {

	private static final String TAG = "Amazon-IAP";
	
	boolean isBillingSupported = false;
	public Map<String,String> requestIdProductIdMap = new HashMap<String, String>();
	public Map<String,String> requestIdDevPayloadMap = new HashMap<String, String>();

	/**
	 * Must be set through registerBillingListener before any purchase response arrives, because
	 * onPurchaseResponse calls it without a null check.
	 */
	private BaseAppBillingManager iapBillingManager;
	
	public AmazonPurchaseObserver(Context context, Handler handler) {
		super(context);
	}
	
	public void registerBillingListener(BaseAppBillingManager billingManager){
		iapBillingManager = billingManager;
	}
	
	public boolean checkBillingSupported(){
		return isBillingSupported;
	}

	@Override
	public void onSdkAvailable(boolean isTestMode) {
		
		Log.v(TAG,"\n onSdkAvailable recieved response - isSandboxMode = " + isTestMode);
		// Billing counts as supported only outside sandbox mode: isTestMode true gives false, and
		// false gives true.
		isBillingSupported = !isTestMode;
		
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		Log.v(TAG,"onGetUserIdResponse recieved: Response -" + response);
		Log.v(TAG,"RequestId:" + response.getRequestId());
		Log.v(TAG,"IdRequestStatus:" + response.getUserIdRequestStatus());
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Log.v(TAG,"onItemDataResponse recieved");
		Log.v(TAG,"ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG,"ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		Log.v(TAG,"onPurchaseResponse recieved");
		Log.v(TAG,"PurchaseRequestStatus:" +  purchaseResponse.getPurchaseRequestStatus() );
		
		String requestId = purchaseResponse.getRequestId();
		// Responses with a null or empty request id cannot be matched to the maps, so they are
		// dropped without notifying the manager.
		if (requestId != null && !"".equals(requestId)) {
			// An id missing from the maps yields a null product and payload, which are passed on
			// as null.
			String productId = requestIdProductIdMap.get(requestId);
			String developerPayload = requestIdDevPayloadMap.get(requestId);

			if(purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
				if(BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
					// The request id serves as the order id, both in the stored transaction and in
					// the manager callback.
					PlanPurchaseTransaction planPurchaseTransaction = new PlanPurchaseTransaction(requestId, productId, developerPayload, false);
					PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(planPurchaseTransaction);
				}
				iapBillingManager.onPurchaseSuccessful(productId, requestId, developerPayload);
			} else {
				// The failure reason is the status's string form, with its case unchanged.
				iapBillingManager.onPurchaseFailed(productId, requestId, purchaseResponse.getPurchaseRequestStatus().toString());
			}
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.v(TAG,"onPurchaseUpdatesRecived recieved: Response -" + response);
		Log.v(TAG,"PurchaseUpdatesRequestStatus:" +  response.getPurchaseUpdatesRequestStatus() );
		Log.v(TAG,"RequestID:" + response.getRequestId());
	}
	
}
