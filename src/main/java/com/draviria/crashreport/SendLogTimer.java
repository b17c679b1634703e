package com.draviria.crashreport;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends a handled report once delay seconds have passed, so the log buffer keeps collecting until
 * then.
 */
public class SendLogTimer {

	public SendLogTimer(final Throwable throwable, int delay) {
		final Timer timer = new Timer("SendLogTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ErrorReporterWrapper.getInstance().handleException(throwable);
				timer.cancel();
			}
		}, delay * 1000L);
	}
}
