/*
 * Collects the animation messages of one user move and starts each through this buffer's own
 * AnimationDaemon. When they are done, it calls JewelGrid.jewelGrid.onAnimationFinish, unless the
 * buffer is asynchronous. Freefall buffers are first ordered by the row of each message's last
 * coordinate and then staggered. The daemon reports each finished message back through
 * messageProcessingCompleted, which counts them.
 */
package com.draviria.match3.Animator;

import com.draviria.match3.Block;
import com.draviria.match3.BombActor;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelActor;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuffer {

	private List<AnimationMessage> freeBuffer;
	private AnimationSubtype hint;
	private int userMoveId;
	/**
	 * Counts messages reported done; without individual callbacks, the grid is notified when this
	 * equals the number of buffered messages.
	 */
	private int processedMessage = 0;
	private AnimationDaemon ad;
	private boolean isAsync = false;
	/**
	 * When set, the grid is notified after every completed message instead of once at the end.
	 */
	private boolean setIndividualCallbacks;
	
	public AnimationBuffer(int pUserMoveId, AnimationSubtype hint, boolean pIsAsync) {
		ad = new AnimationDaemon();
		
		this.hint = hint;
		this.userMoveId = pUserMoveId;
		freeBuffer = new ArrayList<AnimationMessage>();
		
		jewelList = new ArrayList<JewelActor>();
		isAsync = pIsAsync;
		setIndividualCallbacks = false;
	}

	public void addMessage(AnimationMessage msg) {
		freeBuffer.add(msg);
	}

	public int getSize() {
		return freeBuffer.size();
	}

	public void setIndividualCallbacks() {
		setIndividualCallbacks = true;
	}
	
	/**
	 * Requires sortBuffer first. The first message keeps its own delay, and each later one gets a
	 * running delay that grows by 80 whenever the row changes. For example, rows 2, 2, 3, 5 give
	 * the second to fourth messages delays of 0, 80 and 160.
	 */
	private void preProcessFreefallBuffer() {
		int i, previousI = -1, delay = 0;

		for (i = 0; i < freeBuffer.size(); i++) {
			AnimationMessage msg = freeBuffer.get(i);
			if (previousI != -1) {
				if (previousI != msg.getAnimationIndices().get(msg.getAnimationIndices().size() - 1).getI()) {
					delay += 80;
					msg.setDelay(delay);
				} else {
					msg.setDelay(delay);
				}
			}
			previousI = msg.getAnimationIndices().get(msg.getAnimationIndices().size() - 1).getI();
		}
	}

	/**
	 * Returns the position, from index onward, of the message whose last coordinate has the
	 * smallest row; on ties the earliest such message wins.
	 */
	private int findMin(int index) {
		AnimationMessage msg = freeBuffer.get(index);
		int min = msg.getAnimationIndices().get(msg.getAnimationIndices().size() - 1).getI();
		int returnIndex = index;
		int i;

		for (i = (index + 1); i < freeBuffer.size(); i++) {
			msg = freeBuffer.get(i);
			int current = msg.getAnimationIndices().get(msg.getAnimationIndices().size() - 1).getI();

			if (current < min) {
				returnIndex = i;
				min = current;
			}
		}

		return returnIndex;
	}

	private void replace(int indexA, int indexB) {
		AnimationMessage temp = freeBuffer.get(indexA);
		freeBuffer.set(indexA, freeBuffer.get(indexB));
		freeBuffer.set(indexB, temp);
	}

	private void sortBuffer() {
		for (int i = 0; i < freeBuffer.size(); i++) {
			replace(i, findMin(i));
		}
	}
	
	private List<JewelActor> jewelList;

	public void executeBuffer() {
		int i;

		// No daemon callbacks will come for an empty buffer, so the grid is told at once.
		if (freeBuffer.size() == 0) {
			if (isAsync == false) JewelGrid.jewelGrid.onAnimationFinish(userMoveId, hint);
		} else {
			if (hint == AnimationSubtype.FREEFALL) {
				sortBuffer();
				preProcessFreefallBuffer();
				for (i = 0; i < freeBuffer.size(); i++) {
				}
			}

			for (i = 0; i < freeBuffer.size(); i++) {
				AnimationMessage msg = freeBuffer.get(i);
				msg.setMsgIndex(i);
				ad.playAnimation(msg, this);
			}
		}
	}

	/* One message involves one gravity actor. Posting a message callback - marks the animation for that actor is complete */
	public synchronized void messageProcessingCompleted() {
		processedMessage++;
		// With individual callbacks every completion notifies; otherwise only the one that brings
		// the count up to the buffer size does.
		if ((setIndividualCallbacks == true) || (processedMessage == freeBuffer.size())) {
			if (isAsync == false) JewelGrid.jewelGrid.onAnimationFinish(userMoveId, hint);
		}
	}

	public static void playWaitAnimation(GravityActor gActor, int userMoveId, int duration) {
		gActor.getLock(userMoveId, true, true);

		AnimationBuffer animationBuffer = new AnimationBuffer(userMoveId, AnimationSubtype.WAIT,
				false);

		List<Tuple> jewelTuple = new ArrayList<Tuple>();
		jewelTuple.add(new Tuple(gActor.gridIndexI, gActor.gridIndexJ));

		animationBuffer.addMessage(new AnimationMessage(AnimationType.GRAVITY_ACTOR,
				AnimationSubtype.WAIT, jewelTuple, 0, duration));
		animationBuffer.executeBuffer();
	}
	
	public static void playBombWaitAnimation(BombActor bombActor, int userMoveId, int duration) {
		bombActor.getLock(userMoveId, true, true);

		AnimationBuffer animationBuffer = new AnimationBuffer(userMoveId, AnimationSubtype.BOMB_WAIT,
				false);

		List<Tuple> jewelTuple = new ArrayList<Tuple>();
		jewelTuple.add(new Tuple(bombActor.gridIndexI, bombActor.gridIndexJ));

		// The BOMB type routes to the daemon's bomb branch, whose WAIT case reuses the
		// gravity-actor wait, while the grid receives this buffer's BOMB_WAIT hint.
		animationBuffer.addMessage(new AnimationMessage(AnimationType.BOMB,
				AnimationSubtype.WAIT, jewelTuple, 0, duration));
		animationBuffer.executeBuffer();
	}

	public static void playSwapOrUnswapAnimation(int userMoveId, GravityActor gActor1,
			GravityActor gActor2, AnimationSubtype aSubType) {
		int fromI = gActor1.gridIndexI;
		int fromJ = gActor1.gridIndexJ;
		int toI = gActor2.gridIndexI;
		int toJ = gActor2.gridIndexJ;

		// Grid indices are read before the blocks' actors are swapped, so from and to name the
		// original cells.
		Block.swapGravityActor(JewelGrid.jewelGrid.blocks[fromI][fromJ],JewelGrid.jewelGrid.blocks[toI][toJ]);

		gActor1.getLock(userMoveId, true, true);
		gActor2.getLock(userMoveId, true, true);
		
		AnimationBuffer animationBuffer = new AnimationBuffer(userMoveId, aSubType, false);
		// Each of the two mirrored messages notifies the grid on completion, so onAnimationFinish
		// runs twice for one swap.
		animationBuffer.setIndividualCallbacks();

		AnimationMessage msg1 = AnimationMessage.getSwapAnimationMsg(fromI, fromJ, toI,	toJ, aSubType);
		AnimationMessage msg2 = AnimationMessage.getSwapAnimationMsg(toI, toJ, fromI, fromJ, aSubType);

		animationBuffer.addMessage(msg1);
		animationBuffer.addMessage(msg2);
		animationBuffer.executeBuffer();
	}
}
