package com.draviria.jewelmountain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.db.support.GenericDbHelper;
import com.draviria.jmbeta.AndroidGame;
import com.draviria.match3.db.DbHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the game database through OrmLite. init() decides whether to replace the file with the
 * packaged copy and carry user data across. Every step and exception goes into dbEventList in
 * order, and the list is cleared at the start of each init().
 */
public class FileDbHelper extends OrmLiteSqliteOpenHelper {
    public static final int NEW_DATABASE_VERSION = 3;
    public static List<Object> dbEventList = new ArrayList<Object>();
    public static String APK_DATABASE_NAME = "KiwiJM.db";
    public static int OLD_DATABASE_VERSION = 0;
    /**
     * Worked example: version 3 gives "jewelmountain3.sqlite". Changing NEW_DATABASE_VERSION
     * changes both the file name and the schema version passed to SQLite.
     */
    public static String NEW_GAME_DATABASE_NAME = getDbVersionFileName(NEW_DATABASE_VERSION);
    /**
     * The existence check in init() looks for a database with the same name as the packaged asset.
     */
    public static String OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
    public static String[] OLD_GAME_DATABASE_NAMES = new String[]{};

    public static boolean dbUpgraded = false;

    /**
     * These statics carry user data from onUpgrade, which runs on the old-file helper, to
     * populateUserDataIntoNewDb, which runs on the shared helper. They keep their values after
     * init() returns. A marketVersion of 0 means there is nothing to copy.
     */
    private static List<PersistentUserPreference> preferenceList = null;
    private static List<PendingDownload> pendingDownloadList = null;
    private static int marketVersion = 0;

    public static String getDbVersionFileName(int dbVersion) {
        return "jewelmountain" + dbVersion + ".sqlite";
    }

    public enum DbEvent {
        VERSION_UPDATE_CHECK, VERSION_UPDATED, USER_DATA_COPY_TO_NEW_DB, OPEN, UPGRADE, CREATE, BEFORE_DB_HELPER_INIT, AFTER_DB_HELPER_INIT, CLOSE
    }

    /**
     * Only init() uses this, to open a database under any name. OpenHelperManager builds helpers
     * through the Context constructor, which always targets NEW_GAME_DATABASE_NAME.
     */
    private FileDbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    public FileDbHelper(Context context) {
        super(context, NEW_GAME_DATABASE_NAME, null, NEW_DATABASE_VERSION);
    }

    /**
     * Returns OpenHelperManager's shared, reference-counted helper, so match each call with
     * releaseHelper. askingClass is used only in the log line.
     */
    public synchronized static <T> FileDbHelper getHelper(Context context, Class<T> askingClass) {
        FileDbHelper helper = OpenHelperManager.getHelper(context, FileDbHelper.class);
        EventLogger.DATABASE.info(askingClass.getSimpleName() + " :: Getting the helper.." + helper);
        return helper;
    }

    public static <T> void releaseHelper(Class<T> releasingClass) {
        EventLogger.DATABASE.info(releasingClass.getSimpleName() + " :: Releasing the helper..");
        OpenHelperManager.releaseHelper();
    }

    /**
     * Builds a new, unshared instance on every call, so the caller must close it, as init() does.
     */
    private synchronized static FileDbHelper getHelper(Context context, String dbName, int version) {
        return (new FileDbHelper(context, dbName, version));
    }

    @Override
    public void close() {
        // DaoManager caches DAOs tied to this helper's connection source, so the cache is dropped
        // before closing. CLOSE is recorded only when the database was actually open.
        DaoManager.clearCache();
        if (this.isOpen()) {
            EventLogger.DATABASE.info("closing the current helper..");
            super.close();
            dbEventList.add(DbEvent.CLOSE);
        }
    }

