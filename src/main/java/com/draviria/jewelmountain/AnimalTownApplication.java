/*
 * Application subclass created once per process. onCreate loads the default shared preferences,
 * registers as their change listener, enables notifications and creates a partial wake lock tagged
 * with the class name. acquireWakeLock and releaseWakeLock toggle that lock and report whether
 * they changed it, so both need onCreate to have run first.
 */
package com.draviria.jewelmountain;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.draviria.Log.Log;

public class AnimalTownApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

	private boolean sendNotifications;
	public static final boolean DEBUG = true;
	private PowerManager.WakeLock wakeLock;
	private SharedPreferences prefs;
	private static final String TAG = AnimalTownApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		sendNotifications = true;

		// Acquire a reference to the system PowerManager
		PowerManager pm = (PowerManager) super.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may turn off.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

		Log.i(TAG, "onCreate'd");
	}

	public boolean isSendNotifications() {
		return sendNotifications;
	}

	public void setSendNotifications(boolean sendNotifications) {
		this.sendNotifications = sendNotifications;
	}

	@Override
	public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	public boolean isPushEnabled() {
		return true;
	}

	public void disablePush() {
	}

	public boolean acquireWakeLock() {
		// Locking on the wake lock makes the held check and the acquire one step, so two threads
		// cannot both acquire it. A second call returns false instead of stacking another hold.
		synchronized (wakeLock) {
			if (wakeLock.isHeld()) {
				Log.d(TAG, "Wake lock already in use. Nothing to acquire.");
				return false;
			} else {
				Log.d(TAG, "Acquiring the wake lock");
				wakeLock.acquire();
				return true;
			}
		}
	}

	public boolean releaseWakeLock() {
		synchronized (wakeLock) {
			// Releases only while the lock is held, so an unpaired release call just returns
			// false.
			if (wakeLock.isHeld()) {
				Log.d(TAG, "Releasing the wake lock");
				wakeLock.release();
				return true;
			} else {
				Log.d(TAG, "Wake lock in not held. Nothing to release.");
				return false;
			}
		}
	}
}
