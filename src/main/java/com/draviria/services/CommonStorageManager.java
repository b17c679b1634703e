/*
 * Performs file operations for downloads: unzipping archives into a destination while skipping
 * entries whose canonical path falls outside it, and moving single files into place. It also
 * deletes the stale ".cim" sibling of any replaced ".png", and checks free space on internal and
 * external storage against Config.MIN_SIZE_FOR_DOWNLOADS. copyFileAndRemoveEntry and
 * unzipFileAndRemoveEntry do the file work and then remove the PendingDownload row when removeFlag
 * is set, whatever the outcome of the file work. Most helpers are static; the singleton holds only
 * desktopMode.
 */
package com.draviria.services;

import android.os.Environment;
import android.os.StatFs;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonStorageManager {

    private static String TAG = "StorageManager";
    private static CommonStorageManager storageManager = null;
    private boolean desktopMode = false;

    private CommonStorageManager(boolean desktopMode) {
        this.desktopMode = desktopMode;
    }

    public static synchronized CommonStorageManager getStorageManager(boolean desktopMode) {
        if (storageManager == null) {
            storageManager = new CommonStorageManager(desktopMode);
        }
        return storageManager;
    }

    /**
     * Returns false when the zip is missing; unzip itself handles IOException, so this catch sees
     * only other exceptions.
     */
    private static boolean unzipFile(String zipFile, String destDir) {
        try {
            File fileHandle = new File(zipFile);
            if (fileHandle.exists()) {
                return unzip(zipFile, destDir);
            }
        } catch (Exception e) {
            Log.i(TAG, "****Unzipping FAILED**** : " + zipFile + " to destDir" + destDir + " Failed");
        }
        return false;
    }

    /**
     * The path is location + dir by plain concatenation, so location needs a trailing separator.
     * The empty ".nomedia" file tells the Android media scanner to skip the folder, and failing to
     * write it returns false even when the directory exists.
     */
    protected boolean checkAndCreateDirectory(String dir, String location) {
        try {
            Log.i(TAG, "Creating Directory : " + location + dir);
            File file = new File(location + dir);
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                OutputStream output = new FileOutputStream(location + dir + "/" + ".nomedia");
                output.flush();
                output.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Entry targets are built as dir + name by string concatenation, so the result depends on
     * whether dir ends with a separator; isInsideDir applies the same rule.
     */
    private static boolean unzip(String source, String dir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(source);
	        Enumeration<? extends ZipEntry> zippedFiles = zip.entries();
	        while (zippedFiles.hasMoreElements()) {
	            ZipEntry entry = zippedFiles.nextElement();
	 
	            InputStream is = zip.getInputStream(entry);
	            String name = entry.getName();
	 
	 
	            // Resolve the canonical target path of the entry
	            File outputFile = new File(dir + name);
	            // Entries resolving outside the allowed base, such as "../x", are skipped after
	            // their stream is closed, and extraction goes on with the next entry.
	            if (!isInsideDir(outputFile, dir)) {
	                is.close();
	                Log.i(TAG, "Skipping zip entry outside destDir : " + name);
	                continue;
	            }
	            // The canonical target is split at its last separator into a parent path and a
	            // file name, and newFile rebuilds that same canonical path.
	            String actualFileName = outputFile.getCanonicalPath();
	            name = actualFileName.substring(actualFileName.lastIndexOf(System.getProperty("file.separator")) + 1);
	            actualFileName = actualFileName.substring(0, actualFileName.lastIndexOf(System.getProperty("file.separator")));
	             
	            File file = new File(actualFileName);
	 
	            File newFile = new File(actualFileName, name);
	 
	            File parentFile = newFile.getParentFile();
	            // For a directory entry "d/" the canonical path drops the trailing slash, so only
	            // its parent is created here; "d" itself is created when a file inside it is
	            // extracted.
	            parentFile.mkdirs();
	 
	            if (!entry.isDirectory()) {
	                FileOutputStream outputFileStream = new FileOutputStream(newFile.getAbsolutePath());
	 
	                try {
	                byte[] buf = new byte[16384];
	                int numread = 0;
	                while ((numread = is.read(buf)) > 0) {
	                    outputFileStream.write(buf, 0, numread);
	                }
	 
	                } finally {
	                    outputFileStream.close();
	                }
	                is.close();
                    // Each extracted ".png" removes its ".cim" sibling, as a moved single file
                    // does.
                    removeCorrespondingCimFile(newFile.getAbsolutePath());
	            }
	        }
	 
	        // The zip is closed before the source file is deleted; the second close in the finally
	        // block has no further effect on an already closed ZipFile.
	        zip.close();
	        
            //Delete the zip file
            File theZipFile = new File(source);
            theZipFile.delete();
            Log.i(TAG, "*****Unzipping SUCCESS *****sourceFile: " + source + " to destDir: " + dir);
            return true;

        } catch (IOException e) {
        	// Only IOException is handled here; other runtime exceptions go up to unzipFile's
        	// catch.
        	e.printStackTrace();
            Log.i(TAG, "***UnZipping FAILED for file *** : " + source);
            try {
                return false;
            } catch (Exception e1) {
            	e1.printStackTrace();
            }
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If dir has no trailing separator, the check is made against its parent. For dir "/d/assets"
     * and entry "a.png" the target is "/d/assetsa.png" and the base is "/d/", so it passes. With
     * "/d/assets/", "../b" resolves to "/d/b" and fails. The appended separator keeps "/d/assets2"
     * from matching base "/d/assets".
     */
    private static boolean isInsideDir(File target, String dir) throws IOException {
        File base = new File(dir).getCanonicalFile();
        if (!dir.isEmpty() && !dir.endsWith("/") && !dir.endsWith(File.separator) && base.getParentFile() != null) {
            base = base.getParentFile();
        }
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * The counter goes after the whole path, extension included: if "a.zip" exists the result is
     * "a.zip1", then "a.zip2".
     */
    public static String uniquifyFilepath(String filepath) {
        String retVal = new String(filepath);
        int count = 0;
        File fileHandle = new File(retVal);
        while (fileHandle.exists()) {
            count++;
            retVal = new String(filepath) + Integer.toString(count);
            fileHandle = new File(retVal);
        }
        return retVal;
    }

    /**
     * The result of delete() is ignored.
     */
    public static void deleteExistingFile(String filePath) {
        File fileHandle = new File(filePath);
        if (fileHandle.exists()) {
            fileHandle.delete();
        }
    }

    /**
     * Returns true whenever the file existed, whether or not delete() succeeded.
     */
    private boolean deleteFile(File file) {
        Log.i(TAG, "Initiate : Deleting file: " + file.getName());
        try {
            if (file.exists()) {
                file.delete();
                return true;
            }

        } catch (Exception e) {
            Log.i(TAG, "Failed : Deleting file: " + file.getName());
            return false;
        }
        return false;
    }

    /**
     * For "x.png" the sibling checked is "x.cim" in the same directory; other extensions are left
     * alone.
     */
    private static void removeCorrespondingCimFile(String fileName) throws IOException {
        if (fileName.endsWith(".png")) {
            String cimFileName = fileName.substring(0, fileName.length() - 4) + ".cim";
            File cimFile = new File(cimFileName);
            if (cimFile.exists()) {
                cimFile.delete();
                Log.d(TAG, "Removed the cim file " + cimFile.getAbsolutePath() + " - since we downloaded new version for this file");
            }
        }
    }

    /**
     * The source is gone afterwards only when renamed; if the rename fails it stays and false is returned.
     */
    private static boolean copyFileToAnotherDir(String filePath, String destDir, String fileName) {
        try {
            File original = new File(filePath);
            File copy = new File(destDir, fileName);
            copy.getParentFile().mkdirs();
            // File.renameTo can fail across filesystems; in that case the source is left in place
            // and false is returned.
            if (!original.renameTo(copy)) {
                Log.d(TAG, "*****Copying FAILED *****sourceFile: " + filePath + " to destDir: " + destDir);
                return false;
            }
            original.delete();
            Log.d(TAG, "*****Copying DONE *****sourceFile: " + filePath + " to destDir: " + destDir + " :: destFile: "+ copy.getAbsolutePath());

            //remove the corresponding cim file also
            removeCorrespondingCimFile(copy.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves everything in the folder up one level into its parent and then deletes the folder.
     * Files of each subdirectory go into a same-named sibling directory, so ".../assets/sub/f"
     * becomes ".../sub/f" and ".../assets/g" becomes ".../g". Any exception is silently dropped.
     */
    private void reOrgAssetsFolder(String externalStoragePath) {
            try {
                File file = new File(externalStoragePath);
                File parentFile = new File(file.getParent());
                File[] list = file.listFiles();
                for (File tempFile : list) {
                    if (tempFile.isDirectory()) {

                        File parentTempfile = new File(parentFile.getAbsolutePath() + "/" + tempFile.getName());
                        if (!parentTempfile.exists()) {
                            parentTempfile.mkdir();
                        }
                        File[] tempList = tempFile.listFiles();
                        for (File tempListFile : tempList) {
                            tempListFile.renameTo(new File(parentTempfile.getAbsolutePath(), tempListFile.getName()));
                        }
                    } else {
                        tempFile.renameTo(new File(parentFile.getAbsolutePath(), tempFile.getName()));
                    }
                }
                DeleteRecursive(file);
            } catch (Exception e) {
            }
    }
    
    /**
     * Free bytes are availableBlocks times blockSize, computed as a long; for example, 51200
     * blocks of 4096 bytes is 209715200 bytes, which is 200 MB.
     */
    public static boolean isSpaceAvailableOnMemory() {
		long availableInMB = 0;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		availableInMB = getSizeInMB(availableBlocks * blockSize);
		if (availableInMB >= Config.MIN_SIZE_FOR_DOWNLOADS) {
			return true;
		}
		return false;
	}
    
    /**
     * Children are deleted before their directory, depth first, because a directory must be empty
     * before it can be deleted.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        }
        deleteFile(fileOrDirectory);
    }

    /**
     * The pending row is removed whether or not unzipping succeeded.
     */
    public boolean unzipFileAndRemoveEntry(String zippedFilePath, String destDir, int downloadId, boolean removeFlag ) {
        boolean fileUnzipped = unzipFile(zippedFilePath, destDir);
        removePendingDownloadEntry(downloadId, removeFlag);
        return fileUnzipped;
    }


    public boolean copyFileAndRemoveEntry(String filePath, String destDir, String fileName, int downloadId, boolean removeFlag ) {
        boolean fileCopied = copyFileToAnotherDir(filePath, destDir, fileName);
        if(removeFlag) {
            PendingDownload.removeDownloadFromDb(downloadId);
        }
        return fileCopied;
    }

    private void removePendingDownloadEntry(int downloadId, boolean removeFlag) {
        if(removeFlag) {
            PendingDownload.removeDownloadFromDb(downloadId);
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount returns false.
     */
    public static boolean mediaUsable() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when external media is not mounted, without checking space.
     */
    public static boolean isSpaceAvailableOnMedia() {

        if (mediaUsable()) {
            long availableInMB = 0;
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableInMB = getSizeInMB(availableBlocks * blockSize);
            if (availableInMB >= Config.MIN_SIZE_FOR_DOWNLOADS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Integer division truncates: 1572864 bytes gives 1, not 1.5.
     */
    public static long getSizeInMB(long num) {
        return num / (1024 * 1024);
    }

    /**
     * Stops at the first child that cannot be deleted and returns false, leaving the rest in
     * place.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }


}
