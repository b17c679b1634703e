/*
 * Keeps billing requests in a queue that run fills and drains: if the market service is not bound
 * yet, run starts a bind and onServiceConnected drains the queue once it connects. A request the
 * market accepts is stored under its returned request id until a RESPONSE_CODE intent brings its
 * final code; any other outcome reaches the request at once. An IN_APP_NOTIFY intent starts
 * GET_PURCHASE_INFORMATION with a fresh nonce, and once matching purchase data is accepted its
 * notification ids go back in CONFIRM_NOTIFICATIONS. register must run first, since requests and
 * binding read the stored context.
 */
package com.draviria.billing.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IMarketBillingService;
import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends billing requests (API 2) to the market's billing service, binding it on first use, and
 * hands the market's intents (IN_APP_NOTIFY, RESPONSE_CODE, PURCHASE_STATE_CHANGED, started on this
 * service) to the PurchaseObserver. Purchase data counts only when the market key verifies its
 * signature and its nonce is one this process asked with.
 */
public class BillingService extends Service {
	private static final String TAG = "BillingService";
	private static final String MARKET_PACKAGE = "com.android.vending";
	private static final String KEY_PURCHASE_INTENT = "PURCHASE_INTENT";

	/**
	 * Set by register; request construction, bind and unbind all dereference it, so register must
	 * come before any of them.
	 */
	private static Context sContext;
	private static PurchaseObserver sPurchaseObserver;
	/**
	 * Non-null only while bound; it is cleared on disconnect, unbind or a RemoteException, and the
	 * next run binds again.
	 */
	private static IMarketBillingService mService;
	/**
	 * Requests waiting to be sent, touched only under its own lock because both the connection
	 * callback and run drain it.
	 */
	private static final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Requests the market accepted, keyed by the request id it returned; a RESPONSE_CODE intent
	 * removes its entry.
	 */
	private static final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
	/**
	 * Nonces issued with GET_PURCHASE_INFORMATION; each is removed on its first match, so later
	 * purchase data repeating a nonce is ignored.
	 */
	private static final HashSet<Long> sKnownNonces = new HashSet<Long>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static final ServiceConnection sConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = IMarketBillingService.Stub.asInterface(binder);
			// Sends whatever queued while the bind was in progress.
			runPendingRequests();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	/**
	 * Base request: the bundle carries the action name, API version 2 and the package name;
	 * subclasses add extras and override the two hooks.
	 */
	static class BillingRequest {
		final Bundle mRequest = new Bundle();

		BillingRequest(BillingConfig.BillingActions action) {
			mRequest.putString(BillingConfig.KEY_BILLING_REQUEST, action.name());
			mRequest.putInt(BillingConfig.KEY_API_VERSION, 2);
			mRequest.putString(BillingConfig.KEY_PACKAGE_NAME, sContext.getPackageName());
		}

		/** The market took the request; returns the code to go on with. */
		BillingConfig.ResponseCode accepted(Bundle response) {
			// Base requests have nothing to do on acceptance, so they stay OK and send records
			// them in mSentRequests.
			return BillingConfig.ResponseCode.RESULT_OK;
		}

		void responseCodeReceived(BillingConfig.ResponseCode responseCode) {
			Log.d(TAG, mRequest.getString(BillingConfig.KEY_BILLING_REQUEST) + ": " + responseCode);
		}
	}

	public static class RequestPurchase extends BillingRequest {
		final String mProductId;

		RequestPurchase(String productId, String developerPayload) {
			super(BillingConfig.BillingActions.REQUEST_PURCHASE);
			mProductId = productId;
			mRequest.putString(BillingConfig.EXTRA_ITEM_ID, productId);
			if (developerPayload != null) {
				mRequest.putString(BillingConfig.EXTRA_DEVELOPER_PAYLOAD, developerPayload);
			}
		}

		@Override
		BillingConfig.ResponseCode accepted(Bundle response) {
			PendingIntent buyIntent = response.getParcelable(KEY_PURCHASE_INTENT);
			// Without the buy intent the acceptance becomes RESULT_ERROR, so send reports the
			// failure at once instead of recording the request.
			if (buyIntent == null) {
				return BillingConfig.ResponseCode.RESULT_ERROR;
			}
			sPurchaseObserver.startBuyPageActivity(buyIntent, new Intent());
			return BillingConfig.ResponseCode.RESULT_OK;
		}

