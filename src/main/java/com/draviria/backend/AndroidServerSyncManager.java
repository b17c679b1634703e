package com.draviria.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class AndroidServerSyncManager implements ServerSyncManager {

	private Context context;
	
	private static Object ensureServiceLock = new Object();
	
	public AndroidServerSyncManager(Context context) {
		this.context = context;
		
		doBindService();
	}
	
	private ServerSyncService serverSyncService = null;
	
	void doBindService() {
	    // Attempts to establish a connection with the service.  We use an
	    // explicit class name because we want a specific service 
	    // implementation that we know will be running in
	    // our own process (and thus won't be supporting component replacement by other 
	    // applications).
	    if(serverSyncService == null)
	    	context.bindService(new Intent(context, ServerSyncService.class), mConnection, Context.BIND_AUTO_CREATE);
	}
    
	void doUnbindService() {
		
		forceSync();
		
		// Detach our existing connection.
	    if (serverSyncService != null) {	        
	        context.unbindService(mConnection);	        
	    }
	}
	
	public void forceSync() {		
		if(serverSyncService != null){
			serverSyncService.setForcedBatchMode(false);
			serverSyncService.forceSync();
		}
	}
	
	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder iservice) {
	        // This is called when the connection with the service has been
	    	// established, giving us the service object we can use to
	    	// interact with the service.  Because we have bound to a explicit
	    	// service that we know is running in our own process, we can
	    	// cast its IBinder to a concrete class and directly access it.
	    	serverSyncService = ((ServerSyncService.ServiceBinder)iservice).getService();
	    	
	    	synchronized(ensureServiceLock){
	    		ensureServiceLock.notify();
	    	}	    	
	    }
	
	    public void onServiceDisconnected(ComponentName className) {
	        // This is called when the connection with the service has been
	    	// unexpectedly disconnected -- that is, its process crashed.
	    	serverSyncService = null;	     
	    	
	    }
	};
	
	public void onDestroy() {
		doUnbindService();
	}

	@Override
	public void syncActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String batchUrlData) {		
		ServerTask.takeActionWithURL(action, notifier, url, batchUrlData);		
	}

	@Override
	public void execute(ServerTask task) {
		getServerSyncService().executeTask(task);	
	}

	@Override
	public void pause() {
		if(serverSyncService != null)
			serverSyncService.pause();		
	}

	@Override
	public void resume(boolean shouldRetry) {
		getServerSyncService().resume(shouldRetry);		
	}

	@Override
	public void flushPendingActions() {
		getServerSyncService().flush();		
	}
	
	@Override
	public void notifyGameExit() {
		if(serverSyncService != null)
			serverSyncService.notifyExit();		
	}
	
	@Override
	public int pendingActions() {
		return serverSyncService == null ? 0 : serverSyncService.pendingActions();
	}
	
	@Override
	public void setForcedBatchMode(boolean forcedBatchMode){
		getServerSyncService().setForcedBatchMode(forcedBatchMode);
	}
	
	private ServerSyncService getServerSyncService(){
		
		ensureServiceRunning();
		
		return serverSyncService;
	}
	
	private void ensureServiceRunning(){
		if(serverSyncService == null){
			
			doBindService();
			
			int counter = 0;
			
			while(serverSyncService == null && counter < 10){
				
				counter++;
				
				try {
				
					synchronized(ensureServiceLock){
						ensureServiceLock.wait(2 * 1000);
					}
					
				} catch (InterruptedException iex) {
					
					iex.printStackTrace();
				}
				
			}
			
			if(serverSyncService == null){
				throw new RuntimeException("Could not start the server sync service");
			}
		}
	}

}
