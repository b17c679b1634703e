/*
 * Callback type whose single method receives a GridVoid grid.
 */
package com.draviria.match3;

public interface GridGeneratorListener {
	public void postgenerateCallback(GridVoid grid);
}
