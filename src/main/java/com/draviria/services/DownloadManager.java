/*
 * Service that handles DownloadTask intents. It reads the download parameters from the extras and
 * downloads through the shared CommonDownloadManager with its post-processing turned off. On
 * success it starts a StorageTask service to copy or unzip the file, then sleeps for
 * Config.DOWNLOAD_RETRY_INTERVAL before returning.
 */
package com.draviria.services;

import android.content.Intent;
import android.util.Log;

import com.draviria.util.Config;

public class DownloadManager extends PriorityIntentService {
	
	private static CommonDownloadManager downloadManager;
	private static String TAG = DownloadManager.class.getName();

	static {
		// Asks for desktopMode false at class load; the singleton keeps whichever mode its first
		// caller passed.
		downloadManager = CommonDownloadManager.getDownloadManager(false);
	}
	
	public DownloadManager() {
		super("DownloadManager");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The id is -1 when the extra is absent.
		int id = intent.getIntExtra(DownloadTask.DOWNLOAD_ID, -1);
		String urlPath = intent.getStringExtra(DownloadTask.DOWNLOAD_URL);
		String filePath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH);
		String unzipPath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH);
		String finalFileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
        Class<?> storageManagerClass = (Class<?>) intent.getSerializableExtra(DownloadTask.STORAGE_MANAGER_CLASS);
        Log.i(TAG,"urlPath is "+urlPath);
        Log.i(TAG,"filePath is "+filePath);
        Log.i(TAG,"unzipPath is "+unzipPath);
        Log.i(TAG,"finalFileName is "+finalFileName);
		// false disables CommonDownloadManager's own post-processing so it happens once, through
		// StorageTask. The sleep follows only a successful download, and an interrupt during it is
		// ignored.
		if (downloadManager.downloadAndUnzip(id , urlPath, filePath, unzipPath, finalFileName, false)) {
			postProcessDownload(id, filePath, unzipPath, finalFileName,
					urlPath, storageManagerClass);
			try {
				Thread.sleep(Config.DOWNLOAD_RETRY_INTERVAL);
			} catch (InterruptedException e) {
			}
		}
	}
	
	private void postProcessDownload(int downloadId, String filePath, String destDir,
            String finalFileName, String urlPath, Class<?> storageManagerClass) {
	    // This suffix list also accepts ".jpg" and ".jpeg", which CommonDownloadManager's own
	    // dispatch does not.
	    if (urlPath.endsWith(".png") || urlPath.endsWith(".txt") || urlPath.endsWith(".jpg") || urlPath.endsWith(".jpeg")) {
    	   	  StorageTask task = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.COPY_OP, filePath, 
    	   	    		destDir, finalFileName, storageManagerClass);
    	    // The StorageTask is passed to startService, so the copy runs in a separate service
    	    // call and not on this handler.
    	    startService(task);
    	   } else if (urlPath.endsWith(".zip")) {
    	    	StorageTask task = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.UNZIP_OP, filePath, destDir, 
    	    			finalFileName, storageManagerClass);
    	    	startService(task);
    	   } else {
    		   Log.i(TAG, "******Unsupported File Downloaded ****** : " + filePath);
    	   }
}
}
