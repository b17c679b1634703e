/*
 * Drives a particle effect loaded by MgParticleEffect.get from a script and image folder. The
 * constructor copies the effect's emitters, writes them back into the effect and turns additive
 * blending off on each one; after that, setAdditive, move, start, render and isComplete all act on
 * that effect.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class MgParticleEmitter {
	
	public Array<ParticleEmitter> emitters;
	public MgParticleEffect effect;
	private int renderCount;
	
	public MgParticleEmitter(FileHandle script, FileHandle imageFolder) 
	{
		
		effect = MgParticleEffect.get(script, imageFolder);
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		
		refreshEmitter();
		
		for (int i = 0; i < emitters.size; i++) {			
			emitters.get(i).setAdditive(false);
		}
	}
	
	
	public boolean move(int x, int y) {

		effect.setPosition(x, y);
		
		return false;
	}
	
	public void setAdditive(boolean isAdditive) {
		for (int i = 0; i < emitters.size; i++) {			
			emitters.get(i).setAdditive(isAdditive);
		}
	}
	
	private void refreshEmitter() {
		// The effect's list is cleared before the emitters are re-added, so emitters must be a
		// separate copy; if it were the same array, this clear would empty both.
		effect.getEmitters().clear();
		
		for (int i = 0; i < emitters.size; i++) {			
			effect.getEmitters().add(emitters.get(i));
		}

	}

	public void render(SpriteBatch spriteBatch) {		
			float delta  = Gdx.graphics.getDeltaTime();
			// Advances the effect by the last frame's duration, then draws it.
			effect.draw(spriteBatch,delta);			
	}

	public void displayEmittersStatus() {
		for (int i = 0; i < effect.getEmitters().size; i++) {	
		}
	}
	
	public boolean isComplete() {
		return effect.isComplete();
	}

	public void start() {
		effect.start();
	}

}
