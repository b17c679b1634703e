// Stand-in for libGDX's OrthographicCamera: an axis-aligned 2D camera with zoom.
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
	public float zoom = 1;

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		position.set(viewportWidth / 2, viewportHeight / 2, 0);
		update();
	}

	public void update() {
		float w = zoom * viewportWidth / 2, h = zoom * viewportHeight / 2;
		// Fixed depth -1..1 here; libGDX uses near and far.
		combined.setToOrtho(position.x - w, position.x + w, position.y - h, position.y + h, -1, 1);
	}
}
