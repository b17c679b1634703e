/*
 * A static event logger that turns game and app events into lists of name/value pairs and sends
 * them to an events server. There are three ways out: most events are wrapped in EventData and
 * passed to the shared LogSender with Config.EVENTS_SERVER_URL; unhandled exceptions,
 * server-request dumps and the UserPreference-based events go through Utilities.logEventInThread;
 * the install event is sent as a ready-made URL. init() must run before any method that uses
 * logSender. The exception counters and appLoadTime are filled by some methods and reported later
 * by logMetricsEvent. Several methods return early until Config.INIT_COMPLETE is true, and most of
 * them catch and print their own failures.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Config;
import com.draviria.util.Constants;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class to log all game events
 */
public class EventManager {
	
	/**
	 * Stays null until init() runs. A method that calls process on it before then gets a
	 * NullPointerException. Inside the try blocks this is caught and printed, but
	 * logAppInstallEvent and addInLogQueue have no try, so the exception reaches their callers.
	 */
	private static LogSender logSender = null;
	/**
	 * Counts handled exceptions since class load. It goes up through incrementHandledException and
	 * is sent as a running total in every metrics event. reset() does not clear it.
	 */
	private static int handledExceptionsCount = 0;
	/**
	 * Counts unhandled exceptions in the same way as the handled counter, through
	 * incrementUnhandledException. It is reported cumulatively by logMetricsEvent.
	 */
	private static int unhandledExceptionsCount = 0;
	/**
	 * Set only after an app_start event is handed to the sender, and cleared only by reset(). This
	 * is what limits app_start to one send per reset.
	 */
	private static boolean loggedStartEvent = false;
	/**
	 * Sent as load_time in every metrics event, and stays 0 until either the first app_start send
	 * or setAppLoadTime assigns it.
	 */
	private static int appLoadTime = 0;

	/**
	 * Initializes the log sender
	 */
	public static void init() {
		// Each call builds a new sender and replaces the previous reference, so later events go to
		// the new instance.
		logSender = new LogSender();
	}
	
	/**
	 * Clears only the start-event flag, so the next logAppStartEvent sends again. The exception
	 * counters and appLoadTime keep their values.
	 */
	public static void reset(){
		loggedStartEvent = false;
	}
	
	
	/**
	 * Logs an exception event, handled or unhandled
	 * @param e
	 * @param unhandled
	 * @param level
	 */
	public static void logExceptionEvent(Throwable e, boolean unhandled, int level) {
		// e.getClass() runs outside any try, so a null Throwable throws here to the caller.
		// Otherwise the exception_name is the fully qualified class name, for example
		// java.lang.NullPointerException.
		if ( unhandled ) {
			logUnhandledException( e.getClass().getName(), Utilities.stackToString(e), level);
		} else {
			logHandledException( e.getClass().getName(), Utilities.stackToString(e), level );
		}
	}
	
