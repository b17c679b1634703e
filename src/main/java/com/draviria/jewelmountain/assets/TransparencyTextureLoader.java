package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.EventLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.zip.InflaterInputStream;

/**
 * Loads textures, from the .cim sibling when asset storage holds one, and fills the transparency
 * data of files that asked for it. A .cim is a deflated stream: int width, int height, int format,
 * then the pixels row by row from the top; only format 4 (RGBA8888) carries alpha. Images without
 * a .cim, or in another format, count as opaque.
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
			return super.load(assetManager, fileName, parameter);
		}
		Texture texture = new Texture(cimFile);
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
		}
		TransparencyData data = GameAssetManager.transparencyData.get(fileName);
		if (data != null) {
			readTransparency(cimFile, data);
		}
		return texture;
	}

	private static void readTransparency(FileHandle cimFile, TransparencyData data) {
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
