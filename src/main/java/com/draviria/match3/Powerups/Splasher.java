/*
 * Powerup actor registered as "splasher"; animate does nothing and prepare always succeeds.
 */
package com.draviria.match3.Powerups;

public class Splasher extends PowerupActor {
	private int hitRow;

	public Splasher() {
		super("splasher");
	}

	@Override
	public void animate(int userMoveID) {

	}

	@Override
	public boolean prepare(int userMoveId) {
		return true;
	}
}
