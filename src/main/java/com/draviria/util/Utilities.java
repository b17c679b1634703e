package com.draviria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static helpers that write the global Config and Constants fields, so each setter affects every
 * later caller in the process.
 */
public class Utilities {
	
	private static String TAG = Utilities.class.getName();
	public static GameNotificationManager notificationManager = null;
	
	/**
	 * Sets the running mode of the kiwi application to DESKTOP.
	 */
	public static void setDesktopMode()
	{
		Config.MODE = Config.RunningMode.DESKTOP;
	}
	
	/**
	 * Overwrites the same retry fields as setMaxSyncRetries and setRetryInterval, so whichever
	 * runs last wins; the retry interval is in milliseconds.
	 */
	public static void initNetworkConfig(	NetworkMonitor networkMonitor, 
											int retryInterval,
											int maxSyncRetries,
											boolean batchEnabled,
											String batchRequestUrl) {
		Utility.networkMonitor = networkMonitor;
		Config.RETRY_INTERVAL = retryInterval;
		Config.MAX_SYNC_RETRIES = maxSyncRetries;
		Config.BATCHING_ENABLED = batchEnabled;
		Config.BATCH_REQUEST_URL = batchRequestUrl;
	}
	
	public static void initDownloadManagerConfig(int retryInterval, 
												int maxDownloadRetries)
	{
		Config.MAX_DOWNLOAD_RETRIES = maxDownloadRetries;
		Config.DOWNLOAD_RETRY_INTERVAL = retryInterval;
	}
	
