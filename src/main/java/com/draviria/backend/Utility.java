/*
 * Static helpers for server traffic and JSON. readFromUrl sends a GET, or a form POST when batch
 * data is given, and retries on failure, reporting errors through the shared networkMonitor and
 * reading SerialExecutor.shouldRetry. updateServerPost and updateServerGet send requests whose
 * responses are ignored. Smaller helpers search JSON arrays, copy streams, download a file and
 * format stack traces and the time. networkMonitor must be assigned before readFromUrl can fail.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Config;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	private static String TAG = "Backend:Utility";

	/*******************************************************************
	 * @summary Given a JSONArray, this function will return the first
	 *          element whose property propertyName has the value
	 *          propertyValue, or null if there is none.
	 *******************************************************************/

	public static JSONObject findByProperty(final String propertyName, final String propertyValue, final JSONArray objArray) {
		// Elements that are not objects or lack the property throw JSONException, which is printed
		// and skipped; the first match is returned.
		for (int i = 0; i < objArray.length(); i++) {
			try {
				final JSONObject obj = objArray.getJSONObject(i);
				if (propertyValue.equals(obj.getString(propertyName)))
					return obj;
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*******************************************************************
	 * @summary finds a particular string in an array
	 *******************************************************************/
	public static String findInArray(final JSONArray strArray, final String value) {
		for (int i = 0; i < strArray.length(); i++) {
			try {
				// Returns the array's own element equal to value, or null when there is none.
				final String str = strArray.getString(i);
				if (str.equals(value)) {
					return str;
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*******************************************************************
	 * @summary Reads a text file into a string
	 *******************************************************************/
	public static String readTextFile(final InputStream inputStream) {
		// Decodes with the platform default charset. On IOException it returns what was read so
		// far, and the input stream is closed either way.
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		final byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			// Closing a ByteArrayOutputStream has no effect, so toString() below still sees the
			// bytes.
			outputStream.close();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return outputStream.toString();
	}

	/*******************************************************************
	 * @summary Writes a string to an output stream
	 *******************************************************************/
	public static void writeTextFile(final OutputStream os, final String value) {
		try {
			// PrintStream does not throw on write errors, so the catch only sees failures from
			// closing os. println adds a line separator after value.
			final PrintStream ps = new PrintStream(os);
			ps.println(value);
			ps.close();
			os.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************
	 * @summary Reads the response of a URL into a string
	 *******************************************************************/
	public static String readFromUrl(final String urlString) throws IOException {
		return readFromUrl(urlString, null);
	}

	/**
	 * Non-blank batchedUrlsData makes the request a form POST; null or blank data keeps it a GET.
	 */
	public static String readFromUrl(final String urlString, final String batchedUrlsData) throws IOException {
		return readFromUrl(urlString, Config.MAX_SYNC_RETRIES, batchedUrlsData);
	}

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT_TIME = 45 * 1000;

	/**
	 * count is the number of retries left. Each failure while count is above 0 sleeps
	 * RETRY_INTERVAL and tries again, so a count of 2 gives three attempts and two sleeps before
	 * the error path. A negative count skips the loop and throws.
	 */
	private static String readFromUrl(final String urlString, int count, final String batchedUrlsData) throws IOException {
		// Kept across attempts, so a status code from an earlier attempt still affects the error
		// type of a later one.
		int responseCode = 200;
		while (count >= 0) {
			HttpURLConnection urlConnector = null;
			try {
				Log.d(TAG, Thread.currentThread().getName() + " readFromUrl " + urlString + " " + count);
				StringBuffer output = new StringBuffer();
				URL url;
				url = new URL(urlString);
				urlConnector = (HttpURLConnection) url.openConnection();
				urlConnector.setConnectTimeout(TIMEOUT_TIME);
				urlConnector.setReadTimeout(TIMEOUT_TIME);
				
				if (batchedUrlsData != null && !batchedUrlsData.trim().isEmpty()) {
					Log.d(TAG, batchedUrlsData);
					urlConnector.setRequestMethod("POST");
					// Send data
					urlConnector.setDoOutput(true);
					urlConnector.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConnector.setRequestProperty("Content-Length", "" + batchedUrlsData.length());

					OutputStreamWriter wr = new OutputStreamWriter(urlConnector.getOutputStream());
					wr.write(batchedUrlsData);
					wr.flush();
					wr.close();
					Log.d(TAG, "\n Batched url data: " + batchedUrlsData);
				}

				// HttpURLConnection throws from getInputStream for a 4xx or 5xx status, so such a
				// reply reaches the catch with responseCode already set.
				responseCode = urlConnector.getResponseCode();

				final BufferedReader in = new BufferedReader(new InputStreamReader(new DoneHandlerInputStream(urlConnector.getInputStream())));
				try {
					String nextLine;
					// readLine drops line breaks, so a multi-line body comes back joined into one
					// line.
					while ((nextLine = in.readLine()) != null) {
						output.append(nextLine);
					}
				} finally {
					in.close();
				}
				if (networkMonitor != null && networkMonitor.isConnectionError()) {
					networkMonitor.hideConnectionErrorPopup();
				}
				return output.toString();

			} catch (final IOException ioex) {
				// Decide whether network or SERVER_NO_RESPONSE.
				// A timeout is not retried.
				if (ioex instanceof SocketTimeoutException)
					count = 0;
				ConnectionErrorType type = networkMonitor.isNetworkConnected() ? ConnectionErrorType.SERVER_NO_RESPONSE
						: ConnectionErrorType.NETWORK;
				// && binds tighter than ||, so a timeout counts as NETWORK only when no connection
				// is reported, while unknown hosts and socket errors always count as NETWORK.
				if (ioex instanceof UnknownHostException || ioex instanceof SocketException
						|| ioex instanceof SocketTimeoutException && !networkMonitor.isNetworkConnected()) {
					type = ConnectionErrorType.NETWORK;
				}
				// A status of 400 or more gives NETWORK, overriding the checks above.
				if (responseCode >= 400) {
					type = ConnectionErrorType.NETWORK;
				}

				if (count > 0) {
					try {
						Thread.sleep(Config.RETRY_INTERVAL);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
					--count;
				} else {
					ioex.printStackTrace();
					Log.d(TAG, "ConnectionError: " + type + " in retryReadFromURL for URL : " + urlString);

					if (batchedUrlsData != null && !batchedUrlsData.trim().isEmpty())
						Log.d(TAG, "batch data => " + batchedUrlsData);

					// Only SERVER_NO_RESPONSE failures reach the crash logger; NETWORK failures
					// are only logged.
					if (type != ConnectionErrorType.NETWORK) {
						AndroidCustomLogger.getInstance().log(
								"Failed server url: URL=" + urlString + "\nPOST data=" + batchedUrlsData + "\nHTTP Response Code = "
										+ responseCode + "\nException= " + ioex.getClass().getSimpleName());
						AndroidCustomLogger.getInstance().handleException(ioex, LogEventType.SERVER_ERROR);
					}

					// If shouldRetry is set when this returns, the flag is cleared and count is
					// refilled to MAX_SYNC_RETRIES_ON_RETRY. Otherwise count drops below 0, the
					// loop ends and the IOException below is thrown.
					networkMonitor.blockOnConnectionError(type);
					if (SerialExecutor.shouldRetry) {
						SerialExecutor.shouldRetry = false;
						count = Config.MAX_SYNC_RETRIES_ON_RETRY;
					} else {
						--count;
					}
				}
			} finally {
				if (urlConnector != null)
					urlConnector.disconnect();
			}
		}
		throw new IOException("ReadFromURL called with NEGATIVE max count");
	}

	/**
	 * The whole body is held in memory and the file is opened only after the read finishes, so a
	 * failed read leaves an existing file untouched while a successful one overwrites it.
	 */
	public static void downloadFile(final String urlString, final String path) throws IOException {
		final URL url = new URL(urlString);
		final URLConnection ucon = url.openConnection();

		final File file = new File(path);

		final InputStream is = ucon.getInputStream();
		final BufferedInputStream bis = new BufferedInputStream(is);

		final ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		try {
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
		} finally {
			bis.close();
		}

		final FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(baf.toByteArray());
		} finally {
			fos.close();
		}
	}

	private static boolean logCrashEvent = false;

	public static void setLogCrashEvent(final boolean flag) {
		logCrashEvent = flag;
	}

	/**********************************************************************************
	 * Update the server values
	 **********************************************************************************/
	public static void updateServerPost(final String url, final List<NameValuePair> nameValuePairs){
		// Each call uses a new client, and the finally block shuts down its connection manager.
		// The response is not read, and any failure is swallowed apart from clearing
		// logCrashEvent.
		HttpClient httpClient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            //Execute HTTP Post Request
            httpClient.execute(httppost);
        }
        catch (Exception e) {   			
			if (logCrashEvent) {
				logCrashEvent = false;
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	
	/**
	 * Appends name=value& for each pair and trims the last '&', so url must already end in '?' or
	 * '&'. For example, '/p?' with a=1 and b=2 gives '/p?a=1&b=2'. Names and values are not
	 * URL-encoded.
	 */
	public static void updateServerGet(final String url, final List<NameValuePair> nameValuePairs) {
		try {
			String finalUrlStr = new String(url);
			
			for (NameValuePair nameValuePair : nameValuePairs) {
				finalUrlStr += nameValuePair.getName() + "=";
				finalUrlStr += nameValuePair.getValue() + "&";
			}
			
			if(!nameValuePairs.isEmpty()) {
				finalUrlStr = finalUrlStr.substring(0, finalUrlStr.length() - 1);
			}
			
			final URL tickerServer = new URL(finalUrlStr);
			// openStream sends the GET; the body is never read and every error is swallowed.
			final BufferedReader in = new BufferedReader(new InputStreamReader(tickerServer.openStream()));
			in.close();
		} catch (final Exception e) {
		}
	}

	public static String stackToString(final Exception e) {
		String s = "Bad stackToString";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			s = sw.toString();
		} catch (Exception ex) {
		}
		return s;
	}

	public static String getCurrentTimeAsText() {
		// A new SimpleDateFormat per call, since that class is not thread-safe; the time uses the
		// default time zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	public static NetworkMonitor networkMonitor;

	private final static class DoneHandlerInputStream extends FilterInputStream {
		public DoneHandlerInputStream(InputStream stream) {
			super(stream);
		}

		@Override
		public int read(byte[] bytes, int offset, int count) throws IOException {
			// Once the wrapped stream reports end of stream, later reads return -1 without calling
			// it again.
			if (!done) {
				int c = super.read(bytes, offset, count);
				if (c != -1) // if EOF, use super stream's -1
					return c;
			}
			done = true;
			return -1;
		}

		private boolean done;
	}
}
