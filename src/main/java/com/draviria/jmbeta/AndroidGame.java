/*
 * Android activity that hosts the game and serves it platform services. onCreate copies
 * build-environment properties into static Config, ServerConfig and TapjoyConfig fields, links the
 * purchase client and billing manager to each other, builds the two game modules and the combined
 * Game listener, starts libGDX through the overridden initialize, and then picks asset storage.
 * Later callbacks such as initializeGame, afterInitialize, initDb and downloadAssets set up
 * preferences, the database, a connectivity receiver and the storage and download services. Old
 * database files must be migrated before FileDbHelper.init runs. Lifecycle methods keep
 * isForeground, the keep-screen-on flag and the billing and sync managers in step with the
 * activity.
 */
package com.draviria.jmbeta;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.crittercism.app.Crittercism;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.communicationlayer.CommunicationManager;
import com.draviria.communicationlayer.Game;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomLogger;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.jewelmountain.AdNetworkConfig;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.billing.ApplicationBillingManager;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.support.DatabaseLoader;
import com.draviria.jewelmountain.db.support.GenericDbHelper;
import com.draviria.jewelmountain.notifications.ATAlarmReceiver;
import com.draviria.jewelmountain.tapjoy.AndroidTapjoyTasks;
import com.draviria.jewelmountain.tapjoy.TapjoyConfig;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.user.IDeviceApplication;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Utilities;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

/**
 * The IDeviceApplication overrides give the game modules this activity's context, handler,
 * database paths, preferences, network state and storage services.
 */
public class AndroidGame extends AndroidApplication implements IDeviceApplication{  
	
	private static String TAG = AndroidGame.class.getSimpleName();
	
	//Keep track of TapJoy initialization
	boolean isTapjoyInitialized=false;	
	
	private BuildEnvHelper buildEnvHelper;
	
	private Handler mHandler;
	
	/**
	 * Static flag that is true only between onResume and onPause or onDestroy;
	 * showNoSpaceErrorDialog reads it before posting and again inside the posted runnable.
	 */
	public static boolean isForeground = false;
	
	public BaseAppBillingManager appBillingManager;
	private GameNotificationManager androidNotificationManager = null;
	private AndroidAnalyticsTracker  analyticsTracker = null;
	private ServerSyncManager serverSyncManager;
	  
	public BaseInAppPurchaseClient baseInAppPurchaseClient; //Make it Private
	
	public Game game;
	public KiwiGame isogame;
	public com.draviria.match3.Game minigame;
	
	/**
	 * Passed to the notification managers and returned by getNotificationIcon.
	 */
	private int notificationIcon = R.drawable.ic_launcher;
	
	AndroidIntentSender intentSender=null;
	
    int[] cachedMemUsage = {0,0,0};
    /**
     * One-element array filled lazily by getPidArray and then reused.
     */
    private int[] pidArray;
	  
	  String sampleText= "firstplay";
	  
	  private WifiManager wifiManager;
	  
	  private AndroidUserPreference preferences=null;
	  
	  private AndroidTapjoyTasks tapjoyInstance=new AndroidTapjoyTasks();
	  /**
	   * Built on first need inside showNoSpaceErrorDialog and reused after that, so repeated calls
	   * show one dialog object.
	   */
	  private AlertDialog noSpaceErrorDialog = null;
		
