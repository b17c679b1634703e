package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.draviria.util.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * This class is used to perform the underlying File I/O for the various application resources.
 */
public abstract class StorageManager extends IntentService{

    /**
     * Log tag is the fully qualified class name.
     */
    private static String TAG = StorageManager.class.getName();

    /**
     * The shared CommonStorageManager does the actual unzip, copy and directory work; this service
     * only routes each request to it.
     */
    private CommonStorageManager storageManager = CommonStorageManager.getStorageManager(false);

    public StorageManager() {
        super("StorageManager");
    }

    /**
     * IntentService handles intents one at a time on a single worker thread, so storage operations
     * never overlap. The operation extra is matched against the enum constant names that
     * StorageTask writes, and an unknown name does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String op = intent.getStringExtra(StorageTask.OPERATION_NAME);
        if(op.equals(StorageTask.STORAGE_OPERATION.UNZIP_OP.name())){
            String zippedFilePath = intent.getStringExtra(StorageTask.ZIPPED_FILE_PATH);
            String destDir = intent.getStringExtra(StorageTask.UNZIP_DIR_LOCATION);
            // Falls back to 0 when the intent carries no download id.
            int downloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
            Log.i(TAG , "**UnZipping** : "+zippedFilePath +" into destDir: "+destDir);
            // The pending entry is removed only when the unzip reports success, so a failed unzip
            // stays pending.
            if(storageManager.unzipFileAndRemoveEntry(zippedFilePath, destDir, downloadId, false)) {
                removePendingDownloadEntry(downloadId);
            }
        }else if(op.equals(StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER.name())){
            //this is the Top level folder
            storageManager.checkAndCreateDirectory("", Config.EXTERNAL_STORAGE_PATH);
            Log.i(TAG, "**Top level folder has been created**");
        }else if(op.equals(StorageTask.STORAGE_OPERATION.COPY_ALL_ASSETS_TO_EXTERNAL.name())){
            //this is the Top level folder
            storageManager.checkAndCreateDirectory("", Config.EXTERNAL_STORAGE_PATH);
            // The top-level folder has to exist first, because every asset folder and file is
            // created beneath it.
            copyAssetsToStorage("");
            Log.i(TAG, "**All the required Assets sub-folders are created and copied**");
        }else if(op.equals(StorageTask.STORAGE_OPERATION.COPY_OP.name())){
            String filePath = intent.getStringExtra(StorageTask.NORMAL_FILE_PATH);
            String destDir = intent.getStringExtra(StorageTask.COPY_DIR_LOCATION);
            String fileName = intent.getStringExtra(StorageTask.FINAL_FILE_NAME);
            int downloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
            Log.i(TAG , "Request is NormalFilePath : "+filePath +" moved to destDir: "+destDir);
            if(storageManager.copyFileAndRemoveEntry(filePath, destDir, fileName,downloadId, false)) {
                removePendingDownloadEntry(downloadId);
            }
        }else if(op.equals(StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES.name())) {
            flushAndRemoveDownloadedEntries();
        }
    }

    /**
     * Copies the Assets to the external storage folder, recursing into the sub folders.
     * @param path the asset folder to copy, relative to the assets root ("" for the root)
     */
    protected void copyAssetsToStorage(String path){
        // At the root, only names listed in Config.ASSET_DIRECTORIES are copied. Below the root,
        // everything is copied.
        AssetManager assetManager = getAssets();
        String assets[] = null;
        try {
            assets = assetManager.list(path);
            for(int i = 0; i < assets.length; i++){
                //at the top level only the known asset folders are copied
                if(path == "" && !isAssetDirectory(assets[i])){
                   continue;
                }
                // AssetManager.list returns an empty array for a file, so a non-empty listing
                // marks a folder and an empty folder is handled as a file. For example, path ""
                // with entry "images" lists "images", and path "images" with entry "a.png" lists
                // "images/a.png".
                String tempAssets[] = assetManager.list((path == "" ? "" : path + "/") + assets[i]);

                if(tempAssets.length != 0){
                    // It addresses to some folder in the asset location
                    storageManager.checkAndCreateDirectory(assets[i], Config.EXTERNAL_STORAGE_PATH + (path == "" ? "" :  path + "/"));
                    copyAssetsToStorage((path == "" ? "" :  path + "/") + assets[i]);
                }else{
                    //Its a file
                    copyFile((path == "" ? "" :  path + "/") + assets[i], Config.EXTERNAL_STORAGE_PATH + (path == "" ? "" :  path + "/") + assets[i]);
                }
            }
        } catch (IOException ex) {
            // An I/O error ends the copy at this level. It is only logged, so the caller cannot
            // tell the copy was partial.
            Log.e(TAG, "I/O Exception", ex);
        }
    }

    /**
     * Returns whether the passed path is a Asset folder or not.
     */
    private boolean isAssetDirectory(String path){
        // Exact, case-sensitive match against the configured folder names.
        boolean isDirectory = false;
        for (String assetFolder : Config.ASSET_DIRECTORIES.values()){
            if (path.equals(assetFolder)){
                isDirectory = true;
                break;
            }
        }
        return isDirectory;
    }

    /**
     * Streams one asset in 1024-byte chunks into sdCardFilePath, replacing any existing file
     * there. Any failure is only logged.
     */
    private void copyFile(String filename, String sdCardFilePath) {
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        Log.i(TAG, "Copying the file from : assets/" + filename + " to " + sdCardFilePath);
        try {
            in = assetManager.open(filename);
            out = new FileOutputStream(sdCardFilePath);
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch(Exception e) {
            Log.e(TAG, "Exception", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "I/O Exception", e);
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "I/O Exception", e);
            }
        }
    }

    /**
     * To remove the downloaded entry id from the pending downloads. This method is overridden in the various application
     * based on their needs.
     * @param downloadId
     */
    protected abstract void removePendingDownloadEntry(int downloadId);

    /**
     * To flush the remaining downloaded entries that are present in the queue.
     */
    protected abstract void flushAndRemoveDownloadedEntries();

}
