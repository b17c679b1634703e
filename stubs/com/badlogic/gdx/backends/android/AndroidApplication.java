// Stand-in for libGDX's AndroidApplication: an Activity that runs the listener's frames on the main Handler,
// about 60 a second, from onResume: create() once, resize() first and whenever the view's size changes, then
// render(); onPause pauses, a later onResume resumes, onDestroy disposes.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;

/**
 * Unlike libGDX, which renders on its own GL thread and queues input for it, every listener
 * callback here runs on the UI thread, so a frame never overlaps an input event or a lifecycle
 * method.
 */
public class AndroidApplication extends Activity implements Application {
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected ApplicationListener listener;
	public Handler handler;

	private final Handler loop = new Handler(Looper.getMainLooper());
	private boolean running, created, resumePending;
	private int width, height;
	private PowerManager.WakeLock wakeLock;
	private int logLevel = LOG_INFO;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (!running) return;
			long start = System.currentTimeMillis();
			graphics.frameStart();
			if (!created) {
				created = true;
				listener.create();
			} else if (resumePending) listener.resume();
			resumePending = false;
			if (width != graphics.getWidth() || height != graphics.getHeight()) {
				width = graphics.getWidth();
				height = graphics.getHeight();
				listener.resize(width, height);
			}
			listener.render();
			// The next frame waits 16 ms minus this frame's own time, never under 1 ms: a 5 ms
			// frame waits 11 ms and a 20 ms frame waits 1 ms, whereas libGDX renders as fast as
			// its GL surface refreshes.
			if (running) loop.postDelayed(this, Math.max(1, 16 - (System.currentTimeMillis() - start)));
		}
	};

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		input = new AndroidInput(this, graphics.getView(), config);
		audio = new AndroidAudio(this);
		files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
		this.listener = listener;
		handler = new Handler();
		Gdx.app = this;
		Gdx.input = input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.graphics = graphics;
		setContentView(graphics.getView(), createLayoutParams());
		createWakeLock(config);
	}

	protected FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	@SuppressWarnings("deprecation")
	protected void createWakeLock(AndroidApplicationConfiguration config) {
		if (config.useWakelock) wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "gdx:wakelock");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock != null) wakeLock.acquire();
		if (listener != null && !running) {
			running = true;
			resumePending = created;
			graphics.lastFrameTime = 0;
			loop.post(frame);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		if (running) {
			running = false;
			loop.removeCallbacks(frame);
			if (created && !resumePending) listener.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
		loop.removeCallbacks(frame);
		if (created) {
			created = false;
			listener.dispose();
		}
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public Input getInput() {
		return input;
	}

	public Audio getAudio() {
		return audio;
	}

	public Files getFiles() {
		return files;
	}

	public void exit() {
		loop.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	public void log(String tag, String message) {
		if (logLevel >= LOG_INFO) Log.i(tag, message);
	}

	public void log(String tag, String message, Exception exception) {
		if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
	}

	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message);
	}

	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
	}

	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message);
	}

	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
	}
}
