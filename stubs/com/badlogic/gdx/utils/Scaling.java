// Stand-in for libGDX's Scaling: how an image fills its widget.
package com.badlogic.gdx.utils;

public enum Scaling {
	fit, stretch, none
}
