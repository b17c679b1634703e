package com.draviria.backend;

/**
 * The server's answer to /batch/process: gameResponses[i] answers the request sent as u_i.
 */
public class GameBatchResponse {

	public GameResponse[] gameResponses;
}
