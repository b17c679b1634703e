// Stand-in for libGDX's Vector2: a mutable 2D vector.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public float dst(Vector2 v) {
		return (float) Math.hypot(v.x - x, v.y - y);
	}
}
