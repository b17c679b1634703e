/*
 * Dynamite is a powerup whose prepare always succeeds and whose animate method has an empty body.
 */
package com.draviria.match3.Powerups;

public class Dynamite extends PowerupActor {
	public Dynamite() {
		super("dynamite");
	}

    @Override
    public boolean prepare(int userMoveId) {
        return true;
    }

    @Override
    public void animate(int userMoveID) {

    }
}
