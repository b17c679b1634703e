package com.draviria.match3.Animator;

/**
 * Indicates the sub type of animation
 *
 */
public enum AnimationSubtype {
	/**
	 * Refines an AnimationType; getSwapAnimationMsg takes one as its swap kind.
	 */
	SWAPTO,
	UNSWAP,
	MATCH, 
	EXPLOSION , SUPER_EXPLOSION, 
	FREEFALL,
	COMBO,
	SHAKE, 
	HINT, GOLDEN_TO_BLUE, LIGHTNING,
	TIMER_IN, TIMER_OUT, WAIT, MATERIALIZE, BOMB_WAIT;
}
