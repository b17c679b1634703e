// Stand-in for libGDX's Texture: nothing is uploaded; the size comes from the image file's header
// (PNG IHDR, JPEG SOF; any other file, e.g. .cim, is a zlib stream starting with big-endian int width, int height).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class Texture {
	public enum TextureFilter {
		Nearest, Linear
	}

	private final int width, height;

	public Texture(FileHandle file) {
		byte[] b;
		try {
			b = file.readBytes();
		} catch (GdxRuntimeException e) {
			throw new GdxRuntimeException("Couldn't load file: " + file, e);
		}
		int[] size = size(b);
		if (size == null) throw new GdxRuntimeException("Couldn't read the image size of " + file);
		width = size[0];
		height = size[1];
	}

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
	}

	private static int[] size(byte[] b) {
		if (b.length >= 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return new int[] { u16(b, 16) << 16 | u16(b, 18), u16(b, 20) << 16 | u16(b, 22) };
		if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			for (int i = 2; i + 8 < b.length;) {
				if ((b[i] & 0xff) != 0xff) return null;
				int marker = b[i + 1] & 0xff;
				if (marker == 0xff) {
					i++;
					continue;
				}
				if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc)
					return new int[] { u16(b, i + 7), u16(b, i + 5) };
				i += 2 + u16(b, i + 2);
			}
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(b)));
			return new int[] { in.readInt(), in.readInt() };
		} catch (IOException e) {
			return null;
		}
	}

	/** Nothing is uploaded, so nothing is ever reloaded through the manager. */
	public static void setAssetManager(AssetManager manager) {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public void dispose() {
	}
}
