/*
 * Builds the purchase client for a store id. A lazily created shared factory returns a new Amazon
 * client for "amazon" and a new Google Play client for any other id.
 */
package com.draviria.billing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.android.AndroidInAppPurchaseClient;

public class InAppPurchaseClientFactory {

	public static final String ANDROID_STORE_IAP_CLIENT_ID = "google";
	public static final String AMAZON_STORE_IAP_CLIENT_ID = "amazon";
	
	private final String TAG = InAppPurchaseClientFactory.class.toString();
	
	private static InAppPurchaseClientFactory iapClientFactory = null;
	
	public static InAppPurchaseClientFactory getInstance(){
		if(iapClientFactory == null){
			iapClientFactory = new InAppPurchaseClientFactory();
		}
		return iapClientFactory;
	}
	
	public BaseInAppPurchaseClient createIAPClient(String inAppStoreId,Context context, Handler handler){
		BaseInAppPurchaseClient iapClient = null;
		
		// Matching ignores case, so "Amazon" also selects Amazon, while "google", unknown ids and
		// an empty string all fall to the Android client. A null id throws NullPointerException
		// here.
		if(inAppStoreId.equalsIgnoreCase(AMAZON_STORE_IAP_CLIENT_ID)){
			Log.v(TAG,"Creating Amazon IAP Client");
			iapClient = new AmazonInAppPurchaseClient(context, handler);
		}else{
			Log.v(TAG,"Creating Google/ Android IAP Client");
			iapClient = new AndroidInAppPurchaseClient(context, handler);
		}
		
		return iapClient;
	}
}
