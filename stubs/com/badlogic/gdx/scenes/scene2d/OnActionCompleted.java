// Stand-in for libGDX's OnActionCompleted: told when an action completes.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
	void completed(Action action);
}
