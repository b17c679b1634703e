/*
 * Persists downloads still to be fetched as ORMLite rows in pending_downloads, keyed by a
 * generated id. initialize must supply the DAO before the static push and remove helpers are used.
 * update counts retry attempts and deletes the row once they exceed MAX_DOWNLOAD_ATTEMPTS. SQL
 * failures are printed and swallowed.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;

import java.sql.SQLException;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {
    public static final int MAX_DOWNLOAD_ATTEMPTS = 3;
    @DatabaseField(columnName = "download_id", generatedId = true)
    public int id;
    @DatabaseField
    public String subFolderName;
    @DatabaseField
    public String finalFileName;
    @DatabaseField
    public int downloadAttempts;
    /**
     * The unique index rejects a second row with an already stored urlTail.
     */
    @DatabaseField(uniqueIndex = true)
    public String urlTail;
    @DatabaseField
    public long updateTime;
    @DatabaseField
    public int minLevel;

    private static Dao<PendingDownload, Integer> downloadDao;

    /**
     * No-argument constructor that ORMLite uses to build rows from query results.
     */
    public PendingDownload() {}

    public PendingDownload(String subFolder, String _fileName, String subUrl, int minLevel) {
        this.subFolderName = subFolder;
        this.finalFileName = _fileName;
        this.urlTail = subUrl;
        this.minLevel = minLevel;
    }

    public static void pushDownloadIntoDb(PendingDownload download) {
        try {
            Log.d("PENDING_DOWNLOAD", "Creating pending download from " + download.urlTail + " to " + download.finalFileName);
            downloadDao.createIfNotExists(download);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void removeDownloadFromDb(int id) {
        try {
            downloadDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void initialize(Dao<PendingDownload, Integer> _downloadDao) {
        downloadDao = _downloadDao;
    }

    public void update(long modificationTimeInMillis) {
        this.updateTime = modificationTimeInMillis;
        try {
            // Over four calls, attempts go from 0 to 4, each count persisted; the fifth call sees
            // 4 > 3 and deletes the row without saving the new updateTime. delete() and update()
            // act through the DAO attached to this instance by BaseDaoEnabled, not through the
            // static downloadDao.
            if(downloadAttempts > MAX_DOWNLOAD_ATTEMPTS) {
                delete();
            }else {
                downloadAttempts++;
                update();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }
}
