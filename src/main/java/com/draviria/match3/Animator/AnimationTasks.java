package com.draviria.match3.Animator;

/**
 * Set of Tasks to execute when a particular animation is completed
 *
 */
public interface AnimationTasks {
	/**
	 * Animator starts its next action from onFinish; its onHalfFinish does nothing.
	 */
	void onFinish();
	void onHalfFinish();
}
