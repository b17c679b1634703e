package com.draviria.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the game state file that sibling games share: each game writes its own file in
 * its files folder and reads another game's through that package's context. ctx is an Android
 * Context passed as Object.
 */
public class AccessOtherGame {
	private static String stateFileName;

	public static void initialize(String fileName) {
		stateFileName = fileName;
	}

	public static boolean isPackageInstalled(Object ctx, String packageName) {
		try {
			((Context) ctx).getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The other game's state JSON, or null when it cannot be read. */
	public static String getGameStateJsonData(Object ctx, String packageName) {
		try {
			Context other = ((Context) ctx).createPackageContext(packageName, 0);
			InputStream in = new FileInputStream(new File(other.getFilesDir(), stateFileName));
			ByteArrayOutputStream json = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
				json.write(buffer, 0, n);
			in.close();
			return json.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean writeGameStateJsonData(Object ctx, String json) {
		try {
			OutputStream out = new FileOutputStream(new File(((Context) ctx).getFilesDir(), stateFileName));
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
