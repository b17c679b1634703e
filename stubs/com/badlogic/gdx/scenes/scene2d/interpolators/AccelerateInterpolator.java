// Stand-in for libGDX's AccelerateInterpolator: starts slowly and speeds up (t to the power 2 * factor).
package com.badlogic.gdx.scenes.scene2d.interpolators;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

public class AccelerateInterpolator implements Interpolator {
	private final float factor;

	private AccelerateInterpolator(float factor) {
		this.factor = factor;
	}

	public static AccelerateInterpolator $(float factor) {
		return new AccelerateInterpolator(factor);
	}

	public float getInterpolation(float input) {
		return (float) Math.pow(input, 2 * factor);
	}

	public Interpolator copy() {
		return $(factor);
	}
}
