/*
 * Plays a one-shot bomb explosion particle effect centred on a grid tile. The emitter is placed in
 * the constructor, started on the first draw and rendered every frame. Once the effect is
 * complete, the actor marks itself for removal and notifies the listener.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.match3.MgParticleEmitter;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;

public class ExplosionActor extends Actor{
	
protected AnimationTasks animTasks;

	MgParticleEmitter mpe;		
	
	public ExplosionActor(Tuple t)
	{
	 	int i = t.getI();
		int j = t.getJ();
		
		mpe = new MgParticleEmitter(Gdx.files.internal("data/bomb_explosion"), Gdx.files.internal("particle_effects"));
		
		// center the effect on the tile
		int x= Util.getXCoordinateFromTileIndex(j) + 28;
        int y =Util.getYCoordinateFromTileIndex(i) + 28;
        
        mpe.move(x, y);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		// Completion is reported from draw, and onFinish is called without a null check, so
		// setCompletionListener must be called before the effect ends.
		if(mpe.isComplete())
		{
			Gdx.app.log("ExplosionActor","Explosion animation is complete!");
			mpe.displayEmittersStatus();
			markToRemove(true);
			animTasks.onFinish();
		}
		else
		{		
			mpe.displayEmittersStatus();
			if(!started)
			{
				
				Gdx.app.log("ExplosionActor", "Starting explosion animation!");
				mpe.start();
				Gdx.app.log("ExplosionActor", "Status immediately after starting explosion animation!");
				mpe.displayEmittersStatus();
				started = true;
			}
			mpe.render(batch);
		}
	}
	
	/**
	 * Returning null keeps the explosion from catching touches.
	 */
	@Override
	public Actor hit(float x, float y) {
		return null;
	}
	
	boolean started = false;
	
	public void setCompletionListener(AnimationTasks animTasks){
		this.animTasks = animTasks;
	}
	
}
