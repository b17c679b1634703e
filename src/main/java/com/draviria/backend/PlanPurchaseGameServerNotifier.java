/*
 * Handles server replies to plan purchase calls through one shared instance. On success, it
 * removes the order named by the response's itemId from either the local database or preferences,
 * depending on BaseInAppPurchaseClient.checkIfLogTransactionsLocally(). A failure is only logged,
 * so the stored transaction record stays. Request URLs are passed through unchanged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

public class PlanPurchaseGameServerNotifier implements GameServerNotifier {

	public static PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();
	
	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.d("PlanPurchaseGameServerNotifier","Game response of plan purchase call successfully received for order id:  " + response.itemId );
		String orderId = response.itemId;
		if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()){
			PlanPurchaseTransaction.removeTransactionOrderFromDb(orderId);
		}
		else{
			BaseInAppPurchaseClient.getPreferences().removeProcessedTransaction(orderId);
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d("PlanPurchaseGameServerNotifier","Game response of plan purchase call failed");
	}
	
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
