/*
 * Lists five placement anchors; BOTTOMCENTER and CENTERBOTTOM are separate constants.
 */
package com.draviria.jewelmountain;

public enum RelativePosition {
    TOPCENTER, RIGHTCENTER, LEFTCENTER, BOTTOMCENTER,CENTERBOTTOM
}
