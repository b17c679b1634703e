/*
 * Runs a fixed sequence of AnimationAction steps on a scene2d group, starting the first step as
 * soon as it is constructed. playAnimation dispatches each step by its type to a helper that
 * either attaches a timed action to the step's gravity actor or adds a sprite, particle or label
 * actor to a group, often passing this object as the listener. When a step reports back through
 * onFinish, the actor's actions are cleared and the next step starts; after the last one the
 * daemon is told through playedAnimationMessage. The counter and the current gravity actor are the
 * state shared between these calls.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelActor;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.TextureAssetGroupResolver;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.JewelSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of animation actions one after another and notifies the
 * daemon when the last one has finished.
 */
class Animator implements AnimationTasks, OnActionCompleted {
	
	/**
	 * Group that receives the sprite, particle and label actors added by most helpers; match uses
	 * the jewel grid's group instead.
	 */
	private Group group;
	private List<AnimationAction> actionList;
	private AnimationDaemon ad;
	/**
	 * Index of the next action to play; playAnimation increments it after starting each step, so
	 * it is already 1 when the constructor returns.
	 */
	private int animationCounter = 0;
	/**
	 * Actor of the step currently playing; playAnimation replaces it and onFinish resets it.
	 */
	private GravityActor gravityActor;
	/**
	 * Message index handed on to GravityAnimation.
	 */
	private int msgIndex;
	/**
	 * Delay in milliseconds; the first constructor leaves it at 0.
	 */
	private int delay;
	
	/**
	 * actionList must hold at least one action, since both constructors read element 0 and start
	 * it at once, so callbacks can arrive right after construction.
	 */
	public Animator(Group group, List<AnimationAction> actionList, AnimationDaemon ad, int msgIndex) {
		
		this.group = group;
		this.actionList = actionList;
		this.ad = ad;
		this.msgIndex = msgIndex;
		gravityActor =actionList.get(0).getGravityActor();
		playAnimation(actionList.get(animationCounter));
	}
	
	/**
	 * Same as the other constructor but also stores duration as the delay used by wait and
	 * playGravityTween.
	 */
	public Animator(Group group, List<AnimationAction> actionList, AnimationDaemon ad, int msgIndex, int duration) {
		
		this.group = group;
		this.actionList = actionList;
		this.ad = ad;
		this.msgIndex = msgIndex;
		this.delay = duration;
		gravityActor =actionList.get(0).getGravityActor();
		if(gravityActor != null) {
		}
		playAnimation(actionList.get(animationCounter));
	}
	
	/**
	 * Only the end tuple is used: the actor moves toward row end.getI(), column end.getJ() over
	 * TWEEN_DURATION, calling back here when done.
	 */
	private void playAccTween(Tuple start, Tuple end, int delay) {
		AccelerateAnimation ga = new AccelerateAnimation(end.getI(), end.getJ(), AnimatorConstants.TWEEN_DURATION, AnimatorConstants.ACCELERATION_SEED, this);
		gravityActor.action(ga);
	}
	
	/**
	 * Converts the millisecond delay to seconds, e.g. 500 becomes 0.5f, and runs it as an action
	 * on the gravity actor.
	 */
	private void wait(List<Tuple> coordinateList) {
		WaitAnimation wAnim = new WaitAnimation(delay /(float)1000, this);
		gravityActor.action(wAnim);
	}

	private void playGravityTween(List<Tuple> tupleList) {
		GravityAnimation ga = GravityAnimation.$(tupleList, 0f, this, msgIndex, delay);
		gravityActor.action(ga);
	}
	
	/**
	 * Looks up a sprite sheet keyed by the actor name plus the action, e.g. actor "X" with "shake"
	 * gives "X_shake"; if the actor or the sprite is missing nothing is added and this method
	 * registers no listener.
	 */
	private void playJewelSprite(List<Tuple> tupleList,String actionType) {
		if(gravityActor != null) {
			JewelSprite requestedSprite = DbObjectCache.getInstance(JewelSprite.class, gravityActor.getName() + "_"+ actionType);
			if(requestedSprite != null) {
				List<Actor> affectedActors = new ArrayList<Actor>();
				affectedActors.add(gravityActor);
				SpriteActor sActor = new SpriteActor(TextureAsset.get(requestedSprite.getFilePath(), false), requestedSprite.fps,
						requestedSprite.frames, requestedSprite.rows, requestedSprite.columns);
				sActor.setAffectedActors(affectedActors, true);
				// Position uses the jewel-index conversion, unlike the tile-index conversion used
				// by the other helpers.
				sActor.x =  Util.getXCoordinateFromJewelIndex(tupleList.get(0).getJ());
				sActor.y = Util.getYCoordinateFromJewelIndex(tupleList.get(0).getI());
				sActor.width = 50;
				sActor.height = 50;
				sActor.removeOnCompletion();
				sActor.setCompletionListener(this);
				group.addActor(sActor);
			}
		}
	}
	
