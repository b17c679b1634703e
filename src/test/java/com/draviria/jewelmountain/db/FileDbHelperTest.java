/*
 * Runs FileDbHelper.init against Robolectric's application to check a first install, reopening, an
 * upgrade from an older database file, a schema reset and corruption handling. The static
 * OLD_GAME_DATABASE_NAME is shared by all tests, and each test may point it at an earlier file
 * before init. setUp and tearDown both reset it to APK_DATABASE_NAME, and setUp also clears
 * ORMLite's caches. tearDown calls releaseHelper until isOpen is false, so a helper acquired more
 * than once is fully closed before the next test.
 */
package com.draviria.jewelmountain.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.db.support.GenericDbHelper;
import com.j256.ormlite.dao.BaseDaoImpl;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Installing, reopening and upgrading the game database (FileDbHelper.init) and its schema (GenericDbHelper). */
@RunWith(RobolectricTestRunner.class)
public class FileDbHelperTest {

	Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// With the old name equal to the APK database name, init has no earlier file to upgrade
		// from, so each test starts as a fresh install unless it names another file.
		FileDbHelper.OLD_GAME_DATABASE_NAME = FileDbHelper.APK_DATABASE_NAME;
		// ORMLite keeps DAOs in static caches, and clearing them stops a DAO bound to the previous
		// test's connection source from being handed out again.
		BaseDaoImpl.clearAllInternalObjectCaches();
	}

	@After
	public void tearDown() {
		FileDbHelper helper = FileDbHelper.getHelper(context, FileDbHelperTest.class);
		// One release may not close the helper if it was acquired several times, for example by
		// restart followed by init, so release is called until it reports closed.
		while (helper.isOpen()) {
			FileDbHelper.releaseHelper(FileDbHelperTest.class);
		}
		FileDbHelper.OLD_GAME_DATABASE_NAME = FileDbHelper.APK_DATABASE_NAME;
	}

	/** Starts as AndroidGame does once it has found the newest database file of an earlier run. */
	void restart(String oldDatabase) {
		// The helper is released first so that init runs as on a new start, and the name passed in
		// is the file init treats as the previous run's database.
		FileDbHelper.releaseHelper(FileDbHelperTest.class);
		FileDbHelper.OLD_GAME_DATABASE_NAME = oldDatabase;
		FileDbHelper.init(context);
	}

	@Test
	public void firstStartInstallsTheContentDatabase() {
		FileDbHelper.init(context);
		// The content database is installed at the app's database path under the current file
		// name.
		assertTrue(context.getDatabasePath("jewelmountain3.sqlite").exists());
		assertTrue(FileDbHelper.dbEventList.contains(FileDbHelper.DbEvent.VERSION_UPDATED));
		// No earlier file was named, so nothing counts as upgraded even though the version event
		// was recorded.
		assertFalse(FileDbHelper.dbUpgraded);
		// Level 2 needing 50 XP shows that the content tables arrived with the installed file.
		assertEquals(50, AssetHelper.getLevelObject(2, DbResource.Resource.XP).minQuantity);
		assertEquals(1, MarketVersion.getMarketVersion());
	}

	@Test
	public void restartKeepsTheDatabaseAndUserData() throws Exception {
		FileDbHelper.init(context);
		// The market version and a pending download are user data written after install, and both
		// must survive the restart.
		MarketVersion.updateMarketVersion(7);
		AssetHelper.getDownloadDao().create(new PendingDownload("ui", "a.png", "ui/a.png", 2));
		// Naming the same file as the earlier database means no reinstall, which is why
		// VERSION_UPDATED is absent afterwards.
		restart("jewelmountain3.sqlite");
		assertFalse(FileDbHelper.dbEventList.contains(FileDbHelper.DbEvent.VERSION_UPDATED));
		assertEquals(7, MarketVersion.getMarketVersion());
		assertEquals("ui/a.png", AssetHelper.getDownloadDao().queryForAll().get(0).urlTail);
	}

	@Test
	public void upgradeInstallsNewContentAndCarriesUserDataOver() throws Exception {
		context.getDatabasePath("jewelmountain2.sqlite").getParentFile().mkdirs();
		// Builds a version-2 database by hand that holds only the three user-data tables, each
		// with one row.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("jewelmountain2.sqlite"), null);
		old.execSQL("CREATE TABLE market_versions (market_version_id VARCHAR PRIMARY KEY, version INTEGER)");
		old.execSQL("CREATE TABLE persistent_user_preferences (pref_key VARCHAR PRIMARY KEY, pref_value VARCHAR)");
		old.execSQL("CREATE TABLE pending_downloads (download_id INTEGER PRIMARY KEY AUTOINCREMENT, subFolderName VARCHAR,"
				+ " finalFileName VARCHAR, downloadAttempts INTEGER, urlTail VARCHAR UNIQUE, updateTime BIGINT, minLevel INTEGER)");
		// The market version row is keyed by Config.VERSION_STRING, so the upgrade finds it under
		// the current key and carries the value 4 over.
		old.execSQL("INSERT INTO market_versions VALUES (?, ?)", new Object[] { Config.VERSION_STRING, 4 });
		old.execSQL("INSERT INTO persistent_user_preferences VALUES (?, ?)", new Object[] { "town_name", "Kiwi" });
		old.execSQL("INSERT INTO pending_downloads (subFolderName, finalFileName, downloadAttempts, urlTail, updateTime, minLevel)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { "houses", "cottage.zip", 1, "houses/cottage.zip", 0, 1 });
		old.setVersion(2);
		old.close();

		FileDbHelper.OLD_GAME_DATABASE_NAME = "jewelmountain2.sqlite";
		FileDbHelper.init(context);

		// After the upgrade, content comes from the new file (level 2 exists) while the market
		// version, the preference and the pending download all come from the old one.
		assertTrue(FileDbHelper.dbUpgraded);
		assertNotNull(AssetHelper.getLevelObject(2, DbResource.Resource.XP));
		assertEquals(4, MarketVersion.getMarketVersion());
		List<PersistentUserPreference> prefs = AssetHelper.getDao(PersistentUserPreference.class).queryForAll();
		assertEquals(1, prefs.size());
		assertEquals("Kiwi", prefs.get(0).value);
		List<PendingDownload> downloads = AssetHelper.getDownloadDao().queryForAll();
		assertEquals(1, downloads.size());
		assertEquals("houses/cottage.zip", downloads.get(0).urlTail);
	}

	@Test
	public void updateSchemaRecreatesEveryTableEmpty() throws Exception {
		FileDbHelper helper = FileDbHelper.init(context);
		// updateSchema on the open connection leaves every table listed by GenericDbHelper empty,
		// including the content tables.
		GenericDbHelper.updateSchema(helper.getConnectionSource());
		for (Class clazz : GenericDbHelper.getDbClasses()) {
			assertTrue(clazz.getName(), AssetHelper.getDao(clazz).queryForAll().isEmpty());
		}
	}

	@Test(expected = RuntimeException.class)
	public void corruptionDeletesTheDatabase() {
		FileDbHelper.init(context);
		try {
			// onCorruption must throw, and the finally block checks that the file was deleted
			// before the exception escapes; the expected attribute then lets the test pass.
			FileDbHelper.onCorruption(context);
		} finally {
			assertFalse(context.getDatabasePath("jewelmountain3.sqlite").exists());
		}
	}
}
