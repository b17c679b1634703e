// Stand-in for libGDX's AssetDescriptor: what to load (file name, type, parameters).
package com.badlogic.gdx.assets;

public class AssetDescriptor<T> {
	public final String fileName;
	public final Class<T> type;
	public final AssetLoaderParameters params;

	public AssetDescriptor(String fileName, Class<T> assetType, AssetLoaderParameters<T> params) {
		this.fileName = fileName.replace('\\', '/');
		this.type = assetType;
		this.params = params;
	}
}
