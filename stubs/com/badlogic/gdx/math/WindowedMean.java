// Stand-in for libGDX's WindowedMean: mean of the last windowSize values.
package com.badlogic.gdx.math;

public class WindowedMean {
	private final float[] values;
	private int added, last;

	public WindowedMean(int windowSize) {
		values = new float[windowSize];
	}

	public void addValue(float value) {
		values[last] = value;
		last = (last + 1) % values.length;
		added++;
	}

	public float getMean() {
		// Averages a partly filled window; libGDX returns 0 until the window fills.
		int n = Math.min(added, values.length);
		if (n == 0) return 0;
		float sum = 0;
		for (int i = 0; i < n; i++) sum += values[i];
		return sum / n;
	}
}
