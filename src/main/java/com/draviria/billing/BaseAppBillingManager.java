package com.draviria.billing;

import com.draviria.Log.Log;

public class BaseAppBillingManager {
		
	private BaseInAppPurchaseClient baseInAppPurchaseClient;
	
	public void setInAppPurchaseClient(BaseInAppPurchaseClient iapClient){
		baseInAppPurchaseClient = iapClient;
	}
	
	public boolean checkBillingSupported(){
		return (baseInAppPurchaseClient != null)?baseInAppPurchaseClient.checkBillingSupported():false;
	}

	public boolean requestPurchase(String productId , String devPayload){
		return (baseInAppPurchaseClient != null)?baseInAppPurchaseClient.requestPurchase(productId,devPayload):false;
	}
	
	public void onPurchaseSuccessful(String productId, String orderId, String developerPayload) {
		//Developers can override method in sub classes and update the application state
		Log.d("AppllicationBillingManager", "Plan purchase successfull for productId=" + productId + ", orderId=" + orderId);
	}
	
	public void onPurchaseFailed(String productId, String orderId, String failureReason) {
		//Developers can override method in sub classes and update the application state
		Log.d("AppllicationBillingManager", "Plan purchase failed for productId=" + productId + ", orderId=" + orderId + ", failureReason=" + failureReason);
	}
	
	/* Application life cycle event methods for in-app purchase module */
	
	public void onActivityStart(){
		if(baseInAppPurchaseClient != null){
			baseInAppPurchaseClient.onActivityStart();
		}
	}
	
	public void onActivityStop(){
		if(baseInAppPurchaseClient != null){
			baseInAppPurchaseClient.onActivityStop();
		}
	}
	
	public void onActivityDestroy(){
		if(baseInAppPurchaseClient != null){
			baseInAppPurchaseClient.onActivityDestroy();
		}
	}
}
