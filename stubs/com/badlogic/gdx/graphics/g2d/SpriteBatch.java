// Stand-in for libGDX's SpriteBatch: draws nothing; keeps its colour, projection and drawing state.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private Color color = new Color(1, 1, 1, 1);
	private final Matrix4 projection = new Matrix4();
	private boolean drawing;

	public SpriteBatch() {
	}

	public SpriteBatch(int size) {
	}

	public void begin() {
		if (drawing) throw new IllegalStateException("SpriteBatch.end must be called before begin.");
		drawing = true;
	}

	public void end() {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	/** The current colour; setColor replaces it, so a colour read earlier stays as it was. */
	public Color getColor() {
		return color;
	}

	public void setColor(Color tint) {
		color = new Color(tint);
	}

	public void setColor(float r, float g, float b, float a) {
		color = new Color(r, g, b, a);
	}

	public void setProjectionMatrix(Matrix4 projection) {
		this.projection.set(projection);
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
	}

	public void dispose() {
	}
}