	/**
	 * Sets the Running Mode as ANDROID. 
	 * Required fields for game
	 * @param mainAppClassName - Main Activity class name
	 * @param alarmReceiverClassName - Alarm receiver class name
	 * @param prefs - A pre-implemented default prefrences manager
	 * @param isFirstTime - If game is running for first time.
	 */
	public static void setAndroidMode(Context ctx, String mainAppClassName, String alarmReceiverClassName, 
			UserPreference prefs, boolean isFirstTime) 
	{
		Config.MODE = Config.RunningMode.ANDROID;
		//Class name of the game activity
		Constants.GAME_ACTIVITY_CLASS_NAME = mainAppClassName;
		
		try {
			// If the first lookup throws, the alarm receiver class is not looked up either; the
			// failure is only printed and setup goes on.
			Constants.GAME_ACTIVITY_CLASS = Class.forName(Constants.GAME_ACTIVITY_CLASS_NAME);
			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(alarmReceiverClassName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Campaign related variables
		setReferrerDetails(ctx, prefs, isFirstTime);
		EventManager.reset();
	}
	
	public static void setAndroidMode(Context ctx, String mainAppClassName, String alarmReceiverClassName, 
			UserPreference prefs, boolean isFirstTime, int minSizeForDownloads, GameNotificationManager notificationManager) 
	{
		// Base Android setup runs first, then the download size and notification manager are
		// stored.
		setAndroidMode(ctx, mainAppClassName, alarmReceiverClassName, prefs, isFirstTime);
		Config.MIN_SIZE_FOR_DOWNLOADS = minSizeForDownloads;
		Utilities.notificationManager = notificationManager;
	}

	/**
	 * Writes the same two storage paths as setupStoragePath and also replaces the asset directory
	 * map.
	 */
	public static void setDownloadParams(Context ctx, String appDataPath,
			String downloadPath, Map<String, String> assetDirectories) {
		Config.EXTERNAL_STORAGE_APP_DATA = appDataPath;
		Config.EXTERNAL_STORAGE_PATH = downloadPath;
		Config.ASSET_DIRECTORIES = assetDirectories;
	}
	
	public static void setupStoragePath(String appDataPath, String downloadPath) {
		Config.EXTERNAL_STORAGE_APP_DATA = appDataPath;
		Config.EXTERNAL_STORAGE_PATH = downloadPath;
	}

	/**
	 * This call initializes the kiwi library. 
	 * It only takes effect the first time it is called; later calls are ignored.
	 * 
	 * @param eventsURL - Server URL for Event Logging
	 * @param uid - User ID
	 * @param appVersion - An app version number
	 * @param packageName - The package name of the app
	 * @param enableFileLogging - If true, write all the logs to a file in external storage (Android only)
	 * @param lvl - The log level
	 * @param is_payer - Whether this user is a paying user
	 * @param logEvents - If true, initialize the event manager
	 * @param prefs - User preferences used to read the shard and store the user id and events url
	 */
	public static void initializeKiwiLibrary(	String eventsURL, 
												String uid, 
												String appVersion,
												String packageName,
												boolean enableFileLogging,
												LOG_LEVEL lvl, 
												String is_payer,
												boolean logEvents, UserPreference prefs) {
		// INIT_COMPLETE is set only at the very end, so a call that throws before then leaves the
		// library uninitialised and a later call runs again.
		if (!Config.INIT_COMPLETE) {
			Config.EVENTS_SERVER_URL = eventsURL;
			Config.USER_ID = uid;
			Config.APP_VERSION = appVersion;
			Config.PACKAGE_NAME = packageName;
			Config.IS_PAYER = is_payer;
			// MODE must already be set, by setAndroidMode for example; otherwise device details
			// are recorded as "desktop".
			if(Config.MODE == Config.RunningMode.ANDROID)
			{
				// Each part is URL-encoded, e.g. maker "Maker", model "Model 1" and SDK 19 give
				// "Maker_Model+1_19".
				Config.DEVICE_DETAILS = getDeviceManufacturerDetails() + "_" + getDeviceModel() + "_" + getSdkVersion();
				try {
					//Pick up the stored user_shard
					if(prefs != null)
					{
						Config.USER_SHARD = prefs.getString("kiwi_user_shard_007");
						prefs.put("user_id", Config.USER_ID);
						prefs.put("events_server_url", Config.EVENTS_SERVER_URL);
					}
					//Only in case of android check the mode of logging
					if (enableFileLogging) {
						// The log file is named after the package, e.g. <external
						// storage>/LOG_DIR/com.example.game.
						String sdDir = Environment.getExternalStorageDirectory().toString();
						String logDir = sdDir + "/" + "LOG_DIR";
						File f = new File(logDir);
						if(!f.exists())
							f.mkdirs();
						String logFilePath = logDir + "/" + Config.PACKAGE_NAME;
						Log.enableFileLogging(logFilePath);
						Config.LOG_FILE_PATH = logFilePath;
					}
				}catch(Exception e) {
					Log.e("EVENT-MANAGER", "Unable to open file for writing logs");
					e.printStackTrace();
				}
			}
			else
			{
				//Desktop version of the game 
				Config.DEVICE_DETAILS = "desktop";
			}
			// Runs after file logging is enabled, in both Android and desktop mode.
			Log.setLogLevel(lvl);

			if(logEvents) 
				EventManager.init();

			Config.INIT_COMPLETE = true;
		}
	}

	/**
	 * Function returns the details of the device manufacturer
	 * @return URL-encoded manufacturer name
	 */
	public static String getDeviceManufacturerDetails() {
		return encodeForURL(Build.MANUFACTURER);
	}
	
	public static String getDeviceModel() {
		return encodeForURL(Build.MODEL);
	}
	
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	public static String getReleaseVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Copies campaign fields from the "<package>.app_data" private preferences into prefs, but
	 * only when a non-empty utm_source is stored or on the first run.
	 */
	private static void setReferrerDetails(Context context, UserPreference pref, boolean isFirstTime) {
		SharedPreferences appData = context.getSharedPreferences(context.getPackageName() + "." +  "app_data",  0);
		String utm_source = appData.getString("utm_source", "");
		
		if(utm_source != null && !utm_source.equals("") || isFirstTime) {
			if(utm_source == null || !utm_source.equals("")) {
			}
			// "organic" is used only when no utm_source key exists; a stored empty string stays
			// empty.
			pref.put("utm_source", encodeForURL(appData.getString("utm_source", "organic")));
			pref.put("utm_campaign", encodeForURL(appData.getString("utm_campaign", "")));
			pref.put("utm_medium", encodeForURL(appData.getString("utm_medium", "")));
			pref.put("utm_content", encodeForURL(appData.getString("utm_content", "")));	
			pref.put("utm_other", encodeForURL(appData.getString("utm_other", "")));	
		}
	}
	
	/**
	 * Gives "none" with no active network and "unknown" if any lookup throws; otherwise the type,
	 * plus "_" and the subtype when one is present, e.g. "MOBILE_LTE".
	 */
	public static String getConnectionDetails(Context ctx) {
		String connString = "unknown";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork == null) {
				connString = "none";
			}
			else {
				if (activeNetwork.getSubtypeName().equals("")) {
					connString = encodeForURL(activeNetwork.getTypeName());
				}
				else {
					connString = encodeForURL(activeNetwork.getTypeName() + "_" + activeNetwork.getSubtypeName());
				}
			}
		}
		catch (Exception e) {
			
		}
		return connString;
	}
	
