// Stand-in for libGDX's AndroidInput: touch, hover and key events of the view go to the InputProcessor
// (pointer = the Android pointer id, button 0).
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

/**
 * Unlike libGDX, which queues input events and hands them to the processor at the start of the
 * next frame, each event here reaches the processor at once, on the UI thread and between frames.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnHoverListener, View.OnKeyListener {
	private final boolean[] touched = new boolean[20];
	private InputProcessor processor;

	public AndroidInput(AndroidApplication activity, View view, AndroidApplicationConfiguration config) {
		view.setOnTouchListener(this);
		view.setOnHoverListener(this);
		view.setOnKeyListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public boolean isTouched(int pointer) {
		return pointer >= 0 && pointer < touched.length && touched[pointer];
	}

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked(), index = event.getActionIndex();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				int pointer = event.getPointerId(i);
				if (processor != null && pointer < touched.length) processor.touchDragged((int) event.getX(i), (int) event.getY(i), pointer);
			}
			return true;
		}
		boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
		boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL;
		int pointer = event.getPointerId(index), x = (int) event.getX(index), y = (int) event.getY(index);
		if (pointer >= touched.length || !(down || up)) return true;
		touched[pointer] = down;
		if (processor != null) {
			if (down) processor.touchDown(x, y, pointer, 0);
			else processor.touchUp(x, y, pointer, 0);
		}
		return true;
	}

	public boolean onHover(View view, MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_HOVER_MOVE || processor == null) return false;
		return processor.touchMoved((int) event.getX(), (int) event.getY());
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (processor == null) return false;
		if (event.getAction() == KeyEvent.ACTION_UP) return processor.keyUp(keyCode);
		if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
		boolean handled = processor.keyDown(keyCode);
		int character = event.getUnicodeChar();
		if (character != 0) processor.keyTyped((char) character);
		return handled;
	}
}
