/*
 * Holds one animation request for the Animator: its kind, the actor it drives (null for combo,
 * materialize and sprite requests) and a coordinate list, which holds pixel positions for swaps
 * but grid cells elsewhere.
 */
package com.draviria.match3.Animator;

import com.draviria.match3.GravityActor;
import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.List;

class AnimationAction {
	public AnimationAction(AnimationActionType pAnim, GravityActor gActor, List<Tuple> crdList) {
		this.animType = pAnim;
		this.gravityActor = gActor;
		this.coordinateList = crdList;
	}

	private List<Tuple> coordinateList = new ArrayList<Tuple>();
	private GravityActor gravityActor;
	private AnimationActionType animType;

	public List<Tuple> getCoordinateList() {
		return coordinateList;
	}

	public GravityActor getGravityActor() {
		return gravityActor;
	}

	public AnimationActionType getAnimationType() {
		return animType;
	}
}
