/*
 * Plays a returning player's start with the Player driver and checks that the fountain's art
 * reaches the asset folder. The first start's market update brings the fountain zip, which gets
 * unpacked, and opening the shop's decorations page queues and stores the missing shop image.
 * runServices does Android's part by running each DownloadManager or ATStorageManager intent the
 * game started, until the wanted file exists or 30 seconds pass. The fetched files are deleted
 * before and after the test, so every run has to download them again.
 */
package com.draviria.jewelmountain.downloads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.Player;
import com.draviria.services.DownloadManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The fountain's art, which only the asset server holds, reaches a player from the start: its zip as the misc
 * download of the first start's market update, its shop image when the shop shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetServerTest {

	Player player = new Player();

	/** The fountain's art the test fetches; the asset folder is a folder of the machine that outlives a run. */
	static final String[] FETCHED = { "decorations/fountain_last.png", "decorations/fountain_market.png" };

	@After
	public void tearDown() throws Exception {
		player.stop();
		// The null check keeps tear-down from failing when asset storage was never set up.
		if (Config.ASSET_STORAGE != null) for (String path : FETCHED) asset(path).delete();
	}

	public static File asset(String path) {
		return new File(Config.ASSET_STORAGE.getAbsoluteAssetPath(path));
	}

	static boolean pending(String urlTail) throws Exception {
		// A linear scan over all pending rows; a matching urlTail means that download is still
		// outstanding.
		for (PendingDownload row : AssetHelper.getDownloadDao().queryForAll())
			if (row.urlTail.equals(urlTail)) return true;
		return false;
	}

	/** Plays Android's part: runs the download and storage services the game starts, until the file is stored. */
	public static void runServices(Player player, File stored) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both the outer loop and the wait for DownloadManager share one 30-second deadline.
		for (long end = System.currentTimeMillis() + 30000; !stored.exists() && System.currentTimeMillis() < end;) {
			Intent intent = shadowOf(app).getNextStartedService();
			// When no intent is queued, the empty name matches neither service and the player
			// advances 100 frames so the game can start more work; an intent for any other service
			// is dropped.
			String service = intent == null ? "" : intent.getComponent().getClassName();
			if (service.equals(DownloadManager.class.getName())) {
				// The download service works on its own threads and is done once it stops itself,
				// so the loop polls every 10 ms.
				ServiceController<DownloadManager> download = Robolectric.buildService(DownloadManager.class, intent).create().startCommand(0, 1);
				while (!shadowOf(download.get()).isStoppedBySelf() && System.currentTimeMillis() < end) Thread.sleep(10);
			} else if (service.equals(ATStorageManager.class.getName())) {
				// The storage service handles its one intent synchronously and is then destroyed.
				Robolectric.buildIntentService(ATStorageManager.class, intent).create().handleIntent().destroy();
			} else if (intent == null) {
				player.frames(100);
			}
		}
	}

	@Test
	public void theMiscDownloadIsUnzippedAndAShopImageMissingLocallyIsFetched() throws Exception {
		player.startReturning();
		// The files are removed first so the later checks prove they were fetched during this run.
		for (String path : FETCHED) asset(path).delete();
		runServices(player, asset("decorations/fountain_last.png"));
		assertTrue("the misc download's zip is unpacked", asset("decorations/fountain_last.png").exists());
		// The temporary download name joins the folder and file name without a separator.
		assertFalse("its zip is gone", asset("decorationsfountain.zip").exists());
		assertFalse("its row is gone", pending("decorations/fountain.zip"));

		player.tap("fue_okay_button");
		player.frames(1000);
		player.tap("jmshopbutton");
		player.frames(1500);
		// Taps the decorations tab inside the market menu group.
		player.tap(((Group) Player.shown("marketmenubutton:decorations")).findActor("marketmenubutton:decorations"));
		player.frames(1500);
		assertTrue("the shop asks for the fountain's image", pending("decorations/fountain_market.png"));
		// While the image is missing, the shop shows ui/default_market.png, and that placeholder
		// must not be queued itself.
		assertFalse("not for the fallback it shows meanwhile", pending("ui/default_market.png"));
		runServices(player, asset("decorations/fountain_market.png"));
		assertTrue(asset("decorations/fountain_market.png").exists());
		assertFalse("its row is gone", pending("decorations/fountain_market.png"));
	}
}
