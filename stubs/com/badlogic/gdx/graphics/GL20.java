// Stand-in for libGDX's GL20.
package com.badlogic.gdx.graphics;

public interface GL20 extends GLCommon {
}
