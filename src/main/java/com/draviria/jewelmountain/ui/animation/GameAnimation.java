/*
 * Holds an array of texture regions and matching U ranges, and turns elapsed time into a frame
 * index by dividing it by frameDuration. hasFinished and getKeyFrame use the same index formula,
 * so a non-looping caller can stop drawing once hasFinished turns true. getKeyFrame rewrites the
 * stored region's U coordinates on every call, which lets one region be drawn either normal or
 * mirrored.
 */
package com.draviria.jewelmountain.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class GameAnimation {

	final TextureRegion[] keyFrames;
	public float frameDuration;
	/**
	 * One entry per key frame: x is the frame's original U and y its original U2, so the array
	 * must be at least as long as keyFrames.
	 */
	final Vector2[] uvRanges;

	public GameAnimation(float frameDuration, TextureRegion[] keyFrames, Vector2[] uvRanges) {
		super();
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
		this.uvRanges = uvRanges;
	}

	public boolean hasFinished(float stateTime,boolean looping){
		int frameNumber = (int) (stateTime / frameDuration);
		// With frameDuration 0.1 and 10 frames, stateTime 1.05 gives frame 10 > 9, so the
		// animation is finished; a looping animation never finishes.
		return !looping && frameNumber > keyFrames.length -1;
	}

	/**
	 * Returns a {@link TextureRegion} according to the current position of the
	 * animation, with its U coordinates swapped when flipped.
	 */
	public TextureRegion getKeyFrame (float stateTime, boolean looping, boolean flip) {
		int frameNumber = (int)(stateTime / frameDuration);
		if (!looping) {
			// Non-looping playback holds on the last frame instead of running past the array.
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);

		} else {
			frameNumber = frameNumber % keyFrames.length;
		}
		if(!flip){
			// The region object is shared between calls, so its U values are set again each time;
			// otherwise a flip from an earlier call would stay.
			keyFrames[frameNumber].setU(uvRanges[frameNumber].x);
			keyFrames[frameNumber].setU2(uvRanges[frameNumber].y);
		}else{
			keyFrames[frameNumber].setU(uvRanges[frameNumber].y);
			keyFrames[frameNumber].setU2(uvRanges[frameNumber].x);
		}
		return keyFrames[frameNumber];
	}

	/**
	 * Returns the stored region with whatever U values the last time-based call left on it.
	 */
	public TextureRegion getKeyFrame (int frameNumber) {

		return keyFrames[frameNumber];
	}

}
