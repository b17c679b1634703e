// Stand-in for libGDX's GLCommon: the GL calls the code makes (the stand-in's GL does nothing).
package com.badlogic.gdx.graphics;

public interface GLCommon {
	int GL_COLOR_BUFFER_BIT = 0x4000, GL_BLEND = 0x0BE2;

	void glClear(int mask);

	void glClearColor(float red, float green, float blue, float alpha);

	void glEnable(int cap);

	void glDisable(int cap);
}
