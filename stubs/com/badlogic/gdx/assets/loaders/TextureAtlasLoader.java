// Stand-in for libGDX's TextureAtlasLoader: the atlas's page images are loaded first as Texture dependencies.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Each atlas page is loaded with a fresh TextureParameter, so Nearest filters, whereas libGDX
 * takes each page's filters, format and mipmaps from the pack file.
 */
public class TextureAtlasLoader extends AssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
	public static class TextureAtlasParameter extends AssetLoaderParameters<TextureAtlas> {
	}

	public TextureAtlasLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName, TextureAtlasParameter parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (FileHandle page : TextureAtlas.pageFiles(resolve(fileName)))
			dependencies.add(new AssetDescriptor<Texture>(page.path(), Texture.class, new TextureLoader.TextureParameter()));
		return dependencies;
	}

	public TextureAtlas load(AssetManager assetManager, String fileName, TextureAtlasParameter parameter) {
		FileHandle packFile = resolve(fileName);
		List<Texture> textures = new ArrayList<Texture>();
		for (FileHandle page : TextureAtlas.pageFiles(packFile)) textures.add(assetManager.get(page.path(), Texture.class));
		return new TextureAtlas(packFile, textures);
	}
}
