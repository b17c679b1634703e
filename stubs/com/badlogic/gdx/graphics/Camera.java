// Stand-in for libGDX's Camera: position, viewport and the combined matrix; converts screen <-> world.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public float viewportWidth, viewportHeight;
	public final Matrix4 combined = new Matrix4();

	public abstract void update();

	public void translate(float x, float y, float z) {
		position.add(x, y, z);
	}

	private float screenWidth() {
		return Gdx.graphics != null ? Gdx.graphics.getWidth() : viewportWidth;
	}

	private float screenHeight() {
		return Gdx.graphics != null ? Gdx.graphics.getHeight() : viewportHeight;
	}

	/** World to screen coordinates (origin bottom left). */
	public void project(Vector3 vec) {
		vec.prj(combined);
		vec.x = screenWidth() * (vec.x + 1) / 2;
		vec.y = screenHeight() * (vec.y + 1) / 2;
		vec.z = (vec.z + 1) / 2;
	}

	/** Screen coordinates (origin top left) to world; the combined matrix is a 2D scale and translation. */
	public void unproject(Vector3 vec) {
		float[] m = combined.val;
		float nx = 2 * vec.x / screenWidth() - 1, ny = 2 * (screenHeight() - vec.y) / screenHeight() - 1;
		vec.set((nx - m[12]) / m[0], (ny - m[13]) / m[5], vec.z);
	}
}
