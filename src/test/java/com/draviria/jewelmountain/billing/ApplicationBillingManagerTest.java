package com.draviria.jewelmountain.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Handler;

import com.draviria.backend.GameFixture;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.billing.android.BillingService;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jmbeta.AndroidGame;
import com.j256.ormlite.table.TableUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Real-money plans bought through the store clients AndroidGame joins to the billing manager. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationBillingManagerTest {

	GameFixture fixture = new GameFixture();
	AndroidGame game;

	@Before
	public void setUp() throws Exception {
		game = fixture.start();
		// as KiwiGame's data thread readies the purchase book at start
		TableUtils.createTableIfNotExists(KiwiGame.getConnectionSource(), PlanPurchaseTransaction.class);
		PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	static void assertFailureReported(String reason) {
		Map<String, String> request = GameFixture.lastRequest();
		assertEquals("/plans/failure", request.get("path"));
		assertEquals("1", request.get("plan_id"));
		assertEquals(reason, request.get("failure_reason"));
		assertNull(AssetHelper.getUnprocessedPurchaseTransactions());
		assertNotEquals("1", User.getPreference("kiwi_payer_flag_007"));
	}

	@Test
	public void aGooglePurchaseWithNoMarketIsReportedAsFailedAndGrantsNothing() {
		KiwiGame.appBillingManager.requestPurchase("gold_10", "shop,,,");
		GameFixture.idle();
		assertFailureReported("result_service_unavailable");
	}

	@Test
	public void anAmazonPurchaseIsUnpaidUnlessTheStorePays() {
		BaseInAppPurchaseClient client = InAppPurchaseClientFactory.getInstance().createIAPClient("Amazon", game, new Handler());
		game.appBillingManager.setInAppPurchaseClient(client);
		client.setAppBillingManager(game.appBillingManager);
		KiwiGame.appBillingManager.requestPurchase("gold_10", "shop,,,");
		GameFixture.idle();
		assertFailureReported("failed");
	}

	@Test
	public void aPurchaseNotificationTheMarketDidNotSignGrantsNothing() {
		String data = "{\"nonce\":1,\"orders\":[{\"purchaseState\":0,\"productId\":\"gold_10\",\"orderId\":\"o-1\",\"purchaseTime\":1}]}";
		Intent intent = new Intent(BillingConfig.ACTION_PURCHASE_STATE_CHANGED).putExtra(BillingConfig.EXTRA_INAPP_SIGNED_DATA, data)
				.putExtra(BillingConfig.EXTRA_INAPP_SIGNATURE, "c2lnbmVk");
		Robolectric.buildService(BillingService.class, intent).create().startCommand(0, 1);
		GameFixture.idle();
		assertNull(AssetHelper.getUnprocessedPurchaseTransactions());
		assertNotEquals("1", User.getPreference("kiwi_payer_flag_007"));
	}

	@Test
	public void aStoredPurchaseIsSentAgainAtStartAndClearedOnceTheServerHasIt() {
		PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction("o-7", "gold_60", "jam,townhall,q1,a1", false));
		// as KiwiGame's data thread replays them at start
		for (PlanPurchaseTransaction transaction : AssetHelper.getUnprocessedPurchaseTransactions())
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, transaction.productId, transaction.id, transaction.developerPayload, false);
		assertNull(AssetHelper.getUnprocessedPurchaseTransactions());
	}
}
