// Stand-in for libGDX's GestureDetector: turns touch events into taps, pans, flings, zoom/pinch (two pointers)
// and long presses. Without a timer, a long press is reported when a touch held still for 1.1 s is released
// (in place of its tap).
package com.badlogic.gdx.input;

import com.badlogic.gdx.math.Vector2;

public class GestureDetector {
	public interface GestureListener {
		boolean touchDown(int x, int y, int pointer);

		boolean tap(int x, int y, int count);

		boolean longPress(int x, int y);

		boolean fling(float velocityX, float velocityY);

		boolean pan(int x, int y, int deltaX, int deltaY);

		boolean zoom(float originalDistance, float currentDistance);

		boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);
	}

	private static final float TAP_SQUARE = 20, TAP_INTERVAL = 0.4f, LONG_PRESS = 1.1f, MAX_FLING_DELAY = 0.15f;

	private final GestureListener listener;
	private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2(), initialPointer1 = new Vector2(), initialPointer2 = new Vector2();
	private final Vector2 tapCenter = new Vector2(), lastTap = new Vector2(), velocity = new Vector2();
	private boolean inTapSquare, pinching, panning;
	private long touchDownTime, lastTapTime, lastDragTime;
	private int tapCount;

	public GestureDetector(GestureListener listener) {
		this.listener = listener;
	}

	private static float seconds(long from, long to) {
		return (to - from) / 1e9f;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		if (pointer == 0) {
			pointer1.set(x, y);
			tapCenter.set(x, y);
			touchDownTime = lastDragTime = System.nanoTime();
			velocity.set(0, 0);
			inTapSquare = true;
			panning = false;
		} else {
			pointer2.set(x, y);
			initialPointer1.set(pointer1.x, pointer1.y);
			initialPointer2.set(x, y);
			inTapSquare = false;
			pinching = true;
		}
		return listener.touchDown(x, y, pointer);
	}

	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer > 1) return false;
		if (pinching) {
			(pointer == 0 ? pointer1 : pointer2).set(x, y);
			boolean zoomed = listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2));
			return listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2) || zoomed;
		}
		if (inTapSquare && (Math.abs(x - tapCenter.x) >= TAP_SQUARE || Math.abs(y - tapCenter.y) >= TAP_SQUARE)) inTapSquare = false;
		if (inTapSquare) return false;
		long now = System.nanoTime();
		int deltaX = (int) (x - pointer1.x), deltaY = (int) (y - pointer1.y);
		float dt = Math.max(seconds(lastDragTime, now), 0.001f);
		// Fling velocity comes from this one drag step, in pixels per second; libGDX averages over
		// several recent drags.
		velocity.set(deltaX / dt, deltaY / dt);
		lastDragTime = now;
		pointer1.set(x, y);
		panning = true;
		return listener.pan(x, y, deltaX, deltaY);
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		long now = System.nanoTime();
		if (pinching) {
			pinching = false;
			panning = false;
			if (pointer == 0) pointer1.set(pointer2.x, pointer2.y);
			lastDragTime = now;
			return false;
		}
		if (inTapSquare) {
			inTapSquare = false;
			if (seconds(touchDownTime, now) >= LONG_PRESS) return listener.longPress(x, y);
			if (seconds(lastTapTime, now) > TAP_INTERVAL || Math.abs(x - lastTap.x) >= TAP_SQUARE || Math.abs(y - lastTap.y) >= TAP_SQUARE) tapCount = 0;
			tapCount++;
			lastTapTime = now;
			lastTap.set(x, y);
			return listener.tap(x, y, tapCount);
		}
		boolean wasPanning = panning;
		panning = false;
		if (wasPanning && seconds(lastDragTime, now) < MAX_FLING_DELAY) return listener.fling(velocity.x, velocity.y);
		return false;
	}
}
