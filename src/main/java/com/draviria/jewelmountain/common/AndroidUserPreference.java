package com.draviria.jewelmountain.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.jewelmountain.EventLogger;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * Device and app details are held in memory once initializeUserPreferences has run. Key/value
 * pairs are stored in the private "generalPreferences" shared preferences file.
 */
public class AndroidUserPreference implements UserPreference{

	private static String SHARED_PREFS_NAME = "generalPreferences";

	private Context context;

	private String email;

	private String deviceId;

	private String appVersion;

	private String connectionDetails;

	private String packageName;

	private String releaseVersion;
	
	private int sdkVersion;

	private String deviceManufacturer;

	private String deviceModel;

	private String carrierName;

	private String androidId;

	/**
	 * Shared singleton instance
	 */
	private static AndroidUserPreference userPreference;

	/**
	 * Passing flag as true replaces the shared instance with a new one bound to pContext. Every
	 * field set on the old instance is then dropped.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean flag, Context pContext) {
		if(userPreference == null || flag) {
			userPreference = new AndroidUserPreference(pContext);
		}
		return userPreference;
	}

	public AndroidUserPreference(Context pContext) {
		context = pContext;
	}

	/**
	 * This method stores a key, value Pair into
	 * Android Shared preferences. 
	 * @param key
	 * @param value
	 */
	public void put( String key, String value) {

		// The file is opened in private mode, so only this app can read it.
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(key, value);

		// commit writes synchronously and blocks until the value is stored. Its boolean result is
		// ignored.
		editor.commit();
		EventLogger.PREFERENCES.debug("Added String Pref Value for " + key + " : " + ((value == null) ? "NULL" : value));
	}

