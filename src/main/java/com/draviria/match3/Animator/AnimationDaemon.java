/*
 * Turns each AnimationMessage into a single AnimationAction and starts an Animator for it,
 * choosing the handler by message type and then subtype. Handlers look up the actor in
 * JewelGrid.jewelGrid.blocks at the message's grid coordinates. Moving and waiting jewels go to
 * the jewel group, while explosions, sprites and bombs go to the misc group. The daemon passes
 * itself and the message index to each Animator. playedAnimationMessage forwards completions to
 * the buffer remembered in ab, which each playAnimation call overwrites, so one daemon serves one
 * buffer.
 */
package com.draviria.match3.Animator;

import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Config;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.List;

public class AnimationDaemon {
	
	private AnimationBuffer ab;

	/**
	 * Builds a tween of the first actor toward the second actor's current on-screen position,
	 * truncated to ints. Only the first actor moves here; its partner moves through the mirrored
	 * message.
	 */
	private void swapUnswapHelper(GravityActor gravityActor1, GravityActor gravityActor2,
			int msgIndex) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> swapAc1list = new ArrayList<Tuple>();
		swapAc1list.add(new Tuple((int) gravityActor1.x, (int) gravityActor1.y));
		swapAc1list.add(new Tuple((int) gravityActor2.x, (int) gravityActor2.y));
		AnimationAction swapAc1 = new AnimationAction(AnimationActionType.ACC_TWEEN,
				gravityActor1, swapAc1list);
		actionList.add(swapAc1);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()],
				actionList, this, msgIndex);
	}

	/**
	 * The duration is handed to the Animator as its extra argument, and the tuple records the
	 * actor's current pixel position.
	 */
	private void waitHelper(GravityActor gravityActor, int msgIndex, int duration) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> tlist = new ArrayList<Tuple>();
		tlist.add(new Tuple((int) gravityActor.x, (int) gravityActor.y));
		AnimationAction action = new AnimationAction(AnimationActionType.WAIT,
				gravityActor, tlist);
		actionList.add(action);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()],
				actionList, this, msgIndex, duration);
	}

	private void swapUnswap(AnimationMessage msg) {
		// The first index is the moving actor's cell, and the second is the cell whose actor's
		// position is the destination.
		Tuple j1index = msg.getAnimationIndices().get(0);
		Tuple j2index = msg.getAnimationIndices().get(1);

		GravityActor gravityActor1 = JewelGrid.jewelGrid.blocks[j1index.getI()][j1index.getJ()].gravityActor;
		GravityActor gravityActor2 = JewelGrid.jewelGrid.blocks[j2index.getI()][j2index.getJ()].gravityActor;

		swapUnswapHelper(gravityActor1, gravityActor2, msg.getMsgIndex());
	}

	private void wait(AnimationMessage msg) {
		Tuple jIndex = msg.getAnimationIndices().get(0);

		GravityActor gravityActor = JewelGrid.jewelGrid.blocks[jIndex.getI()][jIndex.getJ()].gravityActor;

		// The message delay serves as the wait's length. Bomb waits arrive here too and read the
		// gravity actor stored in the bomb's cell.
		waitHelper(gravityActor, msg.getMsgIndex(), msg.getDelay());
	}

	private void freefall(AnimationMessage msg) {
		// The last coordinate names the cell whose block holds the falling actor, and the whole
		// coordinate list is passed on as its path.
		int jewelIndexI = msg.getAnimationIndices().get(msg.getAnimationIndices().size() - 1)
				.getI();
		int jewelIndexJ = msg.getAnimationIndices().get(msg.getAnimationIndices().size() - 1)
				.getJ();

		GravityActor gravityActor = JewelGrid.jewelGrid.blocks[jewelIndexI][jewelIndexJ].gravityActor;

		AnimationAction gravAnim = new AnimationAction(AnimationActionType.GRAVITY_TWEEN,
				gravityActor, msg.getAnimationIndices());
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		actionList.add(gravAnim);

		// The delay set by the buffer's freefall pass staggers the start of each row.
		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()],
				actionList, this, msg.getMsgIndex(), msg.getDelay());
	}

	private void combo(AnimationMessage msg) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();

		// Combo actions carry no actor, only the full list of cells.
		AnimationAction swapAc2 = new AnimationAction(AnimationActionType.COMBO, null,
				msg.getAnimationIndices());
		actionList.add(swapAc2);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}

	private void match(AnimationMessage msg) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> swapAc2list = new ArrayList<Tuple>();

		// Only the first coordinate of the message is read.
		int x = msg.getAnimationIndices().get(0).getI();
		int y = msg.getAnimationIndices().get(0).getJ();
		swapAc2list.add(new Tuple(x, y));
		GravityActor gravityActor = JewelGrid.jewelGrid.blocks[x][y].gravityActor;
		AnimationAction swapAc2 = new AnimationAction(AnimationActionType.MATCH,
				gravityActor, swapAc2list);
		actionList.add(swapAc2);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}

	private void hint(AnimationMessage msg) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> swapAc2list = new ArrayList<Tuple>();

		int gridIndexI = msg.getAnimationIndices().get(0).getI();
		int gridIndexJ = msg.getAnimationIndices().get(0).getJ();

		GravityActor gravityActor = JewelGrid.jewelGrid.blocks[gridIndexI][gridIndexJ].gravityActor;

		swapAc2list.add(new Tuple(gridIndexI, gridIndexJ));
		AnimationAction swapAc2 = new AnimationAction(AnimationActionType.HINT,
				gravityActor, swapAc2list);
		actionList.add(swapAc2);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}

	
	/**
	 * Explosions play in the misc group rather than the jewel group.
	 */
	private void explode(AnimationMessage msg, boolean clearActions) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> swapAc2list = new ArrayList<Tuple>();

		int x = msg.getAnimationIndices().get(0).getI();
		int y = msg.getAnimationIndices().get(0).getJ();

		swapAc2list.add(new Tuple(x, y));

		GravityActor gravityActor = null;
		
		// Tile explosions pass false and so carry no actor, unlike jewel explosions.
		if ( clearActions == true) gravityActor = JewelGrid.jewelGrid.blocks[x][y].gravityActor;

		AnimationAction swapAc2 = new AnimationAction(AnimationActionType.EXPLODE,
				gravityActor, swapAc2list);
		actionList.add(swapAc2);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}
	
	private void superExplode(AnimationMessage msg, boolean clearActions) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> swapAc2list = new ArrayList<Tuple>();

		int x = msg.getAnimationIndices().get(0).getI();
		int y = msg.getAnimationIndices().get(0).getJ();

		swapAc2list.add(new Tuple(x, y));

		GravityActor gravityActor = null;
		
		// Same actor rule as explode, but with the SUPER_EXPLODE kind.
		if ( clearActions == true) gravityActor = JewelGrid.jewelGrid.blocks[x][y].gravityActor;

		AnimationAction swapAc2 = new AnimationAction(AnimationActionType.SUPER_EXPLODE,
				gravityActor, swapAc2list);
		actionList.add(swapAc2);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}
	
	private void materializeBomb(AnimationMessage msg) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();

		AnimationAction animationAction = new AnimationAction(AnimationActionType.MATERIALIZE,
				null, msg.getAnimationIndices());
		actionList.add(animationAction);

	    // The sound starts when the Animator is created, not when the animation ends.
	    SoundManager.play(SoundConfig.SoundName.CREATEBOMB);
		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}

	private void playGravityActorAnimation(AnimationMessage msg) {
		AnimationSubtype animSubtype = msg.getAnimationSubtype();
		// Subtypes without a case here start no Animator.
		switch (animSubtype) {
		case WAIT:
			wait(msg);
			break;
		case SWAPTO:
		case UNSWAP:
			swapUnswap(msg);
			break;
		case FREEFALL:
			freefall(msg);
			break;
		case MATCH:
			match(msg);
			break;
		case HINT:
			hint(msg);
			break;
		case EXPLOSION:
			explode(msg, true);
			break;
		case SUPER_EXPLOSION:
			superExplode(msg, true);
			break;
		}
	}
	
	private void playTileAnimation(AnimationMessage msg) {
		AnimationSubtype animSubtype = msg.getAnimationSubtype();
		// Only EXPLOSION is handled for tiles.
		switch (animSubtype) {
		case EXPLOSION:
			explode(msg, false);
			break;
		}
	}

	/**
	 * Every powerup message becomes a SPRITE action at its first cell regardless of subtype, with
	 * no actor attached.
	 */
	private void playPowerupAnimation(AnimationMessage msg) {
		List<AnimationAction> actionList = new ArrayList<AnimationAction>();
		List<Tuple> swapAclist = new ArrayList<Tuple>();

		int x = msg.getAnimationIndices().get(0).getI();
		int y = msg.getAnimationIndices().get(0).getJ();
		swapAclist.add(new Tuple(x, y));
		AnimationAction swapAc = new AnimationAction(AnimationActionType.SPRITE,
				null, swapAclist);
		actionList.add(swapAc);

		new Animator(JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()],
				actionList, this, msg.getMsgIndex());
	}

	private void playMiscAnimation(AnimationMessage msg) {
		AnimationSubtype animSubtype = msg.getAnimationSubtype();
		switch (animSubtype) {
		case COMBO:
			combo(msg);
			break;
		}
	}
	
	/**
	 * A bomb WAIT reuses the gravity-actor wait handler, while MATERIALIZE builds the bomb effect
	 * with no actor attached.
	 */
	private void playBombAnimation(AnimationMessage msg) {
		AnimationSubtype animSubtype = msg.getAnimationSubtype();
		switch (animSubtype) {
		case WAIT:
			wait(msg);
			break;
		case MATERIALIZE:
			materializeBomb(msg);
			break;
		}
	}

	public void playAnimation(AnimationMessage msg, AnimationBuffer animationBuffer) {
		// The buffer is stored before dispatch so that completions reported by Animators reach it.
		ab = animationBuffer;
		AnimationType animType = msg.getAnimationType();
		switch (animType) {
		case GRAVITY_ACTOR:
			playGravityActorAnimation(msg);
			break;
		case TILE_ACTOR:
			playTileAnimation(msg);
			break;
		case POWERUP:
			playPowerupAnimation(msg);
			break;
		case BOMB:
			playBombAnimation(msg);
			break;
		case MISC:
			playMiscAnimation(msg);
			break;
		}
	}

	/**
	 * Called once per finished message and forwards it to the buffer's completion counter.
	 */
	public synchronized void playedAnimationMessage() {
		ab.messageProcessingCompleted();
	}
}
