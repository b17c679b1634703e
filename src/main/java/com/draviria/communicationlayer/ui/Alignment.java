/*
 * Names nine anchor positions: four corners, four edge midpoints and the center.
 */
package com.draviria.communicationlayer.ui;

public enum Alignment{
	LEFT_TOP,LEFT_BOTTOM,RIGHT_TOP,RIGHT_BOTTOM,CENTER_TOP,CENTER_BOTTOM,CENTER_LEFT,CENTER_RIGHT,CENTER;
}
