/*
 * Sweeps the whole grid away diagonal by diagonal for a challenge-completion celebration, then
 * notifies a listener once. The constructor groups each cell's gravity actor by row plus column;
 * draw, driven by rendering, takes one group per tick at least 100 ms apart, forcing each actor's
 * disappear animation and playing a match animation in its tint.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CelebrationAnimationActor extends Actor {

	protected List<List<GravityActor>> disappearingActorList;
	
	protected OnActionCompleted completionListener;
	
	private long lastTickTime;
	
	protected boolean callbackFired = false;
	
	
	public void setCompletionListener(OnActionCompleted completionListener) {
		this.completionListener = completionListener;
	}

	public CelebrationAnimationActor() {
		super();

		int rows = Game.getJewelGrid().rows;
		int columns = Game.getJewelGrid().columns;
		
		disappearingActorList = new ArrayList<List<GravityActor>>();
		
		// One list per anti-diagonal: a 3×4 grid gets 7 lists, cells fill indices 0 to 5, and the
		// last list stays empty but still takes a tick.
		for (int i=0; i<rows+columns; i++) {
			disappearingActorList.add(new ArrayList<GravityActor>());
		}
		
		for (int i=0; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				List<GravityActor> currentList = disappearingActorList.get(i+j);
				currentList.add(Game.getJewelGrid().getGravityActor(i, j));
			}
		}
		
		lastTickTime = Calendar.getInstance().getTimeInMillis();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (Calendar.getInstance().getTimeInMillis() - lastTickTime >= 100 && disappearingActorList.size() != 0 ) {
			List<GravityActor> currentList = disappearingActorList.get(0);
			
			while (currentList.size() != 0) {
				GravityActor gravityActor = currentList.remove(0);
				
				// Empty cells give null actors, which are skipped.
				if (gravityActor != null) {
					gravityActor.playDisappearAnimation(Game.getJewelGrid(), true);
					GridShuffler.playMatchAnimation(gravityActor.gridIndexI, gravityActor.gridIndexJ, gravityActor.tint);
				}
			}
			
			disappearingActorList.remove(0);
			lastTickTime = Calendar.getInstance().getTimeInMillis();
		} else if (disappearingActorList.size() == 0 && completionListener != null && !callbackFired) {
			completionListener.completed(null);
			callbackFired = true;
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
	
}
