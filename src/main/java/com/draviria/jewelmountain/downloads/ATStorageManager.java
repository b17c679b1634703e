/*
 * Extends the storage service so that each completed download's pending record is deleted from the
 * database, and after enough successes the next batch of pending downloads is queued. A static
 * counter tracks successes. Ids whose deletion throws go into a static list that the flush method
 * deletes later. The helper obtained in onCreate supplies the connection used to reattach the data
 * layer when a deletion fails.
 */
package com.draviria.jewelmountain.downloads;

import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.UserDownloads;
import com.draviria.match3.db.DbHelper;
import com.draviria.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class ATStorageManager extends StorageManager {

	private FileDbHelper helper;
	public static int successfulDownloadCount = 0;
	private static List<Integer> downloadEntriesRemovalList = new ArrayList<Integer>();

	@Override
	public void onCreate() {
		helper = FileDbHelper.getHelper(this, ATStorageManager.class);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		FileDbHelper.releaseHelper(ATStorageManager.class);
		super.onDestroy();
	}

	private void removePendingDownloadsAndStartNextBatch(int id) {
		EventLogger.DOWNLOADS.debug("Removing pending download entry after successful download : " + id);
		PendingDownload.removeDownloadFromDb(id);
		successfulDownloadCount++;
		// With a batch size of 30, every tenth success reloads up to 30 pending downloads and
		// resets the counter. Integer division makes any batch size under 3 trigger on every
		// success.
		if (successfulDownloadCount >= (Config.DOWNLOAD_BATCH_SIZE / 3)) {
			UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
			successfulDownloadCount = 0;
		}
	}

	@Override
	protected void removePendingDownloadEntry(int id) {
		try {
			removePendingDownloadsAndStartNextBatch(id);
		} catch (Exception e1) {
			EventLogger.DOWNLOADS.error("Error while removing pending download entry", e1);
			// The id is queued before the retry, so it stays queued for the flush even if the
			// retry below succeeds.
			if (!downloadEntriesRemovalList.contains(Integer.valueOf(id))) {
				downloadEntriesRemovalList.add(Integer.valueOf(id));
			}
			// The DB connection may have been lost; reattach it and retry once
			if (e1 instanceof NullPointerException || e1 instanceof IllegalStateException) {
				try {
					AssetHelper.setConnectionSource(helper.getConnectionSource());
					DbHelper.setConnectionSource(helper.getConnectionSource());
					PendingDownload.initialize(AssetHelper.getDownloadDao());
					removePendingDownloadsAndStartNextBatch(id);
				} catch (Exception e) {
					if (!downloadEntriesRemovalList.contains(Integer.valueOf(id))) {
						downloadEntriesRemovalList.add(Integer.valueOf(id));
					}
					EventLogger.DOWNLOADS.error("Error while removing pending download entry", e);
				}
			}
		}
	}

	@Override
	protected void flushAndRemoveDownloadedEntries() {
		try {
			if (!downloadEntriesRemovalList.isEmpty()) {
				for (Integer dwEntryId : downloadEntriesRemovalList) {
					PendingDownload.removeDownloadFromDb(dwEntryId);
				}
				// The list is cleared only after every id is deleted; an exception leaves it whole
				// for the next flush.
				downloadEntriesRemovalList.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
