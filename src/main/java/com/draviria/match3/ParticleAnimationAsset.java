package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * The Asset class is dedicated for particle animations. 
 * 
 *  <p> Holds the script file and the images directory of a particle effect.
 */

public class ParticleAnimationAsset {
		public FileHandle imagesDirectory;
		public FileHandle scriptFile;
		
		/**
		 *  Used to determine whether the Particle animation must be preloaded.
		 */
		public boolean shouldPreload = false;
		
		/**
		 * Whether the particle emitters are drawn with additive blending.
		 *
		 */
		public boolean isAdditive;
		
		
		
		public ParticleAnimationAsset(String scriptfile, String imagesDir) {
			// Both paths resolve as internal files, so Gdx must already be initialised. This
			// constructor leaves shouldPreload and isAdditive false.
			scriptFile = Gdx.files.internal(scriptfile);
			imagesDirectory = Gdx.files.internal(imagesDir);
			
		}
		
		public ParticleAnimationAsset(String scriptfile, String imagesDir, boolean shouldPreload, boolean isAdditive) {
			scriptFile = Gdx.files.internal(scriptfile);
			imagesDirectory = Gdx.files.internal(imagesDir);
			this.shouldPreload = shouldPreload;
			this.isAdditive = isAdditive;
		}
}
