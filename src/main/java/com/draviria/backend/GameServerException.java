/*
 * Checked exception with a message only; ServerTask catches it from GameServer.notifyFailure.
 */
package com.draviria.backend;

public class GameServerException extends Exception {

	public GameServerException(String message) {
		super(message);
	}
}
