package com.draviria.jewelmountain;

import com.badlogic.gdx.math.WindowedMean;

/** This FPS counter returns a windowed average of the frames per second.
 */
public class FPS {
    /**
     * Averages the last 30 frame times. A mean of 16,666,667 ns gives about 60 fps.
     */
    private final static int MAX_SAMPLES = 30;

    private WindowedMean mean = null;
    private long previousTime = System.nanoTime();
    private long cuurentTime = System.nanoTime();
    private long lastDeltaTime = 0;

    public FPS() {
        mean = new WindowedMean(MAX_SAMPLES);
    }

    /** @return  The frame rate, windowed averaged.*/
    public float getFps() {
        // get delta time in nanoseconds
        float avgDeltaTime = mean.getMean();
        if (avgDeltaTime == 0) {
            avgDeltaTime = lastDeltaTime;
        }

        // convert nanoseconds per frame to frames per second
        avgDeltaTime = 1e9f / avgDeltaTime;

        return avgDeltaTime;
    }

    /** Call once per frame to record the time elapsed since the previous call. */
    public void log() {
        cuurentTime = System.nanoTime();
        lastDeltaTime = cuurentTime - previousTime;
        // Stores nanoseconds per frame; getFps turns their mean into frames per second.
        mean.addValue(lastDeltaTime);
        previousTime = cuurentTime;
    }
}
