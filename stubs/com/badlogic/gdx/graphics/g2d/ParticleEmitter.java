// Stand-in for libGDX's ParticleEmitter: draws nothing; runs for its duration and completes when its last
// particles would have died (duration + life), unless continuous.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class ParticleEmitter {
	public static class ScaledNumericValue {
		private float high;

		public float getHighMax() {
			return high;
		}

		public void setHigh(float value) {
			high = value;
		}
	}

	String name, imageName;
	Texture texture;
	float duration = 1000, x, y;
	private final ScaledNumericValue life = new ScaledNumericValue(), emission = new ScaledNumericValue();
	private int maxParticleCount = 100;
	private boolean continuous, additive = true, flipX, flipY;
	private float timer;

	ParticleEmitter() {
		life.setHigh(1000);
		emission.setHigh(10);
	}

	ParticleEmitter(ParticleEmitter e) {
		name = e.name;
		imageName = e.imageName;
		texture = e.texture;
		duration = e.duration;
		life.setHigh(e.life.getHighMax());
		emission.setHigh(e.emission.getHighMax());
		maxParticleCount = e.maxParticleCount;
		continuous = e.continuous;
		additive = e.additive;
		flipX = e.flipX;
		flipY = e.flipY;
	}

	/** Particles per second. */
	public ScaledNumericValue getEmission() {
		return emission;
	}

	/** Particle life in milliseconds. */
	public ScaledNumericValue getLife() {
		return life;
	}

	public int getMaxParticleCount() {
		return maxParticleCount;
	}

	public void setMaxParticleCount(int count) {
		maxParticleCount = count;
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	public void setAdditive(boolean additive) {
		this.additive = additive;
	}

	public void setFlip(boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
	}

	/** Starts over. */
	public void reset() {
		timer = 0;
	}

	void update(float delta) {
		timer += delta * 1000;
		if (continuous && timer >= duration) timer %= Math.max(1, duration);
	}

	/** The part of the duration that has passed (0 to 1). */
	public float getPercentComplete() {
		return duration <= 0 ? 1 : Math.min(1, timer / duration);
	}

	boolean isComplete() {
		return !continuous && timer >= duration + (emission.getHighMax() > 0 ? life.getHighMax() : 0);
	}
}
