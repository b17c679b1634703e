/*
 * Builds an Intent addressed to DownloadManager that carries every download parameter as an extra
 * under the key constants below; DownloadManager.onHandleIntent reads them back with the same
 * keys.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class DownloadTask extends Intent {
	
	/**
	 * These key strings are the contract between sender and DownloadManager; changing one requires
	 * both sides to use the new value.
	 */
	public static String DOWNLOAD_ID = "downloadId";
	public static String DOWNLOAD_URL = "urlPath";
	public static String LOCAL_ABSOLUTE_TEMP_FILEPATH = "localFilePath";
	public static String LOCAL_ABSOLUTE_UNZIP_PATH = "unzipLocation";
	public static String LOCAL_FINAL_FILE_NAME = "finalFileName";
	public static String SUB_FOLDER = "subFolder";
	public static String URL_TAIL = "subUrl";
	public static String STORAGE_MANAGER_CLASS = "storageManagerClass";
	
	public DownloadTask(Context ctx, int downloadId, String downloadUrl,
            String tempFilePath, String unZipLocation, String finalFileName, String subFolder,
            String urlTail, int priority, Class<?> storageManagerClass) {
		super(ctx, DownloadManager.class);
        this.putExtra(DOWNLOAD_ID, downloadId);
        this.putExtra(DOWNLOAD_URL, downloadUrl);
        this.putExtra(LOCAL_ABSOLUTE_TEMP_FILEPATH, tempFilePath);
        this.putExtra(LOCAL_ABSOLUTE_UNZIP_PATH, unZipLocation);
        this.putExtra(LOCAL_FINAL_FILE_NAME, finalFileName);
        this.putExtra(SUB_FOLDER, subFolder);
        this.putExtra(URL_TAIL, urlTail);
        // The priority is stored under a literal key rather than one of the constants above.
        this.putExtra("kiwi_intent_priority", priority);
        // A Class object is Serializable, so it goes in as a Serializable extra and is read back
        // with getSerializableExtra.
        this.putExtra(STORAGE_MANAGER_CLASS, storageManagerClass);
	}
}
