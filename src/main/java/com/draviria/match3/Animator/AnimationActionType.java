/*
 * Kinds of work an AnimationAction asks the Animator to perform.
 */
package com.draviria.match3.Animator;

public enum AnimationActionType {
	ACC_TWEEN,
	SHAKE,
	MATCH,
	GRAVITY_TWEEN,
	SPRITE,
	TOUCH,
	HINT,
	EXPLODE,
	SUPER_EXPLODE,
	COMBO,
	WAIT,
	MATERIALIZE,
}
