/*
 * Android service that forwards its calls to the shared SerialExecutor; bound clients reach it
 * through ServiceBinder.getService().
 */
package com.draviria.backend;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServerSyncService extends Service {

	private static SerialExecutor executor = SerialExecutor.getExecutor();

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if its process is killed.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void forceSync() {
		executor.startForceSync();
	}

	@Override
	public void onDestroy() {
		// Starts an immediate drain so queued tasks are sent as the service goes away.
		forceSync();
	}

	public void executeTask(final ServerTask<?> serverTask) {
		executor.execute(serverTask);
	}

	public void pause() {
		executor.pause();
	}

	public void resume(final boolean shouldRetry) {
		// gameExiting is cleared even when the executor was not paused.
		executor.gameExiting = false;
		executor.resume(shouldRetry);
	}

	public int pendingActions() {
		return executor.getPendingActions();
	}

	public void flush() {
		executor.flushPendingActions();
	}

	public void notifyExit() {
		executor.notifyGameExit();
	}

	public void setForcedBatchMode(final boolean val) {
		if (val) {
			executor.enableForcedBatchMode();
		} else {
			executor.disableForcedBatchMode();
		}
	}

	public class ServiceBinder extends Binder {
		ServerSyncService getService() {
			return ServerSyncService.this;
		}
	}

	private final IBinder mBinder = new ServiceBinder();
}
