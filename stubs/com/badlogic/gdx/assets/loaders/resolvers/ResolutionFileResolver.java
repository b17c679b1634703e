// Stand-in for libGDX's ResolutionFileResolver: prefers a variant of the file made for the screen's resolution.
package com.badlogic.gdx.assets.loaders.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ResolutionFileResolver implements FileHandleResolver {
	public static class Resolution {
		public final int portraitWidth, portraitHeight;
		public final String suffix;

		public Resolution(int portraitWidth, int portraitHeight, String suffix) {
			this.portraitWidth = portraitWidth;
			this.portraitHeight = portraitHeight;
			this.suffix = suffix;
		}
	}

	private final FileHandleResolver baseResolver;
	private final Resolution[] descriptors;

	public ResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors) {
		this.baseResolver = baseResolver;
		this.descriptors = descriptors;
	}

	/** The variant for the chosen resolution if it exists, else the original file. */
	public FileHandle resolve(String fileName) {
		FileHandle original = baseResolver.resolve(fileName);
		FileHandle handle = baseResolver.resolve(resolve(original, choose().suffix));
		return handle.exists() ? handle : original;
	}

	/** The file name for the given resolution suffix: the suffix as a folder before the file name. */
	protected String resolve(FileHandle originalHandle, String suffix) {
		return originalHandle.parent().child(suffix).child(originalHandle.name()).path();
	}

	/** The largest resolution that fits the screen (compared in portrait), else the first. */
	private Resolution choose() {
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		int shortSide = Math.min(w, h), longSide = Math.max(w, h);
		Resolution best = descriptors[0];
		for (Resolution r : descriptors)
			if (r.portraitWidth <= shortSide && r.portraitHeight <= longSide
					&& (best.portraitWidth > shortSide || best.portraitHeight > longSide || r.portraitWidth * r.portraitHeight > best.portraitWidth * best.portraitHeight))
				best = r;
		return best;
	}
}
