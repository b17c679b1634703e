/*
 * Wraps a libGDX ParticleEffect, loaded from the "data/animaltown_three" description with images
 * from "particle_effects", in a scene2d Actor that renders it each frame and never takes touch
 * input. The two-int constructor centers the effect on screen, keeps a copy of all emitters and
 * leaves only the chosen one active. changeEffect and changeCount then pick from that copy and
 * pass through refreshEmitter, which turns a target live particle count into an emission rate. The
 * coordinate constructor places the effect and plays every emitter in the description.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class particleEmitter extends Actor{


	int particleCount = 0;
	int emitterIndex;
	int minDelay;
	ParticleEffect effect;
	/**
	 * Copy of the effect's original emitter list, filled only by the two-int constructor, while
	 * the effect itself holds just one of these.
	 */
	Array<ParticleEmitter> emitters; // full list
	
	long lastDrawntime = 0;
	
	/** 
	 * Particle Effect with custom coordinates
	 * @param posX
	 * @param posY
	 * @param particleCount
	 * @param emitterIndex
	 * @param minDelay (sec)
	 */
	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex,
			int minDelay) {
		
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/animaltown_three"), Gdx.files.internal("particle_effects"));

		effect.setPosition(posX, 
				posY);
		// Stored in milliseconds, so 3 seconds becomes 3000.
		this.minDelay = minDelay*1000;
		}
	
	
	/**
	 * Particle Effect centered to the screen, showing only the given emitter
	 * @param particleCount
	 * @param emitterIndex
	 */
	public particleEmitter(int particleCount, int emitterIndex) {
		
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/animaltown_three"), Gdx.files.internal("particle_effects"));
		effect.setPosition(Gdx.graphics.getWidth()/2,
				 Gdx.graphics.getHeight()/2);
		// Copies the emitters before clearing so the others stay reachable for changeEffect;
		// emitterIndex must be a valid index into this list.
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		effect.getEmitters().clear();
		effect.getEmitters().add(emitters.get(emitterIndex));
	}
	

	public void generateNew(int x, int y, int count){
		
		move(x,y);
		changeCount(count);
		
	}

	public boolean move (int x, int y) {
		// Flips y so callers can pass top-down screen coordinates: on a 480-high screen, y 100
		// puts the effect at 380 in libGDX's bottom-up space.
		effect.setPosition(x, Gdx.graphics.getHeight()-y);
		return false;
	}
	
	public void changeEffect() {
		
		// Wraps around: with 3 emitters, index 2 goes back to 0.
		emitterIndex = (emitterIndex + 1) % emitters.size;
		
		ParticleEmitter emitter = emitters.get(emitterIndex);

		// Live particle count is the emission per second times the life in milliseconds over 1000,
		// e.g. 50 per second living 2000 ms gives 100.
		particleCount = (int)(emitter.getEmission().getHighMax() * emitter.getLife().getHighMax() / 1000);
		refreshEmitter(emitter);
	}
	
	public void changeCount(int diffCount) {
		ParticleEmitter emitter = emitters.get(emitterIndex);
		
		particleCount += diffCount;
		refreshEmitter(emitter);
	}
	
	private void refreshEmitter(ParticleEmitter emitter) {
		// Sets the effect particle count. This can only be used when the effect is initialized.
		particleCount = Math.max(0, particleCount);
		// When the target exceeds the pool, the pool grows to twice the target, e.g. 120 over a
		// pool of 100 makes it 240.
		if(particleCount>emitter.getMaxParticleCount()) {
			emitter.setMaxParticleCount(particleCount*2);
		}
		// Inverse of changeEffect's formula, computed in float because the life value is a float:
		// 100 particles with a 2000 ms life gives 50 per second.
		emitter.getEmission().setHigh(particleCount / emitter.getLife().getHighMax() * 1000);
		
		//Adds an emitter to the effect.
		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}
	
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		float delta = Gdx.graphics.getDeltaTime();
		// Advances and renders the effect by the frame's elapsed time, so the simulation runs in
		// real time at any frame rate.
		effect.draw(batch, delta);
		
	}

	@Override
	public Actor hit (float x, float y) {
		// Returning null means this actor is never hit, so touches go to the actors beneath it.
		return null;
	}
}
