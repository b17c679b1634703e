/*
 * Process-wide singleton that downloads a URL to a local file over HttpURLConnection with retries.
 * It can then hand the file to CommonStorageManager to copy or unzip, depending on the URL suffix.
 * The first call to getDownloadManager fixes desktopMode for both singletons, and later arguments
 * are ignored. A single 4096-byte buffer held by the instance is reused by every download.
 */
package com.draviria.services;

import com.draviria.Log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonDownloadManager {

    private boolean desktopMode = false;
    private static String TAG = "DownloadThread";
    /**
     * Created lazily under the class lock together with the storage manager singleton.
     */
    private static CommonDownloadManager downloadManager=null;
    private static CommonStorageManager storageManager = null;

    byte[] buffer;

    private CommonDownloadManager(boolean desktopMode) {
        this.desktopMode = desktopMode;
        buffer = new byte[4096];
    }

    /**
     * The desktopMode argument only has an effect on the first call; afterwards the existing
     * instance is returned unchanged.
     */
    public static synchronized CommonDownloadManager getDownloadManager(boolean desktopMode) {
        if (downloadManager == null) {
            downloadManager = new CommonDownloadManager(desktopMode);
            storageManager = CommonStorageManager.getStorageManager(desktopMode);
        }
        return downloadManager;
    }

    public boolean downloadAndUnzip(int id, String urlPath, String filePath, String unzipPath,
                                    String finalFileName, boolean postProcess) {
        boolean fileDownloaded = false;

        // Any earlier file at the temporary path is removed before the new download is written
        // there.
        CommonStorageManager.deleteExistingFile(filePath);

        Log.i(TAG, "**Downloading** " + urlPath + " Into Temp File :" + filePath);
        Log.i(TAG, "**Downloading**.......... : " + filePath);

        fileDownloaded = downloadFile(urlPath, filePath);

        // When postProcess is false the caller does its own copying or unzipping, as
        // DownloadManager does through a StorageTask.
        if (fileDownloaded && postProcess) {
            postProcessDownload(id, filePath, unzipPath, finalFileName, urlPath);
        }
        return fileDownloaded;
    }

    private boolean downloadFile(String urlPath, String filePath) {
        // Two retries means up to three attempts in total.
        return downloadFile(urlPath, filePath, 2);
    }

    /**
     * Every failure closes what was opened and recurses with retries minus one, so retries=2 makes
     * attempts with 2, 1 and 0 left before returning false. Thread.interrupted clears the flag,
     * and the InterruptedException it leads to is caught below like any other error, so an
     * interrupt also uses up a retry.
     */
    private boolean downloadFile(String urlPath, String filePath, int retries) {
        HttpURLConnection con = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            URL url = new URL(urlPath);
            con = (HttpURLConnection) url.openConnection();
            // Timeouts are 10 seconds for each read and 15 seconds to connect.
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.connect();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            input = new BufferedInputStream(con.getInputStream());
            File outputFile = new File(filePath);
            // A path with no parent directory makes getParentFile null; the resulting exception is
            // handled like a failed download and retried.
            outputFile.getParentFile().mkdirs();

            output = new FileOutputStream(filePath);
            int count;
            // HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, so error responses
            // go through the retry path instead of being written to the file.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            con.disconnect();
            Log.i(TAG, "**Downloaded Url SUCCESSFUL ** : " + urlPath);
            return true;
        } catch (Exception e) {
            // A partly written file stays on disk; the next attempt's FileOutputStream truncates
            // it.
            closeQuietly(input, output, con);
            if (retries > 0) {
                Log.i(TAG, "****Downloaded Url FAILED **** : " + urlPath + " ::: Retry Counts Left - " + retries);
                return downloadFile(urlPath, filePath, retries - 1);
            } else {
                Log.i(TAG, "****Downloaded Url FAILED after maximum retries **** : " + urlPath);
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Each close is guarded separately so a failure closing one stream does not keep the others or
     * the connection open.
     */
    private static void closeQuietly(InputStream input, OutputStream output, HttpURLConnection con) {
        try {
            if (output != null) output.close();
        } catch (Exception ignored) {
        }
        try {
            if (input != null) input.close();
        } catch (Exception ignored) {
        }
        if (con != null) con.disconnect();
    }

    /**
     * Dispatch is by URL suffix only, so a URL such as "a.zip?x=1" falls into the unsupported
     * branch. Both supported branches also remove the PendingDownload row because removeFlag is
     * passed as true.
     */
    private void postProcessDownload(int downloadId, String filePath, String destDir,
                                     String finalFileName, String urlPath) {
        if (urlPath.endsWith(".png") || urlPath.endsWith(".txt")) {
            storageManager.copyFileAndRemoveEntry(filePath, destDir, finalFileName, downloadId, true);
        } else if (urlPath.endsWith(".zip")) {
            storageManager.unzipFileAndRemoveEntry(filePath, destDir, downloadId, true);
        } else {
            Log.i(TAG, "******Unsupported File Downloaded ****** : " + filePath);
        }
    }
}
