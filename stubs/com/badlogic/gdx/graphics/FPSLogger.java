// Stand-in for libGDX's FPSLogger: the code only declares a field of this type.
package com.badlogic.gdx.graphics;

public class FPSLogger {
}