		@Override
		void responseCodeReceived(BillingConfig.ResponseCode responseCode) {
			// The purchase outcome goes to the observer; base requests only log it.
			sPurchaseObserver.onRequestPurchaseResponse(this, responseCode);
		}
	}

	/** The type of the observer's restore callback; nothing asks for a restore. */
	public static class RestoreTransactions {
	}

	public static void register(Context context, PurchaseObserver observer) {
		// The application context is stored, so the kept reference does not depend on the caller's
		// own lifetime.
		sContext = context.getApplicationContext();
		sPurchaseObserver = observer;
	}

	public static boolean requestPurchase(String productId, String developerPayload) {
		return run(new RequestPurchase(productId, developerPayload));
	}

	public static void unbind() {
		try {
			sContext.unbindService(sConnection);
		} catch (IllegalArgumentException e) {
			// never bound
		}
		// Cleared so the next request binds again instead of using a released binder.
		mService = null;
	}

	/**
	 * Runs the request now, or once the market service is bound. Without a market it answers
	 * RESULT_SERVICE_UNAVAILABLE and returns false.
	 */
	private static boolean run(BillingRequest request) {
		synchronized (mPendingRequests) {
			mPendingRequests.add(request);
		}
		// When a binder is already held no bind is attempted.
		boolean bound = mService != null || bindToMarketBillingService();
		// Three cases: already bound, so send now; bind started, so onServiceConnected sends
		// later; bind failed, so send now with no service and each queued request gets
		// RESULT_SERVICE_UNAVAILABLE.
		if (mService != null || !bound) {
			runPendingRequests();
		}
		// True when bound or a bind is under way, not when the request itself has succeeded.
		return bound;
	}

	private static boolean bindToMarketBillingService() {
		try {
			// setPackage limits the intent to the market's package; a SecurityException is treated
			// as no market.
			Intent intent = new Intent(BillingConfig.ACTION_MARKET_BILLING_SERVICE).setPackage(MARKET_PACKAGE);
			return sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Could not bind to the market billing service", e);
			return false;
		}
	}

	private static void runPendingRequests() {
		BillingRequest request;
		while (true) {
			synchronized (mPendingRequests) {
				// Each request is polled under the lock but sent outside it, so others can queue
				// while a send is in flight.
				request = mPendingRequests.poll();
			}
			if (request == null) {
				return;
			}
			send(request);
		}
	}

