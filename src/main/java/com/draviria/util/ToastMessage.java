package com.draviria.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows toasts on the UI thread through the given handler. Context and handler are passed as
 * Object so that callers need no Android types.
 */
public class ToastMessage {
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private Toast currentToast;

	public void displayMessage(Object context, Object handler, String message) {
		displayMessage(context, handler, message, 0);
	}

	/** duration 0 is short, 1 is long. */
	public void displayMessage(Object context, Object handler, final String message, final int duration) {
		final Context ctx = (Context) context;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				synchronized (pending) {
					if (!pending.remove(this))
						return;
					currentToast = Toast.makeText(ctx, message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
					currentToast.show();
				}
			}
		};
		synchronized (pending) {
			pending.add(show);
		}
		((Handler) handler).post(show);
	}

	/** Drops the toasts not shown yet and hides the current one. */
	public void clearToastMessages(Object handler) {
		synchronized (pending) {
			for (Runnable r : pending)
				((Handler) handler).removeCallbacks(r);
			pending.clear();
			if (currentToast != null) {
				currentToast.cancel();
				currentToast = null;
			}
		}
	}
}
