package com.draviria.jewelmountain.user;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.crashreport.ICustomLogger;

import java.sql.SQLException;

/**
 * Hooks that shared game code calls on the device side. Context and handler come back as Object,
 * so this interface names no platform types.
 */
public interface IDeviceApplication {

	/**
	 * Reports whether this is the first play on the device.
	 */
	boolean isFirstTimePlay();
	
	/* Returns true if device has internet connectivity */
	boolean isNetworkConnected();

	/* Returns true if storage is available */
	boolean isStorageAvailable();

	/* Returns the application version name */
	String getAppVersionName();

	/* Get the context */
	Object getContextObject();

	/* Get the handler */
	Object getHandlerObject();

	/* Get the ICustomLogger */
	ICustomLogger getCustomLogger();
	
	/* Get the Connection Source */
	ConnectionSource getConnectionSource();

	/* Retry network connection and return true if connection is available */
	boolean retryNetworkConnection();

	/* Download assets */
	void downloadAssets(int id, String extractPath, String path, String baseUrl, int total);

	/* Exit called */
	void exit();

	/* Initialize the game */
	boolean initializeGame();

	/* Called during post initialization */
	void afterInitialize();

	/* Get the database name */
	String getDatabaseName();

	/* Get the path of data base in device */
    String getDatabasePath();

    long getElapsedTime();

	String getNewDatabaseName();

	int getNotificationIcon();
    
    /**
     * Callers must handle SQLException.
     */
    void initDb() throws SQLException;
    
    void initializeAssetsFolder();
    
    void initializeTapjoy();

    /* Called when Home button is pressed */
	void onHomePressed();

	/* Called when Power button is pressed in device */
	void onPowerButtonPressed();
	
	/* Called when the database gets corrupted */
	void onDbCorruption();

	/* Release the connection source */
	void releaseConnectionSource();
	
	void printMemInfo();
	
	void minimizeApp();
	
	/* Set Crittercism metadata for the app */
	void setCrittercismMetadata(String key, String value);
}
