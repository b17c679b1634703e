/*
 * Plain data holder pairing a grid position x, y with a count.
 */
package com.draviria.match3;

public class GridVoid {
    public int x;

    public int y;

    public int count;
}
