// Stand-in for libGDX's MathUtils.
package com.badlogic.gdx.math;

public class MathUtils {
	public static float sinDeg(float degrees) {
		// Exact here; libGDX reads a lookup table.
		return (float) Math.sin(Math.toRadians(degrees));
	}

	public static float cosDeg(float degrees) {
		return (float) Math.cos(Math.toRadians(degrees));
	}
}
