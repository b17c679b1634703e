/*
 * Forwards game events to Google Analytics, Flurry and Fiksu behind the IAnalyticsTracker
 * interface. initializeAdNetworks must run first: it fetches the Google tracker and starts both
 * the Google and Flurry sessions, and every other Google call goes through the field it sets. Most
 * tracking methods act only when ServerConfig reports production, but trackPageView does not
 * check. Each Google call is followed by dispatch so the hit is sent right away rather than left
 * queued.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.util.Log;

import com.fiksu.asotracking.FiksuTrackingManager;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.Item;
import com.google.android.apps.analytics.Transaction;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.jewelmountain.AdNetworkConfig;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.util.BuildEnvHelper;

public class AndroidAnalyticsTracker implements IAnalyticsTracker {

	Context ctx;
	BuildEnvHelper buildEnvHelper;
	/**
	 * Null until initializeAdNetworks sets it.
	 */
	GoogleAnalyticsTracker googleTracker;

	public AndroidAnalyticsTracker(Context ctx, BuildEnvHelper buildEnvHelper) {
		this.ctx = ctx;
		this.buildEnvHelper = buildEnvHelper;
	}

	public void destroyTracker() {
		if (ServerConfig.isProduction()) {
			googleTracker.stopSession();
		}
	}

	@Override
	public void trackPageView(String name) {
		// Not gated on production, so page views are sent in every build once the tracker exists.
		googleTracker.trackPageView(name);
		googleTracker.dispatch();
		Log.d("GOOGLE_ANALYTICS", "Logged page-open event to google analytics");
	}

	/**
	 * Flag marking a player as payer
	 */
	@Override
	public void trackPayerFlag() {
		if (ServerConfig.isProduction()) {
			trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_MONETIZATION_CATEGORY, AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT, "", 0);
			Log.d("GOOGLE_ANALYTICS", "Logged payer flag event to google analytics");
			FlurryAgent.logEvent(AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT);
		}
	}

	@Override
	public void trackLevelUpgrade(int newLevel) {
		if (ServerConfig.isProduction()) {
			trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_GAME_PLAY_CATEGORY, AdNetworkConfig.ANALYTICS_LEVEL_EVENT, "Level " + newLevel, 0);
			Log.d("GOOGLE_ANALYTICS", "Logged levelup event to google analytics");
			// Fiksu registration fires only on reaching exactly the configured level, which is 3
			// in AdNetworkConfig.
			if (newLevel == AdNetworkConfig.FIKSU_REGISTRATION_LEVEL) {
				FiksuTrackingManager.uploadRegistrationEvent(ctx, "");
				Log.d("FIKSU", "Logged registration event to Fiksu");
			}
			// The Flurry event name joins the prefix and the level, for example "level-3".
			FlurryAgent.logEvent(AdNetworkConfig.EVENT_LEVEL_UP + newLevel);
		}
	}

	@Override
	public void trackInappPurchase(String orderId, String itemName, double cost) {
		if (ServerConfig.isProduction()) {
			// Reuses the item name as the category.
			trackInappPurchase(orderId, itemName, itemName, cost);
		}
	}

	@Override
	public void trackInappPurchase(String orderId, String category, String itemName, double cost) {
		if (ServerConfig.isProduction()) {
			System.out.println("google:: in app purchase: " + orderId + " category: " + category + " name: " + itemName + " cost: " + cost);
			// Records one transaction and one item of quantity 1, both keyed by orderId, and
			// trackTransactions then sends them together.
			googleTracker.addTransaction(new Transaction.Builder(orderId, cost).setStoreName("inapp").build());
			googleTracker.addItem(new Item.Builder(orderId, itemName, cost, 1L).setItemCategory(category).setItemName(itemName).build());
			googleTracker.trackTransactions();
			googleTracker.dispatch();
			Log.d("GOOGLE_ANALYTICS", "Logged inapp purchase event to google analytics");
			// Fiksu receives cost divided by 100, so a cost of 199 is reported as 1.99 USD.
			FiksuTrackingManager.uploadPurchaseEvent(ctx, "", cost / 100d, "USD");
			Log.d("FIKSU", "Logged inapp purchase event to Fiksu");
		}
	}

	/**
	 * Tapjoy Transactions
	 */
	@Override
	public void trackTapjoyTransaction(String category, double amount) {
		if (ServerConfig.isProduction()) {
			// Every Tapjoy transaction shares the fixed order id "tapjoy". The item name and
			// category are "tapjoy_" plus the category, for example "tapjoy_offers".
			googleTracker.addTransaction(new Transaction.Builder("tapjoy", amount).setStoreName("tapjoy").build());
			googleTracker.addItem(new Item.Builder("tapjoy", "tapjoy_" + category, amount, 1L).setItemCategory("tapjoy_" + category).setItemName("tapjoy_" + category).build());
			googleTracker.trackTransactions();
			googleTracker.dispatch();
			Log.d("GOOGLE_ANALYTICS", "Logged tapjoy purchase event to google analytics");
			FiksuTrackingManager.uploadPurchaseEvent(ctx, "", amount / 100d, "USD");
			Log.d("FIKSU", "Logged tapjoy purchase event to fiksu");
		}
	}

	private void trackGoogleAnalyticsEvent(String category, String action, String label, int value) {
		googleTracker.trackEvent(category, action, label, value);
		googleTracker.dispatch();
	}

	@Override
	public void onResumeEvents() {
		if (ServerConfig.isProduction()) {
			FlurryAgent.onStartSession(ctx, buildEnvHelper.getProperty("flurry_api_key"));
		}
	}

	@Override
	public void onPauseEvents() {
		if (ServerConfig.isProduction()) {
			FlurryAgent.onEndSession(ctx);
		}
	}

	@Override
	public void onDestroyEvents() {

	}

	@Override
	public void initializeAdNetworks() {
		googleTracker = GoogleAnalyticsTracker.getInstance();
		googleTracker.startNewSession(buildEnvHelper.getGoogleAnalyticsCode(), ctx);
		// Unlike onResumeEvents, this starts a Flurry session without checking production.
		FlurryAgent.onStartSession(ctx, buildEnvHelper.getProperty("flurry_api_key"));
	}

}
