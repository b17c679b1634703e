package com.draviria.match3.Animator;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

/**
 * An Animation stores images that represent an animation as {@link TextureRegion} instances.
 * 
 */
public class Animation {
        /**
         * Raw frame index from the last getKeyFrame call, after clamping or wrapping.
         */
        public int frameNumber;

        /** When true, dictate the Actor should start fading out**/
        public boolean completeThresholdReached = false;
        
        /** When true, dictate the Actor should be pruned from the Actoring List **/
        public boolean removeActorPending = false;
        
        public float frameDuration;
        /**
         * Fraction of the animation at which playback holds. At the default 1.0 the hold never
         * applies, because the clamped or wrapped index stays below the length.
         */
        public float pauseAt = 1.0f;
        /** When completeThresholdReached, start to do some special effects ( actor.fadeOut() ) **/ 
        protected float completeThreshold = 1.0f;
        final TextureRegion[] keyFrames;

        /**
         * Constructor, storing the frame duration and key frames.
         * 
         * @param frameDuration
         *            the time between frames in seconds.
         * @param keyFrames
         *            the {@link TextureRegion}s representing the frames.
         */
        public Animation (float frameDuration, List keyFrames) {
                this.frameDuration = frameDuration;
                this.keyFrames = new TextureRegion[keyFrames.size()];
                for (int i = 0, n = keyFrames.size(); i < n; i++) {
                        this.keyFrames[i] = (TextureRegion)keyFrames.get(i);
                }
        }
        public Animation (float frameDuration, TextureRegion[] keyFrames) {
            this.frameDuration = frameDuration;
            // Keeps the caller's array as given, so changes the caller makes to that array show up
            // here.
            this.keyFrames = keyFrames;
    }
    
        public void setCompleteThreshold(float pCompleteThreshold)
        {
        	completeThreshold = pCompleteThreshold;
        }
        
        
        /**
         * Only a non-looping animation can finish. With 4 frames of 0.1s each, this returns true
         * from stateTime 0.4.
         */
        public boolean hasFinished (float stateTime, boolean isLoop) {
        		int frameNumber = (int)(stateTime / frameDuration);
        		return !isLoop && (frameNumber > keyFrames.length-1);
        }
        
        public int getCurrentFrameNumber()
        {
           	return frameNumber;
        }
        
        /**
         * Returns a {@link TextureRegion} based on the so called state time. This is the amount of
         * seconds an object has spent in the state this Animation instance represents, e.g. running,
         * jumping and so on. The flag specifies whether the animation is looping or not.
         * 
         * @param stateTime
         * @param isLoop
         * @return the TextureRegion representing the frame of animation for the given state time.
         */
        public TextureRegion getKeyFrame (float stateTime, boolean isLoop, AnimationTasks animTasks) {
                // Both flags below are computed from the raw index, before it is clamped or
                // wrapped. They keep rising with stateTime even on a looping animation.
                frameNumber = (int) (stateTime / frameDuration);
                // With 10 frames and a threshold of 0.8, frame 9 (0.9) sets the flag and frame 8
                // (0.8) does not.
                if ( ((float)frameNumber/(float)keyFrames.length) > completeThreshold)
                {
                		completeThresholdReached = true;
                }
                else completeThresholdReached = false;
                
                // This needs an index of at least length + 1, one step past the first out-of-range
                // index. With 10 frames it takes frame 11.
                if ( frameNumber > keyFrames.length )
                {
                		removeActorPending = true;
                }else removeActorPending = false;
                
                if (!isLoop) {
                        frameNumber = Math.min(keyFrames.length - 1, frameNumber);
                } else {
                        frameNumber = frameNumber % keyFrames.length;
                }

                if ( ( (float) frameNumber / (float) keyFrames.length) > pauseAt )
                {
                        // Holds on index (int)(length * pauseAt) - 1, never below 0.
                        frameNumber =(int) (keyFrames.length * pauseAt) ;
                        if ( frameNumber != 0 ) frameNumber -- ;
                }
                
                return keyFrames[frameNumber];
        }
        
        public TextureRegion getKeyFrame(int frameNumber)
        {
        	// No bounds check; frameNumber must be in 0..length-1.
        	return keyFrames[frameNumber];
        }
}
