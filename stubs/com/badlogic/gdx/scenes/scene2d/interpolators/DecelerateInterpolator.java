// Stand-in for libGDX's DecelerateInterpolator: starts fast and slows down (1 - (1 - t) to the power 2 * factor).
package com.badlogic.gdx.scenes.scene2d.interpolators;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

public class DecelerateInterpolator implements Interpolator {
	private final float factor;

	private DecelerateInterpolator(float factor) {
		this.factor = factor;
	}

	public static DecelerateInterpolator $(float factor) {
		return new DecelerateInterpolator(factor);
	}

	public float getInterpolation(float input) {
		return 1 - (float) Math.pow(1 - input, 2 * factor);
	}

	public Interpolator copy() {
		return $(factor);
	}
}