	public static String getConnectionType(Context ctx) {
		String connString = "unknown";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork == null) {
				connString = "none";
			}
			else {
				// Unlike the other connection helpers, the type name is returned without URL
				// encoding.
				connString = activeNetwork.getTypeName();
			}
		}
		catch (Exception e) {
			
		}
		return connString;
	}
	
	public static String getConnectionSubtype(Context ctx) {
		String connString = "unknown";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork == null) {
				connString = "none";
			}
			else {
				connString = encodeForURL(activeNetwork.getSubtypeName());
			}
		}
		catch (Exception e) {
			
		}
		return connString;
	}
	
	public static String getAppVersion(Context context)
	{
		String version = "";
		try {
			// If the lookup throws, the empty string is returned.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} 
		catch (Exception  e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getMailId(Context ctx) {
		
		// Gives "unknown" for a null context or when no primary account is found.
		if(ctx == null)
			return "unknown";
		
		String mail = PrimaryEmailAccount.getPrimaryEmailAccount(ctx);
		if(mail == null)
			mail = "unknown";
		
		return mail;
	}
	
	public static String getAndroidID(Context ctx) {
		
		
		String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The "unknown" fallback is returned without URL encoding.
		if(androidID == null) {
			androidID = "unknown";
			return androidID;
		}
		return encodeForURL(androidID);
	}
	
	public static String getDeviceId(Context ctx) {
		TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
		String device_id = telephonyManager.getDeviceId(); 
		// With no telephony device id, the Android id is used instead.
		if(device_id == null) {
			device_id = getAndroidID(ctx);
			return encodeForURL(device_id);
		}
		return encodeForURL(device_id);
	}
	
	public static String stackToString(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString(); // stack trace as a string
		} catch (Exception e2) {
			// A fixed placeholder is returned if printing the trace fails.
			return "Bad stackToString";
		}
	}
	
	public static String getCarrierDetails(Context ctx) {
		if (ctx == null) {
			return "unknown";
		}
		TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		return encodeForURL(carrierName);
	}
	
	public static void setIsPayer(UserPreference prefs) {
		// The global flag is set even when prefs is null; only the stored copy needs prefs.
		Config.IS_PAYER = "1";
		if (prefs != null) {
			prefs.put("payer_flag", "1");
		}
	}
	
	public static void setLevel(int level, UserPreference prefs) {
		if (prefs != null) {
			// Stored as a decimal string, e.g. 12 becomes "12".
			prefs.put("level", level+"");
		}
	}
	
	public static void setGameStartTime (UserPreference prefs, int time) {
		if (prefs != null) {
			prefs.put("appStartTime", time+"");
			Log.d(TAG, "Setting session start time : " + time);
		}
	}
	
	/**
	 * Logs an event to the events server via a separate thread, retrying on failure. 
	 * This function however does not sequence the events in proper order.
	 * 
	 * Thread starting is done to ensure that the network communication required for event logging 
	 * does not block the caller.
	 * <param>nameValuePairs - Parameters of the event to be logged</param>
	 * <param>eventsURL - Server URL for Event Logging</param>
	 */
	public static void logEventInThread(final List<NameValuePair> nameValuePairs, final String eventsURL)
	{
		// Up to 5 attempts, with a 30 s pause after every failure, including the last one. Any
		// response counts as success, because only an exception triggers a retry.
		Thread t = new Thread() {

			@Override
			public void run() {
				
				HttpClient httpClient = new DefaultHttpClient();
				int i = 0;
				for (;i<5;i++) {
					try
					{
						HttpPost httpPost = new HttpPost(eventsURL);
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						httpClient.execute(httpPost);
						// At this point i equals the number of failed attempts before this one.
						System.out.println("EVENT-MANAGER : Successfully logged event after " + i + " failures : " + nameValuePairs.toString());
						break;
					}
					catch(Exception e) {
						System.err.println("EVENT-MANAGER : Error in sending event " + nameValuePairs.toString());
						e.printStackTrace();
						try
						{
							Thread.sleep(30000);
						}
						catch(InterruptedException e1) {
							e1.printStackTrace();
						}
						continue;
					}
				}
				httpClient.getConnectionManager().shutdown();
				
			}
			
		};
		t.start();
	}

	/**
	 * Logs an event to the events server.
	 * <param>nameValuePairs - Parameters of the event to be logged</param>
	 * <param>eventsURL - Server URL for Event Logging</param>
	 */
	public static void logEvent(final List<NameValuePair> nameValuePairs, final String eventsURL)
	{
		// One attempt on the caller's thread, which blocks until the request ends; every failure
		// is only printed.
		HttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost httpPost = new HttpPost(eventsURL);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpClient.execute(httpPost);
			System.out.println("EVENT-MANAGER : Successfully logged event  : " + nameValuePairs.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	public static void setMaxSyncRetries(int maxRetries)
	{
		Config.MAX_SYNC_RETRIES = maxRetries;
	}
	
	public static void setRetryInterval(int ms)
	{
		Config.RETRY_INTERVAL = ms;
	}
	
	/**
	 * Null or empty input gives ""; otherwise form encoding over ISO-8859-1, so "a b/c" becomes
	 * "a+b%2Fc".
	 */
	public static String encodeForURL(String str) {
		try {
			if (str == null || str == "") return "";
			return URLEncoder.encode(str, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e) {
			// Fallback: replace every non-word character with an underscore
			Pattern incompatible = Pattern.compile("\\W");
			// e.g. "a b-c" becomes "a_b_c".
			Matcher m = incompatible.matcher(str);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "_");
			}
			m.appendTail(sb);
			return sb.toString();
		}
	}
}
