/*
 * Shared enums naming swap outcomes and grid move directions.
 */
package com.draviria.match3;

public class JewelGridConstants {

	public enum swapType{
		VALID,
		INVALID, 
		IGNORE
	};
	public static enum Direction{
		NO_DIRECTION,
		LEFT,
		RIGHT,
		UP,
		DOWN;
	}
}
