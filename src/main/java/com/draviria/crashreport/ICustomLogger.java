package com.draviria.crashreport;

/**
 * The ICustomLogger allows us to do crash reporting
 */
public interface ICustomLogger {
	/**
	 * Attaches a key/value pair to crash reports; the Android logger stores it as ACRA custom
	 * data.
	 */
	public void logKeyValuePair(String tag, String value);

	/**
	 * Allows a log string to be maintained in memory till the next crash which
	 * will flush it all to the server.
	 * 
	 * @param logString
	 */
	public void log(String tag, String logString);

	/**
	 * Allows a log string to be maintained in memory till the next crash which
	 * will flush it all to the server.
	 * 
	 * @param logString
	 */
	public void log(String logString);

	/**
	 * Returns a buffer of all logs
	 */
	public String getBulkLog();

	/**
	 * Associates user id, level and payer flag with a log
	 * 
	 * @param userId
	 */
	public void initCustomData(String userId, String level, String payerFlag);

	/**
	 * Associates user id with a log
	 * 
	 * @param userId
	 */
	public void setUserId(String userId);

    /**
     * set event type of log
     */
    public void setEventType(LogEventType event);

	/**
	 * allows you to set a custom exception handler
	 * 
	 * @param customExceptionHandler
	 */
	public void setCustomExceptionHandler(
			ICustomExceptionHandler customExceptionHandler);

	/**
	 * Send exception now
	 * 
	 * @param throwable
	 *            that was thrown
	 */
	public void handleException(Throwable throwable);

	/**
	 * Send exception now with a delay
	 * 
	 * @param throwable
	 *            that was thrown
	 */
	public void handleException(Throwable throwable, int delay);

    /**
     * Records logEvent as the event type, then sends throwable the same way as
     * handleException(Throwable).
     */
    public void handleException(Throwable throwable, LogEventType logEvent);
}
