package com.draviria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Sits before the running game server stand-in on /batch/process: notes each batch's query, holds the answers while
 * hold is set, and lets a test change the stand-in's answer where the game server would answer what the stand-in
 * cannot (a request it could not carry out, a reward granted outside the game).
 */
public class BatchTap implements HttpHandler {

	public interface Change {
		/** The answer to the batch-th batch (from 1) instead of the stand-in's. */
		String answer(int batch, String answer);
	}

	public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
	public final CountDownLatch arrived = new CountDownLatch(1);
	public volatile CountDownLatch hold;
	public volatile Change change;

	public static BatchTap install() throws Exception {
		BatchTap tap = new BatchTap();
		ServerTap.server().createContext("/batch/process", tap);
		return tap;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		queries.add(exchange.getRequestURI().getRawQuery());
		int batch = queries.size();
		arrived.countDown();
		try {
			if (hold != null)
				hold.await();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		String answer = GameServerStandIn.batch(body);
		if (change != null)
			answer = change.answer(batch, answer);
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
