/*
 * Loads particle effects through a static cache keyed by script path. When the frame rate is below
 * 20 and a "_low" version of the script exists, that version is used. The first request loads the
 * script and stores the effect. Later requests for the same path get a new effect copied from the
 * stored one. Textures are loaded through GameAssetManager instead of directly from files. Both
 * draw overrides tint the batch red and then restore the colour read beforehand. disposeOnFinish
 * empties the cache.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;

import java.util.HashMap;
import java.util.Map;

public class MgParticleEffect	extends ParticleEffect
{
	
	private static Map<String, MgParticleEffect> emitterMap;
	
	/**
	 * The map is created lazily, so it is recreated after disposeOnFinish sets it to null.
	 */
	public static Map<String, MgParticleEffect> getEmitterMap() {
		if(emitterMap == null)
			emitterMap = new HashMap<String, MgParticleEffect>();	
		return emitterMap;
	}
	
	public MgParticleEffect() {
		 super();
	}
	
	public MgParticleEffect(MgParticleEffect emitter) {
		super(emitter);
	}

	public static MgParticleEffect get(FileHandle script, FileHandle imageFolder){
		String scriptPath = script.path();
		// The key is the path after the quality choice, so the normal and "_low" versions are
		// cached separately.
		scriptPath = getAnimationQuality(scriptPath);
		FileHandle handle = Gdx.files.internal(scriptPath);
		
		if(getEmitterMap().get(scriptPath) != null ){
			if(Config.DEBUG)
			Gdx.app.log(MgParticleEffect.class.toString(), "Reading effect from cache");
			// On a cache hit the copy constructor builds a new effect from the cached one.
			return new MgParticleEffect(getEmitterMap().get(scriptPath));
		}
		else{
			MgParticleEffect effect = new MgParticleEffect();
			effect.load( handle, imageFolder );
			getEmitterMap().put(scriptPath, effect);
			// The first caller receives the same instance that was put in the cache.
			return effect;
		}
	}
	
	public static String getAnimationQuality(String path)
	{
		// The low-quality path is checked only when the current frame rate is below 20, and used
		// only if that file exists.
		if(Gdx.graphics.getFramesPerSecond()<20)
		{
			String updatedPath = path+"_low";
			FileHandle lqfh = Gdx.files.internal(updatedPath);
			if(lqfh.exists())
			{
				if(Config.DEBUG)
					Gdx.app.log("MgParticlEffect","Firing low quality animation");
				path = updatedPath;
			}
				
		}
		return path;
	}
	
	@Override
	protected Texture loadTexture(FileHandle file) {
		String filePath = file.path();
		// A leading slash is stripped and backslashes become forward slashes, so the path matches
		// the asset manager's key form.
		if(filePath.charAt(0) == '/')
			filePath = filePath.substring(1, filePath.length());
		GameAssetManager.TextureAsset imageAsset = GameAssetManager.TextureAsset.get(filePath.replaceAll("\\\\", "/"),false);
		// The texture is registered as blocking and in-disposable in ALL scope before it loads.
		imageAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		imageAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
		imageAsset.load();
		if(Config.DEBUG)
			Gdx.app.log(this.getClass().toString(), "fileHandle is: " + filePath);
		if(Config.DEBUG)
			Gdx.app.log(this.getClass().toString(), "fileHandle cleansed: " + filePath.replaceAll("\\\\", "/"));
		return imageAsset.getTexture();
	}
	
	public void reset()
	{
		// Removes every emitter from this effect, leaving nothing to draw or update.
		getEmitters().clear();
	}

	public static void disposeOnFinish() {
		if(emitterMap != null){
			emitterMap.clear();
			emitterMap = null;
		}
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch) {
		Color initialColor = spriteBatch.getColor();
		// Each draw tints the effect with opaque red, then restores the colour read before it.
		spriteBatch.setColor(new Color(1.0f,0.0f,0.0f,1.0f));
		super.draw(spriteBatch);
		spriteBatch.setColor(initialColor);
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float delta) {
		Color initialColor = spriteBatch.getColor();
		spriteBatch.setColor(new Color(1.0f,0.0f,0.0f,1.0f));
		super.draw(spriteBatch, delta);
		spriteBatch.setColor(initialColor);
	}
	
}
