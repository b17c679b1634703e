/*
 * Constants for Android Market in-app billing: intent action names, bundle extra keys, JSON tags,
 * and enums for request actions, response codes, purchase states and market support status. The
 * static valueOf(int) overloads map numeric codes to constants by ordinal, so the order in which
 * enum constants are declared is part of the protocol mapping and must not change.
 */
package com.draviria.jewelmountain.billing;

public class BillingConfig {

	/**
	 * Intent Actions
	 */

	public static final String ACTION_MARKET_BILLING_SERVICE = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";

	/**
	 * Intent bundle keys
	 */

	public static final String PACKAGE_NAME = "packageName";
	public static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String PRODUCT_ID = "productId";
	public static final String ORDER_ID = "orderId";
	public static final String NOTIFICATION_ID = "notificationId";
	public static final String DEVELOPER_PAYLOAD = "developerPayload";

	public static final String EXTRA_RESPONSE_CODE = "response_code";
	public static final String KEY_API_VERSION = "API_VERSION";
	public static final String KEY_BILLING_REQUEST = "BILLING_REQUEST";
	public static final String EXTRA_ITEM_ID = "ITEM_ID";
	public static final String EXTRA_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String EXTRA_NONCE = "EXTRA_NONCE";
	public static final String PURCHASE_STATE = "purchaseState";
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String EXTRA_INAPP_SIGNATURE = "inapp_signature";
	public static final String EXTRA_NOTIFY_IDS = "NOTIFY_IDS";

	/**
	 * JSON String Tags
	 */
	public static final String JSON_NONCE = "nonce";
	public static final String JSON_ORDERS = "orders";

	public static final String KEY_RESPONSE_CODE = "RESPONSE_CODE";

	public static final String KEY_NONCE = "NONCE";

	public static final String KEY_REQUEST_ID = "REQUEST_ID";

	public static final long IGNORE_REQUEST_ID = -1;

	/**
	 * Billing request actions
	 */
	public enum BillingActions {
		CHECK_BILLING_SUPPORTED,		
		CONFIRM_NOTIFICATIONS,
		GET_PURCHASE_INFORMATION,
		REQUEST_PURCHASE,
		RESTORE_TRANSACTIONS;
	}

	/**
	 * Billing response codes, indexed by their numeric value
	 */
	public enum ResponseCode {
		/**
		 * Declaration order is the numeric code: RESULT_OK is 0, RESULT_USER_CANCELED is 1, and so
		 * on up to RESULT_ERROR at 6.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;
		
		/**
		 * Returns true only for 0, the ordinal of RESULT_OK; every other value, including
		 * negatives, is false.
		 */
		public static boolean isResponseOk(int responseCode) {
			if(ResponseCode.RESULT_OK.ordinal() == responseCode) {
				return true;
			}
			return false;
		}
		
		/**
		 * Overloads the generated valueOf(String) with an integer lookup by ordinal. For example,
		 * 3 gives RESULT_BILLING_UNAVAILABLE, while 7 or -1 fall outside the array and give
		 * RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int responseCodeValue) {
			ResponseCode[] responseCodes = values();
			if(responseCodeValue >= 0 && responseCodeValue < responseCodes.length) {
				return responseCodes[responseCodeValue];
			}
			return ResponseCode.RESULT_ERROR;
		}
	};

	/**
	 * Purchase states reported by the server; unknown values map to CANCELLED
	 */
	public enum PurchaseState {
		/**
		 * Ordinals 0, 1 and 2 are the numeric states that valueOf(int) below accepts.
		 */
		PURCHASED,
		CANCELLED,
		REFUNDED;
		/**
		 * For example, 2 returns REFUNDED, and 5 fails the range check.
		 */
		public static PurchaseState valueOf(int purchaseServerResponseValue) {
			PurchaseState[] purchaseServerResponseState = values();
			if(purchaseServerResponseValue >= 0 && purchaseServerResponseValue < purchaseServerResponseState.length) {
				return purchaseServerResponseState[purchaseServerResponseValue];
			}
			return PurchaseState.CANCELLED;
		}
	}
	
	public enum MarketBillingStatus {
		UNKNOWN,
		SUPPORTED,
		NOT_SUPPORTED
	}
}
