// Stand-in for libGDX's FillResolutionStrategy: the view fills its parent.
package com.badlogic.gdx.backends.android.surfaceview;

public class FillResolutionStrategy implements ResolutionStrategy {
}
