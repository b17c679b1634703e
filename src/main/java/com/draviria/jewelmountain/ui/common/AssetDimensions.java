/*
 * Holder pairing an integer width with an integer height.
 */
package com.draviria.jewelmountain.ui.common;

public class AssetDimensions {
	public int width;
	public int height;
	public AssetDimensions(int _width, int _height){
		width = _width;
		height = _height;
	}
}
