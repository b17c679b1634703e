// Stand-in for libGDX's Animation: picks the key frame for a time.
package com.badlogic.gdx.graphics.g2d;

import java.util.ArrayList;
import java.util.List;

public class Animation {
	private final float frameDuration;
	private final List<TextureRegion> keyFrames;

	public Animation(float frameDuration, List<? extends TextureRegion> keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = new ArrayList<TextureRegion>(keyFrames);
	}

	public TextureRegion getKeyFrame(float stateTime, boolean looping) {
		int frame = (int) (stateTime / frameDuration);
		frame = looping ? frame % keyFrames.size() : Math.min(keyFrames.size() - 1, frame);
		return keyFrames.get(frame);
	}
}
