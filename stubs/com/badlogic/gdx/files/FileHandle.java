// Stand-in for libGDX's FileHandle: a path read for real. Internal files come from the app's assets
// (android AssetManager) and else from a file under the local root; external/absolute ones from the file system.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	private final String path;
	private final FileType type;
	private final File root;
	private final AssetManager assets;

	/** root: folder the path is taken under (null = as is); assets: read first for internal files. */
	public FileHandle(String path, FileType type, File root, AssetManager assets) {
		this.path = path.replace('\\', '/');
		this.type = type;
		this.root = root;
		this.assets = assets;
	}

	public String path() {
		return path;
	}

	public String name() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String nameWithoutExtension() {
		String name = name();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	public File file() {
		return root == null ? new File(path) : new File(root, path);
	}

	public FileHandle parent() {
		int slash = path.lastIndexOf('/');
		return new FileHandle(slash == -1 ? "" : path.substring(0, slash), type, root, assets);
	}

	public FileHandle child(String name) {
		return new FileHandle(path.length() == 0 ? name : path + "/" + name, type, root, assets);
	}

	public boolean exists() {
		if (assets != null) {
			try {
				assets.open(path).close();
				return true;
			} catch (IOException e) {
				try {
					String[] list = assets.list(path);
					if (list != null && list.length > 0) return true;
				} catch (IOException ignored) {
				}
			}
		}
		return file().exists();
	}

	public InputStream read() {
		if (assets != null) {
			try {
				return assets.open(path);
			} catch (IOException e) {
			}
		}
		try {
			return new FileInputStream(file());
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + path + " (" + type + ")", e);
		}
	}

	public byte[] readBytes() {
		InputStream in = read();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + path, e);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public String readString() {
		// This always decodes UTF-8, while libGDX's readString() without a charset uses the
		// platform default, which on Android is also UTF-8.
		return new String(readBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	public String toString() {
		return path;
	}
}
