/*
 * Starts the game against a backend fixture and checks its offer-wall integration. It covers the
 * user ID string given to TapjoyConnect when the wall opens, the currency ids per server from the
 * build environment, and the tutorial-complete event sent to the events endpoint. It also covers
 * gold credited from an offer reward in a batch answer and the featured-app request made when a
 * quest completes. Each test starts the fixture or a Player in its own way, and tearDown stops
 * both.
 */
package com.draviria.jewelmountain.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draviria.backend.GameFixture;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.server.BatchTap;
import com.draviria.server.ServerTap;
import com.draviria.util.BuildEnvHelper;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.tapjoy.TapjoyConnect;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Tapjoy offer wall as the shop opens it, with the currencies AndroidGame reads from the build environment. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTapjoyTasksTest {

	GameFixture fixture = new GameFixture();
	Player player = new Player();

	@After
	public void tearDown() throws Exception {
		fixture.stop();
		player.stop();
	}

	@Test
	public void theOfferWallTellsTapjoyWhoIsPlayingAndWhatFor() throws Exception {
		fixture.start();
		KiwiGame.tapjoyInstance.displayTapjoyOfferWall(Resource.GOLD, "shop,,,");
		// The user ID is nine fields joined by '|'. The -1 limit keeps trailing empty fields, so
		// the count stays 9 even when the last fields are empty.
		String[] id = TapjoyConnect.getTapjoyConnectInstance().userID.split("\\|", -1);
		assertEquals(9, id.length);
		assertEquals(User.getUserId(), id[0]);
		assertEquals("1", id[1]);
		assertEquals("0", id[2]);
		// The source string passed to displayTapjoyOfferWall comes back unchanged as the fourth
		// field.
		assertEquals("shop,,,", id[3]);
		assertEquals(String.valueOf(KiwiGame.deviceApp.isFirstTimePlay()), id[4]);
	}

	@Test
	public void everyOfferWallCurrencyOfTheBuildEnvIsKeptForItsServer() throws Exception {
		fixture.start();
		BuildEnvHelper env = new BuildEnvHelper("data/buildenv.properties", RuntimeEnvironment.getApplication());
		// The currency map is chosen by the server that the build environment names.
		Map<Resource, String> ids = TapjoyConfig.currencyMap.get(ServerConfig.IntegratedServer.getValue(env.getBuildEnvType()));
		for (Resource resource : new Resource[] { Resource.GOLD, Resource.SILVER, Resource.ENERGY, Resource.AURA }) {
			assertTrue(resource + " has no offer wall currency", ids.containsKey(resource));
			// Each currency id must equal the one the build environment gives for the resource's
			// name.
			assertEquals(env.getTapjoyResourceId(resource.toString()), ids.get(resource));
		}
	}

	@Test
	public void aFinishedTutorialIsReportedAsATapjoyAction() throws Exception {
		fixture.startTown();
		ServerTap events = ServerTap.on("/clientevents");
		// Level 2 is passed in and must come back in the level field, while the fresh town reports
		// aura level 1.
		KiwiGame.tapjoyInstance.notifyOnTutorialCompletion(2);
		Map<String, String> event = events.next(TapjoyConfig.TAPJOY_TUTORIAL_COMPLETE_EVENT);
		assertNotNull(event);
		assertEquals(TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID, event.get("action_id"));
		assertEquals("2", event.get("level"));
		assertEquals("1", event.get("level_aura"));
		assertEquals(User.getReferrerPreference("utm_source"), event.get("utm_source"));
	}

	@Test
	public void goldTheOfferWallEarnedIsCreditedWhenTheServerReportsIt() throws Exception {
		fixture.startTown();
		int gold = User.getResourceCount(Resource.GOLD);
		// Every batch answer gets a tapjoy source array granting 5 gold, inserted just before its
		// failed flag, so the server appears to report an offer reward.
		BatchTap.install().change = new BatchTap.Change() {
			public String answer(int batch, String answer) {
				return answer.replace("\"failed\":false", "\"sourceResourceArrays\":[{\"key\":\"tapjoy\",\"value\":"
						+ "[{\"resourceId\":\"gold\",\"quantity\":5}]}],\"failed\":false");
			}
		};
		KiwiGame.gameStage.updateResources(false);
		// Forcing a sync sends a batch, so the rewritten answer arrives.
		KiwiGame.serverSyncManager.forceSync();
		// the town credits it on a frame once its stages show, after the loading bar has filled in real time
		for (long end = System.currentTimeMillis() + 60000; User.getResourceCount(Resource.GOLD) == gold && System.currentTimeMillis() < end;) {
			// Each pass idles the main looper by 16 ms of virtual time and sleeps 4 ms of real
			// time so the loading bar can fill. The loop gives up after 60 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(4);
		}
		assertEquals(gold + 5, (int) User.getResourceCount(Resource.GOLD));
		// A credited offer reward also sets the payer flag preference and shows a toast naming the
		// amount.
		assertEquals("1", User.getPreference("kiwi_payer_flag_007"));
		assertEquals("Congratulations! TAPJOY has rewarded you with 5 gold", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completingAQuestAsksTapjoyForAFeaturedApp() throws Exception {
		player.startReturning();
		player.tap("fue_okay_button");
		player.frames(1000);
		// Aura is set to exactly 19 by adding the difference from the current count. For example,
		// 12 becomes 19 by adding 7.
		User.updateResourceCount(Resource.AURA, 19 - (int) User.getResourceCount(Resource.AURA));
		// a flowerbed from the shop brings the aura that completes the quest for aura level 2
		player.tap("jmshopbutton");
		player.frames(1500);
		player.tap(((Group) Player.shown("marketmenubutton:decorations")).findActor("marketmenubutton:decorations"));
		player.frames(1000);
		player.tap(((Group) Player.shown("shop_item_id:flowerbed")).findActor("market_item_panel:flowerbed"));
		// The quest is still active when the flowerbed is picked, and it ends only after placement
		// is confirmed.
		assertTrue(Quest.getActiveQuest("mg_level_2") != null);
		player.tap("edit_confirm_button");
		player.frames(1000);
		assertEquals(2, User.getLevel(Resource.AURA));
		assertTrue(Quest.getActiveQuest("mg_level_2") == null);
		assertFalse("the quest's dependent opens mine level 2", UserMinigameLevel.isLocked(2));
		// The single Tapjoy log line shows that the featured-app request was made; its failure
		// message is the only answer the test sees.
		List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("Tapjoy");
		assertEquals(1, answers.size());
		assertEquals("Failed to return featured apps", answers.get(0).msg);
	}
}
