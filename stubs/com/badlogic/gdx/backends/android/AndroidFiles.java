// Stand-in for libGDX's AndroidFiles: internal = the app's assets, else files under the local path;
// external = external storage; absolute = the file system.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Environment;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;

public class AndroidFiles implements Files {
	private final AssetManager assets;
	private final File localPath;

	public AndroidFiles(AssetManager assets) {
		this(assets, null);
	}

	public AndroidFiles(AssetManager assets, String localpath) {
		this.assets = assets;
		this.localPath = localpath == null ? null : new File(localpath);
	}

	public FileHandle internal(String path) {
		return new FileHandle(path, FileType.Internal, localPath, assets);
	}

	public FileHandle external(String path) {
		return new FileHandle(path, FileType.External, Environment.getExternalStorageDirectory(), null);
	}

	public FileHandle absolute(String path) {
		return new FileHandle(path, FileType.Absolute, null, null);
	}
}
