package com.draviria.jewelmountain;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * @Job
 * Take the actual asset as the first parameter to show,
 * the next parameter should be the fallback asset
 * use the actual asset as priority
 */
public class TextureAssetImage extends Image{
	private GameAssetManager.TextureAsset backedAsset; // what is actually being displayed.
	protected boolean isFlipped				= false;
	private boolean tryLoadingActualAsset	= false;
	/**
	 * An animation image is defined as a sprite asset,
	 * and has an internal timer to mange refresh;
	 */
	protected boolean isAnimation	= false; // check if the region has animation code in it
	public boolean isAnimating		= false; // check if the image should stop animating
	/**
	 * This value will be set to a field when an animation is getting drawn,
	 * it is used to offset the frames so that their uneven size does not produce
	 * a blinking effect.
	 */
	private float offsetY	= 0f;
	private float offsetX	= 0f;
	
	
	
	protected final long ASSET_REFRESH_INTERVAL	= 20; // if the tryLoadingActualAsset is set true, the asset is tried to loaded after 20 seconds
	/**
	 * time since the actual asset was last reloaded, advanced while the fallback asset is shown
	 */
	protected float timeSinceLastRefreshTry	= ASSET_REFRESH_INTERVAL+1;
	private float lastActDelta				= 0;
	private GameAssetManager.TextureAsset asset;	
	/**
	 * An asset that needs to be used, if the actual asset fails to be loaded.
	 */
	private GameAssetManager.TextureAsset fallbackAsset;
	
	// NOTE: Used only for Ui assets.
	public TextureAssetImage(UiAsset uiAsset){
		this(uiAsset.getAsset());
		width	= uiAsset.getWidth();
		height	= uiAsset.getHeight();
	}
	
	// This constructor is used for general assets
	public TextureAssetImage(GameAssetManager.TextureAsset actual){
		this(actual, null, false);
		width	= actual.width;
		height	= actual.height;
	}
	
	public TextureAssetImage(GameAssetManager.TextureAsset actualAsset, GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset){
		this(actualAsset,fallbackAsset,tryLoadingActualAsset,Scaling.stretch,1,null);
	}

	public TextureAssetImage(GameAssetManager.TextureAsset actualAsset, GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name){
		super(actualAsset.getTextureRegion(),scaling,align,name);
		asset	= actualAsset;
		width	= asset.width;
		height	= asset.height;
		// Takes effect only if the asset is already loaded; otherwise draw switches to it once it
		// loads.
		setBackedAsset(asset);
		this.fallbackAsset				= fallbackAsset;
		this.tryLoadingActualAsset		= tryLoadingActualAsset;
	}
	
	public void flip(){
		isFlipped	= !isFlipped;
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer){
		boolean touchDown	= super.touchDown(x,y,pointer);
		return touchDown && !isTransparent((int)x, (int)y);
	}
	
	protected boolean isTransparent(int x, int y){
		// When flipped, x is mirrored: width 100 and x 10 test pixel 90. No backed asset counts as
		// opaque.
		return (backedAsset!=null)
				?isFlipped
					?backedAsset.isTransparent(backedAsset.getWidth()-x, y)
						:backedAsset.isTransparent(x, y)
						:false;
	}
	
	public void pause(){
		isAnimating	= false;
	}
	
	public void resume(){
		// Animation never runs in edit mode.
		isAnimating	= !KiwiGame.gameStage.editMode;
	}
	
	private boolean setBackedAsset(GameAssetManager.TextureAsset newBackedAsset){
		boolean wasSet	= false;
		// Switches only to a loaded asset that differs from the current one; sprite assets start
		// animating.
		if(newBackedAsset!=null && backedAsset!=newBackedAsset){
			if(newBackedAsset.isLoaded()){
				backedAsset			= newBackedAsset;
				isAnimation			= (backedAsset instanceof SpriteAsset);
				if(isAnimation){
					setAlign(8);
				}
				isAnimating			= isAnimation;
				loadAsset();
				wasSet				= true;
			}
		}
		return wasSet;
	}
	
	public void delete(){
		remove();
	}
	
