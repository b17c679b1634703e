/*
 * Bundles a request's action, url and notifier; ServerTask.executeTask reads all three to send it.
 */
package com.draviria.backend;

public class ServerRequestParam {

	public ServerAction action;

	public String url;

	public GameServerNotifier notifier;

	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}
}
