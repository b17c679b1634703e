/*
 * Notifier that only writes debug log lines for success and failure and returns urls unchanged;
 * the static notifier field holds one shared instance and, being non-final, can be replaced.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * Stands for the requests sent without a notifier of their own.
 */
public class GenericGameServerNotifier implements GameServerNotifier {

	public static GameServerNotifier notifier = new GenericGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.d("GenericGameServerNotifier", "Server response for " + response.action + ": " + response);
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d("GenericGameServerNotifier", "Server request failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
