/*
 * Callback receiving the offset of each camera pan step.
 */
package com.draviria.jewelmountain;

public interface PanListener {
    public void pan(float deltaX, float deltaY);
}
