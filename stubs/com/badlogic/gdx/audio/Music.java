// Stand-in for libGDX's Music: a streamed track (the stand-in plays nothing but keeps its play state).
package com.badlogic.gdx.audio;

public interface Music {
	void play();

	void stop();

	boolean isPlaying();

	void setLooping(boolean isLooping);
}
