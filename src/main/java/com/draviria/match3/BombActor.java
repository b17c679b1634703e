/*
 * Represents a bomb piece on the match-3 grid: it loads an animated sprite sheet looked up from
 * the bomb's id, and keeps a looping fuse particle effect in the misc group whose position is
 * re-synced to the bomb on every draw. A double-click asks the grid whether the cell can blast; on
 * success it locks the bomb and its tile, marks both blasted and moves the grid to the
 * bomb-explode state. The waiting flag marks bombs that hold before exploding: reactToExplosion
 * plays a wait animation for them, canExplodeWaitingBomb gates them, and explodeBomb clears the
 * flag. checkAndExplodeBomb, reactToExplosion, explodeBomb and playDisappearAnimation can each
 * detach the fuse from its group.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.AnimationBuffer;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.db.BombSprite;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgBomb;

public class BombActor extends GravityActor{

	public MgBomb bomb=null;
	public BombSprite bombSprite=null;
	
	//Particle Animation
	protected ParticleEmitterActor bombFuse; 
	
	public int order=0;
	
	public boolean waiting = false;
	
	
	
	public BombActor(int userMoveId, MgBomb bomb, int row, int column) {
		super(userMoveId, bomb.id, row, column);
		this.bomb = bomb;
		// The sprite record is keyed by the bomb id plus the suffix "_self", and its rows, columns
		// and fps are copied into the inherited texture fields below.
		bombSprite = DbObjectCache.getInstance(BombSprite.class, bomb.id+"_self");
		
		textureAsset =  GameAssetManager.TextureAsset.get(bombSprite.getFilePath(),false);
		textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.MINI);
		textureAsset.load();
		
		textureRows = bombSprite.rows;
		textureColumns =bombSprite.columns;
		textureFPS =bombSprite.fps;
		
		// The fuse lives in the misc group rather than inside this actor, so it inherits no
		// position from the bomb and draw has to place it by hand.
		bombFuse = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.BOMB_FUSE_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.BOMB_FUSE_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.BOMB_FUSE_ANIMATION.isAdditive);
		bombFuse.loop();
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(bombFuse);
	}
	
	/**
	 * Offsets the bomb's position by 47.6 on each axis, truncates to int, then lowers y by 2; for
	 * x=100 and y=100 this gives (147, 145).
	 */
	private Tuple getFuseCoordinates() {
		int fx,fy;
		
		fx = (int)(x+47.6);
		fy = (int)(y+47.6)-2;
		
		return new Tuple(fx,fy);
	}

	@Override
	public String getName() {
		return bomb.id;
	}
	
	@Override
	public void doubleClick() {
		Match3TileActor tActor = JewelGrid.jewelGrid.getTile(gridIndexI, gridIndexJ);

		// Only a tile that moves jewels can host the blast; otherwise the click is ignored without
		// creating a user move.
		if (tActor != null && tActor.movesJewel()) {
			int userMoveId = UserMove.addNewUserMove(this.getClass().toString());
			if (JewelGrid.jewelGrid.canBlast(userMoveId, gridIndexI, gridIndexJ, JewelGridConstants.Direction.NO_DIRECTION, true) == JewelGridConstants.swapType.VALID) {
	
				this.getLock(userMoveId, false, false);
				tActor.getLock(userMoveId, false, false);
				tActor.isBlasted = true;
				isBlasted = true;

				getLock(userMoveId, false, false);
				checkAndExplodeBomb(JewelGrid.jewelGrid, userMoveId);
				
				// A pending narration timeout is forced to show its toast as soon as the bomb is
				// used.
				if(KiwiGame.uiStage.guidedTaskGroup.narrationContainer.timeoutEnabled){
					KiwiGame.uiStage.guidedTaskGroup.narrationContainer.forceTimeoutToast();
				}
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.BOMB, WidgetActivity.EXPLODE);
			} else {
				// The move id created above is discarded when the grid rejects the blast.
				UserMove.removeUserMove(userMoveId);
			}
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		//FOR FUSE POSITION SET HERE
		bombFuse.x = getFuseCoordinates().getI();
		bombFuse.y = getFuseCoordinates().getJ();
		
		super.draw(batch, parentAlpha);
	}


	@Override
	public boolean checkAndExplodeBomb(JewelGrid jewelGrid, int userMoveId) {
		// The fuse is removed even when the bomb is still animating and no explosion is queued.
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		boolean ret = false;
		// An animating bomb is left as it is and false is returned; otherwise the grid advances to
		// the bomb-explode state for this move.
		if( !isAnimating){
            
            if (Config.DEBUG)
                Gdx.app.log(this.getClass().getName(), "Post swap action: found bomb, playing match animation and return" + userMoveId);
            
            jewelGrid.nextOperation(userMoveId, JewelGrid.State.STATE_BOMB_EXPLODE);
            ret = true;
		}
		
		return ret;
	}

	@Override
	public void playDisappearAnimation(JewelGrid jewelGrid, boolean isChallengeCompletion) {
		
		// && binds tighter than ||, so challenge completion removes the bomb whatever its flags;
		// otherwise it must be blasted, animating and not waiting.
		if(isBlasted && isAnimating && !waiting || isChallengeCompletion){
			jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(this);
			Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		}		
	}
	
	@Override
	public boolean showExplosionValid(int uMoveId) {		
		return !isAnimating;
	}

	@Override
	public void reactToExplosion(int userMoveId) {
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		
		//FOR BOMB WAITING
		if(waiting ){
			// A waiting bomb stays on the board and plays the wait animation for this move; any
			// other bomb leaves the jewel group at once.
			AnimationBuffer.playBombWaitAnimation(this, userMoveId, 500);
			
		}
		else{
			Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(this);
		}
	}

	@Override
	public boolean canExplodeWaitingBomb(int userMoveId) {
		return waiting && !isAnimating;
	}

	@Override
	public void explodeBomb(int userMoveId) {
		// Turns a waiting bomb into a blasted one under this move's lock.
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(bombFuse);
		getLock(userMoveId, false, false);
		waiting=false;
		isBlasted = true;
	}
	
	@Override
	public void flyOff() {
		super.flyOff();
		float angle = getFlyOffSlope();
        // The direction uses the absolute slope angle, so the fuse always moves left and up; a
        // slope of 1 gives 45 degrees, shifting it about 0.707 × FlyOffDistance on each axis.
        float newI = bombFuse.x - (float) (FlyOffDistance * Math.cos(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(angle))))));
        float newJ = bombFuse.y + (float) (FlyOffDistance * Math.sin(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(angle))))));
        float delay = this.getDelay();
        bombFuse.rotation = 0;
        // Each cycle turns +10, -20, +10 degrees over 0.2 in total, ending at the starting angle,
        // and repeats forever.
        Forever shake = Forever.$(Sequence.$(RotateBy.$(10, 0.05f), RotateBy.$(-20, 0.1f), RotateBy.$(10, 0.05f)));
        bombFuse.action(shake);
        // After the actor's delay plus 1, the fuse takes on the bomb's rotation and slides to the
        // target over 1, while the shake keeps running.
        bombFuse.action(Sequence.$(Delay.$(delay+1), Parallel.$(RotateTo.$(this.getRotation(), 1), MoveTo.$(newI, newJ, 1))));
	}
}
