/*
 * Declares string and boolean key-value reads and writes, device and app identity queries, and
 * transaction bookkeeping behind one interface, so storage and platform details come from
 * whichever class implements it.
 */
package com.draviria.util;

public interface UserPreference {
	public String getString(String key);
	public String getString(String key, String defaultValue);
	public boolean getBoolean(String key);
	public boolean getBoolean(String key, boolean defaultValue);
	/**
	 * Only boolean and String values can be written, so other types must be converted first.
	 */
	public void put(String key, boolean value);
	public void put(String key, String value);
	public String getUserLocation();
	public String getCarrierName();
	public String getPrimaryEmail();
	public String getAppVersion();
	public String getReleaseVersion();
	public int getSdkVersion();
	public String getDeviceManufacturer();
	public String getDeviceModel();
	public String getConnectionDetails();
	public String getDeviceId();
	public String getAndroidId();
	public String getReferrerDetails(String key);
	public String getPackageName();
	/**
	 * Pairs with removeProcessedTransaction, which receives only the orderId.
	 */
	public void addUnprocessedTransaction(String orderId, String orderingId, String receipt);
	public void removeProcessedTransaction(String orderId);
}
