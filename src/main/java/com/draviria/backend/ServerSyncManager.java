/*
 * Contract for sending server tasks and controlling sync: pausing, resuming with a retry flag,
 * forced batch mode, flushing, forcing a sync and syncing one action with a URL.
 */
package com.draviria.backend;

public interface ServerSyncManager {

	@SuppressWarnings("rawtypes")
	public void execute(ServerTask task);

	public void pause();

	public void resume(final boolean shouldRetry);

	public int pendingActions();

	public void setForcedBatchMode(boolean val);

	public void flushPendingActions();

	public void notifyGameExit();

	public void forceSync();

	public void onDestroy();
	
	public void syncActionWithURL(final ServerAction action, final GameServerNotifier gameServerNotifier,
			final String url, final String errorMessage);

}
