package com.draviria.crashreport;

/**
 * Game hook run before a crash report is sent: for uncaught exceptions and for handled reports.
 */
public interface ICustomExceptionHandler extends Thread.UncaughtExceptionHandler {
	public void handleException(Throwable throwable);
}
