// Stand-in for libGDX's Application: logging by level.
package com.badlogic.gdx;

public interface Application {
	int LOG_NONE = 0, LOG_ERROR = 1, LOG_INFO = 2, LOG_DEBUG = 3;

	void log(String tag, String message);

	void log(String tag, String message, Exception exception);

	void error(String tag, String message);

	void error(String tag, String message, Throwable exception);

	void debug(String tag, String message);

	void debug(String tag, String message, Throwable exception);

	void setLogLevel(int logLevel);

	long getNativeHeap();
}
