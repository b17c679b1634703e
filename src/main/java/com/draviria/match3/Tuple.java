package com.draviria.match3;

/**
 * Immutable pair of ints: a grid (row, column) index, a point, a size or an offset.
 */
public class Tuple {
	private final int i;
	private final int j;

	public Tuple(int i, int j) {
		this.i = i;
		this.j = j;
	}

	public int getI() {
		return i;
	}

	public int getJ() {
		return j;
	}
}
