// Stand-in for libGDX's AssetErrorListener: told about each asset that fails to load.
package com.badlogic.gdx.assets;

public interface AssetErrorListener {
	void error(String fileName, Class type, Throwable throwable);
}
