// Stand-in for libGDX's TextureLoader: loads a Texture and applies the parameter's filters.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

/**
 * This parameter carries only the two filters, while libGDX's also has format, mipmap and wrap
 * options.
 */
public class TextureLoader extends AssetLoader<Texture, TextureLoader.TextureParameter> {
	public static class TextureParameter extends AssetLoaderParameters<Texture> {
		public TextureFilter minFilter = TextureFilter.Nearest;
		public TextureFilter magFilter = TextureFilter.Nearest;
	}

	public TextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Texture load(AssetManager assetManager, String fileName, TextureParameter parameter) {
		Texture texture = new Texture(resolve(fileName));
		if (parameter != null) texture.setFilter(parameter.minFilter, parameter.magFilter);
		return texture;
	}
}
