/*
 * Holds one animation request: its type and subtype, the board index tuples it applies to, a
 * priority, and a message index and delay that can be set after construction. The index list is
 * stored as given, not copied, so later changes to it show through getAnimationIndices.
 */
package com.draviria.match3.Animator;

import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.List;

public class AnimationMessage {
	
	private AnimationType animationType;
	private AnimationSubtype animationSubtype;
	private List<Tuple> indicesList;
	private int priority;
	private int messageIndex;
	private int delay;
	
	public AnimationMessage(AnimationType animType, AnimationSubtype animSubtype,List<Tuple> indicesList, int priority) {
		this.animationType = animType;
		this.animationSubtype = animSubtype;
		this.indicesList = indicesList;
		this.priority = priority;
	}
	
	/**
	 * The fifth argument is stored as the delay, which getDelay returns.
	 */
	public AnimationMessage(AnimationType animType, AnimationSubtype animSubtype,List<Tuple> indicesList, int priority, int duration) {
		this.animationType = animType;
		this.animationSubtype = animSubtype;
		this.indicesList = indicesList;
		this.priority  = priority;
		this.delay = duration;
	}
	
	public AnimationType getAnimationType() {
		return animationType;
	}
	
	public AnimationSubtype getAnimationSubtype() {
		return animationSubtype;
	}

	public List<Tuple> getAnimationIndices() {
		return indicesList;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void setMsgIndex(int index) {
		this.messageIndex = index;
	}
	
	public int getMsgIndex() {
		return this.messageIndex;
	}
	
	public int getPriority() {
		return this.priority;
	}
	
	public void setDelay(int delay) {
		this.delay = delay;
	}
	
	public int getDelay() {
		return this.delay;
	}

	/**
	 * Builds a two-tuple message, source cell first and target cell second, typed GRAVITY_ACTOR
	 * with priority 0; the caller chooses the subtype.
	 */
	public static AnimationMessage getSwapAnimationMsg(int fromI, int fromJ, int toI, int toJ, AnimationSubtype swap) {
		List<Tuple> jewelTuples = new ArrayList<Tuple>();
		jewelTuples.add(new Tuple(fromI,fromJ));
		jewelTuples.add(new Tuple(toI,toJ));
		return new AnimationMessage(AnimationType.GRAVITY_ACTOR, swap , jewelTuples, 0);
	}
}
