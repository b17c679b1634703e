// Stand-in for libGDX's asset loader base: names its dependencies, then loads the asset (all on the caller's thread).
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public abstract class AssetLoader<T, P extends AssetLoaderParameters<T>> {
	private final FileHandleResolver resolver;

	public AssetLoader(FileHandleResolver resolver) {
		this.resolver = resolver;
	}

	public FileHandle resolve(String fileName) {
		return resolver.resolve(fileName);
	}

	/** The assets to load before this one; null for none. */
	public Array<AssetDescriptor> getDependencies(String fileName, P parameter) {
		return null;
	}

	/** Loads the asset; its dependencies are loaded in the manager by now. */
	public abstract T load(AssetManager assetManager, String fileName, P parameter);
}