	public void setAsset(GameAssetManager.TextureAsset newAsset){
		// Changes only the requested asset; draw swaps the displayed one once it is loaded.
		if(!asset.equals(newAsset)){
			asset					= newAsset;
		}
	}
	
	public GameAssetManager.TextureAsset getAsset(){
		return asset;
	}
	
	public void loadAsset(){
		float dx	= width;
		setRegion(backedAsset.getTextureRegion());
		width		= backedAsset.getWidth();
		height		= backedAsset.getHeight();
		super.validate();
		offsetY		= 0;
	}
	
	@Override
	public void act(float delta){
		// Kept because draw gets no delta; draw uses it to advance frames and the reload timer.
		lastActDelta	= delta;
		super.act(delta);
	}
	
	private void setAnimationRegion(float delta){
		if(isAnimation && isAnimating){
			TextureAtlas.AtlasRegion aRegion	= (TextureAtlas.AtlasRegion)((SpriteAsset)backedAsset).getNextFrame(delta);
			if(aRegion!=null){
				// Keeps trimmed frames aligned: original height 100, offsetY 10 and packed height
				// 80 give 10. When flipped, x is mirrored the same way.
				offsetY		= ((float)aRegion.originalHeight)-aRegion.offsetY-aRegion.packedHeight;
				offsetX		= isFlipped
								?((float)aRegion.originalWidth)-aRegion.offsetX-aRegion.packedWidth
									:aRegion.offsetX;
				height		= aRegion.packedHeight;
				setRegion(aRegion);
			}
		}
	}
	
	public void checkBackedAsset(float delta){
		//--check if current asset should be changed
		if(asset.hasFailed()){
			if(backedAsset!=null){
				// The image currently shown becomes the fallback, so a failed asset keeps the last
				// good image on screen.
				fallbackAsset	= backedAsset;
			}
			if(backedAsset==fallbackAsset){
				// if we are already working with the fallback asset, no need to reset it
				if(tryLoadingActualAsset){
					//--try to reset the asset if not already being tried
					if(timeSinceLastRefreshTry>ASSET_REFRESH_INTERVAL){
						// The timer starts above the 20-second interval, so the first failure
						// reloads at once; later tries wait until the summed deltas pass it.
						asset.reload();
						timeSinceLastRefreshTry	= 0;
					} else{
						timeSinceLastRefreshTry	+= delta;
					}
				}
			} else if(fallbackAsset!=null){
				// Reached only when nothing is shown yet and a fallback exists.
				setBackedAsset(fallbackAsset);
			}
		} else if(backedAsset!=asset){
			// asset is present, make it the acting image texture
			setBackedAsset(asset); // and set its region to this image
		}
		//-- end check current asset
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		//--check if current asset should be changed
		checkBackedAsset(lastActDelta);
		boolean flipped	= isFlipped;
		//--draw the image if the assets are loaded
		if(backedAsset!=null && backedAsset.isLoaded()){
			setAnimationRegion(lastActDelta); // set the texture region at this point before updating window dimensions
			TextureRegion region	= getRegion();
			if(region!=null){
				region.getTexture();
				
				validate();
				// Offset and flip apply to this draw only and are undone after it, leaving the
				// position and the shared region unchanged.
				y					+= offsetY;
				x					+= offsetX;
				region.flip(flipped, false);
				super.draw(batch,parentAlpha);
				region.flip(flipped, false);
				x					-= offsetX; // undo the animation frame offset
				y					-= offsetY; // undo the animation frame offset
			} else{
				loadAsset();
			}
		}
		//--end drawing the image
	}
	
	public void fade(){
		action(FadeTo.$(0.7f,0.05f));
	}
	
	public void fadeIn(){
		action(FadeIn.$(0.05f));
	}
	
	public void unLoad(){
		// Only animation assets are unloaded; the next draw rebinds the asset once it reports
		// loaded.
		if(backedAsset!=null && isAnimation){
			backedAsset.unload();
		}
		backedAsset	= null;
		setRegion((TextureRegion) null);
	}
	
	public boolean isFallBackAssetActive(){
		// Also true when neither asset is set.
		return backedAsset==fallbackAsset;
	}
}