	/**
	 * This method stores a Boolean Value Pair into
	 * Android Shared preferences. 
	 * @param key
	 * @param value
	 */
	public void put( String key, boolean value) {

		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(key, value);

		editor.commit();
		EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + key + " : " + value );
	}

	/**
	 * This method retrieves value stored in preferences for
	 * a specified key
	 * @param key
	 * @param defaultValue - String value to be returned
	 * in case of no value is set for the requested key.
	 * @return
	 */
	public String getString( String key, String defaultValue) {

		String value = null;

		// Any failure while reading returns defaultValue. This includes a value stored under the
		// key with another type.
		try {

			SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

			value = preferences.getString(key, defaultValue);
			EventLogger.PREFERENCES.debug("Pref Value for " + key + " : " + ((value == null) ? "NULL" : value));

		} catch(Exception e) {

			e.printStackTrace();
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method retrieves value stored in preferences for
	 * a specified key, or null if no value is set.
	 * @param pKey
	 * @return
	 */
	public String getString(String pKey) {

		return getString(pKey, null);
	}

	/**
	 * This method retrieves value stored in preferences for
	 * a specified key
	 * @param key
	 * @param defaultValue - boolean value to be returned
	 * if no value is set for the specified key.
	 * @return
	 */
	public boolean getBoolean(String key, boolean defaultValue) {

		boolean value =false;

		// Any failure while reading returns defaultValue. This includes a value stored under the
		// key with another type.
		try {

			SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

			value = preferences.getBoolean(key, defaultValue);
			EventLogger.PREFERENCES.debug("Pref Value for " + key + " : " + value );
		} catch(Exception e) {

			e.printStackTrace();
			value = defaultValue;
		}

		return value;
	}

	/**
	 * This method retrieves value stored in preferences for
	 * a specified key, or false if no value is set.
	 * @param key
	 * @return
	 */
	public boolean getBoolean(String key) {

		return getBoolean(key, false);
	}

	/**
	 * @return the userEmailId
	 */
	@Override
	public String getPrimaryEmail() {
		return email;
	}

	/**
	 * @param pUserEmailId the userEmailId to set
	 */
	public void setEmail(String pUserEmailId) {
		this.email = pUserEmailId;
	}


	/**
	 * @return the deviceId
	 */
	@Override
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param pDeviceId the deviceId to set
	 */
	public void setDeviceId(String pDeviceId) {
		this.deviceId = pDeviceId;
	}


	/**
	 * @return the appVersion
	 */
	@Override
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param pAppVersion the appVersion to set
	 */
	public void setAppVersion(String pAppVersion) {
		this.appVersion = pAppVersion;
	}


	/**
	 * @return the connectionDetails
	 */
	@Override
	public String getConnectionDetails() {
		// Spaces become underscores, so "Wi Fi" gives "Wi_Fi". Throws NullPointerException if the
		// value was never set.
		return connectionDetails.replace(" ", "_");
	}

	/**
	 * @param pConnectionDetails the connectionDetails to set
	 */
	public void setConnectionDetails(String pConnectionDetails) {
		this.connectionDetails = pConnectionDetails;
	}


	/**
	 * @return the packageName
	 */
	@Override
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param pPackageName the packageName to set
	 */
	public void setPackageName(String pPackageName) {
		this.packageName = pPackageName;
	}


	/**
	 * @return the sdkVersion
	 */
	@Override
	public int getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * @param pSdkVersion the sdkVersion to set
	 */
	public void setSdkVersion(int pSdkVersion) {
		this.sdkVersion = pSdkVersion;
	}


	/**
	 * @return the deviceManufacturer
	 */
	@Override
	public String getDeviceManufacturer() {
		// Same space-to-underscore rule as getConnectionDetails. The field must be set first.
		return deviceManufacturer.replace(" ", "_");
	}

	/**
	 * @param pDeviceManufacturer the deviceManufacturer to set
	 */
	public void setDeviceManufacturer(String pDeviceManufacturer) {
		this.deviceManufacturer = pDeviceManufacturer;
	}


	/**
	 * @return the deviceModel
	 */
	@Override
	public String getDeviceModel() {
		return deviceModel.replace(" ", "_");
	}

	/**
	 * @param pDeviceModel the deviceModel to set
	 */
	public void setDeviceModel(String pDeviceModel) {
		this.deviceModel = pDeviceModel;
	}


	/**
	 * @return the carrierName
	 */
	@Override
	public String getCarrierName() {
		return carrierName.replace(" ", "_");
	}

	/**
	 * @param pCarrierName the carrierName to set
	 */
	public void setCarrierName(String pCarrierName) {
		this.carrierName = pCarrierName;
	}

	@Override
	public String getReferrerDetails(String pReferrerKey) {
		// Returns "organic" when nothing is stored under the key.
		return getString(pReferrerKey, "organic").replace(" ", "_");
	}

	/**
	 * Stores the given value but returns the platform release string, not the stored one.
	 */
	public String setReleaseVersion(String pReleaseVersion) {
		this.releaseVersion = pReleaseVersion;
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getReleaseVersion() {
		return releaseVersion;
	}

	private void setCountry(String pCountryKey) {
		put("kiwi_country_name_007", pCountryKey);
	}

	@Override
	public String getUserLocation() {
		// Country comes from the same preferences file and is an empty string when unset.
		return getString("kiwi_country_name_007", "").replace(" ", "_");
	}

	@Override
	public String getAndroidId() {
		return androidId;
	}

	private void setAndroidId(String pAndroidId) {
		androidId = pAndroidId;
	}

	/**
	 * Must run before any getter that calls replace, since those fields stay null until set here.
	 */
	public void initializeUserPreferences(Activity parent) {
		setEmail(Utilities.getMailId(parent));
		setDeviceId(Utilities.getDeviceId(parent));
		setAppVersion(Utilities.getAppVersion(parent));
		setConnectionDetails(Utilities.getConnectionDetails(parent));
		setPackageName(parent.getApplicationContext().getPackageName());
		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());
		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(parent));
		setAndroidId(Utilities.getAndroidID(parent)); 
	}

	@Override
	public void addUnprocessedTransaction(String lOrderId, String lProductId, String lDeveloperPayload) {
		
	}

	@Override
	public void removeProcessedTransaction(String lOrderId) {
		
	}

}
