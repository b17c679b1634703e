// Stand-in for libGDX's AssetManager: a queue of assets loaded one per update() on the caller's thread,
// dependencies first, with reference counts, loaded callbacks and an error listener.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Unlike libGDX's AssetManager, which disposes each Disposable asset it lets go of, no loaded
 * asset is ever disposed here: unload, clear and dispose only drop the asset and its counts from
 * the maps.
 */
public class AssetManager {
	private final Map<Class, AssetLoader> loaders = new HashMap<Class, AssetLoader>();
	private final Map<String, Object> assets = new HashMap<String, Object>();
	private final Map<String, Class> types = new HashMap<String, Class>();
	private final Map<String, Integer> refCounts = new HashMap<String, Integer>();
	private final Map<String, List<String>> dependencies = new HashMap<String, List<String>>();
	private final LinkedList<AssetDescriptor> queue = new LinkedList<AssetDescriptor>();
	private AssetErrorListener listener;

	public AssetManager() {
		FileHandleResolver internal = new FileHandleResolver() {
			public FileHandle resolve(String fileName) {
				return Gdx.files.internal(fileName);
			}
		};
		// Only these four types get a loader by default, while libGDX's manager also registers
		// loaders for fonts, pixmaps, skins and other types.
		setLoader(Texture.class, new TextureLoader(internal));
		setLoader(TextureAtlas.class, new TextureAtlasLoader(internal));
		setLoader(Sound.class, new AssetLoader<Sound, AssetLoaderParameters<Sound>>(internal) {
			public Sound load(AssetManager assetManager, String fileName, AssetLoaderParameters<Sound> parameter) {
				return Gdx.audio.newSound(resolve(fileName));
			}
		});
		setLoader(Music.class, new AssetLoader<Music, AssetLoaderParameters<Music>>(internal) {
			public Music load(AssetManager assetManager, String fileName, AssetLoaderParameters<Music> parameter) {
				return Gdx.audio.newMusic(resolve(fileName));
			}
		});
	}

	public synchronized <T, P extends AssetLoaderParameters<T>> void setLoader(Class<T> type, AssetLoader<T, P> loader) {
		loaders.put(type, loader);
	}

	public synchronized void setErrorListener(AssetErrorListener listener) {
		this.listener = listener;
	}

	public synchronized <T> void load(String fileName, Class<T> type) {
		load(fileName, type, null);
	}

	/** Queues the asset; an asset already queued under the same name is not queued again. */
	public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
		AssetDescriptor<T> descriptor = new AssetDescriptor<T>(fileName, type, parameter);
		for (AssetDescriptor queued : queue)
			if (queued.fileName.equals(descriptor.fileName)) {
				if (queued.type != type) throw new GdxRuntimeException("Asset " + fileName + " already queued as " + queued.type.getName());
				return;
			}
		Class loadedType = types.get(descriptor.fileName);
		if (loadedType != null && loadedType != type) throw new GdxRuntimeException("Asset " + fileName + " already loaded as " + loadedType.getName());
		queue.add(descriptor);
	}

	/** Loads the next queued asset; true when nothing is left to load. */
	public synchronized boolean update() {
		if (!queue.isEmpty()) loadNow(queue.removeFirst());
		return queue.isEmpty();
	}

	public synchronized void finishLoading() {
		while (!update()) {
		}
	}

	public synchronized int getQueuedAssets() {
		return queue.size();
	}

	/** Loads now (or counts one more reference when loaded); a failure goes to the error listener, else is thrown. */
	@SuppressWarnings("unchecked")
	private void loadNow(AssetDescriptor descriptor) {
		String fileName = descriptor.fileName;
		if (assets.containsKey(fileName)) {
			refCounts.put(fileName, refCounts.get(fileName) + 1);
			return;
		}
		try {
			AssetLoader loader = loaders.get(descriptor.type);
			if (loader == null) throw new GdxRuntimeException("No loader for type " + descriptor.type.getName());
			List<String> names = new ArrayList<String>();
			Array<AssetDescriptor> deps = loader.getDependencies(fileName, descriptor.params);
			if (deps != null)
				for (AssetDescriptor dep : deps) {
					loadNow(dep);
					if (!assets.containsKey(dep.fileName)) throw new GdxRuntimeException("Couldn't load dependency " + dep.fileName);
					names.add(dep.fileName);
				}
			Object asset = loader.load(this, fileName, descriptor.params);
			if (asset == null) throw new GdxRuntimeException("Couldn't load " + fileName);
			assets.put(fileName, asset);
			types.put(fileName, descriptor.type);
			refCounts.put(fileName, 1);
			dependencies.put(fileName, names);
			if (descriptor.params != null && descriptor.params.loadedCallback != null)
				descriptor.params.loadedCallback.finishedLoading(this, fileName, descriptor.type);
		} catch (Throwable t) {
			if (listener == null) throw new GdxRuntimeException("Couldn't load " + fileName, t);
			listener.error(fileName, descriptor.type, t);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String fileName, Class<T> type) {
		Object asset = assets.get(fileName);
		if (asset == null || types.get(fileName) != type) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return (T) asset;
	}

	public synchronized boolean isLoaded(String fileName) {
		return fileName != null && assets.containsKey(fileName);
	}

	public synchronized boolean isLoaded(String fileName, Class type) {
		return isLoaded(fileName) && types.get(fileName) == type;
	}

	public synchronized int getReferenceCount(String fileName) {
		if (!assets.containsKey(fileName)) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return refCounts.get(fileName);
	}

	/** Drops one reference (a queued asset leaves the queue); at none the asset and its dependencies' references go. */
	public synchronized void unload(String fileName) {
		for (AssetDescriptor queued : queue)
			if (queued.fileName.equals(fileName)) {
				queue.remove(queued);
				return;
			}
		if (!assets.containsKey(fileName)) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		int count = refCounts.get(fileName) - 1;
		refCounts.put(fileName, count);
		if (count > 0) return;
		assets.remove(fileName);
		types.remove(fileName);
		refCounts.remove(fileName);
		for (String dep : dependencies.remove(fileName))
			if (assets.containsKey(dep)) unload(dep);
	}

	public synchronized void clear() {
		queue.clear();
		assets.clear();
		types.clear();
		refCounts.clear();
		dependencies.clear();
	}

	public synchronized void dispose() {
		clear();
	}
}
