/*
 * Declares four constants, IDLE, HIDDEN, ANIMATION and WAITING, with no behavior.
 */
package com.draviria.match3;

public enum GravityActorState {
	IDLE,
	HIDDEN,
	ANIMATION,
	WAITING
}
