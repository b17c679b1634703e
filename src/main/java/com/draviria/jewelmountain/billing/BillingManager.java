package com.draviria.jewelmountain.billing;

/**
 * Class that abstracts and provides methods for interacting with App Stores.
 */
public abstract class BillingManager {

	/**
	 * Does nothing by default, so a subclass has to override it for a purchase to start.
	 */
	public void requestPurchase (String lProductId){
	}


}
