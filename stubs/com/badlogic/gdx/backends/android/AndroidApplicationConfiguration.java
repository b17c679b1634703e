// Stand-in for libGDX's AndroidApplicationConfiguration: backend options.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class AndroidApplicationConfiguration {
	/**
	 * All four are false by default, while libGDX defaults the accelerometer and compass to true.
	 */
	public boolean useGL20, useAccelerometer, useCompass, useWakelock;
	public ResolutionStrategy resolutionStrategy;
}
