/*
 * Starts in-app purchases through the base billing manager and handles its success and failure
 * callbacks. On success it finds the Plan for the product id and reports the purchase to
 * analytics. It then builds a resource map from the plan's items, marks the user as a payer, and
 * sends a PURCHASE_PLAN action to the server with fields taken from the developer payload. Finally
 * it applies the same map to the user's local resource counts. On failure it sends
 * PURCHASE_PLAN_FAILURE with the lowercased reason.
 */
package com.draviria.jewelmountain.billing;

import android.util.Log;

import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.ATToastMessage;
import com.draviria.util.Utilities;

import java.util.Map;

/**
 * Class that abstracts and provides methods for interacting with App Stores.
 */
public class ApplicationBillingManager extends BaseAppBillingManager {

	/**
	 * Class.toString() yields "class " followed by the fully qualified name, so that is the log
	 * tag.
	 */
	private final String TAG = ApplicationBillingManager.class.toString();

	private static ApplicationBillingManager applicationBillingManager = null;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static ApplicationBillingManager getInstance() {
		if(applicationBillingManager == null) {
			applicationBillingManager = new ApplicationBillingManager();
		}
		return applicationBillingManager;
	}

	@Override
	public boolean requestPurchase(String lProductId,String lDeveloperPayload) {
		// A null product id is replaced with "-1" before it is logged and handed to the base
		// class.
		if(lProductId == null) {
			lProductId = "-1";
		}
		Log.i(TAG, "Product: " + lProductId + "; devPayload: " + lDeveloperPayload);
		boolean purchaseInitiated = false;
		try {
			purchaseInitiated = super.requestPurchase(lProductId, lDeveloperPayload);
		} catch (NullPointerException npe) {
			EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		}
		return purchaseInitiated;
	}

	@Override
	public void onPurchaseSuccessful(String lProductId, String lOrderId, String lDeveloperPayload) {
		// The base class runs first, so it sees the original arguments before the null defaults
		// below replace them.
		super.onPurchaseSuccessful(lProductId, lOrderId, lDeveloperPayload);
		if(lProductId == null) {
			lProductId = "-1";
		}
		if(lDeveloperPayload == null) {
			lDeveloperPayload = "";
		}
		Plan purchasedPlan = AssetHelper.getPlansWithProductId(lProductId);
		if(purchasedPlan == null) {
			AndroidCustomLogger.getInstance().log("Plan purchase successful with no plan id. Tx details: " + 
					"productId=" + lProductId + ", orderId=" + lOrderId + ", developerPayload=" + lDeveloperPayload);
			AndroidCustomLogger.getInstance().handleException(null, LogEventType.PLAN_PURCHASE_ERROR);

		} else {
			int planItemCount = purchasedPlan.getPlanItems().size();
			PlanItem[] planItems = purchasedPlan.getPlanItems().toArray(new PlanItem[planItemCount]);
			if(KiwiGame.analyticsTracker != null) {
				KiwiGame.analyticsTracker.trackInappPurchase(lOrderId, purchasedPlan.name, purchasedPlan.name+"_"+purchasedPlan.id, purchasedPlan.cost);
			}

			Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
			// Map.put overwrites, so if two items share a resource the later quantity wins; items
			// (gold,10) then (gold,5) leave gold=5.
			for(int i = 0; i < planItemCount; i++) {
				resourceDifference.put(planItems[i].getDBResource().getResource(), planItems[i].quantity);
			}
			if(User.getPreference("kiwi_payer_flag_007", "0").equals("0"))
			{
				if(KiwiGame.analyticsTracker != null) {
					KiwiGame.analyticsTracker.trackPayerFlag();
				}
			}
			User.setPreference("kiwi_payer_flag_007", "1");
			String dp = "";
			String ibObjectName = "";
			String mPid = "";

			String jmp = "";
			String productAttributes = lDeveloperPayload;
			// The limit of -1 keeps trailing empty fields, so "a,b,c," gives four parts with an
			// empty last one. Any other count, such as the single [""] from an empty payload,
			// leaves all four fields empty.
			String[] devPayloadDecodedStrings = productAttributes.split(",", -1);
			if(devPayloadDecodedStrings.length == 4){
				dp = devPayloadDecodedStrings[0];
				ibObjectName = devPayloadDecodedStrings[1];
				mPid = devPayloadDecodedStrings[2];
				jmp = devPayloadDecodedStrings[3];
			}
			else{
				dp = "";
				ibObjectName = "";
				mPid = "";
				jmp = "";
			}
			// The server receives the resource map before the local counts are updated on the next
			// line.
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, purchasedPlan, lOrderId, dp, ibObjectName, mPid, jmp, resourceDifference, true);
			User.updateResourceCount(resourceDifference);
			Utilities.setIsPayer(User.userPreferences);
		}
	}

	@Override
	public void onPurchaseFailed(String lProductId, String lOrderId, String lFailureReason) {
		super.onPurchaseFailed(lProductId, lOrderId, lFailureReason);
		if(lFailureReason == null) {
			lFailureReason = "";
		}
		if(lProductId == null) {
			lProductId = "-1";
		}
		Plan failedPlan = AssetHelper.getPlansWithProductId(lProductId);
		// failedPlan can be null when no plan matches. The reason was defaulted to "" above, so
		// toLowerCase never sees null.
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, failedPlan, lOrderId, lFailureReason.toLowerCase(), null, true);
	}
	
}
