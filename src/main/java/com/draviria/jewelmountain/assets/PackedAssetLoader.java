/*
 * Loads TextureAtlas files through the libGDX loader while tracking their page textures. load()
 * attaches a load callback keyed by the atlas file name. getDependencies records, for each page
 * texture's relative path, the set of atlas files that use it in GameAssetManager.packedAssetMap.
 * It also copies the filters from a PackedAssetParameter into each page's texture parameters and
 * returns descriptors rewritten to relative paths.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.Config;

import java.util.HashSet;

/**
 * This class is responsible for loading TextureAtlas. Some glue data
 * structures introduced to get related assets of TexturAtlas.
 * 
 * 
 */
public class PackedAssetLoader extends TextureAtlasLoader {

	/**
	 * The filters default to the Config values and are copied into each page texture's parameters
	 * in getDependencies.
	 */
	public static class PackedAssetParameter extends TextureAtlasParameter {
		public Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
		public Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
	}

	public PackedAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public TextureAtlas load(AssetManager assetManager, String fileName,
			TextureAtlasParameter parameter) {
		// With a null parameter, no load callback is attached.
		if(parameter != null){
			parameter.loadedCallback = new GameAssetManager.AssetLoadListener(fileName);
		}
		return super.load(assetManager, fileName, parameter);
	}
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName,
			TextureAtlasParameter parameter) {
		Array<AssetDescriptor> dependencies = super.getDependencies(fileName,
				parameter);
		Array<AssetDescriptor> newDependencies = new Array<AssetDescriptor>();
		for (AssetDescriptor dependency : dependencies) {
			String relativeFileName = AssetStorage
					.getRelativeAssetPath(dependency.fileName);

			// The set is created when a page path is first seen. Atlases that share a page are all
			// listed under it, and repeat loads of one atlas add no duplicates.
			if (!GameAssetManager.packedAssetMap
					.containsKey(relativeFileName)) {
				GameAssetManager.packedAssetMap.put(relativeFileName,
						new HashSet<String>());
			}

			GameAssetManager.packedAssetMap.get(relativeFileName).add(fileName);
			if (parameter instanceof PackedAssetParameter) {
				PackedAssetParameter packedAssetParams = (PackedAssetParameter) parameter;

				// Filters are only copied when the dependency carries TextureLoader parameters.
				if (dependency.params instanceof TextureLoader.TextureParameter) {
					TextureLoader.TextureParameter params = (TextureLoader.TextureParameter) dependency.params;

					params.minFilter = packedAssetParams.minFilter;
					params.magFilter = packedAssetParams.magFilter;
				}
			}

			// The same params object is reused, so the filters set above travel with the rewritten
			// relative-path descriptor.
			newDependencies.add(new AssetDescriptor(relativeFileName,
					Texture.class, dependency.params));
		}
		return newDependencies;
	}

}
