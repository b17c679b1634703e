// Stand-in for libGDX's AndroidGraphics: a plain View (sized by its layout, 800x480 until laid out),
// frame timing, and a GL whose calls do nothing (set as Gdx.gl).
package com.badlogic.gdx.backends.android;

import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.GL20;

public class AndroidGraphics implements Graphics {
	private final View view;
	long lastFrameTime;
	private long fpsStart;
	private float deltaTime;
	private int fps, frames;

	public AndroidGraphics(AndroidApplication activity, AndroidApplicationConfiguration config, ResolutionStrategy resolutionStrategy) {
		view = new View(activity);
		Gdx.gl = new GL20() {
			public void glClear(int mask) {
			}

			public void glClearColor(float red, float green, float blue, float alpha) {
			}

			public void glEnable(int cap) {
			}

			public void glDisable(int cap) {
			}
		};
	}

	public View getView() {
		return view;
	}

	public int getWidth() {
		return view.getWidth() > 0 ? view.getWidth() : 800;
	}

	public int getHeight() {
		return view.getHeight() > 0 ? view.getHeight() : 480;
	}

	public float getDeltaTime() {
		return deltaTime;
	}

	public int getFramesPerSecond() {
		return fps;
	}

	/** Called at the start of each frame: the time since the previous one (0 after a pause) and the frame rate. */
	void frameStart() {
		long now = System.nanoTime();
		deltaTime = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1e9f;
		lastFrameTime = now;
		if (now - fpsStart >= 1000000000L) {
			fps = frames;
			frames = 0;
			fpsStart = now;
		}
		frames++;
	}
}
