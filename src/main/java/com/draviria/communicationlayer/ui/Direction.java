/*
 * Four screen directions; BasePopup passes LEFT to its table superclass.
 */
package com.draviria.communicationlayer.ui;

/**
 * Directions
 */
public enum Direction {
    LEFT, RIGHT, UP, DOWN
}
