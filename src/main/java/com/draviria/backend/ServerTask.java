package com.draviria.backend;

import com.draviria.Log.Log;

/**
 * A single server request. Sent on its own when batching is off, and for a request a batch
 * answered as failed.
 */
public class ServerTask<T> extends BaseServerTask {

	ServerRequestParam serverRequest;

	public ServerTask(ServerRequestParam serverRequest) {
		this.serverRequest = serverRequest;
	}

	@Override
	public void executeTask() {
		takeActionWithURL(serverRequest.action, serverRequest.notifier, serverRequest.url, null);
	}

	/**
	 * Sends the request on the calling thread and tells the notifier the outcome. The answer is
	 * read with a GET, so batchData is not sent.
	 */
	public static void takeActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String batchData) {
		if (url == null)
			return;
		GameResponse response = GameServer.parseResponse(url, notifier);
		if (response != null && !response.failed) {
			response.action = action;
			GameServer.notifySuccess(notifier, response);
			return;
		}
		try {
			GameServer.notifyFailure(notifier);
		} catch (GameServerException e) {
			Log.e("KIWI_BACKEND", "Request failed and nobody handles it - " + url, e);
			Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
		}
	}
}
