/*
 * Builds the Intents that start a StorageManager subclass: the operation name and its arguments
 * are stored as extras under the key constants, and onHandleIntent reads them back to choose and
 * run the operation. The six-argument constructor fills the extras for unzipping or copying a
 * downloaded file. The three-argument constructor carries only the operation name, which is all
 * the asset and flush operations read.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StorageTask extends Intent{
    private  static String TAG = "StorageTask";
    /**
     * Extra keys; each must match the key that StorageManager reads for the same value.
     */
    public static String DOWNLOAD_ID = "downloadId";
    public static String OPERATION_NAME = "operation";
    public static String ZIPPED_FILE_PATH ="unzipFilePath";
    public static String UNZIP_DIR_LOCATION = "unzipDirLocation";
    public static String NORMAL_FILE_PATH = "normalFilePath";
    public static String COPY_DIR_LOCATION = "finalDir";
    public static String FINAL_FILE_NAME = "finalFileName";

    /**
     * These are sent as name(), so onHandleIntent matches the operation by comparing strings.
     */
    public enum STORAGE_OPERATION{
        UNZIP_OP,
        INITIALIZE_ASSETS_FOLDER,
        COPY_ALL_ASSETS_TO_EXTERNAL,
        COPY_OP,
        FLUSH_REMOVING_DOWNLOADED_ENTRIES;
    }

    public StorageTask(Context packageContext, int downloadId, STORAGE_OPERATION op, String absoluteTempFilePath, String destDir, String fileName, Class<?> cls) {
        super(packageContext, cls);
        // Only UNZIP_OP and COPY_OP put extras here, and each puts exactly the keys that its
        // branch in onHandleIntent reads.
        if(op.equals(STORAGE_OPERATION.UNZIP_OP)) {
             Log.i(TAG, "Initializing the UnZip Task Intent for : "+op.name());
             putExtra(StorageTask.DOWNLOAD_ID, downloadId);
             putExtra(StorageTask.OPERATION_NAME, op.name());
             putExtra(StorageTask.ZIPPED_FILE_PATH, absoluteTempFilePath);
             putExtra(StorageTask.UNZIP_DIR_LOCATION, destDir);
        }else if(op.equals(STORAGE_OPERATION.COPY_OP)){
            putExtra(StorageTask.DOWNLOAD_ID, downloadId);
            putExtra(StorageTask.OPERATION_NAME, op.name());
            putExtra(StorageTask.NORMAL_FILE_PATH, absoluteTempFilePath);
            putExtra(StorageTask.COPY_DIR_LOCATION, destDir);
            putExtra(StorageTask.FINAL_FILE_NAME, fileName);
        }
    }

    public StorageTask(Context packageContext, STORAGE_OPERATION op, Class<?> cls){
        super(packageContext, cls);
        putExtra(StorageTask.OPERATION_NAME, op.name());
    }


}
