package com.draviria.billing.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.draviria.Log.Log;

import java.lang.reflect.Method;

/**
 * A base class for observing responses to purchase requests and purchase state
 * changes. Subclass this class and override the callback methods.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
            IntentSender.class, Intent.class, int.class, int.class, int.class
    };
    private final Activity mActivity;
    private final Handler mHandler;

    private Method mStartIntentSender;
    private Object[] mStartIntentSenderArgs = new Object[5];

    /**
     * Constructor.
     * 
     * @param activity The Activity associated with this observer.
     * @param handler A {@link Handler}.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        initCompatibilityLayer();
    }

    private void initCompatibilityLayer() {
        try {
            mStartIntentSender = mActivity.getClass().getMethod(
                    "startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }

    /**
     * Launches the PendingIntent of a billing request.
     * 
     * @param pendingIntent The {@link PendingIntent} to start the billing flow
     *        for.
     * @param intent The {@link Intent} to start a {@link PendingIntent} for
     *        checkout flow.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        if (mStartIntentSender != null) {
            // startIntentSender is available on the activity; invoke it reflectively
            try {
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
                Log.e(TAG, "error starting activity", e);
            }
        } else {
            // Otherwise send the PendingIntent directly
            try {
                pendingIntent.send(mActivity, 0 /* code */, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "error starting activity", e);
            }
        }
    }

    /**
     * Posts a purchase state change to the handler, which then calls
     * {@link #onPurchaseStateChange}.
     */
    void postPurchaseStateChange(final Context context, final BillingConfig.PurchaseState purchaseState,
            final String itemId, final String orderId, final int quantity, final long purchaseTime,
            final String developerPayload) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onPurchaseStateChange(context, purchaseState, itemId, orderId, quantity,
                        purchaseTime, developerPayload);
            }
        });
    }

    /**
     * Called with the response code for a RequestPurchase request.
     * 
     * @param request The RequestPurchase request.
     * @param responseCode The response code associated with this request.
     */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            BillingConfig.ResponseCode responseCode);

    /**
     * Called when the state of a purchase changes.
     * 
     * @param context The {@link Context}.
     * @param purchaseState The purchase state.
     * @param productId The productId of the purchase.
     * @param orderId The orderId of the purchase.
     * @param quantity The quantity associated with the purchase.
     * @param purchaseTime The time of the purchase.
     * @param developerPayload The developer payload associated with the
     *        purchase.
     */
    public abstract void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState,
            String productId, String orderId, int quantity, long purchaseTime,
            String developerPayload);

    /**
     * Called when the status of in-app billing is known.
     * 
     * @param supported The status of in-app billing.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Called with the response code for a RestoreTransactions request.
     * 
     * @param request The RestoreTransactions request.
     * @param responseCode The response code associated with this request.
     */
    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            BillingConfig.ResponseCode responseCode);
}