	private void match(List<Tuple> tupleList) {
		final Group parentGroup = JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()];
		List<Tuple> indicesList = new ArrayList<Tuple>();
		for(int i = 0; i < tupleList.size(); i++){
			int x = Util.getXCoordinateFromTileIndex(tupleList.get(i).getJ());
			int y = Util.getYCoordinateFromTileIndex(tupleList.get(i).getI());
			indicesList.add(new Tuple(x,y));
		}
		TextureAsset raysAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path,
				GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
		Group raysActorGroup = TextureAssetGroupResolver.getGroup(parentGroup,GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
		raysAsset.load();
		SpriteActor raysActor = new SpriteActor(raysAsset,
				GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false,true);
		raysActor.x = indicesList.get(0).getI() + 28;
		raysActor.y = indicesList.get(0).getJ() + 28;
		raysActor.scaleX = 0.5f;
		raysActor.scaleY = 0.5f;
		// The rays take the jewel's tint, so the current gravity actor must be a JewelActor.
		raysActor.setColor(((JewelActor)gravityActor).jewel.tint);
		// Only the rays actor gets this animator as listener; the sparkles remove themselves when
		// done without reporting here.
		raysActor.setFinishCallbackAt(AnimatorConstants.MATCH_CALLBACK);
		raysActor.removeOnCompletion();
		raysActor.setCompletionListener(this);
		TextureAsset sparklesAsset = PackedAsset.get(
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path,
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		Group sparklesActorGroup = TextureAssetGroupResolver.getGroup(parentGroup,GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		sparklesAsset.load();
		SpriteActor sparklesActor = new SpriteActor(sparklesAsset,
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false,true);
		sparklesActor.x = indicesList.get(0).getI() + 28;
		sparklesActor.y = indicesList.get(0).getJ() + 28;
		sparklesActor.scaleX = 0.5f;
		sparklesActor.scaleY = 0.5f;
		sparklesActor.removeOnCompletion();
		raysActorGroup.addActor(raysActor);
		sparklesActorGroup.addActor(sparklesActor);
	}
	
	/**
	 * Adds a 500 by 80 lightning sprite at the first tuple's column shifted left 25 pixels, at y
	 * 0, with the grid's gravity actors at every tuple as affected actors; an empty list adds
	 * nothing.
	 */
	private void sprite(List<Tuple> tupleList) {
		if(tupleList.size() != 0) {
			List<Actor> affectedActors = new ArrayList<Actor>();
			for(int i=0; i<tupleList.size() ; i++) 
			{
				affectedActors.add(JewelGrid.jewelGrid.getGravityActor(tupleList.get(i).getI(), tupleList.get(i).getJ()));
			}
			if(affectedActors.size() == 0) {
				affectedActors = null;
			}
			SpriteActor sActor = new SpriteActor(TextureAsset.get("powerups/lightning_sprite.png.jm",false), 12, 12,2,8);
			sActor.setAffectedActors(affectedActors, false);
			sActor.x =  Util.getXCoordinateFromTileIndex(tupleList.get(0).getJ())-25;
			sActor.y = 0;
			sActor.width = 500;
			sActor.height = 80;
			sActor.setCompletionListener(this);
			group.addActor(sActor);
		}
	}
	
	/**
	 * Centers the bomb particle effect 28 pixels into the first tile and reports back at the
	 * BOMB_FINISH_CALLBACK point.
	 */
	private void explode(List<Tuple> tupleList) {
		ParticleEmitterActor explosionActor = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.BOMB_EXPLOSION_ANIMATION.scriptFile,
				GameAssetLibrary.ParticleAnimationAssets.BOMB_EXPLOSION_ANIMATION.imagesDirectory,GameAssetLibrary.ParticleAnimationAssets.BOMB_EXPLOSION_ANIMATION.isAdditive);
		explosionActor.x = Util.getXCoordinateFromTileIndex(tupleList.get(0).getJ()) + 28;
		explosionActor.y = Util.getYCoordinateFromTileIndex(tupleList.get(0).getI()) + 28;
		explosionActor.setCompletionListener(this);
		explosionActor.setFinishCallbackAt(AnimatorConstants.BOMB_FINISH_CALLBACK);
		group.addActor(explosionActor);
	
	}
	
	/**
	 * Same placement and callback as explode, with the super bomb effect.
	 */
	private void superExplode(List<Tuple> tupleList) {
		ParticleEmitterActor explosionActor = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION.scriptFile,
				GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION.imagesDirectory,GameAssetLibrary.ParticleAnimationAssets.SUPER_BOMB_EXPLOSION_ANIMATION.isAdditive);
		explosionActor.x = Util.getXCoordinateFromTileIndex(tupleList.get(0).getJ()) + 28;
		explosionActor.y = Util.getYCoordinateFromTileIndex(tupleList.get(0).getI()) + 28;
		explosionActor.setCompletionListener(this);
		explosionActor.setFinishCallbackAt(AnimatorConstants.BOMB_FINISH_CALLBACK);
		group.addActor(explosionActor);
	
	}
	
