/*
 * Sends uncaught and caught exceptions to ACRA after attaching the AndroidCustomLogger bulk log
 * under CUSTOM_LOG, and gives any registered custom handler the exception first.
 */
package com.draviria.crashreport;

import org.acra.ErrorReporter;

/**
 * Wrapper over ACRA ErrorReporter
 */
public class ErrorReporterWrapper implements Thread.UncaughtExceptionHandler {

	private static ErrorReporterWrapper singleInstance;

	public static ErrorReporterWrapper getInstance() {
		if (singleInstance == null)
			singleInstance = new ErrorReporterWrapper();
		return singleInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (AndroidCustomLogger.customExceptionHandler != null)
			AndroidCustomLogger.customExceptionHandler.uncaughtException(thread,
					ex);
		// The log is attached before ACRA handles the exception so that the report carries it.
		ErrorReporter
				.getInstance()
				.putCustomData(AndroidCustomLogger.CUSTOM_LOG_TAG,
						AndroidCustomLogger.getInstance().getBulkLog());
		ErrorReporter.getInstance().uncaughtException(thread, ex);
	}

	public void handleException(Throwable throwable) {
		if (AndroidCustomLogger.customExceptionHandler != null)
			AndroidCustomLogger.customExceptionHandler
					.handleException(throwable);
		ErrorReporter
				.getInstance()
				.putCustomData(AndroidCustomLogger.CUSTOM_LOG_TAG,
						AndroidCustomLogger.getInstance().getBulkLog());
		ErrorReporter.getInstance().handleException(throwable);
        // Restores the default event type after sending, so a type set by
        // handleException(throwable, logEvent) does not carry over to the next report.
        AndroidCustomLogger.getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
	}
}
