// Stand-in for Amazon In-App Purchasing's PurchasingManager: an offline store that takes no payment.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager {

	/** Test hook: the status every purchase request is answered with; unpaid unless a test sets it. */
	public static PurchaseResponse.PurchaseRequestStatus purchaseStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;

	private static BasePurchasingObserver observer;
	private static int lastRequestId;

	private PurchasingManager() {
	}

	/** Like the store's SDK, tells the observer the SDK is there; sandbox, as no live store is reached. */
	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		post(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = newRequestId();
		post(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.FAILED));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = newRequestId();
		final PurchaseResponse response = new PurchaseResponse(requestId, purchaseStatus);
		post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	private static synchronized String newRequestId() {
		return String.valueOf(++lastRequestId);
	}

	/** Answers come later on the main thread, after the caller has noted the request id. */
	private static void post(Runnable answer) {
		if (observer != null) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}
}
