// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner: as no service is reachable, every call
// reports an IOException to its listener on a thread of its own.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void logout(Context context, RequestListener listener) {
		fail(listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		fail(listener, state);
	}

	private void fail(final RequestListener listener, final Object state) {
		new Thread() {
			public void run() {
				listener.onIOException(new IOException("No Facebook service reachable"), state);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
