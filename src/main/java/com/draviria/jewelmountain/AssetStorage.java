/*
 * Maps asset paths onto one package-specific folder and returns libGDX file handles for them. The
 * constructor fixes the folder layout. getFileHandle reduces any path to the part after
 * "/files/assets/" and resolves it against external storage or as an absolute path, while the
 * string methods convert between relative and absolute forms.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class AssetStorage {
	private static String INTERNAL_ASSETS_FOLDER = "/files/assets/";
	private String fileHandlePath;
	public String packagePath;
	public String assetsRootPath;
	private boolean isExternal = true;

	public AssetStorage(String rootPath, String applicationFolder, boolean isExternalFolder) {
		// For example, root "/sdcard" and folder "Android/data" give packagePath
		// "/sdcard/Android/data/" plus the package name, with "/files/assets/" appended for
		// assetsRootPath.
		packagePath = rootPath + "/" + applicationFolder + "/" + Config.APP_PACKAGE_NAME;
		assetsRootPath = packagePath + INTERNAL_ASSETS_FOLDER;

		if (isExternalFolder) {
			// External handles are relative to the storage root, so rootPath is left out here.
			fileHandlePath = applicationFolder + "/" + Config.APP_PACKAGE_NAME + INTERNAL_ASSETS_FOLDER;
		} else {
			fileHandlePath = assetsRootPath;
		}
		isExternal = isExternalFolder;
	}

	public FileHandle getFileHandle(String path) {
		if (path.contains(INTERNAL_ASSETS_FOLDER)) {
			// Keeps only the part after the first marker, so ".../files/assets/img/a.png" becomes
			// "img/a.png".
			path = path.split(INTERNAL_ASSETS_FOLDER)[1];
		}
		path = fileHandlePath + path;
		return isExternal ? Gdx.files.external(path) : Gdx.files.absolute(path);
	}

	public FileHandle getFileHandle(FileHandle file) {
		return getFileHandle(file.path());
	}

	public String getAbsoluteAssetPath(String assetRelativePath) {
		if (assetRelativePath.startsWith("/")) {
			// assetsRootPath already ends with "/", so a single leading slash is dropped.
			return assetsRootPath + assetRelativePath.substring(1);
		}
		return assetsRootPath + assetRelativePath;
	}

	public static String getRelativeAssetPath(String path) {
		if (path.contains(INTERNAL_ASSETS_FOLDER)) {
			path = path.split(INTERNAL_ASSETS_FOLDER)[1];
		}
		return path;
	}

	@Override
	public String toString() {
		String ret = "ASSET STORAGE";
		ret += "\nASSET STORAGE FILE HANDLE PATH : " + fileHandlePath;
		ret += "\nASSET STORAGE PACKAGE PATH : " + packagePath;
		ret += "\nASSET STORAGE ASSETS PATH : " + assetsRootPath;
		return ret;
	}
}
