/*
 * A scene2d actor that draws the frames of a UiAnimationAsset at its own position. Each draw adds
 * the frame delta to its own stateTime and picks the frame from that. When a non-looping animation
 * ends, the actor removes itself from its parent. isFinished is a separate check built from the
 * start time and duration given to setDuration, not from the frame count. Drawing does nothing
 * until the asset reports it is loaded.
 */
package com.draviria.jewelmountain.ui.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Logger;

public class SpriteAnimator extends Actor {

	public static Logger logger = new Logger(SpriteAnimator.class.getName());

	/**
	 * Plays in a loop by default.
	 */
	public SpriteAnimator(String string, UiAnimationAsset asset) {
		this(string, asset, true);
	}

	/**
	 * setAnimationAsset runs before looping is set, but at stateTime 0 both modes give frame 0, so
	 * the first frame is the same either way.
	 */
	public SpriteAnimator(String string, UiAnimationAsset asset, boolean loop) {
		super(string);
		setAnimationAsset(asset);
		looping = loop;
	}

	public TextureRegion currentAnimationFrame;
	public UiAnimationAsset animationAsset;
	int timeDuration;
	private int startTime;
	boolean looping;

	/**
	 * Both values are read only by isFinished.
	 */
	public void setDuration(int time_, int currentTime) {
		startTime = currentTime;
		timeDuration = time_;
	}

	@Override
	public Actor hit(float x, float y) {
		// Returning null means the actor never takes touches, so input passes through to actors
		// beneath it.
		return null;
	}

	float stateTime;
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if( animationAsset == null || !animationAsset.isLoaded()) return;

		// stateTime counts seconds of drawing since the last setAnimationAsset call.
		stateTime += Gdx.graphics.getDeltaTime();
		if(animationAsset.animation.hasFinished(stateTime,looping)){
			// Removal happens only while the actor is attached; the asset stays set, so it can be
			// restarted.
			if(parent != null) remove();
		}else{
			currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime,looping,false);
			batch.draw(currentAnimationFrame, x, y , animationAsset.frameWidth, animationAsset.frameHeight);
		}
	}

	/**
	 * A null asset counts as finished. With startTime 2, duration 3 and stateTime 6, the elapsed
	 * value is 4 > 3, so it is finished. With startTime 0, it is finished whenever any duration
	 * was set.
	 */
	public boolean isFinished() {
		boolean state = true;
		if(animationAsset != null){
			if(startTime != 0){
				float endTime = stateTime - startTime;
				state = endTime > timeDuration;
			}else{
				state = timeDuration != 0;
			}
		}
		return state;
	}

	/**
	 * Sets the animation asset with its duration and start time, and restarts the animation.
	 */
	public void setAnimationAsset(UiAnimationAsset asset, int duration,int startTime) {

			if( asset == null) return;
			animationAsset = asset;
			setDuration(duration, startTime);
			// Resetting stateTime restarts playback from frame 0.
			stateTime = 0;
			// The animation field is null until the asset's reset builds it, so the first frame is
			// taken only once the asset is loaded.
			if(animationAsset.isLoaded()) setCurrentAnimationFrame();
	}

	public void setCurrentAnimationFrame(){
		currentAnimationFrame = animationAsset.animation.getKeyFrame(stateTime,looping,false);
	}

	public void setAnimationAsset(UiAnimationAsset asset) {
		setAnimationAsset(asset,0,0);
	}
	public void setAnimationAsset() {
		// Restarts the current asset and clears its duration and start time.
		setAnimationAsset(animationAsset,0,0);
	}

	@Override
	public String toString() {
		return name;
	}


}