	private static void send(BillingRequest request) {
		// This default stays when no binder is held, which is how a failed bind reaches each
		// request.
		BillingConfig.ResponseCode responseCode = BillingConfig.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
		try {
			if (mService != null) {
				Bundle response = mService.sendBillingRequest(request.mRequest);
				// A bundle without a response code is taken as RESULT_ERROR.
				responseCode = BillingConfig.ResponseCode.valueOf(response.getInt(BillingConfig.KEY_RESPONSE_CODE,
						BillingConfig.ResponseCode.RESULT_ERROR.ordinal()));
				if (responseCode == BillingConfig.ResponseCode.RESULT_OK) {
					// Only an OK response gives the request a say, and the subclass may turn it
					// into an error.
					responseCode = request.accepted(response);
				}
				if (responseCode == BillingConfig.ResponseCode.RESULT_OK) {
					synchronized (mSentRequests) {
						// A bundle without a request id is stored under IGNORE_REQUEST_ID.
						mSentRequests.put(response.getLong(BillingConfig.KEY_REQUEST_ID, BillingConfig.IGNORE_REQUEST_ID), request);
					}
					// Accepted requests skip responseCodeReceived here; their final code arrives
					// later by intent.
					return;
				}
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Market billing service failed", e);
			// The binder is dropped so the next run rebinds; the request then gets the unavailable
			// code below.
			mService = null;
		}
		request.responseCodeReceived(responseCode);
	}

	/**
	 * Builds GET_PURCHASE_INFORMATION or CONFIRM_NOTIFICATIONS requests carrying notification ids.
	 */
	private static BillingRequest notificationsRequest(BillingConfig.BillingActions action, String[] notifyIds) {
		BillingRequest request = new BillingRequest(action);
		request.mRequest.putStringArray(BillingConfig.EXTRA_NOTIFY_IDS, notifyIds);
		return request;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Nothing binds here; the market reaches this service only through started intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent gives a null action, which matches no branch below.
		String action = intent == null ? null : intent.getAction();
		if (sPurchaseObserver == null) {
			// The game is not running: the market notifies again later.
			Log.w(TAG, "No purchase observer for " + action);
		} else if (BillingConfig.ACTION_NOTIFY.equals(action)) {
			// The nonce is recorded before the request is sent so purchaseStateChanged can match
			// the reply.
			long nonce = RANDOM.nextLong();
			synchronized (sKnownNonces) {
				sKnownNonces.add(nonce);
			}
			BillingRequest request = notificationsRequest(BillingConfig.BillingActions.GET_PURCHASE_INFORMATION,
					new String[] { intent.getStringExtra(BillingConfig.EXTRA_NOTIFICATION_ID) });
			request.mRequest.putLong(BillingConfig.KEY_NONCE, nonce);
			run(request);
		} else if (BillingConfig.ACTION_RESPONSE_CODE.equals(action)) {
			BillingRequest request;
			synchronized (mSentRequests) {
				// An intent without an id looks up IGNORE_REQUEST_ID; an unknown id finds nothing
				// and the code is dropped.
				request = mSentRequests.remove(intent.getLongExtra(BillingConfig.EXTRA_REQUEST_ID, BillingConfig.IGNORE_REQUEST_ID));
			}
			if (request != null) {
				request.responseCodeReceived(BillingConfig.ResponseCode.valueOf(intent.getIntExtra(BillingConfig.EXTRA_RESPONSE_CODE,
						BillingConfig.ResponseCode.RESULT_ERROR.ordinal())));
			}
		} else if (BillingConfig.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			purchaseStateChanged(intent.getStringExtra(BillingConfig.EXTRA_INAPP_SIGNED_DATA),
					intent.getStringExtra(BillingConfig.EXTRA_INAPP_SIGNATURE));
		}
		// Not sticky: after the process is killed the system does not restart the service with a
		// null intent.
		return START_NOT_STICKY;
	}

	private static void purchaseStateChanged(String signedData, String signature) {
		// The signature is checked before the JSON is parsed, so unsigned data never reaches the
		// observer.
		if (signedData == null || !verify(signedData, signature)) {
			Log.w(TAG, "Purchase data not verified: ignored");
			return;
		}
		try {
			JSONObject purchases = new JSONObject(signedData);
			synchronized (sKnownNonces) {
				// optLong yields 0 when the nonce is missing, which matches only if 0 had been
				// issued; removal makes each nonce usable once.
				if (!sKnownNonces.remove(purchases.optLong(BillingConfig.JSON_NONCE))) {
					Log.w(TAG, "Purchase data with an unknown nonce: ignored");
					return;
				}
			}
			JSONArray orders = purchases.optJSONArray(BillingConfig.JSON_ORDERS);
			ArrayList<String> notifyIds = new ArrayList<String>();
			// A missing orders array skips the loop, so nothing is confirmed.
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.has(BillingConfig.NOTIFICATION_ID)) {
					notifyIds.add(order.getString(BillingConfig.NOTIFICATION_ID));
				}
				// Quantity is passed as 1 for each order. getInt, getString and getLong throw on a
				// missing field, which stops the loop after earlier orders were already posted and
				// skips the confirmation.
				sPurchaseObserver.postPurchaseStateChange(sContext,
						BillingConfig.PurchaseState.valueOf(order.getInt(BillingConfig.PURCHASE_STATE)),
						order.getString(BillingConfig.PRODUCT_ID), order.optString(BillingConfig.ORDER_ID, null), 1,
						order.getLong("purchaseTime"), order.optString(BillingConfig.DEVELOPER_PAYLOAD, null));
			}
			if (!notifyIds.isEmpty()) {
				// Only orders that carried a notification id are confirmed.
				run(notificationsRequest(BillingConfig.BillingActions.CONFIRM_NOTIFICATIONS, notifyIds.toArray(new String[0])));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Could not read the purchase data", e);
		}
	}

	/** Checks the market's SHA1withRSA signature of the data against the market public key. */
	private static boolean verify(String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The public key is decoded from Base64 and parsed again on each call.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(BaseInAppPurchaseClient.getMarketPublicKey(), Base64.DEFAULT))));
			// getBytes uses the platform default charset.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, such as a malformed key or signature, counts as not verified.
			return false;
		}
	}
}
