/*
 * Enum with no constants, so no TileType value can exist.
 */
package com.draviria.match3;

public enum TileType
{
	;
}
