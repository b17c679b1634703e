/*
 * Sends tagged messages to android.util.Log, dropping debug and info by a static level; while a
 * path is set, each message that passes is also appended to that file. Warnings and errors pass at
 * every level, and both settings apply process-wide from the next call.
 */
package com.draviria.Log;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wrapper over android.util.Log that drops messages above the log level and, once file logging is
 * enabled, also appends every logged line to that file.
 */
public class Log {

	private static LOG_LEVEL level = LOG_LEVEL.LOG_LVL3;
	private static String logFilePath = null;

	public static void setLogLevel(LOG_LEVEL lvl) {
		level = lvl;
	}

	public static void enableFileLogging(String path) {
		logFilePath = path;
	}

	public static boolean isFileLoggingEnabled() {
		return logFilePath != null;
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable t) {
		// Enum order runs LOG_LVL1, LOG_LVL2, LOG_LVL3, so debug passes only at LOG_LVL3 while
		// info passes at LOG_LVL2 and above.
		if (level.compareTo(LOG_LEVEL.LOG_LVL3) >= 0) {
			android.util.Log.d(tag, msg, t);
			toFile("D", tag, msg, t);
		}
	}

	public static void i(String tag, String msg) {
		if (level.compareTo(LOG_LEVEL.LOG_LVL2) >= 0) {
			android.util.Log.i(tag, msg);
			toFile("I", tag, msg, null);
		}
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		toFile("W", tag, msg, null);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
		toFile("E", tag, msg, t);
	}

	/**
	 * Opens the file in append mode for each line and closes it again, under the class lock so
	 * lines from different threads do not interleave; a write failure is only reported to logcat
	 * and never reaches the caller.
	 */
	private static synchronized void toFile(String prio, String tag, String msg, Throwable t) {
		if (logFilePath == null)
			return;
		try {
			PrintWriter out = new PrintWriter(new FileWriter(logFilePath, true));
			out.println(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()) + " " + prio + "/" + tag + ": " + msg);
			if (t != null)
				t.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			android.util.Log.e("Log", "Unable to write to log file " + logFilePath, e);
		}
	}
}