	/**
	 * Event when a handled exception occures
	 * @param exceptionName
	 * @param stackTrace
	 */
	private static void logHandledException( String exceptionName, String stackTrace, int level) {
		try {
			// Returning before the increment means exceptions that occur before init are neither
			// counted nor sent.
			if (!Config.INIT_COMPLETE) {
				return;
			}
			
			// The count rises before the payload is built, so it still goes up if building or
			// sending fails further down.
			EventManager.incrementHandledException();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "event", "app_exceptions" ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "exception_name", exceptionName ) );
			nameValuePairs.add( new BasicNameValuePair( "stacktrace", stackTrace ) );
			nameValuePairs.add( new BasicNameValuePair( "device_details", Config.DEVICE_DETAILS ) );
			// "0" is the only field that differs from the unhandled path, which sends "1" with the
			// same other fields.
			nameValuePairs.add( new BasicNameValuePair( "unhandled", "0" ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", Config.APP_VERSION ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );
			
			// The first argument is 2 here, as in most single-shot events below. Metrics, app
			// start, jam popup and the three-argument notification overload pass 1.
			EventData eData = new EventData(2 ,nameValuePairs);				
			
			// Queued through the shared LogSender, which differs from the unhandled path below.
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e1) {
			e1.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + e1.getMessage());
		}	
	}
	
	/**
	 * Event when an unhandled exception occures
	 * @param exceptionName
	 * @param stackTrace
	 */
	private static void logUnhandledException( String exceptionName, String stackTrace, int level) {
		try {
			if (!Config.INIT_COMPLETE) {
				System.out.println("Init not complete, not logging unhandled exception event");
				return;
			}
			
			// As in the handled path, counting happens only after the INIT_COMPLETE gate and
			// before the send.
			EventManager.incrementUnhandledException();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "event", "app_exceptions" ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "exception_name", exceptionName ) );
			nameValuePairs.add( new BasicNameValuePair( "stacktrace", stackTrace ) );
			nameValuePairs.add( new BasicNameValuePair( "device_details", Config.DEVICE_DETAILS ) );
			nameValuePairs.add( new BasicNameValuePair( "unhandled", "1" ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", Config.APP_VERSION ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );
			
			// Sent directly through Utilities.logEventInThread with the raw pair list, without
			// EventData or logSender.
			Utilities.logEventInThread(nameValuePairs, Config.EVENTS_SERVER_URL);
			
			// With file logging on, an unhandled crash produces two app_exceptions events. The
			// first carries unhandled=1 and the raw stack. The second comes from
			// logDetailedCrashLog, which calls logHandledException with name "debuglog" and
			// unhandled=0, so both counters go up by one.
			if(Log.isFileLoggingEnabled()){
				logDetailedCrashLog(exceptionName, stackTrace, level);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Exception event due to " + e1.getMessage());
		}
	}
	
	/**
	 * General app stats such as fps, memory consumption and request timings
	 */	
	public static void logMetricsEvent ( int fps, ServerResponseData sData, int memConsumed, String connectionType, int pendingSyncActions, int level) {
		// Delegates with null extras, so only the fixed metric fields are sent.
		logMetricsEvent ( fps, sData, memConsumed, connectionType, pendingSyncActions, level, null);
	}
	
	/**
	 * sData must be non-null. Otherwise sData.getNumRequests() throws inside the try, the
	 * exception is printed, and the whole metrics event is dropped.
	 */
	public static void logMetricsEvent ( int fps, ServerResponseData sData, int memConsumed, String connectionType, int pendingSyncActions, int level, Map<String, String> extraParams) {
		
		try {
			if (!Config.INIT_COMPLETE) {
				return;
			}
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "event", "app_metrics" ) );
			nameValuePairs.add( new BasicNameValuePair( "fps", fps + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "handled_exceptions_count", handledExceptionsCount + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "unhandled_exceptions_count", unhandledExceptionsCount + "" ) );
			// events_pending is always sent as "0" and is not computed from any queue.
			nameValuePairs.add( new BasicNameValuePair( "events_pending", "0" ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", Config.APP_VERSION ) );
			nameValuePairs.add( new BasicNameValuePair( "num_requests", sData.getNumRequests() + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "average_millis_per_request", sData.getAverageMillisPerRequest() + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "device_details", Config.DEVICE_DETAILS ) );
			nameValuePairs.add( new BasicNameValuePair( "load_time", appLoadTime + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "mem_usage", memConsumed + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "connection_type", connectionType ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );
			nameValuePairs.add( new BasicNameValuePair( "pending_sync_actions" , pendingSyncActions + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level + "" ) );
			
			// Extra entries are appended after the fixed fields, not merged with them. A key such
			// as "level" in extraParams adds a second "level" pair, because the list accepts
			// duplicates.
			if (extraParams != null) {
				for (Map.Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add( new BasicNameValuePair( entry.getKey(), entry.getValue() ) );
				}
			}

			EventData eData = new EventData(1, nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + e.getMessage());
		}
	}
	
	
	/**
	 * App Start event
	 * Fired only once until reset is called
	 */
	public static void logAppStartEvent(UserPreference userPref, int loadTime, int level, int startTime){
		try {
			// The game start time is stored before the guard, so it is recorded on every call even
			// when the event itself is suppressed.
			Utilities.setGameStartTime(userPref, startTime);
			// Before init, or once the event has been sent, the call does nothing more. If process
			// throws, the flag at the end is never set and a later call tries again.
			if (!Config.INIT_COMPLETE || loggedStartEvent) {
				return;
			}
			
			// appLoadTime changes only when the event actually goes out. Calls after the first,
			// until reset(), leave the earlier value in place for metrics.
			appLoadTime = loadTime;
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "event", "app_start" ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", Config.APP_VERSION ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level +"" ) );
			
			EventData eData = new EventData(1, nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
			
			// Set only after process returns, so a failed send does not count as logged.
			loggedStartEvent = true;
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log app-start event due to " + e.getMessage());
		}
		
	}
	
	public static void logAppInstallEvent(Context ctx, String eventsServerUrl,String utm_source,String utm_campaign, String utm_medium, String utm_content, String utm_other){
		// The whole query string is built by concatenation. Only the five utm values go through
		// Utilities.encodeForURL; the app version, device id, OS release, manufacturer, model and
		// Android id are appended as returned. With base "X", the result starts
		// "X?event=app_install&utm_source=...". No INIT_COMPLETE check or Config.USER_ID is used
		// here.
		String urlForLoggingInstalledEvent = eventsServerUrl +"?"+ "event"+"="+"app_install" + 
				"&" + "utm_source"+"=" + Utilities.encodeForURL(utm_source) + 
				"&" + "utm_campaign"+"=" + Utilities.encodeForURL(utm_campaign) + 
				"&" + "utm_medium"+"=" + Utilities.encodeForURL(utm_medium) + 
				"&" + "utm_content"+"=" + Utilities.encodeForURL(utm_content) +
				"&" + "utm_other"+"=" + Utilities.encodeForURL(utm_other) + 
				"&" + "app_version"+"=" + Utilities.getAppVersion(ctx) +
				"&" + "device_id" +"=" + Utilities.getDeviceId(ctx) + 
				"&" + "os_id" +"=" + Utilities.getReleaseVersion() +
				"&" + "manufacturer" +"=" + Utilities.getDeviceManufacturerDetails() +
				"&" + "device_model" +"=" + Utilities.getDeviceModel() +
				"&" + "android_id" + "="+Utilities.getAndroidID(ctx);
		
		// The full URL, device identifiers included, is written to the debug log.
		Log.d("EVENT_MANAGER", "GOT THE INSTALL INTENT \n\n will fire the url \n\n "+urlForLoggingInstalledEvent);
		
		// processURL takes the finished URL instead of an EventData payload. With no try block,
		// any failure here propagates to the caller.
		logSender.processURL(urlForLoggingInstalledEvent);		
	}
	
	/**
	 * Unlike the exception, metrics and start events, this method does not check
	 * Config.INIT_COMPLETE. The event name and action id come from the caller.
	 */
	public static void logTapjoyEventNotification(String event, String actionId, int level, Map<String, String> extraParams) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", event ) );
			nameValuePairs.add( new BasicNameValuePair( "action_id", actionId ) );
			
			EventData eData = new EventData(1, nameValuePairs);	
			if (extraParams != null) {
				for (Map.Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add( new BasicNameValuePair( entry.getKey(), entry.getValue() ) );
				}
			}

			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log tapjoy action event due to " + e.getMessage());
		}
	}
	
	/**
	 * Delegates with null extras.
	 */
	public static void logTapjoyEventNotification(String event, String actionId, int level) {
		logTapjoyEventNotification(event, actionId, level, null);
	}
	
	/**
	 * Jam popup event occurs
	 * User performs some action w.r.t. jam popup
	 * @param level
	 * @param source
	 * @param actionTaken
	 * @param assetId
	 * @param questId
	 * @param activityId
	 */
	public static void logJamPopupEvent(int level, String source, String actionTaken, String assetId, String questId, String activityId) {
		// Delegates with null extras, so only the nine fixed fields are sent.
		logJamPopupEvent(level, source,actionTaken, assetId, questId, activityId, null);
	}
	
	/**
	 * Like the other non-exception events, this has no INIT_COMPLETE check. Extras are added to
	 * the list before EventData is built from it.
	 */
	public static void logJamPopupEvent(int level, String source, String actionTaken, String assetId, String questId, String activityId, Map<String, String> extraParams) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", "jam_popup" ) );
			nameValuePairs.add( new BasicNameValuePair( "source", source ) );
			nameValuePairs.add( new BasicNameValuePair( "action_taken", actionTaken ) );
			nameValuePairs.add( new BasicNameValuePair( "asset_id", assetId ) );
			nameValuePairs.add( new BasicNameValuePair( "quest_id", questId ) );
			nameValuePairs.add( new BasicNameValuePair( "activity_id", activityId ) );
			
			if (extraParams != null) {
				for (Map.Entry<String, String> entry : extraParams.entrySet()) {
					nameValuePairs.add( new BasicNameValuePair( entry.getKey(), entry.getValue() ) );
				}
			}
			EventData eData = new EventData(1, nameValuePairs);				
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log jam-popup event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends the six integer resource amounts as res1 to res6, plus a free-form remaining_resources
	 * string, under the event name b_sheet_app_start.
	 */
	public static void logBalanceSheetEvent(int level,int res1,int res2,int res3,int res4,int res5,int res6,String remainingResources){
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", "b_sheet_app_start" ) );
			nameValuePairs.add( new BasicNameValuePair( "res1", res1+""));
			nameValuePairs.add( new BasicNameValuePair( "res2", res2+""));
			nameValuePairs.add( new BasicNameValuePair( "res3", res3+""));
			nameValuePairs.add( new BasicNameValuePair( "res4", res4+""));
			nameValuePairs.add( new BasicNameValuePair( "res5", res5+""));
			nameValuePairs.add( new BasicNameValuePair( "res6", res6+""));
			nameValuePairs.add( new BasicNameValuePair( "remaining_resources", remainingResources));

			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e1) {
			e1.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to " + e1.getMessage());
		}
	}
	
	/**
	 * Logs a debug log built from the log file and the given stack trace
	 * @param exceptionName
	 * @param stackTrace
	 * @param level
	 */
	public static void logDetailedCrashLog(String exceptionName, String stackTrace, int level){
		// The log path comes from Config, and the whole file is read into memory with no size
		// limit, unlike the tail read in generateServerRequestString.
		String filePath = Config.LOG_FILE_PATH;
		System.out.println("FILE PATH:" +filePath);
		String finalString = "";
	
		try{
			FileInputStream fstream = new FileInputStream(filePath);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// readLine strips each line terminator and a "\n" is added back. A file holding
			// "a\r\nb" therefore becomes "a\nb\n".
			while ((strLine = br.readLine()) != null)   {
				finalString+= strLine +"\n";
			}

			System.out.println("READ FROM FILE:"+finalString);
			// Closing the DataInputStream also closes the wrapped FileInputStream.
			in.close();
		}
		catch (Exception e){
			// a missing or unreadable log file is ignored
		}
		// The stack trace is appended after the file contents, even if the file is missing or
		// unreadable.
		finalString += stackTrace+"\n";
		
		// The final text is laid out in order: a header, a summary with the build version and
		// exception name, the device details, the file contents, the stack trace, a blank line and
		// a footer.
		finalString = "***********Debug Logs************\n"+"Debug Summary: " +
		"BuildVersion: "+ Config.APP_VERSION + " Exception:"+exceptionName + "\n"+
		"Device details: "+Config.DEVICE_DETAILS+"\n"
		+ finalString+"\n"+
		"***********End of Debug Logs***************";
		
		
		// Sent through the handled path, so it is subject to the INIT_COMPLETE gate, raises the
		// handled counter and carries exception_name "debuglog" instead of the real name.
		logHandledException("debuglog",finalString, level);
	
	}

	
	/**
	 * Builds the same framed debug text as logDetailedCrashLog, but from the tail of traces.txt
	 * under Config.EXTERNAL_STORAGE_PATH, and returns it instead of sending it.
	 */
	public static String generateServerRequestString(String exceptionName , String stackTrace) {
		String filePath = Config.EXTERNAL_STORAGE_PATH +"traces.txt";
		System.out.println("FILE PATH:" +filePath);
		String finalString = "";
		
		try{
			RandomAccessFile randomFile = new RandomAccessFile(filePath, "r");
			// read at most the last 50000 bytes of the file
			long start = randomFile.length() - Constants.SERVER_REQUESTS_EVENT_SIZE_LIMIT;
			
			// A file shorter than the limit gives a negative start, which is clamped to 0 so that
			// the whole file is read. For example, a 30-byte file with a larger limit reads from
			// byte 0.
			if(start < 0){
				start = 0;
			}
			// The seek is by byte offset, so the first line read may be the tail end of a longer
			// line.
			randomFile.seek(start);
			
			String strLine;
			// RandomAccessFile.readLine turns each byte into one char, so multi-byte UTF-8 text is
			// not decoded back into its characters.
			while ((strLine = randomFile.readLine()) != null)   {
				finalString+= strLine +"\n";
			}
			System.out.println("READ FROM FILE:"+finalString);
			// This close is skipped if reading throws, because the catch block below does nothing.
			randomFile.close();
		}catch (Exception e){
			
		}
		
		// As in logDetailedCrashLog, the stack trace is appended even if reading fails.
		finalString += stackTrace+"\n";
		
		// This frame is identical to the one in logDetailedCrashLog, so both kinds of dump read
		// the same way on the server.
		finalString = "***********Debug Logs************\n"+"Debug Summary: " +
		"BuildVersion: "+ Config.APP_VERSION +" Exception:"+exceptionName + "\n"+
		"Device details: "+Config.DEVICE_DETAILS+"\n"
		+ finalString+"\n"+
		"***********End of Debug Logs***************";
		
		// Only logServerRequestEvent in this class uses the returned text.
		return finalString;
	}
	
	public static void logServerRequestEvent(String exceptionName , String stackTrace, int level ) {
		
		System.out.println("Starting generation of server request string");
		// The log string is built outside the try. Read failures are already swallowed inside
		// generateServerRequestString, so the event is still sent with at least the stack trace.
		String logString = generateServerRequestString(exceptionName, stackTrace);
		System.out.println("Completed generation of server request string");
		
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "level", level + "" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );
			nameValuePairs.add( new BasicNameValuePair( "exception_name", exceptionName ) );
			nameValuePairs.add( new BasicNameValuePair( "event", "server_requests" ) );
			nameValuePairs.add( new BasicNameValuePair( "device_details", Config.DEVICE_DETAILS ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", Config.APP_VERSION ) );
			nameValuePairs.add( new BasicNameValuePair( "log_string", logString ) );
			
			// Goes through logEventInThread. It is not counted as an exception and is not gated on
			// INIT_COMPLETE.
			Utilities.logEventInThread(nameValuePairs, Config.EVENTS_SERVER_URL);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Server Requests event due to " + e1.getMessage());
		}
	
	}
	
	/**
	 * Every field comes from UserPreference rather than Config, and logSender is not used, so this
	 * works without init(). Missing ids default to "", level to "1" and payer_flag to "0".
	 */
	public static void logNotificationEvent(Context ctx, String notificationType, String notificationSubType, String notificationPayload, UserPreference userPreference ){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair( "user_id", userPreference.getString( "user_id", "") ) );
		nameValuePairs.add( new BasicNameValuePair( "game_id", userPreference.getString( "game_id", "") ) );
		nameValuePairs.add( new BasicNameValuePair( "notification_type", notificationType ) );
		nameValuePairs.add( new BasicNameValuePair( "notification_subtype", notificationSubType ) );
		nameValuePairs.add( new BasicNameValuePair( "notification_payload", notificationPayload ) );
		nameValuePairs.add( new BasicNameValuePair( "event", "notification_fired" ) );
		nameValuePairs.add( new BasicNameValuePair( "level", userPreference.getString( "level", "1" ) ) );
		nameValuePairs.add( new BasicNameValuePair( "payer_flag", userPreference.getString( "payer_flag", "0" ) ) );
		
		String eventsURL = userPreference.getString("events_server_url",null);
		
		// With no stored events URL, the event is silently dropped.
		if ( eventsURL != null ) { 
			Utilities.logEventInThread(nameValuePairs, eventsURL);
		}
	}
	
	/**
	 * Same shape as the notification event: values come from preferences and the event is sent
	 * only if events_server_url is stored. This int overload is separate from the Config-based
	 * long overload below.
	 */
	public static void logSessionLengthEvent(Context ctx, int sessionLength, String closeMode, UserPreference userPreference){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add( new BasicNameValuePair( "user_id", userPreference.getString( "user_id", "") ) );
		nameValuePairs.add( new BasicNameValuePair( "game_id", userPreference.getString( "game_id", "") ) );
		nameValuePairs.add( new BasicNameValuePair( "event", "session_length" ) );
		nameValuePairs.add( new BasicNameValuePair( "level", userPreference.getString( "level", "1" ) ) );
		nameValuePairs.add( new BasicNameValuePair( "payer_flag", userPreference.getString( "payer_flag", "0" ) ) );
		nameValuePairs.add( new BasicNameValuePair( "session_length",  sessionLength + "") );
		nameValuePairs.add( new BasicNameValuePair( "close_mode",  closeMode ) );
		
		String eventsURL = userPreference.getString("events_server_url",null);
		
		if ( eventsURL != null ) { 
			Utilities.logEventInThread(nameValuePairs, eventsURL);
		}
	}
	
	/**
	 * Reports crystal quantity, silver cost and a long time_taken. There is no INIT_COMPLETE
	 * check.
	 */
	public static void logCrystalReportEvent(int level,int crystalQuantity,int costSilver,long timeTaken){
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", "crystal_report" ) );
			nameValuePairs.add( new BasicNameValuePair( "crystal_quantity", crystalQuantity +""));
			nameValuePairs.add( new BasicNameValuePair( "cost_silver", costSilver +""));
			nameValuePairs.add( new BasicNameValuePair( "time_taken", timeTaken +""));

			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends only the common user, level and payer fields with event open_monster_log.
	 */
	public static void logOpenMonsterLogEvent(int level){
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", "open_monster_log" ) );

			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * click_through is passed through as the caller's string.
	 */
	public static void logRateAppEvent(int level, String clickThrough) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", "rate_us_popup" ) );
			nameValuePairs.add( new BasicNameValuePair( "click_through", clickThrough ) );

			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Here app_version is the caller's argument, not Config.APP_VERSION, and is sent next to
	 * current_version.
	 */
	public static void logForceUpdateEvent(int level, String appVersion, String currentVersion) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "event", "force_update" ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", appVersion ) );
			nameValuePairs.add( new BasicNameValuePair( "current_version", currentVersion ) );

			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Same fields as the force-update event plus the caller's response string, under event
	 * recommended_update.
	 */
	public static void logRecommendedUpdateEvent(int level, String appVersion, String currentVersion, String response) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );	
			nameValuePairs.add( new BasicNameValuePair( "event", "recommended_update" ) );
			nameValuePairs.add( new BasicNameValuePair( "app_version", appVersion ) );
			nameValuePairs.add( new BasicNameValuePair( "current_version", currentVersion ) );
			nameValuePairs.add( new BasicNameValuePair( "response", response ) );
			
			EventData eData = new EventData(2 ,nameValuePairs);
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends the hatch duration and the monster identifier string as given.
	 */
	public static void logCompleteHatchEvent(int level, long timeTaken, String monster){
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add(  new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );
			nameValuePairs.add(  new BasicNameValuePair( "event", "complete_hatching" ) );
			nameValuePairs.add(  new BasicNameValuePair( "time_taken", timeTaken + "" ) );
			nameValuePairs.add(  new BasicNameValuePair( "monster", monster ) );
			
			EventData eData = new EventData(2 ,nameValuePairs);

			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}	
	}
	
	/**
	 * Uses Config and logSender, whereas the overload above uses preferences and logEventInThread.
	 * Both send event session_length.
	 */
	public static void logSessionLengthEvent(long sessionLength, String closeMode, int level){
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add( new BasicNameValuePair( "event", "session_length" ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add( new BasicNameValuePair( "session_length", sessionLength+"" ) );
			nameValuePairs.add( new BasicNameValuePair( "close_mode", closeMode ) );
			
			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + e.getMessage());
		}
	}
	
	
	
	/**
	 * eventType becomes the event name. nbr_count is the size of SocialNeighbor.all at call time.
	 */
	public static void logFacebookEvent(String eventType, int level, String networkId, UserDetail details, String manufacturer, String model) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(  new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level + "" ) );
			nameValuePairs.add(  new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add(  new BasicNameValuePair( "event", eventType ) );
			nameValuePairs.add(  new BasicNameValuePair( "network_id", networkId ) );
			nameValuePairs.add(  new BasicNameValuePair( "nbr_count", "" + SocialNeighbor.all.size() ) );
			addUserDetails(nameValuePairs, details);
			nameValuePairs.add( new BasicNameValuePair( "manufacturer", manufacturer ) );
			nameValuePairs.add( new BasicNameValuePair( "model", model ) );
			
			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
	}
	
	/**
	 * Sends event "share" with the achievement fields before the shared user details.
	 */
	public static void logFacebookShareEvent(int level, String networkId, UserDetail details, String manufacturer, 
			String model, String achievement, String achievementDetails) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(  new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level + "" ) );
			nameValuePairs.add(  new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add(  new BasicNameValuePair( "event", "share" ) );
			nameValuePairs.add(  new BasicNameValuePair( "network_id", networkId ) );
			nameValuePairs.add(  new BasicNameValuePair( "nbr_count", "" + SocialNeighbor.all.size() ) );
			nameValuePairs.add(  new BasicNameValuePair( "achievement", achievement ) );
			nameValuePairs.add(  new BasicNameValuePair( "achievement_details", achievementDetails ) );
			addUserDetails(nameValuePairs, details);
			nameValuePairs.add( new BasicNameValuePair( "manufacturer", manufacturer ) );
			nameValuePairs.add( new BasicNameValuePair( "model", model ) );
			
			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
	}
	
	/**
	 * creation_time and both network ids are passed through as strings.
	 */
	public static void logFacebookInviteEvent( int level, UserDetail details, String creationTime, String networkId, String friendNetworkId, String manufacturer, String model) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(  new BasicNameValuePair( "user_id", Config.USER_ID ) );
			nameValuePairs.add(  new BasicNameValuePair( "level", level + "" ) );
			nameValuePairs.add(  new BasicNameValuePair( "payer_flag", Config.IS_PAYER ) );				
			nameValuePairs.add(  new BasicNameValuePair( "event", "invite_friend" ) );
			nameValuePairs.add(  new BasicNameValuePair( "creation_time", creationTime ) );
			nameValuePairs.add(  new BasicNameValuePair( "network_id", networkId ) );
			nameValuePairs.add(  new BasicNameValuePair( "friend_network_id", friendNetworkId ) );
			nameValuePairs.add(  new BasicNameValuePair( "nbr_count", "" + SocialNeighbor.all.size() ) );
			addUserDetails(nameValuePairs, details);
			nameValuePairs.add( new BasicNameValuePair( "manufacturer", manufacturer ) );
			nameValuePairs.add( new BasicNameValuePair( "model", model ) );
			
			EventData eData = new EventData(2 ,nameValuePairs);				
			
			logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + e.getMessage());
		}
	}
	
	/**
	 * A null details object adds nothing, so the five fields are absent from the event instead of
	 * empty. When present, they are appended in the fixed order utm_source, utm_campaign,
	 * utm_medium, utm_content, country.
	 */
	public static void addUserDetails(List<NameValuePair> nameValuePairs, UserDetail details) {
		if (details != null) {
			nameValuePairs.add(  new BasicNameValuePair( "utm_source", details.utmSource ) );
			nameValuePairs.add(  new BasicNameValuePair( "utm_campaign", details.utmCampaign ) );
			nameValuePairs.add(  new BasicNameValuePair( "utm_medium", details.utmMedium ) );
			nameValuePairs.add(  new BasicNameValuePair( "utm_content", details.utmContent ) );
			nameValuePairs.add(  new BasicNameValuePair( "country", details.country ) );
		}
	}
	
	/**
	 * Increment counter for unhandled exceptions
	 */
	public synchronized static void incrementUnhandledException() {
		// Synchronized on the class so concurrent crash reports do not lose increments.
		unhandledExceptionsCount++;
	}
	
	/**
	 * Increment counter for handled exceptions
	 */
	public synchronized static void incrementHandledException() {
		handledExceptionsCount++;
	}
	
	/**
	 * Sends a caller-built EventData with no INIT_COMPLETE check and no try block, so a null
	 * logSender or a failing payload throws to the caller.
	 */
	public static void addInLogQueue(EventData eData) {
		logSender.process(Config.EVENTS_SERVER_URL, eData.getPayLoad());
	}
	
	/**
	 * Overwrites the value that logAppStartEvent may have set. The next metrics event reports it
	 * as load_time.
	 */
	public static void setAppLoadTime(int loadTime) {
		appLoadTime = loadTime;
	}
}