    /**
     * This is call back method whenever a new database is created.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        dbEventList.add(DbEvent.CREATE);
        try {
            EventLogger.DATABASE.info("onCreate of database name = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
            GenericDbHelper.createSchema(connectionSource);
        } catch (SQLException e) {
            dbEventList.add(e);
            EventLogger.DATABASE.error("Can't create database", e);
            // The callback cannot throw SQLException, so the failure is rethrown unchecked after
            // being recorded.
            throw new DbException(e);
        }
    }

    /**
     * This is call back method whenever existing database version is upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        dbEventList.add(DbEvent.UPGRADE);
        EventLogger.INIT_DATABASE.info("onUpgrade of the database = " + db.getPath() + "  from oldVersion=" + oldVersion + "  to newVersion= " + newVersion + " -- db.getVersion() = " + db.getVersion());
        // This callback runs on the old file, and it is the only place dbUpgraded becomes true;
        // init() reads the flag after getWritableDatabase returns. No schema change happens here,
        // only reading user data.
        dbUpgraded = newVersion > oldVersion;
        if (dbUpgraded) { //We need to check it here itself since the DB gets created before copying data from old database into
            //the new one
            populateUserDataFromOldDb();
        }
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        dbEventList.add(DbEvent.OPEN);
        EventLogger.DATABASE.info("onOpen of the database = " + db.getPath() + "  & db.getVersion() = " + db.getVersion());
    }


    private static class DbException extends RuntimeException {
        private DbException(Exception ex) {
            initCause(ex);
        }

        private DbException(String msg) {
            super(msg);
        }
    }


    /**
     * Opens the old db to detect an upgrade, copies a fresh db from the assets folder when needed
     * and populates the old user data into the new tables.
     *
     * @param context
     */
    public static FileDbHelper init(Context context) {
        // Reset so the events and the upgrade flag describe only this run.
        dbEventList.clear();
        dbUpgraded = false;
        try {
            // Order matters: open the old file at the new version, which may trigger onUpgrade and
            // read user data. If it was upgraded or is absent, put the packaged asset in place
            // under the new name. Then hand the shared helper out, and only then write back the
            // saved user data.
            boolean dbExist = checkDataBase(context, OLD_GAME_DATABASE_NAME);
            if (dbExist) {
                dbEventList.add(DbEvent.VERSION_UPDATE_CHECK);
                //this will call the onCreate or onUpgrade methods of FileDbHelper when needed.
                FileDbHelper fileDbHelper = FileDbHelper.getHelper(context, OLD_GAME_DATABASE_NAME, FileDbHelper.NEW_DATABASE_VERSION);
                //this will check if the DB is being upgraded. If yes, then the onUpgrade() will be called and dbUpgraded used to double check that.
                fileDbHelper.getWritableDatabase();
                //we don't need this old db anymore
                fileDbHelper.close();
            }

            if (dbUpgraded || !dbExist) {
                dbEventList.add(DbEvent.VERSION_UPDATED);
                EventLogger.INIT_DATABASE.info("database version is updated..");
                // Opening once makes SQLite create the file under the new name. The helper is
                // closed before the asset copy overwrites that file.
                FileDbHelper fileDbHelper = FileDbHelper.getHelper(context, NEW_GAME_DATABASE_NAME, FileDbHelper.NEW_DATABASE_VERSION);
                fileDbHelper.getReadableDatabase();
                fileDbHelper.close();
                try {
                    copyDataBase(context);
                } catch (IOException e) {
                    dbEventList.add(e);
                    // A partial copy is removed so no truncated file is left under the new name.
                    // The catch below wraps the IOException.
                    context.deleteDatabase(NEW_GAME_DATABASE_NAME);
                    throw e;
                }
            }
            // Opened only after the file is in place. AssetHelper and DbHelper both use this
            // helper's connection source.
            FileDbHelper fileDbHelper = getHelper(context, AndroidGame.class);
            AssetHelper.setConnectionSource(fileDbHelper.getConnectionSource());
            DbHelper.setConnectionSource(fileDbHelper.getConnectionSource());
            if (dbUpgraded) {
                // The data was read in onUpgrade. Writing needs the new database, so it must come
                // after the copy and the open.
                fileDbHelper.populateUserDataIntoNewDb();
                dbEventList.add(DbEvent.USER_DATA_COPY_TO_NEW_DB);
            }
            return fileDbHelper;
        } catch (Exception e) {
            dbEventList.add(e);
            EventLogger.INIT_DATABASE.error("Exception while updating the db..", e);
            throw new DbException(e);
        }
    }