	  public static class StorageNotInitializedException extends Exception{
		  public StorageNotInitializedException(String msg){
			  super(msg);
		  }
	  }
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// These static assignments come first because the URL update, the purchase client factory
    	// and the trackers created below read them.
    	Config.APP_PACKAGE_NAME = getApplicationContext().getPackageName();
    	buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", getApplicationContext());
    	// Names read from the properties file are mapped to enum values through each enum's
    	// getValue.
    	Config.APPSTORE_BUILDTYPE = Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());
    	ServerConfig.usedServer = ServerConfig.IntegratedServer.getValue(buildEnvHelper.getBuildEnvType());
    	ServerConfig.SERVER_BASE_URL = buildEnvHelper.getServerBaseUrl();
    	ServerConfig.ASSET_SERVER_URL = buildEnvHelper.getEnvProperty("asset_server_url");
    	AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
    	TapjoyConfig.APP_ID = buildEnvHelper.getTapjoyAppId();
    	TapjoyConfig.APP_SECRET_KEY = buildEnvHelper.getTapjoyAppSecretKey();
    	// Maps the four currencies, gold, silver, energy and aura, to the resource ids configured
    	// for this build.
    	TapjoyConfig.initializeCurrencyMap(buildEnvHelper.getTapjoyResourceId(DbResource.Resource.GOLD.toString()),
    			buildEnvHelper.getTapjoyResourceId(DbResource.Resource.SILVER.toString()),
    			buildEnvHelper.getTapjoyResourceId(DbResource.Resource.ENERGY.toString()),
    			buildEnvHelper.getTapjoyResourceId(DbResource.Resource.AURA.toString()));
    	
    	// Runs only after every ServerConfig field above has been assigned for this build.
    	ServerConfig.updateServerUrls();
    	
    	Log.v(TAG, "Appstore name is: " + Config.APPSTORE_BUILDTYPE.toString() +
    				"  Build Env Type = " + ServerConfig.usedServer.toString() +
    				"  Server Base Url is = " + ServerConfig.SERVER_BASE_URL +
    				"  Google Analytics Code = " + buildEnvHelper.getGoogleAnalyticsCode());
    	
    	// Created on the UI thread here and handed to the purchase client factory, separate from
    	// the libGDX handler set in initialize.
    	mHandler = new Handler();	
        appBillingManager = ApplicationBillingManager.getInstance();
        //TODO: Add the key depending on the App
        BaseInAppPurchaseClient.setMarketPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgMZB8b8BmZQH3vHmv/brSdjx50d0wZCaaIFPhgyS2ECngX00YqdSUH4uWFL2gduyQ54kwv0sYXMXde2WPCIdFwQqftXnTr0mPWabytZYcpDsZLI7EUyKwFVZ16Bfwj1/LneiLEzgCDfpEitHEM1zcvnQ+MSqQJz3oqlpmam9traHn5uOJ+hUGhK3fO25jXMzZng7qlV9qau4/zil9ggxNDG1NS6ad2Bi6hWOKBI7SYFGuGVNH7/maE3UFSQFR+TUIAJHUcHa76idRi9H9fN+UDslX3/+Wkm/sIMTfVkiLgaMsoHFLy4nyUn33MQ49pXoT0g32lz27F1jyZzxfXSugwIDAQAB");
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);
        // The factory picks the client by appstore build type; the next two calls make the billing
        // manager and the client reference each other.
        baseInAppPurchaseClient = InAppPurchaseClientFactory.getInstance().createIAPClient(Config.APPSTORE_BUILDTYPE.toString(),
        		AndroidGame.this,
        		mHandler);
        appBillingManager.setInAppPurchaseClient(baseInAppPurchaseClient);        
        baseInAppPurchaseClient.setAppBillingManager(appBillingManager);
        
        analyticsTracker = new AndroidAnalyticsTracker(getApplicationContext(), buildEnvHelper);
        
    	//------------------------------------------init isogame and minigame--------------------------------------------------------------//
        isogame = new KiwiGame(this);
        minigame = new com.draviria.match3.Game(this);
        game = new Game(isogame, minigame, this);
        CommunicationManager communication = new CommunicationManager(isogame, minigame, game);
        
        Crittercism.init(getApplicationContext(), buildEnvHelper.getCrittercismKey());
        // Compass and accelerometer are off, the wake lock is on and GL 2.0 is requested; the wake
        // lock is created at the end of initialize.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useWakelock = true;
        config.useGL20 = true;
        // Must come before initStorage, because initStorage logs through Gdx.app and the no-space
        // dialog posts to handler, and initialize assigns both.
        initialize(game, config);
        
        // The custom logger and its exception handler are installed only for production server
        // builds.
        if(ServerConfig.isProduction()) {
        	AndroidCustomLogger.init(getApplication()); //Init the custom logger
            AndroidCustomLogger.getInstance().setCustomExceptionHandler(new ATCustomExceptionHandler());
        }
        
        initStorage();       
    }
    
    /**
     * Order matters: preferences (and with them FileDbHelper.init) come first because the
     * notification manager, isogame and the connection source need them. Always returns true.
     */
    @Override
    public boolean initializeGame(){
    	
    	intentSender = new AndroidIntentSender(AndroidGame.this);
    	serverSyncManager = new AndroidServerSyncManager(AndroidGame.this);
    	initializePreferences();
    	androidNotificationManager = new GameNotificationManager(this, preferences);
    	isogame.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
    	
    	// Unregistered in onDestroy, which catches IllegalArgumentException for the case where
    	// this registration never happened.
    	registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    	if(ServerConfig.isProduction()) {
    		analyticsTracker.initializeAdNetworks();
    		analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
    		// Initializing (starting session) fiksu tracking
    		try {
                // An integration error here is swallowed so startup continues without this
                // tracking.
                FiksuTrackingManager.initialize(getApplication());
            } catch (FiksuIntegrationError e) {
                // exception during initialization
            }
    	}
    	//Pass the database connection source to the game modules
    	ConnectionSource connectionSource = getConnectionSource();
    	isogame.initialize(connectionSource, appBillingManager, serverSyncManager, tapjoyInstance, intentSender, analyticsTracker);
    	minigame.initialize(connectionSource);
        return true;
    }

    public AndroidAnalyticsTracker getAnalyticsTracker() {
    	return analyticsTracker;
    }
    
    public void trackLevelUpgrade(final int levelUpgradeTo) {
        analyticsTracker.trackLevelUpgrade(levelUpgradeTo);
    }
    
    /**
     * Runs the database migration steps in a fixed order around FileDbHelper.init, then loads
     * preferences and first-time state that depend on the database.
     */
    @SuppressWarnings("deprecation")
	private void initializePreferences(){
    	// Get shared preferences for storing settings
    	beforeDbHelperInit();//check:for first time ever (version 2 does not exist in this case)
        //Make sure DB is initialized(copied from assets dir) before DB Helper init
    	FileDbHelper.init(this);
    	// Deletes the old database file unless the version found was 3.
    	afterDbHelperInit();//check:if version 2 exists
    	// dbUpgraded is read only after init, so the game hears of an upgrade that happened during
    	// helper initialization.
    	if(FileDbHelper.dbUpgraded){
    		game.onDbUpgrade();
    	}
    	flushAndRemoveDownloadedEntries();//in case old helper update exists - unbind it
    	 preferences = AndroidUserPreference.getInstance(true, this);
      
     	Log.d("Intent Receiver: Reading from Shared Prefs file " , getPreferenceIdentifier());
     	// Needs preferences, so it must follow getInstance; it derives the first-time flag from
     	// whether a user id is stored.
     	setFirstTimePlay();
     	androidNotificationManager = new GameNotificationManager(this, preferences);
     	// Receives the first-time flag computed just above along with the alarm receiver and
     	// minimum download size.
     	Utilities.setAndroidMode(this, 
     			AndroidGame.class.getName(), ATAlarmReceiver.class.getName(), 
     			preferences, isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS,
     			androidNotificationManager);
     	// Called on the preferences object after setAndroidMode has received it.
     	preferences.initializeUserPreferences(this);    		
     	
     	/*** Initialize Asset Storage *****/
     	Utilities.setDownloadParams(this, Config.ASSET_STORAGE.packagePath, Config.ASSET_STORAGE.assetsRootPath, Config.ASSET_DIRECTORIES);
    }
    
    // Disable the Back key
 	@Override
 	public void onBackPressed() {
 	}
 	
 	/**
 	 * The purchase client is notified only when onCreate has created it.
 	 */
 	@Override
 	protected void onStart()    
 	{
 		super.onStart();  
 		if(null != baseInAppPurchaseClient) {
 			baseInAppPurchaseClient.onActivityStart();
 		}
 	}

 	@Override  
 	protected void onPause()  
 	{  
 		super.onPause();  
 		// Clearing the flag here stops showNoSpaceErrorDialog from showing a dialog while the
 		// activity is in the background.
 		isForeground = false;
 		analyticsTracker.onPauseEvents();
 	}  
 	
 	
	/**
	 * Asks ActivityManager for memory info on the cached pid and logs private dirty, PSS and
	 * shared dirty totals, in kilobytes, for each result.
	 */
	@Override
	public void printMemInfo() {
	    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    Debug.MemoryInfo pidMemoryInfo [] = am.getProcessMemoryInfo(getPidArray());
	    for(Debug.MemoryInfo pidMemoryInfo2: pidMemoryInfo) {
	        Log.i(TAG, String.format("** MEMINFO in pid %d [%s] **\n", getPidArray()[0], getPackageName()));
	        Log.i(TAG, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo2.getTotalPrivateDirty() + "\n");     
	        Log.i(TAG, " pidMemoryInfo.getTotalPss(): " + pidMemoryInfo2.getTotalPss() + "\n");     
	        Log.i(TAG, " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo2.getTotalSharedDirty() + "\n");     
	    }
	}  
	
	/**
	 * Computed once: scans running processes and stores the pid whose process name equals the
	 * package name; if several match, the last one wins; if none match, the element stays 0.
	 */
	private int[] getPidArray() {
		if( pidArray == null) {
		    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);          
		    List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();           
		    pidArray = new int[1];
	        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : pids) {
	        	if(runningAppProcessInfo.processName.equals(getPackageName())){
	        		pidArray[0] = runningAppProcessInfo.pid;
	        	}
	        }
		}
		
		return pidArray;
	}
  
	
	/**
	 * Sets the foreground flag and keeps the screen on until afterInitialize clears the flag. It
	 * rebuilds the notification manager when KiwiGame's static manager is null and re-evaluates
	 * first-time play, since a user id may have been stored since the last check.
	 */
	@Override  
 	protected void onResume()  
 	{  
 		super.onResume(); 
 		Log.d("RESUME", "Android On Resume : " + System.currentTimeMillis());
 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		isForeground = true;
 		if(KiwiGame.atNotificationManager == null) {
 			androidNotificationManager = new GameNotificationManager(AndroidGame.this, preferences);
 			isogame.restartNotificationManager(androidNotificationManager, notificationIcon);
 		}
 		setFirstTimePlay();
 		analyticsTracker.onResumeEvents();
 		Log.d("RESUME", "Android On Resume END : " + System.currentTimeMillis());
 	}  

 	/**
 	 * Tears down in this order: sync and billing managers, database helper, then connectivity
 	 * receiver; finally the game references are nulled.
 	 */
 	@Override  
 	protected void onDestroy()  
 	{  
 		super.onDestroy();  
 		isForeground = false;
 		isTapjoyInitialized = false;
 		if(serverSyncManager!=null){
 			serverSyncManager.onDestroy();
 		}
 		if(appBillingManager != null) {
 			appBillingManager.onActivityDestroy();
 		}
 		System.out.println("Android KiwiGame ..... on Destroy");
 		// Uses the same key class as getConnectionSource, so it releases the hold taken there.
 		FileDbHelper.releaseHelper(AndroidGame.class);
 		try {
 			unregisterReceiver(connectivityReceiver);
 		}catch(IllegalArgumentException iae) {
 			iae.printStackTrace();
 		}
 		
 		minigame = null;
 		game = null;
 		isogame = null;
 	}  
 	
 	
 	/**
 	 * elapsedRealtime counts time spent in deep sleep and does not jump with wall-clock changes.
 	 */
 	@Override
 	public long getElapsedTime() {
 		return SystemClock.elapsedRealtime();
 	}

 	/**
 	 * Starts Tapjoy, then posts the window flag change to the UI thread, where window changes
 	 * belong, ending the keep-screen-on period begun in onResume.
 	 */
 	@Override
 	public void afterInitialize() {
 		initializeTapjoy();

 		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
 	}
 	
    /**
     * Logging is enabled and the featured-app display count applied right after the connect
     * request; later calls do nothing until onDestroy resets the flag.
     */
    @Override
    public void initializeTapjoy(){
    	if(!isTapjoyInitialized){
    		TapjoyLog.enableLogging(true);
    		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), TapjoyConfig.APP_ID, TapjoyConfig.APP_SECRET_KEY);
			TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(TapjoyConfig.FEATURED_APP_DISPLAY_COUNT);
	    	isTapjoyInitialized = true;
    	}
    }
 	
 	

    /**
     * Acts only when retryNetworkConnection has set retryConnection and the active network is
     * connected. For example, after a retry request the next connectivity broadcast with a
     * connected network calls resume(true) once and clears the flag, so later broadcasts are
     * ignored until the next request.
     */
    private BroadcastReceiver connectivityReceiver  = new BroadcastReceiver()  {

        @Override
        public void onReceive( Context context, Intent intent )
        {
            ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo        active_network = connectivityManager.getActiveNetworkInfo();
            if (null != active_network )
            {
                if(active_network.isConnected() && retryConnection)
                {
                	// Uses KiwiGame's static sync manager, and is skipped while that is null.
                	if(KiwiGame.serverSyncManager!=null){
                		KiwiGame.serverSyncManager.resume(true);
                	}
                	retryConnection = false;
                	System.out.println(" INTERNET Connected !!!!");
                }
            }
        }
    };
    
    private NetworkInfo.State connectivityState;
    private boolean retryConnection = false;

    /**
     * Package name plus ".app_data"; used here only in the preferences log line.
     */
    private String getPreferenceIdentifier(){
    	return getPackageName() + ".app_data";
    }
    
    @Override
    public void onHomePressed() {
 	}

 	@Override
 	public void onPowerButtonPressed() {
 	}

 	/**
 	 * Starts the assets-folder service only on a first-time play, as decided from preferences.
 	 */
 	@Override
	public void initializeAssetsFolder() {
 		if(isFirstTimePlay()){
 			StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER, com.draviria.jewelmountain.downloads.ATStorageManager.class);
 			startService(task);
 		}
	}
	
	/**
	 * Initializing Storage. In order of Priorities.
	 * Priority 1: Media Storage
	 * Priority 2: Mobile Storage
	 * Priority 3: Show Error Dialog.
	 */
	private void initStorage() {
		
		if(CommonStorageManager.isSpaceAvailableOnMedia()) {
			Config.ASSET_STORAGE = new AssetStorage(Environment.getExternalStorageDirectory().getAbsolutePath(), "Android/data", true);
		} else if(CommonStorageManager.isSpaceAvailableOnMemory()) {
			Config.ASSET_STORAGE = new AssetStorage(Environment.getDataDirectory().getAbsolutePath(), "data", false);
		} else { //Both Sdcard and Mobile Storage has no enough space
			showNoSpaceErrorDialog();
		}
		
		Gdx.app.log(AndroidGame.class.getSimpleName(), Config.ASSET_STORAGE.toString());
	}
	
	/**
	 * Posts to the libGDX handler assigned in initialize; the dialog's single button exits the
	 * app.
	 */
	public void showNoSpaceErrorDialog() {
		if(isForeground) { //Show the Dialog only if the app is in foreground.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(null == noSpaceErrorDialog) {
						noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this)
						.setTitle("No Space")
						.setMessage(UiText.NO_SPACE.getText())
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exit();
							}
						}).create();
					}
					
					// Checked again because the activity may have left the foreground between
					// posting and running.
					if(isForeground)
					noSpaceErrorDialog.show();
				}
			});
		}
	}
	
	/**
	 * The URL is ASSET_SERVER_URL plus urlTail. The first path is urlTail with every "/" removed,
	 * so "levels/pack1.zip" becomes "levelspack1.zip" under asset storage; the second path is the
	 * subFolder directory. The work runs in a started service.
	 */
	@Override
	public void downloadAssets(int downloadId, String subFolder, String finalFileName, String urlTail, int priority) {
		
		DownloadTask task = new DownloadTask(this, downloadId, 
				ServerConfig.ASSET_SERVER_URL + urlTail, 
				Config.ASSET_STORAGE.getAbsoluteAssetPath(urlTail.replaceAll("/", "")),
				Config.ASSET_STORAGE.getAbsoluteAssetPath(subFolder + "/"), finalFileName, subFolder, urlTail, priority, com.draviria.jewelmountain.downloads.ATStorageManager.class);
		startService(task);
					
	}

	/**
	 * Does nothing unless LOAD_DB_FROM_JSON is set; the finally block releases the helper even
	 * when the schema update or data load throws SQLException.
	 */
	@Override
	public void initDb() throws SQLException {
		
		if(ServerConfig.LOAD_DB_FROM_JSON){
			try{
				ConnectionSource connSource = getConnectionSource();
				//apply the schema update and load the data from the local file
				GenericDbHelper.updateSchema(connSource);
				DatabaseLoader.loadDBFromLocalFile(preferences);
		 	}
		 	finally{
		 		 releaseConnectionSource();
		 	}
		}
	}

	/**
	 * True only when an active network exists and is both connected and available; any exception
	 * is logged and false is returned.
	 */
	@Override
	public boolean isNetworkConnected() {
		 boolean connected = false;

		 try {
		     ConnectivityManager conMgr
		         = (ConnectivityManager)getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		     NetworkInfo activeInfo = conMgr.getActiveNetworkInfo();
		     if( activeInfo != null && activeInfo.isConnected() && activeInfo.isAvailable() ) {
		         connected = true;
		     }
		 }
		 catch( Exception ex ) {
		     android.util.Log.e( "NET_CONNECT_CHECK", "Could not check network connectivity", ex );
		 }

		 return connected;
	}

	/**
	 * Only arms the flag and always returns false; the resume happens later in
	 * connectivityReceiver when a connected network is reported.
	 */
	@Override
	public boolean retryNetworkConnection() {
	    retryConnection = true;
	    return false;
	}
	
	/**
	 * A stored user id that is non-blank sets the first-time flag to false; a null, empty or
	 * whitespace-only id sets it to true. Does nothing while preferences is null.
	 */
	public void setFirstTimePlay() {
		if(preferences != null) {
			String uid = preferences.getString("kiwi_user_id_007");
			if(uid!=null && !(uid.trim().equals(""))){
				preferences.put("kiwi_first_time_007", false);
				return;
			}
			preferences.put("kiwi_first_time_007" , true);
		}
	}
	
	/**
	 * Reads preferences without a null check, so it may only be called after
	 * initializePreferences.
	 */
	@Override
	public boolean isFirstTimePlay() {
		return preferences.getBoolean("kiwi_first_time_007");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Object getContextObject() {
		return this;
	}

	/**
	 * Returns the libGDX handler assigned in initialize.
	 */
	@Override
	public Object getHandlerObject() {
		return handler;
	}

	@Override
	public String getDatabaseName() {
		return FileDbHelper.APK_DATABASE_NAME;
	}
	
	@Override
	public String getNewDatabaseName() {
		return FileDbHelper.NEW_GAME_DATABASE_NAME;
	}
	
	public AssetManager getAndroidAssetManager() {
		return getApplication().getAssets();
	}

	@Override
	public int getNotificationIcon() {
		return notificationIcon;
	}


	/**
	 * Returns null if the package info lookup throws.
	 */
	@Override
	public String getAppVersionName() {
		PackageInfo pInfo = null;
		String version = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		return version;
		
	}
	
	/**
	 * Each call takes the shared helper keyed by AndroidGame.class; pair it with
	 * releaseConnectionSource, as initDb does.
	 */
	@Override
	public ConnectionSource getConnectionSource(){
		
		FileDbHelper fileDbHleper = FileDbHelper.getHelper(this, AndroidGame.class);
		return fileDbHleper.getConnectionSource();
	}


	@Override
	public void releaseConnectionSource() {
		FileDbHelper.releaseHelper(AndroidGame.class);
	}

	private void updateBuildConfigParams() {
	}
	
	
	/**
	 * OLD_DATABASE_VERSION comes from beforeDbHelperInit. For example, if version 2 was the newest
	 * file found, the version-2 file is deleted after the helper has initialized; version 3 is
	 * kept.
	 */
	private void afterDbHelperInit() {
		FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.AFTER_DB_HELPER_INIT);
		if (FileDbHelper.OLD_DATABASE_VERSION != 3) { //delete old database if it is not the version to which schema was updated in db helper
			boolean isOldVersionDeleted = deleteDatabase(FileDbHelper.OLD_GAME_DATABASE_NAME);
			EventLogger.DATABASE.info("Old Database " + FileDbHelper.OLD_GAME_DATABASE_NAME + " deleted : " + isOldVersionDeleted);
		}
	}

	/**
	 * Before helperInit Copy old database to new when db got updated from ddlVersion1 to ddlVersion2 
	 */
	private void beforeDbHelperInit() {
		FileDbHelper.dbEventList.add(FileDbHelper.DbEvent.BEFORE_DB_HELPER_INIT);
		// Copies only while the version-2 file is missing, so the first existing old file in array
		// order is copied and then deleted, and later old files are left in place.
		for (int i = 0; i < FileDbHelper.OLD_GAME_DATABASE_NAMES.length; i++) { //copying db files of all old versions that are left
			// Check if the new database is existing
			String newDbPath = getActualDatabasePath(FileDbHelper.getDbVersionFileName(2));
			String oldDbPath = getActualDatabasePath(FileDbHelper.OLD_GAME_DATABASE_NAMES[i]);

			// Copy only when new version file is not existing
			try {
				File newGameFile = new File(newDbPath);
				if (!newGameFile.exists()) {
					File oldGameFile = new File(oldDbPath);
					// if Old game file exists
					if (oldGameFile.exists()) {
						// Then copy old game file to new game file
						Utility.copyDataBaseAbsoluteToAbsolute(oldDbPath, newDbPath);
						// Now delete the old game file
						oldGameFile.delete();

						EventLogger.DATABASE.info("Old db file " + oldDbPath + " copied to new db file " + newDbPath);
					} 
				}
			} catch (Exception e) {
				FileDbHelper.dbEventList.add(e);
				EventLogger.DATABASE.error("Failed to copy the old db file to new db file", e);
			}
		}
		//looking for the newest existing database version
		for (int i = 3; i > 0; i--) {
			String dbFileName = FileDbHelper.getDbVersionFileName(i);
			String dbAbsoluteFileName = getActualDatabasePath(dbFileName);
			File file = new File(dbAbsoluteFileName);
			if (file.exists()) {
				FileDbHelper.OLD_DATABASE_VERSION = i;
				break;
			}
		}
		// The old database name is set only when some version was found.
		if (FileDbHelper.OLD_DATABASE_VERSION > 0) {
			FileDbHelper.OLD_GAME_DATABASE_NAME = FileDbHelper.getDbVersionFileName(FileDbHelper.OLD_DATABASE_VERSION);
			EventLogger.DATABASE.info("Old db found : " + FileDbHelper.OLD_GAME_DATABASE_NAME);
		}
	}
	
	@Override
	public String getDatabasePath() {
		return getActualDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME);
	}
	
	/**
	 * Resolves the name inside the app's private databases directory.
	 */
	public String getActualDatabasePath(String dbName) {
		return getApplication().getDatabasePath(dbName).getAbsolutePath();
	}
	
	/**
	 * Starts the storage service to flush and remove downloaded entries
	 */
	private void flushAndRemoveDownloadedEntries() {
		StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES, com.draviria.jewelmountain.downloads.ATStorageManager.class);
		startService(task);
	}

	@Override
	public void onDbCorruption() {
		FileDbHelper.onCorruption(this);
	}
	
	/**
	 * Replaces the backend's initialize. It falls back to FillResolutionStrategy, resolves
	 * internal paths against the files directory when available, assigns the handler used
	 * elsewhere in this class, publishes the Gdx statics, and forces a fullscreen window without a
	 * title bar.
	 */
	@Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
          		graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
          		input = new AndroidInput(this, graphics.getView(), config);
          		audio = new AndroidAudio(this);

            if (this.getFilesDir() != null) {
                // This path is used to resolve all relative ("internal://") paths in Gdx.files.
                files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
            } else {
                // If getFilesDir() returns null, we use the default behaviour (relative paths are resolved against
                // the APK). This should not normally happen.
                files = new AndroidFiles(this.getAssets());
            }
          
            this.listener = listener;
          this.handler = new Handler();
          
          	// set the Gdx static thingies
          	Gdx.app = this;
          	Gdx.input = this.getInput();
          	Gdx.audio = this.getAudio();
          	Gdx.files = this.getFiles();
          	Gdx.graphics = this.getGraphics();

          	try {
                  // Must come before setContentView; if content is already shown, the exception is
                  // logged and setup continues.
                  requestWindowFeature(Window.FEATURE_NO_TITLE);
          	} catch (Exception ex) {
                  log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
          	}

            // Sets fullscreen and clears the force-not-fullscreen flag, so the window ends up
            // fullscreen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
          

          	setContentView(graphics.getView(), createLayoutParams());
          	// Honours config.useWakelock, which onCreate sets to true.
          	createWakeLock(config);
    }

	/**
	 * Email is added only when preferences exist; if anything throws, a message is printed and the
	 * metadata is not sent.
	 */
	@Override
	public void setCrittercismMetadata(String gameUserId, String deviceModel) {
		JSONObject userMetadata = new JSONObject();
			try {
				userMetadata.put("user_id", gameUserId);
				userMetadata.put("device", deviceModel);
				if(preferences != null)
					userMetadata.put("email", preferences.getPrimaryEmail());
				Crittercism.setMetadata(userMetadata);
			}
			catch (Exception e) {
				System.out.println("Unable to Set user_id for Crittercism");
			}				
	}

	@Override
	public void minimizeApp() {
		// Passing true moves the whole task to the back even when this activity is not the task
		// root.
		moveTaskToBack(true);
	}

	@Override
	public boolean isStorageAvailable() {
		// True only for the read-write mounted state; a read-only mount returns false.
		return (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED));
	}
	
	@Override
	public ICustomLogger getCustomLogger() {
		return AndroidCustomLogger.getInstance();
	}
}
