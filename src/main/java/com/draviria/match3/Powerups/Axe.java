/*
 * Axe is a powerup built on PowerupActor. Its prepare step always succeeds, and its animate method
 * and both animation callbacks have empty bodies, so firing it registers a user move and starts
 * the cooldown.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Match3TileActor;

public class Axe extends PowerupActor implements OnActionCompleted, AnimationTasks{
    Match3TileActor targetTile;
	public Axe() {
		super("axe");
	}

    @Override
    public boolean prepare(int userMoveId) {
        return true;
    }

    @Override
    public void animate(int userMoveID){

    }

    @Override
    public void completed(Action action) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onHalfFinish() {

    }
}
