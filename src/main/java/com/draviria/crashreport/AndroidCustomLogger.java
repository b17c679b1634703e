/*
 * Buffers tagged log lines in memory and attaches them, together with key-value fields, to crash
 * reports sent through ACRA. init must run once with the Application: it creates the buffer,
 * starts ACRA and installs ErrorReporterWrapper as the default uncaught-exception handler, which
 * reads the buffer through getBulkLog. Until init finishes, every method guarded by acraInitialzed
 * does nothing.
 */
package com.draviria.crashreport;

import android.app.Application;

import java.util.List;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import com.draviria.util.CircularBuffer;

/**
 * The AndroidCustomLogger is a wrapper around ACRA for android crash reporting
 */
public class AndroidCustomLogger implements ICustomLogger {
	

	private static final int DEFAULT_SIZE = 200;
	public static final String GAME_ID_TAG = "game_id";
	public static final String LOG_EVENT_TAG = "log_event";
	public static final String CUSTOM_LOG_TAG = "CUSTOM_LOG";
	public static final String LEVEL_TAG = "level";
	public static final String PAYER_FLAG_TAG = "payer_flag";
	public static final String USER_ID_TAG = "user_id";
	public static final String DEFAULT_TAG = "Log";
	private static boolean acraInitialzed = false;
	/**
	 * Public and static so ErrorReporterWrapper can call it before each report;
	 * setCustomExceptionHandler writes it without checking the init flag.
	 */
	public static ICustomExceptionHandler customExceptionHandler;
	private static AndroidCustomLogger customLogger;
	private static CircularBuffer<String> logBuffer;

	public static AndroidCustomLogger getInstance() {
		if (customLogger == null) {
			customLogger = new AndroidCustomLogger();
		}

		return customLogger;
	}

	public static void init(Application application) {
		logBuffer = new CircularBuffer<String>(DEFAULT_SIZE);
		ACRA.init(application);

		//define default log event type
        getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
		// Uncaught exceptions on threads without their own handler go to ErrorReporterWrapper,
		// which adds the bulk log before handing them to ACRA.
		Thread.setDefaultUncaughtExceptionHandler(ErrorReporterWrapper
				.getInstance());

		// Set last, so the guarded methods stay no-ops until ACRA and the buffer exist.
		acraInitialzed = true;
	}

	@Override
	public void logKeyValuePair(String tag, String value) {
		if (acraInitialzed)
			try {
				ErrorReporter.getInstance().putCustomData(tag, value);
			} catch (Exception e) {
			}
	}

	@Override
	public void log(String tag, String logString) {
		if (acraInitialzed) {
			// For example, log("Net", "timeout") stores "Net: timeout" followed by a newline,
			// which separates entries once getBulkLog joins them.
			String finalString = tag + ": " + logString + "\n";

			if (logBuffer != null) {
				logBuffer.add(finalString);
			}
		}
	}

	@Override
	public void log(String logString) {
		if (acraInitialzed)
			AndroidCustomLogger.getInstance().log(DEFAULT_TAG, logString);
	}

	@Override
	public String getBulkLog() {
		// Returns an empty string, not null, before init; otherwise it joins the entries in the
		// order toList gives them.
		String bulkLog = "";
		if (logBuffer == null) {
			return bulkLog;
		}
		List<String> currentLog = logBuffer.toList();

		for (String log : currentLog) {
			bulkLog += log;
		}

		return bulkLog;
	}

	@Override
	public void initCustomData(String game_id, String level, String payer_flag) {
		if (acraInitialzed) {
			// The game id is stored under the user_id key, the same key that setUserId writes.
			AndroidCustomLogger.getInstance().logKeyValuePair(USER_ID_TAG, game_id);
			AndroidCustomLogger.getInstance().logKeyValuePair(LEVEL_TAG, level);
			AndroidCustomLogger.getInstance().logKeyValuePair(PAYER_FLAG_TAG,payer_flag);
		}
	}

	@Override
	public void setUserId(String game_id) {
		if (acraInitialzed)
			AndroidCustomLogger.getInstance().logKeyValuePair(USER_ID_TAG, game_id);
	}

    @Override
    public void setEventType(LogEventType event) {
        if (acraInitialzed)
            AndroidCustomLogger.getInstance().logKeyValuePair(LOG_EVENT_TAG, event.name());
    }

	@Override
	public void setCustomExceptionHandler(
			ICustomExceptionHandler customExceptionHandler) {
		AndroidCustomLogger.customExceptionHandler = customExceptionHandler;
	}

	@Override
	public void handleException(Throwable throwable) {
		if (acraInitialzed) {
            ErrorReporterWrapper.getInstance().handleException(throwable);
		}
	}

	@Override
	public void handleException(final Throwable throwable, int delay) {
		if (acraInitialzed) {
            new SendLogTimer(throwable, delay);
		}
	}

    @Override
    public void handleException(Throwable throwable, LogEventType logEvent) {
        if(acraInitialzed) {
            // ErrorReporterWrapper resets the event type to UNCAUGHT_EXCEPTION after sending, so
            // logEvent tags only this report.
            setEventType(logEvent);
            handleException(throwable);
        }
    }

}