	private void combo(List<Tuple> tupleList) {
		int x = Util.getXCoordinateFromTileIndex(tupleList.get(0).getJ());
		int y = Util.getYCoordinateFromTileIndex(tupleList.get(0).getI());
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24f, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		Label comboLabel = new Label("COMBO X " + tupleList.get(1).getI(), lStyle);
		comboLabel.x = x;
		comboLabel.y = y;
		// The label rises 50 pixels over one second while fading out over one second; the fade's
		// completion goes to completed, which removes the label from its parent.
		MoveTo move = MoveTo.$(x, y+50, 1);
		FadeTo fade = FadeTo.$(0f, 1f);
		fade.setCompletionListener(this);
		comboLabel.action(move);
		comboLabel.action(fade);
		group.addActor(comboLabel);
	}

	/**
	 * The last tuple is the bomb's tile and is removed from the caller's list before looping, so
	 * the list is changed in place.
	 */
	private void materialize(List<Tuple> tupleList) {
		int bombX = tupleList.get(tupleList.size() - 1).getI();
		int bombY = tupleList.get(tupleList.size() - 1).getJ();
		tupleList.remove(tupleList.size() - 1);
		for (Tuple tuple : tupleList) {
			TextureAsset textureAsset = TextureAsset.get(GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.path,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.originX,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.originY,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.width,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.height,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.checkTransparent);
			SpriteActor bombMaterializeSpriteActor = new SpriteActor(textureAsset,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.fps,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.frames,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.rows,
					GameAssetLibrary.AnimationAssets.BOMB_MATERIALIZE_ANIMATION.columns);
			bombMaterializeSpriteActor.width = 168;
			bombMaterializeSpriteActor.height = 168;
			// For a 168 pixel sprite the offset is 84 - 28 = 56, so the sprite's center sits 28
			// pixels into the tile.
			float offsetX = (bombMaterializeSpriteActor.width / 2) - 28;
			float offsetY = (bombMaterializeSpriteActor.height / 2) - 28;
			bombMaterializeSpriteActor.x = Util.getXCoordinateFromTileIndex(tuple.getJ()) - offsetX;
			bombMaterializeSpriteActor.y = Util.getYCoordinateFromTileIndex(tuple.getI()) -  offsetY;
			// Each sprite is its own completion listener, so these sprites do not report to this
			// animator.
			bombMaterializeSpriteActor.setCompletionListener(bombMaterializeSpriteActor);
			// Sprites on other tiles slide to the bomb tile with deceleration while fading over
			// 0.4 seconds; the one on the bomb tile stays put.
			if (tuple.getI() != bombX || tuple.getJ() != bombY) {
				MoveTo moveTo = MoveTo.$(Util.getXCoordinateFromTileIndex(bombY) - offsetX, Util.getYCoordinateFromTileIndex(bombX) - offsetY, 0.4f);
				moveTo.setInterpolator(DecelerateInterpolator.$(0.2f));
				FadeOut fadeOut = FadeOut.$(0.4f);
				bombMaterializeSpriteActor.action(Parallel.$(moveTo, fadeOut));
			}
			group.addActor(bombMaterializeSpriteActor);
		}
	}
	
	/**
	 * Switches the current gravity actor to this step's actor before dispatching; types with no
	 * case start nothing but still advance the counter.
	 */
	private void playAnimation(AnimationAction animAction) {
		gravityActor = animAction.getGravityActor();
		switch(animAction.getAnimationType()) {
		case ACC_TWEEN :
			this.playAccTween(animAction.getCoordinateList().get(0), animAction.getCoordinateList().get(1),delay);
			break;
		case GRAVITY_TWEEN : 
			this.playGravityTween(animAction.getCoordinateList());
			break;
		case SHAKE :
			this.playJewelSprite(animAction.getCoordinateList(), "shake");
			break;
		case HINT :
			this.playJewelSprite(animAction.getCoordinateList(), "hint");
			break;
		case MATCH : 
			this.match(animAction.getCoordinateList());
			break;
		case SPRITE:
			this.sprite(animAction.getCoordinateList());
			break;
		case EXPLODE:
			this.explode(animAction.getCoordinateList());
			break;
		case SUPER_EXPLODE:
				this.superExplode(animAction.getCoordinateList());
				break;
		case COMBO:
				this.combo(animAction.getCoordinateList());
				break;
		case WAIT : 
			this.wait(animAction.getCoordinateList());
			break;
		case MATERIALIZE:
			this.materialize(animAction.getCoordinateList());
			break;
		default:break;
			
		}
		animationCounter += 1;
	}

	public void onHalfFinish() {
		
		
	}
	
	/**
	 * Example with three actions: the constructor starts action 0, the first two onFinish calls
	 * start actions 1 and 2, and the third, with the counter at 3, notifies the daemon instead.
	 */
	public void onFinish() {
		if(gravityActor != null) {
			// Resets the actor that just played before playAnimation replaces gravityActor with
			// the next step's actor.
			gravityActor.clearActions();
			gravityActor.isAnimating = false;
		}
		if(animationCounter < actionList.size()) {
			playAnimation(actionList.get(animationCounter));
		} else {
			ad.playedAnimationMessage();
		}
	}
	
	/**
	 * Removes the finished action's target from its parent group, so the target must still have a
	 * parent.
	 */
	public void completed(Action action) {
		action.getTarget().parent.removeActor(action.getTarget());
	}

}
