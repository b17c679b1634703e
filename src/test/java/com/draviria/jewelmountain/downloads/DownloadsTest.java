/*
 * Drives each step of the asset download path by hand under Robolectric. Pending rows are pushed
 * into the database, and UserDownloads or KiwiGame start DownloadManager intents. The test then
 * runs that service until it stops itself, and runs each ATStorageManager intent it started to
 * store or unzip the file. Intents started by the code under test are read from Robolectric's
 * shadow application, which hands each one out once, so startedServices drains them in order.
 * setUp repeats the game's own start-up steps, and resets the successful-store count that decides
 * when the next batch starts.
 */
package com.draviria.jewelmountain.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.UserDownloads;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.server.GameServerStandIn;
import com.draviria.server.ServerTap;
import com.draviria.services.DownloadManager;
import com.draviria.services.StorageTask;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Asset downloads as the game starts them: pending rows become DownloadTasks for the DownloadManager service, which
 * fetches the file from the game server stand-in's /files/ and hands it to ATStorageManager to store or unzip.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		ServerTap.startStandIn();
		app = RuntimeEnvironment.getApplication();
		// as AndroidGame sets up storage, server URLs and the database, and AssetHelper.init the pending downloads
		Config.APP_PACKAGE_NAME = app.getPackageName();
		// Asset storage lives under Robolectric's external storage directory.
		Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath(), "Android/data", true);
		Utilities.setDownloadParams(app, Config.ASSET_STORAGE.packagePath, Config.ASSET_STORAGE.assetsRootPath, Config.ASSET_DIRECTORIES);
		// The asset server URL comes from the build environment properties, and download URLs are
		// built from it plus the urlTail, as the batch test checks.
		ServerConfig.ASSET_SERVER_URL = new BuildEnvHelper("data/buildenv.properties", app).getEnvProperty("asset_server_url");
		FileDbHelper.init(app);
		AssetHelper.init();
		// The game activity is only built, without running its lifecycle, and is set as deviceApp.
		KiwiGame.deviceApp = Robolectric.buildActivity(AndroidGame.class).get();
		// The count is static and every tenth stored file starts the next batch, so it must start
		// at 0 in each test.
		ATStorageManager.successfulDownloadCount = 0;
	}

	@After
	public void tearDown() {
		FileDbHelper.releaseHelper(DownloadsTest.class);
		KiwiGame.deviceApp = null;
		GameServerStandIn.stop();
	}

	static int pending(String subFolder, String fileName, String urlTail) {
		// Returns the id the row was given when it was pushed into the database.
		PendingDownload row = new PendingDownload(subFolder, fileName, urlTail, 0);
		PendingDownload.pushDownloadIntoDb(row);
		return row.id;
	}

	static boolean isPending(int id) throws Exception {
		// A stored or unzipped file deletes its row, so a missing row means the download is
		// finished.
		return AssetHelper.getDownloadDao().queryForId(id) != null;
	}

	File asset(String path) {
		return new File(Config.ASSET_STORAGE.getAbsoluteAssetPath(path));
	}

	/** The service intents started since the last call, in order. */
	List<Intent> startedServices() {
		List<Intent> started = new ArrayList<Intent>();
		// Calls getNextStartedService until it returns null, collecting every pending intent.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) started.add(intent);
		return started;
	}

	/** Waits until the DownloadManager service has handled all its tasks and stopped itself; returns the storage tasks it started. */
	List<Intent> awaitDownloads(ServiceController<DownloadManager> service) throws Exception {
		// Waits at most 20 seconds, polling every 10 ms, and fails if the service has not stopped
		// by then.
		long end = System.currentTimeMillis() + 20000;
		while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) Thread.sleep(10);
		assertTrue("downloads done", shadowOf(service.get()).isStoppedBySelf());
		return startedServices();
	}

	void runStorage(Intent task) {
		assertEquals(ATStorageManager.class.getName(), task.getComponent().getClassName());
		// handleIntent runs the storage work synchronously, so its results can be checked right
		// after.
		Robolectric.buildIntentService(ATStorageManager.class, task).create().handleIntent().destroy();
	}

	@Test
	public void pendingFileIsDownloadedAndStored() throws Exception {
		int id = pending("data", "patchinfo.txt", "data/patchinfo.txt");

		// Starts DownloadManager intents for pending rows, and the first one started is taken as
		// this row's task.
		UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
		Intent task = startedServices().get(0);
		List<Intent> storage = awaitDownloads(Robolectric.buildService(DownloadManager.class, task).create().startCommand(0, 1));
		assertEquals(1, storage.size());
		runStorage(storage.get(0));

		// The stored bytes must equal the file in the source tree's assets, which is what the
		// server's /files/ serves for this path.
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/data/patchinfo.txt").toPath()),
				Files.readAllBytes(asset("data/patchinfo.txt").toPath()));
		// The download first lands under folder plus file name without a separator in the asset
		// root, and it is moved, not copied.
		assertFalse("temp file moved", asset("datapatchinfo.txt").exists());
		assertFalse("row removed", isPending(id));
	}

	@Test
	public void zipIsUnpackedInsideItsFolderOnly() throws Exception {
		int id = pending("citizens", "citizens.zip", "citizens/citizens.zip");
		File zip = asset("citizenscitizens.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("farmer/walk.png"));
		out.write(new byte[] { 1, 2, 3 });
		// An entry whose path climbs two levels up from citizens/ would land beside the asset
		// root.
		out.putNextEntry(new ZipEntry("../../escape.txt"));
		out.write(new byte[] { 4 });
		out.close();
		// An old .cim file next to the image the zip will unpack must be removed by the unzip.
		File staleCache = asset("citizens/farmer/walk.cim");
		staleCache.getParentFile().mkdirs();
		staleCache.createNewFile();

		runStorage(new StorageTask(app, id, StorageTask.STORAGE_OPERATION.UNZIP_OP, zip.getAbsolutePath(),
				asset("citizens/").getAbsolutePath() + "/", "citizens.zip", ATStorageManager.class));

		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(asset("citizens/farmer/walk.png").toPath()));
		assertFalse("stale cache dropped", staleCache.exists());
		// Two levels up from citizens/ is the asset root's parent, so that is where an escaped
		// entry would appear.
		assertFalse("nothing written outside the folder", new File(asset("").getParentFile(), "escape.txt").exists());
		assertFalse("zip deleted", zip.exists());
		assertFalse("row removed", isPending(id));
	}

	@Test
	public void storedFileClearsItsRowWithoutTheGamesDatabase() throws Exception {
		int id = pending("data", "patchinfo.txt", "data/patchinfo.txt");
		File temp = asset("datapatchinfo.txt");
		temp.getParentFile().mkdirs();
		temp.createNewFile();
		// the service runs in a process where the game never set up the pending downloads
		PendingDownload.initialize(null);

		runStorage(new StorageTask(app, id, StorageTask.STORAGE_OPERATION.COPY_OP, temp.getAbsolutePath(),
				asset("data/").getAbsolutePath() + "/", "patchinfo.txt", ATStorageManager.class));

		assertTrue(asset("data/patchinfo.txt").exists());
		assertFalse("row removed", isPending(id));
	}

	@Test
	public void firstPlayCreatesHiddenAssetFolder() {
		// The asset root is created along with a .nomedia file, which tells Android's media
		// scanner to skip the folder.
		runStorage(new StorageTask(app, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, ATStorageManager.class));

		assertTrue(asset("").isDirectory());
		assertTrue(asset(".nomedia").exists());
	}

	@Test
	public void everyTenthStoredFileStartsTheNextBatch() throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) ids.add(pending("ui", "f" + i + ".txt", "ui/f" + i + ".txt"));
		// An eleventh row that should be the next one started once the ten are stored.
		int waiting = pending("data", "patchinfo.txt", "data/patchinfo.txt");

		for (int i = 0; i < 10; i++) {
			File temp = asset("uif" + i + ".txt");
			temp.getParentFile().mkdirs();
			temp.createNewFile();
			// No DownloadManager intent may start before the tenth file is stored.
			assertTrue("no batch yet", startedServices().isEmpty());
			runStorage(new StorageTask(app, ids.get(i), StorageTask.STORAGE_OPERATION.COPY_OP, temp.getAbsolutePath(),
					asset("ui/").getAbsolutePath() + "/", "f" + i + ".txt", ATStorageManager.class));
		}

		// The ten ui rows are deleted as they are stored, which leaves patchinfo as the only
		// intent started, with its row id and its full URL.
		List<Intent> next = startedServices();
		assertEquals(1, next.size());
		assertEquals(DownloadManager.class.getName(), next.get(0).getComponent().getClassName());
		assertEquals(waiting, next.get(0).getIntExtra("downloadId", -1));
		assertEquals(ServerConfig.ASSET_SERVER_URL + "data/patchinfo.txt", next.get(0).getStringExtra("urlPath"));
		assertTrue(asset("ui/f9.txt").exists());
	}

	@Test
	public void higherPriorityDownloadsGoFirst() throws Exception {
		List<Intent> tasks = new ArrayList<Intent>();
		String[] urlTails = { "data/patchinfo.txt", "bgs/basetiles.png", "bgs/bgTile_h.png" };
		int[] priorities = { 0, 0, 1 };
		for (int i = 0; i < 3; i++) {
			// Rows 100 and 101 have priority 0 and row 102 has priority 1, and each call starts
			// its own DownloadManager intent.
			KiwiGame.downloadGameAssets("dl" + i, "f" + i, urlTails[i], priorities[i], 100 + i);
			tasks.addAll(startedServices());
		}

		ServerTap files = ServerTap.on("/files/");
		// The latch holds back the server's /files/ replies, so the first download stays under way
		// while the other two are queued.
		files.hold = new CountDownLatch(1);
		ServiceController<DownloadManager> service = Robolectric.buildService(DownloadManager.class, tasks.get(0)).create().startCommand(0, 1);
		// next() returns once the first request has reached the server.
		assertNotNull("first download under way", files.next());
		service.withIntent(tasks.get(1)).startCommand(0, 2);
		service.withIntent(tasks.get(2)).startCommand(0, 3);
		// Releasing the latch lets the first download finish, after which the service picks
		// between the two waiting tasks.
		files.hold.countDown();
		List<Intent> storage = awaitDownloads(service);

		// Storage intents are read only after the service stops, in the order the downloads
		// finished.
		assertEquals(3, storage.size());
		// of the two that waited, the on-demand one (priority 1) goes before the batch one
		assertEquals(100, storage.get(0).getIntExtra("downloadId", -1));
		assertEquals(102, storage.get(1).getIntExtra("downloadId", -1));
		assertEquals(101, storage.get(2).getIntExtra("downloadId", -1));
	}
}
