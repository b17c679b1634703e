// Stand-in for libGDX's ParticleEffect: a set of emitters read from a plain text effect file; draws nothing.
// Format (one "key value" a line; blank lines and lines starting with '#' are skipped):
//   emitter <name>        starts an emitter; the keys below set it (defaults in brackets)
//   image <file>          image in the images folder, loaded through loadTexture [none]
//   duration <ms>         how long it emits [1000]
//   life <ms>             particle life [1000]
//   emission <n>          particles per second [10]
//   count <n>             max particles [100]
//   continuous <bool>     starts over instead of completing [false]
//   additive <bool>       additive blending [true]
// Example:
//   emitter sparkle
//   image star.png
//   duration 500
//   life 800
//   emission 40
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ParticleEffect {
	private final Array<ParticleEmitter> emitters = new Array<ParticleEmitter>();

	public ParticleEffect() {
	}

	public ParticleEffect(ParticleEffect effect) {
		for (ParticleEmitter emitter : effect.emitters) emitters.add(new ParticleEmitter(emitter));
	}

	public void load(FileHandle effectFile, FileHandle imagesDir) {
		ParticleEmitter emitter = null;
		for (String line : effectFile.readString().split("\r?\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) continue;
			String[] kv = line.split("\\s+", 2);
			String key = kv[0], value = kv.length > 1 ? kv[1] : "";
			if (key.equals("emitter")) {
				emitter = new ParticleEmitter();
				emitter.name = value;
				emitters.add(emitter);
			} else if (emitter == null) throw new GdxRuntimeException("Effect file " + effectFile + " must start with an emitter");
			else if (key.equals("image")) emitter.imageName = value;
			else if (key.equals("duration")) emitter.duration = Float.parseFloat(value);
			else if (key.equals("life")) emitter.getLife().setHigh(Float.parseFloat(value));
			else if (key.equals("emission")) emitter.getEmission().setHigh(Float.parseFloat(value));
			else if (key.equals("count")) emitter.setMaxParticleCount(Integer.parseInt(value));
			else if (key.equals("continuous")) emitter.setContinuous(Boolean.parseBoolean(value));
			else if (key.equals("additive")) emitter.setAdditive(Boolean.parseBoolean(value));
		}
		for (ParticleEmitter e : emitters)
			if (e.imageName != null) e.texture = loadTexture(imagesDir.child(e.imageName));
	}

	protected Texture loadTexture(FileHandle file) {
		return new Texture(file);
	}

	public Array<ParticleEmitter> getEmitters() {
		return emitters;
	}

	public void start() {
		for (ParticleEmitter emitter : emitters) emitter.reset();
	}

	public void setPosition(float x, float y) {
		for (ParticleEmitter emitter : emitters) {
			emitter.x = x;
			emitter.y = y;
		}
	}

	public boolean isComplete() {
		for (ParticleEmitter emitter : emitters)
			if (!emitter.isComplete()) return false;
		return true;
	}

	/** Advances the emitters by delta seconds (and draws nothing). */
	public void draw(SpriteBatch spriteBatch, float delta) {
		for (ParticleEmitter emitter : emitters) emitter.update(delta);
	}

	public void draw(SpriteBatch spriteBatch) {
	}
}
