// Stand-in for libGDX's GL10.
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
}
