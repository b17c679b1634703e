// Stand-in for libGDX's ResolutionStrategy: how the game view is sized (the stand-in's view takes its layout size).
package com.badlogic.gdx.backends.android.surfaceview;

public interface ResolutionStrategy {
}
