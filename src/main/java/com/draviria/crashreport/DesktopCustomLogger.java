/*
 * Implements ICustomLogger with methods that do nothing, reached through a lazily created
 * singleton, so shared code can log without a crash-report backend.
 */
package com.draviria.crashreport;

/**
 * The DesktopCustomLogger is a no-op ICustomLogger for desktop builds
 */
public class DesktopCustomLogger implements ICustomLogger{
	
	

	private static DesktopCustomLogger customLogger;
	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static DesktopCustomLogger getInstance()

	{
		if(customLogger== null)

		{
			customLogger = new DesktopCustomLogger();
		}
		
		return customLogger;
	}
	
	
	@Override
	public void logKeyValuePair(String tag,String value)

	{
			
	}
	
	@Override
    public void log(String tag,String logString) {
		
	}
	
	@Override
	public void log(String logString) {


	}
	
	@Override
	public String getBulkLog()
	
	{
		
		// Returns null where the Android logger returns an empty string, so callers reading the
		// bulk log must handle both.
		return null;
	}
	
	@Override
	public void initCustomData(String game_id, String level, String payerFlag)

	{
		
		
	}
	
	@Override
	public void setUserId(String game_id)

	{
		
	}

    @Override
    public void setEventType(LogEventType event) {

    }

    @Override
	public void handleException(Throwable throwable) {
	}

	@Override
	public void handleException(Throwable throwable,int delay) {
	}

    @Override
    public void handleException(Throwable throwable, LogEventType logEvent) {

    }

    @Override
	public void setCustomExceptionHandler(
			ICustomExceptionHandler customExceptionHandler) {
	}

	

}
