// Stand-in for the game's server: answers the client's requests on this machine in the form the client parses; it holds no game rules.
package com.draviria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths are read relative to the project directory (the working directory of Maven and of main):
 * the port from the app's data/buildenv.properties, a new user's /diff answer from
 * new_user_diff.json beside this file (where $USER000007 stands for the user's asset id 7, i.e.
 * user id * 1000000 + 7, $NOW for the epoch time in seconds and $MILLIS in milliseconds), the
 * market from market_diff.json beside it, and /files/&lt;path&gt; from the app's assets folder or
 * else from files/ beside it (what the asset server holds and the app doesn't ship). /diff answers
 * with the user's state, and with the market file when the client's market version is older than
 * the file's (the first "version" in it), else with an empty market at the client's version.
 */
public class GameServerStandIn implements HttpHandler {

	static final String BUILD_ENV = "src/main/assets/data/buildenv.properties";
	public static final String NEW_USER_DIFF = "stubs/com/draviria/server/new_user_diff.json";
	/** The player state /diff answers with: the new user's, unless a test points it at a returning player's. */
	public static String userState = NEW_USER_DIFF;
	static final String FILES = "src/main/assets/";
	static final String SERVER_FILES = "stubs/com/draviria/server/files/";
	static final String MARKET = "stubs/com/draviria/server/market_diff.json";
	static final String RESPONSE = "{\"@type\":\"com.draviria.backend.GameResponse\",\"failed\":false,\"itemId\":\"%s\"}";

	private static HttpServer server;
	private static final AtomicLong userIds = new AtomicLong();
	private static final AtomicLong itemIds = new AtomicLong();

	public static void main(String[] args) throws IOException {
		int port = port();
		start(port);
		System.out.println("Game server stand-in on port " + port);
	}

	/** The port of server_base_url in the app's buildenv.properties. */
	public static int port() throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(BUILD_ENV);
		props.load(in);
		in.close();
		return new URL(props.getProperty("server_base_url")).getPort();
	}

	public static synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new GameServerStandIn());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		byte[] answer;
		if (path.startsWith("/files/")) {
			File file = new File(FILES, path.substring(7));
			if (!file.isFile()) {
				file = new File(SERVER_FILES, path.substring(7));
			}
			if (!file.isFile() || path.contains("..")) {
				send(exchange, 404, new byte[0]);
				return;
			}
			answer = Files.readAllBytes(file.toPath());
		} else if (path.equals("/users/new")) {
			answer = newUser().getBytes("UTF-8");
		} else if (path.equals("/diff")) {
			answer = diff(param(query, "user_id"), param(query, "version")).getBytes("UTF-8");
		} else if (path.equals("/batch/process")) {
			answer = batch(body).getBytes("UTF-8");
		} else if (path.equals("/clientevents")) {
			answer = new byte[0];
		} else {
			answer = done(path, query).getBytes("UTF-8");
		}
		send(exchange, 200, answer);
	}

	private static void send(HttpExchange exchange, int code, byte[] answer) throws IOException {
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	static String newUser() {
		return "{\"itemId\":\"" + userIds.incrementAndGet() + "\",\"parameters\":["
				+ "{\"key\":\"creation_time\",\"value\":\"" + now() + "\"},"
				+ "{\"key\":\"payer_flag\",\"value\":\"0\"},{\"key\":\"is_first_time\",\"value\":\"1\"}]}";
	}

	/** The user's data, then after the client's "#%#" separator the market, or one with nothing new. */
	static String diff(String userId, String version) throws IOException {
		long base = userId != null && userId.matches("\\d+") ? Long.parseLong(userId) * 1000000L : 0;
		String json = new String(Files.readAllBytes(new File(userState).toPath()), "UTF-8");
		Matcher ids = Pattern.compile("\\$USER(\\d+)").matcher(json);
		StringBuffer out = new StringBuffer();
		while (ids.find()) {
			ids.appendReplacement(out, Long.toString(base + Long.parseLong(ids.group(1))));
		}
		ids.appendTail(out);
		String market = new String(Files.readAllBytes(new File(MARKET).toPath()), "UTF-8");
		Matcher latest = Pattern.compile("\"version\":(\\d+)").matcher(market);
		int client = version != null && version.matches("\\d+") ? Integer.parseInt(version) : 0;
		if (!latest.find() || client >= Integer.parseInt(latest.group(1))) {
			market = "{\"@type\":\"com.draviria.jewelmountain.db.MarketWrapper\",\"version\":" + client + "}";
		}
		return out.toString().replace("$NOW", Long.toString(now())).replace("$MILLIS", Long.toString(System.currentTimeMillis()))
				+ "#%#" + market;
	}

	/** One answer per request u_0 .. u_(num_requests-1) of the batch, in that order. */
	static String batch(String body) throws IOException {
		StringBuilder out = new StringBuilder("{\"@type\":\"com.draviria.backend.GameBatchResponse\",\"gameResponses\":[");
		String count = param(body, "num_requests");
		for (int i = 0, n = count == null ? 0 : Integer.parseInt(count); i < n; i++) {
			URL url = new URL(URLDecoder.decode(param(body, "u_" + i), "UTF-8"));
			out.append(i > 0 ? "," : "").append(done(url.getPath().replaceAll("/+", "/"), url.getQuery()));
		}
		return out.append("]}").toString();
	}

	/** An action done: a plan purchase gets its order id back, anything else a new id. */
	static String done(String path, String query) {
		String orderId = param(query, "order_id");
		return String.format(RESPONSE, path.equals("/plans/purchase") && orderId != null ? orderId : itemIds.incrementAndGet());
	}

	static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
