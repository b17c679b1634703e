// Stand-in for libGDX's Sound: a short sound effect (the stand-in plays nothing).
package com.badlogic.gdx.audio;

public interface Sound {
	void play();

	void stop();
}
