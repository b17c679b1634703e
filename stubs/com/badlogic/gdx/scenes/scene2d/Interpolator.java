// Stand-in for libGDX's Interpolator: maps the elapsed fraction (0..1) of an action to its progress.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
	float getInterpolation(float input);

	Interpolator copy();
}
