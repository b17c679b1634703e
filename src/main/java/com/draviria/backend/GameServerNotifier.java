package com.draviria.backend;

/**
 * Told the outcome of a server request.
 */
public interface GameServerNotifier {

	public void onGameServerResponse(GameResponse response);

	public void onGameServerRequestFailure();

	/**
	 * Gives the url to send; called just before the request goes out in a batch.
	 */
	public String updateUserAssetIdInUrl(String url);
}
