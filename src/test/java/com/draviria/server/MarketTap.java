package com.draviria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Sits before the running game server stand-in on /diff and adds rows to the market it answers with, as the game
 * server does when its content changes.
 */
public class MarketTap implements HttpHandler {

	/** The market's arrays in json-io form, e.g. "gameParams":[{"id":"...","value":"..."}]. */
	private final String rows;

	private MarketTap(String rows) {
		this.rows = rows;
	}

	public static void install(String rows) throws Exception {
		ServerTap.server().createContext("/diff", new MarketTap(rows));
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String answer = GameServerStandIn.diff(GameServerStandIn.param(query, "user_id"), GameServerStandIn.param(query, "version"));
		byte[] bytes = (answer.substring(0, answer.lastIndexOf('}')) + "," + rows + "}").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
