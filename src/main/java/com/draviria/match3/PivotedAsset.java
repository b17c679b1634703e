package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.assets.GameAssetManager;

/**
 * Class Overrides group to apply pivotX and pivotY and sets the Asset as to be 
 * added to render.
 *  
 * @see com.badlogic.gdx.scenes.scene2d.Action
 * @see com.badlogic.gdx.scenes.scene2d.Group
 */
public class PivotedAsset extends Group implements OnActionCompleted {

	/**
	 * The image is drawn at (-pivotX, -pivotY), so the pivot lands on the group's origin; a pivot
	 * of (16, 16) centres a 32x32 image.
	 */
	protected int pivotX;
	protected int pivotY;

	protected Image textureAssetImage;
	protected FreePivotedAssetsPool pivotedAssetsPool;
	protected FreeImagesPool imagesPool;
	protected boolean freeFromPool = false;


	/**
	 * Default Constructor
	 * <p> used to initialize super class
	 */
	public PivotedAsset() {
	  	super();
	}
	
	/**
	 * constructor overriden to set class asset 
	 * @param image used in game 
	 */
	public PivotedAsset(Image textureAssetImage, int pivotX, int pivotY) {
		this();
		setAssets(textureAssetImage, pivotX, pivotY);
	}

	/**
	 * constructor overriden to set class asset from game asset Managers
	 * @param image used in game 
	 */
	public PivotedAsset(GameAssetManager.TextureAsset textureAsset, int pivotX, int pivotY) {
		this(new Image(textureAsset.getTextureRegion()), pivotX, pivotY);
	}
	
	/**
	 * constructor overriden to set class asset from NinePatchAsset
	 * @param image used in game 
	 */
	public PivotedAsset(NinePatch patch, int pivotX, int pivotY) {
		this(new Image(patch), pivotX, pivotY);
	}
	
	/**
	 * Marks this asset to be returned, with its image, to the given pools
	 * once its action has completed.
	 */
	public void freeAssetFromPoolPostFinish (FreePivotedAssetsPool pivotedAssetsPool, FreeImagesPool imagesPool) {
		this.pivotedAssetsPool = pivotedAssetsPool;
		this.imagesPool = imagesPool;
		// Only after this call does completed return objects to the pools, and both pools must
		// then be non-null.
		freeFromPool = true;
	}

	/**
	 * Clears actions, marks the asset for removal and, if requested,
	 * returns it and its image to the pools.
	 */
	public void completed(Action action) {
		clearActions();
		markToRemove(true);
		/** Reset rotation so the asset can be reused */
		rotation = 0;
		
		if (freeFromPool) {
			// freeFromPool is not cleared here, so it stays set if this asset is obtained again
			// from the pool.
			imagesPool.free(textureAssetImage);
			pivotedAssetsPool.free(this);
		}
		
	}

	/**
	 * Override clears all actions taken   
	 */
	public void reset() {
		clearActions();
	}
	
	/**
	 * Sets the image and pivot, takes over the image size and offsets the image by the pivot
	 */
	public void setAssets(Image image, int pivotX, int pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.textureAssetImage = image;
		

		// Each call adds the image as another child; an earlier image is not removed.
		this.addActor(textureAssetImage);
		
		// The group takes the image's size, while the image itself is shifted by the pivot.
		width  = textureAssetImage.width;
		height = textureAssetImage.height;
		textureAssetImage.x = -pivotX;
		textureAssetImage.y = -pivotY;
	}

	/**
	 * Override draws added asset image to screen 
	 */
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Reapplied on every draw so the pivot offset holds even if the image's x or y was changed
		// elsewhere.
		textureAssetImage.x = -pivotX;
		textureAssetImage.y = -pivotY;
		
		super.draw(batch, parentAlpha);
	}

	/**
	 * Override clears all actions
	 */
	public void clearActions() {
		actions.clear();
	}

	
}
