/*
 * Builds a scene2d Image from a nine-patch texture: the asset is marked blocking in the ISO scope
 * and loaded synchronously before its patch is taken, so the image has a texture from
 * construction.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class NinePatchImage extends Image {

	
	public static NinePatchImage get(String fileName, int left, int right, int top, int bottom) {
		GameAssetManager.TextureAsset textureAsset = new GameAssetManager.TextureAsset(fileName, left, right, top, bottom);
		textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ISO);
		textureAsset.load();
		
		NinePatchImage image = new NinePatchImage(textureAsset.getPatch());
		return image;
	}
	
	private NinePatchImage(NinePatch ninePatch)
	{
		super(ninePatch);
	}
	
}
