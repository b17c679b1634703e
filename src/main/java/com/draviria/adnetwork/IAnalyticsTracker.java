/*
 * Hooks for analytics and ad networks: page views, payer and level events, in-app purchases with
 * or without a category, currency transactions by category and amount, and the activity's resume,
 * pause and destroy.
 */
package com.draviria.adnetwork;

public interface IAnalyticsTracker {
	public void trackPageView(String name);

	public void trackPayerFlag();

	public void trackLevelUpgrade(int newLevel);

	public void trackInappPurchase(String orderId, String itemName, double cost);

	public void trackInappPurchase(String orderId, String category, String itemName, double cost);

	public void trackTapjoyTransaction(String category, double amount);

	public void onResumeEvents();

	public void onPauseEvents();

	public void onDestroyEvents();

	public void initializeAdNetworks();
}
