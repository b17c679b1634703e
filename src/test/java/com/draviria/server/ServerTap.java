package com.draviria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Notes the parameters (query and form body) of each request the running game server stand-in gets on a path,
 * then lets the stand-in answer it.
 */
public class ServerTap implements HttpHandler {

	private final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<Map<String, String>>();
	/** While set, a noted request is answered only once this is counted down. */
	public volatile CountDownLatch hold;

	/**
	 * Starts the stand-in unless it runs already; while another run on this machine holds its port, waits up to 2
	 * minutes for it.
	 */
	public static void startStandIn() throws Exception {
		if (server() != null) return;
		long end = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				GameServerStandIn.start(GameServerStandIn.port());
				return;
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(250);
			}
		}
	}

	/** The running stand-in's HTTP server, or null. */
	static HttpServer server() throws Exception {
		Field field = GameServerStandIn.class.getDeclaredField("server");
		field.setAccessible(true);
		return (HttpServer) field.get(null);
	}

	public static ServerTap on(String path) throws Exception {
		ServerTap tap = new ServerTap();
		server().createContext(path, tap);
		return tap;
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(body, "UTF-8"), params);
		params.put("path", exchange.getRequestURI().getPath());
		requests.add(params);
		try {
			if (hold != null) hold.await();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		exchange.setStreams(new ByteArrayInputStream(body), null);
		new GameServerStandIn().handle(exchange);
	}

	private static void parse(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The next request, or null after 15 s. */
	public Map<String, String> next() throws InterruptedException {
		return requests.poll(15, TimeUnit.SECONDS);
	}

	/** The next request whose "event" parameter is the given one, or null after 15 s. */
	public Map<String, String> next(String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		for (long left; (left = end - System.currentTimeMillis()) > 0;) {
			Map<String, String> params = requests.poll(left, TimeUnit.MILLISECONDS);
			if (params != null && event.equals(params.get("event"))) return params;
		}
		return null;
	}
}
