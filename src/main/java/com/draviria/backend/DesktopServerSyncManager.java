/*
 * Implements the sync-manager interface for desktop by forwarding every call to the shared
 * SerialExecutor. Single requests run at once through ServerTask, while queued tasks, pausing,
 * flushing and batch mode are handled by the executor. onDestroy forces a sync so queued work is
 * sent before shutdown.
 */
package com.draviria.backend;

public class DesktopServerSyncManager implements ServerSyncManager {

	private SerialExecutor executor = null;
	
	public DesktopServerSyncManager(){
		executor = SerialExecutor.getExecutor();
	}
	
	@Override
	public void syncActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String batchUrlData) {
		
		ServerTask.takeActionWithURL(action, notifier, url, batchUrlData);
	}

	@Override
	public void execute(ServerTask task) {
		
		executor.execute(task);
	}

	@Override
	public void forceSync() {
		
		executor.startForceSync();
	}
	
	@Override
	public void pause() {
		
		executor.pause();
	}

	@Override
	public void resume(boolean shouldRetry) {
		executor.resume(shouldRetry);		
	}
	
	
	@Override
	public int pendingActions() {
		
		return executor.getPendingActions();
	}
	
	@Override
	public void flushPendingActions() {
		executor.flushPendingActions();
	}
	
	@Override
	public void notifyGameExit() {
		executor.notifyGameExit();		
	}

	@Override
	public void onDestroy() {
		forceSync();
	}
	
	@Override
	public void setForcedBatchMode(boolean forcedBatchMode){
		
		if(forcedBatchMode){
			executor.enableForcedBatchMode();
		} else {
			executor.disableForcedBatchMode();
		}
	}

}
