// Stand-in for libGDX's Color: a mutable RGBA colour.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);

	public float r, g, b, a;

	public Color(Color color) {
		set(color);
	}

	public Color(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	public Color set(Color color) {
		return set(color.r, color.g, color.b, color.a);
	}

	/**
	 * The values are stored exactly as given, while libGDX clamps each component to the range 0 to
	 * 1.
	 */
	public Color set(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		return this;
	}
}
