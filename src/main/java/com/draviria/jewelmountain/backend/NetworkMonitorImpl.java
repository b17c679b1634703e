package com.draviria.jewelmountain.backend;

import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.SerialExecutor;
import com.draviria.jewelmountain.KiwiGame;

/**
 * The error shown is KiwiGame.connectionErrorType, from which FixedStage builds the popup. The
 * failing thread waits in SerialExecutor.pause until RETRY, a reconnection or the game's resume
 * calls resume; then the error is cleared, so a new failure gets a fresh popup.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

	@Override
	public void blockOnConnectionError(ConnectionErrorType type) {
		KiwiGame.connectionErrorType = type;
		if (type == ConnectionErrorType.NETWORK) {
			KiwiGame.deviceApp.retryNetworkConnection();
		}
		SerialExecutor.getExecutor().pause();
		hideConnectionErrorPopup();
	}

	@Override
	public void hideConnectionErrorPopup() {
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
	}

	@Override
	public boolean isConnectionError() {
		return KiwiGame.connectionErrorType != ConnectionErrorType.NO_ERROR;
	}

	@Override
	public boolean isNetworkConnected() {
		return KiwiGame.deviceApp.isNetworkConnected();
	}
}
