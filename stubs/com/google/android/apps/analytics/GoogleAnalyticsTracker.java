// Stand-in for Google Analytics SDK v1's GoogleAnalyticsTracker: an offline tracker; nothing is sent.
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Tracking calls are empty here; the real tracker queues and dispatches hits.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void addTransaction(Transaction transaction) {
	}

	public void addItem(Item item) {
	}

	public void trackTransactions() {
	}

	public void dispatch() {
	}

	public void stopSession() {
	}
}
