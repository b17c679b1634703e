/*
 * Declares a single hook for reacting when an animation finishes.
 */
package com.draviria.match3;

public interface	AnimationCallbacks
{
	public void onAnimationFinish();
}
