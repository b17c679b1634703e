package com.draviria.jewelmountain.assets;

import java.util.BitSet;

/**
 * Alpha mask of one image, in image pixels with y counted from the top. Until a mask is set the
 * image counts as opaque and all bounds are 0.
 */
public class TransparencyData {
	public int topNonTransparentY = 0;
	public int leftNonTransparentX = 0;
	public int rightNonTransparentX = 0;

	private int width;
	private int height;
	private BitSet transparentPixels;

	/**
	 * Points outside the image count as transparent once a mask is set.
	 */
	public boolean isTransparent(int x, int y) {
		if (transparentPixels == null) {
			return false;
		}
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return true;
		}
		return transparentPixels.get(y * width + x);
	}

	/**
	 * Takes the mask (bit y * width + x set for a transparent pixel) and finds the first opaque
	 * row and the leftmost and rightmost opaque columns.
	 */
	void setTransparentPixels(int width, int height, BitSet transparentPixels) {
		this.width = width;
		this.height = height;
		this.transparentPixels = transparentPixels;
		topNonTransparentY = height;
		leftNonTransparentX = width;
		rightNonTransparentX = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (!transparentPixels.get(y * width + x)) {
					topNonTransparentY = Math.min(topNonTransparentY, y);
					leftNonTransparentX = Math.min(leftNonTransparentX, x);
					rightNonTransparentX = Math.max(rightNonTransparentX, x);
				}
			}
		}
		// A fully transparent image keeps the opaque defaults for its bounds.
		if (topNonTransparentY == height) {
			topNonTransparentY = leftNonTransparentX = 0;
		}
	}
}
