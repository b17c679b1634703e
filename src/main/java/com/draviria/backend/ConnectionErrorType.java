/*
 * Kinds of connection failure handed to NetworkMonitor; NO_ERROR means none.
 */
package com.draviria.backend;

public enum ConnectionErrorType {
	NO_ERROR, NETWORK, SERVER_NO_RESPONSE, SERVER_IMPROPER_RESPONSE
}
