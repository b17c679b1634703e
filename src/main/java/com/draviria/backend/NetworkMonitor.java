package com.draviria.backend;

public interface NetworkMonitor {

	/**
	 * Shows the error and blocks the calling thread until the sync is resumed.
	 */
	public void blockOnConnectionError(ConnectionErrorType type);

	public void hideConnectionErrorPopup();

	public boolean isConnectionError();

	public boolean isNetworkConnected();
}
