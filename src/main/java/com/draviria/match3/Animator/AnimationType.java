/*
 * Top-level category carried by each AnimationMessage alongside its AnimationSubtype.
 */
package com.draviria.match3.Animator;

public enum AnimationType
{
	GRAVITY_ACTOR,
	TILE_ACTOR,
	POWERUP,
	BOMB,
	MISC;
}
