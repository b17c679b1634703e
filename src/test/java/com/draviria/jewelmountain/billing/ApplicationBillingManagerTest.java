/*
 * Starts the game through GameFixture and asks KiwiGame's billing manager for real-money plans,
 * using the default market client or an Amazon client joined in. It then checks what the market
 * was asked, which activity started, which failure went to the server, and that no unprocessed
 * purchase or payer flag remains. start creates the purchase book table and sets its DAO, because
 * the tests read and write unprocessed purchases there. The last test stores an unconfirmed
 * purchase, restarts the town and watches plans/purchase to see it sent again and cleared.
 */
package com.draviria.jewelmountain.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.IMarketBillingService;
import com.draviria.backend.GameFixture;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.billing.android.BillingService;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.DataFixture;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.ServerTap;
import com.j256.ormlite.table.TableUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Real-money plans bought through the store clients AndroidGame joins to the billing manager. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationBillingManagerTest {

	GameFixture fixture = new GameFixture();
	/**
	 * The activity handed to store clients and PendingIntents; the last test replaces it with the
	 * restarted town's.
	 */
	AndroidGame game;

	/** The game started, with its purchase book readied as KiwiGame's data thread does it at start. */
	void start() throws Exception {
		game = fixture.start();
		// The table is created if missing, so a start after it already exists does not fail.
		TableUtils.createTableIfNotExists(KiwiGame.getConnectionSource(), PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
	}

	/** An Amazon build's client, joined as AndroidGame joins the client it creates. */
	void useAmazonStore() {
		BaseInAppPurchaseClient client = InAppPurchaseClientFactory.getInstance().createIAPClient("Amazon", game, new Handler());
		game.appBillingManager.setInAppPurchaseClient(client);
		client.setAppBillingManager(game.appBillingManager);
	}

	/** The market app's billing service, as a device with the market would bind it. */
	static void bindMarket(IMarketBillingService.Stub market) {
		// Robolectric hands this stub to a bindService for the market's billing action in the
		// market's package, so the billing service talks to it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BillingConfig.ACTION_MARKET_BILLING_SERVICE).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
	}

	@After
	public void tearDown() throws Exception {
		fixture.stop();
	}

	/**
	 * Checks a failure report for plan 1 (product gold_10) with the given reason, no purchase left
	 * to process and the payer flag not set to 1, the value a paid plan sets.
	 */
	static void assertFailureReportedAndNothingGranted(String reason) {
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/plans/failure", request.get("path"));
		assertEquals("1", request.get("plan_id"));
		assertEquals(reason, request.get("failure_reason"));
		assertNull(AssetHelper.getUnprocessedPurchaseTransactions());
		assertNotEquals("1", User.getPreference("kiwi_payer_flag_007"));
	}

	@Test
	public void aGooglePurchaseWithNoMarketIsReportedAsFailedAndGrantsNothing() throws Exception {
		start();
		// The payload is comma-separated with the source first; the other three fields are empty
		// here.
		KiwiGame.appBillingManager.requestPurchase("gold_10", "shop,,,");
		GameFixture.idle();
		// With no market bound, the request fails as service unavailable.
		assertFailureReportedAndNothingGranted("result_service_unavailable");
	}

	@Test
	public void aGooglePurchaseOpensTheMarketsCheckoutForThePlan() throws Exception {
		start();
		final Bundle[] asked = { null };
		// Android 12 and later require a mutability flag on a PendingIntent; the action only lets
		// the test recognise the activity that is started.
		final PendingIntent checkout = PendingIntent.getActivity(game, 0, new Intent("market.checkout"), PendingIntent.FLAG_IMMUTABLE);
		bindMarket(new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				asked[0] = request;
				Bundle answer = new Bundle();
				// Response code 0 with a PURCHASE_INTENT leads the billing manager to start that
				// checkout.
				answer.putInt(BillingConfig.KEY_RESPONSE_CODE, 0);
				answer.putParcelable("PURCHASE_INTENT", checkout);
				return answer;
			}
		});
		KiwiGame.appBillingManager.requestPurchase("gold_10", "shop,,,");
		GameFixture.idle();
		assertEquals("REQUEST_PURCHASE", asked[0].getString(BillingConfig.KEY_BILLING_REQUEST));
		assertEquals("gold_10", asked[0].getString(BillingConfig.EXTRA_ITEM_ID));
		assertEquals("shop,,,", asked[0].getString(BillingConfig.EXTRA_DEVELOPER_PAYLOAD));
		assertEquals("market.checkout", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void anAmazonPurchaseIsUnpaidUnlessTheStorePays() throws Exception {
		start();
		useAmazonStore();
		KiwiGame.appBillingManager.requestPurchase("gold_10", "shop,,,");
		GameFixture.idle();
		// With the store not reporting success, the failure is reported with reason failed.
		assertFailureReportedAndNothingGranted("failed");
	}

	@Test
	public void aPurchaseTheMarketDidNotSignGrantsNothing() throws Exception {
		start();
		final long[] nonce = { 0 };
		// The stub keeps the nonce it is asked with and answers with an empty bundle; the
		// notification then reaches BillingService as the market would deliver it.
		bindMarket(new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				nonce[0] = request.getLong(BillingConfig.KEY_NONCE);
				return new Bundle();
			}
		});
		ServiceController<BillingService> service = Robolectric.buildService(BillingService.class).create();
		service.get().onStartCommand(new Intent(BillingConfig.ACTION_NOTIFY).putExtra(BillingConfig.EXTRA_NOTIFICATION_ID, "n-1"), 0, 1);
		GameFixture.idle();
		// A nonzero nonce shows the service asked the market about the notification.
		assertNotEquals(0, nonce[0]);
		// The signed data repeats that nonce, so only the signature can turn it away; per the
		// test, it does not verify and nothing is granted.
		String data = "{\"nonce\":" + nonce[0] + ",\"orders\":[{\"notificationId\":\"n-1\",\"purchaseState\":0,\"productId\":\"gold_10\","
				+ "\"orderId\":\"o-1\",\"purchaseTime\":1,\"developerPayload\":\"shop,,,\"}]}";
		service.get().onStartCommand(new Intent(BillingConfig.ACTION_PURCHASE_STATE_CHANGED).putExtra(BillingConfig.EXTRA_INAPP_SIGNED_DATA, data)
				.putExtra(BillingConfig.EXTRA_INAPP_SIGNATURE, "c2lnbmVk"), 0, 2);
		GameFixture.idle();
		assertNull(AssetHelper.getUnprocessedPurchaseTransactions());
		assertNotEquals("1", User.getPreference("kiwi_payer_flag_007"));
	}

	@Test
	public void aStoredPurchaseIsSentAgainAtStartAndClearedOnceTheServerHasIt() throws Exception {
		start();
		// An unprocessed purchase with source jam is stored, then the game is stopped.
		PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction("o-7", "gold_60", "jam,townhall,q1,a1", false));
		DataFixture.stop(fixture.controller);
		// The tap is set before the town starts so that the resend made during start is caught.
		ServerTap purchases = ServerTap.on("/plans/purchase");
		game = fixture.startTown();
		Map<String, String> replayed = purchases.next();
		assertEquals("o-7", replayed.get("order_id"));
		assertEquals("jam", replayed.get("source"));
		// Once the server has it, the stored purchase is no longer unprocessed.
		assertNull(AssetHelper.getUnprocessedPurchaseTransactions());
	}
}
