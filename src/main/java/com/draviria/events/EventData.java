package com.draviria.events;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One event: its priority and its name/value pairs. The list is kept, so pairs added after
 * construction are sent too.
 */
public class EventData {
	public int priority;
	private List<NameValuePair> pairs;

	public EventData(int priority, List<NameValuePair> pairs) {
		this.priority = priority;
		this.pairs = pairs;
	}

	/** The pairs with URL-encoded values, as LogSender appends them to a GET URL unchanged. */
	public List<NameValuePair> getPayLoad() {
		List<NameValuePair> payLoad = new ArrayList<NameValuePair>();
		for (NameValuePair pair : pairs) {
			String value = pair.getValue();
			try {
				if (value != null)
					value = URLEncoder.encode(value, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
			}
			payLoad.add(new BasicNameValuePair(pair.getName(), value));
		}
		return payLoad;
	}
}
