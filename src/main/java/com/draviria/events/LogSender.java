/*
 * Sends log data as HTTP GET requests on a fixed pool of four background threads, so callers never
 * wait on the network. process builds a query URL from name–value pairs and processURL takes a
 * finished URL. Both hand a RequestSender to the shared pool, and a RequestSender resubmits itself
 * to that pool when a request fails.
 */
package com.draviria.events;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class LogSender {
	private int MAX_FAIL_CAOUNT = 3;
	private Executor sender = Executors.newFixedThreadPool(4);

	public void process(String url, List<NameValuePair> logs) {
		String queryUrl = url;
		for (NameValuePair pair : logs) {
			// Names and values are appended as given, without URL encoding, so url must already
			// end where the query starts, for example with "?".
			queryUrl = queryUrl + pair.getName() + "=" + pair.getValue() + "&";
		}
		// Drops the trailing "&"; with an empty list it drops the last character of url instead.
		queryUrl = queryUrl.substring(0, queryUrl.length() - 1);
		sender.execute(new RequestSender(queryUrl));
	}

	public void processURL(String url) {
		sender.execute(new RequestSender(url));
	}

	private class RequestSender implements Runnable {
		int failCount = 0;
		String urlString;

		RequestSender(String urlString) {
			this.urlString = urlString;
			failCount = 0;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(urlString);
				URLConnection conn = url.openConnection();
				conn.setDoOutput(true);
				conn.setConnectTimeout(1000);
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				rd.close();
				System.out.println("EVENT-MANAGER : Successfully logged for url : " + urlString);
			} catch (Exception e) {
				// failCount lives on the resubmitted instance, so it survives across attempts.
				// With a limit of 3 the sender retries at counts 0 through 3, which is one attempt
				// plus four retries, with no delay between them, and then gives up silently.
				if (failCount <= MAX_FAIL_CAOUNT) {
					System.out.println("EVENT-MANAGER : Retrying logging for url : " + urlString);
					failCount++;
					sender.execute(this);
				}
			}

		}

	}
}
