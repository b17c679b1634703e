// Stand-in for libGDX's Input: touch state and the InputProcessor that receives events.
package com.badlogic.gdx;

public interface Input {
	/** Key codes (the Android key codes). */
	class Keys {
		public static final int HOME = 3, BACK = 4, UP = 19, DOWN = 20, M = 41, P = 44, R = 46, S = 47, DEL = 67, CONTROL_LEFT = 113;
	}

	boolean isTouched(int pointer);

	void setInputProcessor(InputProcessor processor);
}