    /**
     * Releases the shared helper and deletes the new database file. It always throws, so callers
     * never continue past it.
     */
    public static void onCorruption(Context context){
        dbEventList.add("Db is corrupt");
        OpenHelperManager.releaseHelper();
        context.deleteDatabase(NEW_GAME_DATABASE_NAME);
        throw new DbException("Db Sanity Failed");
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private static boolean checkDataBase(Context context, String dbName) {
        SQLiteDatabase checkDB = null;
        try {
            // A read-only open is used as the existence test. Any SQLiteException counts as
            // "absent" and is recorded.
            checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName)
                    .getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            // database doesn't exist yet.
            dbEventList.add(e);
            EventLogger.INIT_DATABASE.error("Unable to open the database", e);
        }

        if (checkDB != null) {
            checkDB.close();
        }
        // The handle is closed at once, because only whether the open succeeded matters.
        return checkDB != null;

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring ByteStream.
     */
    private static void copyDataBase(Context gameContext) throws IOException {
        //Open your local db as the input stream
        InputStream myInput = gameContext.getAssets().open(Config.DATA_PATH + APK_DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = gameContext.getDatabasePath(NEW_GAME_DATABASE_NAME).getAbsolutePath();

        OutputStream myOutput = null;
        try {
            //Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream. Bytes are copied in chunks of up to 1024.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            //Close the streams
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } finally {
                myInput.close();
            }
        }

        EventLogger.INIT_DATABASE.info("New db " + outFileName + " successfully copied....");

    }

    /**
     * Reads the user data from the old db
     */
    private void populateUserDataFromOldDb() {
        try {
            // Runs inside onUpgrade against the old file. On SQLException, values not yet read
            // keep what they held before (null lists on the first run), and the upgrade still
            // proceeds.
            marketVersion = MarketVersion.getMarketVersion(connectionSource);
            preferenceList = AssetHelper.getDao(connectionSource, PersistentUserPreference.class).queryForAll();
            pendingDownloadList = AssetHelper.getDao(connectionSource, PendingDownload.class).queryForAll();
            EventLogger.INIT_DATABASE.info("User Data copied from the old database....");
        } catch (SQLException e) {
            dbEventList.add(e);
            EventLogger.INIT_DATABASE.error("Failed to copy User Data from the old db", e);
        }
    }


    /**
     * Copies the old market version, user preferences and pending downloads into the new db
     */
    private void populateUserDataIntoNewDb() {
        try {
            // Only a positive market version is carried over.
            if (marketVersion > 0) {
                MarketVersion.updateMarketVersion(marketVersion);
                EventLogger.INIT_DATABASE.info("Current Market Version Copied : " + marketVersion);
                dbEventList.add("CURRENT MARKET VERSION : " + marketVersion);
            }
            // The preferences table is cleared even when no list was read. The pending-downloads
            // table is cleared only when its list exists.
            GenericDbHelper.clearTable(connectionSource, PersistentUserPreference.class);
            if (preferenceList != null) {
                for (PersistentUserPreference preference : preferenceList) {
                    // Each object was read through the old file's DAO. Rebinding it makes create()
                    // insert into the new database.
                    preference.setDao(AssetHelper.getDao(connectionSource, PersistentUserPreference.class));
                    preference.create();
                }
                EventLogger.INIT_DATABASE.info("User Preferences copied into new db....");
            }

            if (pendingDownloadList != null) {
                GenericDbHelper.clearTable(connectionSource, PendingDownload.class);
                for (PendingDownload pendingDownload : pendingDownloadList) {
                    pendingDownload.setDao(AssetHelper.getDao(connectionSource, PendingDownload.class));
                    pendingDownload.create();
                }
                EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
            }


        } catch (SQLException e) {
            // A failure stops the copy partway; rows already inserted stay, and init() still
            // returns the helper.
            dbEventList.add(e);
            EventLogger.INIT_DATABASE.error("Failed to copy User Preferences and Pending Downloads to the new db", e);
        }
    }


}
