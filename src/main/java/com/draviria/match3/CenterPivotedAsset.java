/*
 * Wraps an image in a group offset by half its size, so the group's position is the image's center
 * and rotation pivots there. It also serves as an action-completion listener that clears its
 * actions, detaches itself and resets rotation, so an instance can run an animation and be reused.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;

public class CenterPivotedAsset extends Group implements OnActionCompleted {

	protected Image textureAssetImage;
	protected GameAssetManager.TextureAsset textureAsset;
	
	public CenterPivotedAsset(GameAssetManager.TextureAsset textureAsset) {
		super();
		this.textureAsset = textureAsset;
		textureAssetImage = new TextureAssetImage(textureAsset);
		
		addActor(textureAssetImage);
		// For a 64×64 image the offset puts it at (-32, -32).
		textureAssetImage.x = -(textureAssetImage.width/2);
		textureAssetImage.y = -(textureAssetImage.height/2);
	}
	
	public CenterPivotedAsset(TextureRegion textureRegion, int width, int height) {
		super();
		
		textureAssetImage = new Image(textureRegion);
		// Unlike the texture-asset constructor, this one also gives the group the requested size.
		this.width = width;
		this.height = height;
		textureAssetImage.width = width;
		textureAssetImage.height = height;
		
		addActor(textureAssetImage);
		textureAssetImage.x = -(textureAssetImage.width/2);
		textureAssetImage.y = -(textureAssetImage.height/2);
	}

	@Override
	public void completed(Action action) {
		// Actions are cleared and rotation reset so a reused instance starts upright with nothing
		// left running.
		this.clearActions();
		if (parent != null)
			parent.removeActor(this);
		this.rotation = 0;
	}

	@Override
	public void clearActions() {
		actions.clear();
	}
	
	
}
