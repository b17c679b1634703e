package com.draviria.jewelmountain.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.EventLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.zip.InflaterInputStream;

/**
 * Loads textures, from the .cim sibling when asset storage holds one, and fills the transparency
 * data of files that asked for it. A .cim is a deflated stream: int width, int height, int format,
 * then the pixels row by row from the top; only format 4 (RGBA8888) carries alpha (another format
 * counts as opaque). Images without a .cim give their transparency from their own alpha.
 */
public class TransparencyTextureLoader extends TextureLoader {
	private static final int FORMAT_RGBA8888 = 4;

	public TransparencyTextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Texture load(AssetManager assetManager, String fileName, TextureParameter parameter) {
		if (parameter != null) {
			parameter.loadedCallback = new GameAssetManager.AssetLoadListener(fileName);
		}
		FileHandle cimFile = GameAssetManager.GameFileHandleResolver.cimFileHandleMap
				.get(AssetStorage.getRelativeAssetPath(resolve(fileName).path()));
		if (cimFile == null) {
			Texture texture = super.load(assetManager, fileName, parameter);
			TransparencyData data = GameAssetManager.transparencyData.get(fileName);
			if (data != null) {
				readTransparency(resolve(fileName), data);
			}
			return texture;
		}
		Texture texture = new Texture(cimFile);
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
		}
		TransparencyData data = GameAssetManager.transparencyData.get(fileName);
		if (data != null) {
			readCimTransparency(cimFile, data);
		}
		return texture;
	}

	/** Reads the alpha of an image file, as the device decodes it. */
	private static void readTransparency(FileHandle imageFile, TransparencyData data) {
		InputStream in = imageFile.read();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		if (bitmap == null) {
			EventLogger.ASSETS.error("Unable to read transparency of " + imageFile, null);
			return;
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BitSet transparentPixels = new BitSet(width * height);
		for (int i = 0; i < pixels.length; i++) {
			transparentPixels.set(i, Color.alpha(pixels[i]) == 0);
		}
		data.setTransparentPixels(width, height, transparentPixels);
	}

	private static void readCimTransparency(FileHandle cimFile, TransparencyData data) {
		DataInputStream in = new DataInputStream(new InflaterInputStream(cimFile.read()));
		try {
			int width = in.readInt();
			int height = in.readInt();
			if (in.readInt() == FORMAT_RGBA8888) {
				BitSet transparentPixels = new BitSet(width * height);
				byte[] pixel = new byte[4];
				for (int i = 0; i < width * height; i++) {
					in.readFully(pixel);
					transparentPixels.set(i, pixel[3] == 0);
				}
				data.setTransparentPixels(width, height, transparentPixels);
			}
		} catch (IOException e) {
			EventLogger.ASSETS.error("Unable to read transparency of " + cimFile, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
