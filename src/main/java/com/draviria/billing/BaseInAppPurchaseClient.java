/*
 * Abstract base for store-specific purchase clients. It keeps state shared by every instance in
 * static fields: the billing manager that receives results, a market public key, user preferences
 * and whether successful purchases are saved locally. Subclasses supply requestPurchase and the
 * hook that hands the manager to their purchase observer. The lifecycle methods do nothing by
 * default, and checkBillingSupported returns false unless overridden.
 */
package com.draviria.billing;

import com.draviria.util.UserPreference;

public abstract class BaseInAppPurchaseClient {
	
	protected static BaseAppBillingManager appBillingManager = null;
	protected static String base64EncodedPublicKey = "";
	private static UserPreference preferences = null;
	/**
	 * Defaults to true. Purchase observers read it through checkIfLogTransactionsLocally before
	 * saving a successful transaction.
	 */
	private static boolean STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = true;
	
	public static final boolean DEBUG = true;
	
	public static synchronized void setIfLogTransactionsLocally(boolean toStoreTransactionLocally) {
		STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = toStoreTransactionLocally;
	}
	
	public static synchronized boolean checkIfLogTransactionsLocally() {
		return STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY;
	}
	
	public static boolean isBillingManagerRegistered(){
		return appBillingManager != null;
	}
	
	/**
	 * The static field is set before the hook runs, so a subclass that reads appBillingManager
	 * inside the hook sees the new manager.
	 */
	public void setAppBillingManager(BaseAppBillingManager billingManager){
		appBillingManager = billingManager;
		registerBillingManagerToPurchaseObserver(appBillingManager);
	}
	
	public abstract boolean requestPurchase(String itemCode,String developerPayload);
	public boolean checkBillingSupported(){
		return false;
	}
	
	public static void setMarketPublicKey(String marketKey){
		base64EncodedPublicKey = marketKey;
	}
	
	public static String getMarketPublicKey(){
		return base64EncodedPublicKey;
	}
	
	public void onActivityStart(){
		
	}
	
	public void onActivityStop(){
		
	}
	
	public void onActivityDestroy(){
		
	}
	
	public static UserPreference getPreferences() {
		return preferences;
	}
	
	public static void setPreferences(UserPreference userPreferences){
		preferences = userPreferences;
	}
	
	protected abstract void registerBillingManagerToPurchaseObserver(BaseAppBillingManager billingManager);
}
