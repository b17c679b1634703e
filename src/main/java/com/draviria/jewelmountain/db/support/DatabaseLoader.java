/*
 * Fetches a server diff for the current user and applies it to in-memory game data. updateMarket
 * builds a query URL from the user id and many stored preference and device values, splits the
 * response into chunks and passes each to updateData, which parses user or market wrappers
 * according to the class name found in the JSON text. The static mWrapper and retryCount are
 * shared across calls, and getProgress reads the latest market wrapper. After each attempt,
 * success is judged by whether the user wrapper holds any assets; that result decides between
 * retrying, the database sanity check and the market version update.
 */
package com.draviria.jewelmountain.db.support;

import com.badlogic.gdx.Gdx;
import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.Utility;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jewelmountain.db.MarketWrapper;
import com.draviria.jewelmountain.db.UserDataWrapper;
import com.draviria.jewelmountain.user.User;
import com.draviria.util.UserPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseLoader 
{
	public static List<AssetCategory> cats = new ArrayList<AssetCategory>();

	private static String TAG = "JM:DatabaseLoader";
	static final int MAX_RETRY_COUNT = 2;
	static int retryCount = 0;
	
	/**
	 * Reads the stream into memory in 1024-byte chunks and closes the input stream in the finally
	 * block, even when reading fails. On an IOException it logs and returns whatever bytes were
	 * read before the failure, decoded with the platform default charset.
	 */
	public static String readTextFile( InputStream inputStream ) 
	{
	    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    final byte buf[] = new byte[1024];
	    int len;
	    try 
	    {
	        while ((len = inputStream.read(buf)) != -1) 
	        {
	            outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	    } 
	    catch (IOException e) 
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	try
	    	{
	    		inputStream.close();
	    	}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	    return outputStream.toString();
	} 
	
    public static void loadDBFromLocalFile( UserPreference prefs )
    {
	}
    
    public static int getProgress()
    {
    	// Reports 0 until updateData has parsed a market wrapper; after that the value comes from
    	// the most recently parsed one.
    	return ( mWrapper == null? 0: mWrapper.getProgress() );
    }
    
    /**
     * Set by updateData for each market chunk and read by updateMarket to record the market
     * version; it stays null until a market chunk arrives.
     */
    public static MarketWrapper mWrapper;
	/**
	 * Returns true when there is no usable user id, or when retries ran out and the
	 * connection-error block was raised. Returns false once a response has left the user wrapper
	 * with at least one asset. With MAX_RETRY_COUNT 2, failures on the first two attempts raise
	 * retryCount to 1 and then 2, and a third failure triggers blockOnConnectionError, so at most
	 * three requests are made.
	 */
	public static boolean updateMarket()
	{
		boolean done = false;
		// The counter is static, so it is reset here to stop earlier calls from shortening this
		// call's retries.
		retryCount = 0;
		
		String uId = User.getUserId();
		// Both a real null and the literal text "null" skip the update.
		if( uId == null || uId.equals( "null" ) )
		{
			return true;
		}
		
		String user_id				= uId;
    	UserPreference prefs        = User.userPreferences;
    	String creationTime		    = prefs.getString( "kiwi_creation_time_007" );
    	String utmSource		    = prefs.getReferrerDetails( "utm_source" );
    	String utmCampaign		    = prefs.getReferrerDetails( "utm_campaign" );
    	String utmMedium		    = prefs.getReferrerDetails( "utm_medium" );
    	String utmContent		    = prefs.getReferrerDetails( "utm_content" );
    	String app_version			= prefs.getAppVersion();
    	String device_id			= prefs.getDeviceId();
    	int os_id					= prefs.getSdkVersion();
    	String conn_details			= prefs.getConnectionDetails();
    	String manufacturer			= prefs.getDeviceManufacturer();
    	String device_model			= prefs.getDeviceModel();
    	String carrier_name			= prefs.getCarrierName();
    	String payer_flag			= prefs.getString( "kiwi_payer_flag_007" );
    	String country				= prefs.getUserLocation();
    	String androidId			= prefs.getAndroidId();
    	
    	// set crash reporting meta data
    	KiwiGame.deviceApp.setCrittercismMetadata( user_id, device_id );
    	
    	// populate important meta data
    	KiwiGame.deviceApp.getCustomLogger().initCustomData( user_id, "" + User.getLevel( DbResource.Resource.XP ), payer_flag );
    	
		String protocol = ServerConfig.SERVER_BASE_URL;
		// Built by plain concatenation, so a null preference value appears in the query as the
		// text null.
		String urlToFire = protocol + "/diff?" + "user_id=" + user_id + "&version=" + MarketVersion.getMarketVersion() + "&is_first_time=" +  KiwiGame.deviceApp.isFirstTimePlay() + "&creation_time=" + creationTime
							+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
							+ "&app_version=" + app_version + "&device_id=" + device_id + "&os_id=" + os_id + "&conn_details=" + conn_details
							+ "&manufacturer=" + manufacturer + "&device_model=" + device_model + "&carrier_name=" + carrier_name + "&payer_flag=" + payer_flag
							+ "&level_xp=" + User.getLevel( DbResource.Resource.XP ) + "&country=" + country + "&android_id=" + androidId;

		
		boolean tryAgain = true;
		while( tryAgain && !done )
		{
			try {
				String resp = Utility.readFromUrl( urlToFire, null );
				// The response carries several payloads joined by "#%#". They are applied in
				// order, so a later chunk of the same type replaces the wrapper set by an earlier
				// one.
				String[] diffDataset = resp.split( "#%#" );
				for( String data: diffDataset )
				{
					// Each "@@" becomes a backslash followed by a quote, an escaped quote inside
					// the JSON text, before parsing.
					data = data.replaceAll( "@@", "\\\\\"" );
					updateData( data, prefs );
				}
				
				// Reached only when every chunk was applied without an exception; the finally
				// block below can still set it back to true.
				tryAgain = false;
			}
			catch( ArrayIndexOutOfBoundsException aiex )
			{
				// These three exception types are only logged; the finally block then decides
				// whether to retry from what the user wrapper holds.
				Gdx.app.log( DatabaseLoader.class.getSimpleName(), "Unable to update market", aiex );
			}
			catch( NullPointerException npEx )
			{
				Gdx.app.log( DatabaseLoader.class.getSimpleName(), "Unable to update market", npEx );
			}
			catch( IOException ioex )
			{
				Gdx.app.log( DatabaseLoader.class.getSimpleName(), "Unable to update market", ioex );
			}
			finally
			{
				// Success is judged by the user wrapper's asset array, not by this request, so a
				// wrapper left with assets by an earlier call also ends the loop.
				if( User.userDataWrapper != null && User.userDataWrapper.userAssets != null && User.userDataWrapper.userAssets.length != 0 )
				{
			    	performDbSanity();
			    	
					// update the market version
					if( mWrapper != null ) MarketVersion.updateMarketVersion( mWrapper.version );
					tryAgain = false;
					
		 			User.setUserShard( User.userDataWrapper.userShard );
				}
				else
				{
					if( retryCount < MAX_RETRY_COUNT )
					{
						retryCount++;
					}
					else
					{
						// After the third failed attempt the loop ends with done set, so the
						// method returns true.
						KiwiGame.networkMonitor.blockOnConnectionError( ConnectionErrorType.SERVER_IMPROPER_RESPONSE );
						done = true;
					}
					tryAgain = true;
				}
			}
		}
		
		return done;
	}
	
	// this function checks if level 1 is present within database
	private static void performDbSanity()
	{
		Level firstLevel = AssetHelper.getLevelObject( 1, DbResource.Resource.XP );

		// a missing first level means the database is incomplete
		if( firstLevel == null )
		{
			KiwiGame.deviceApp.onDbCorruption();
		}
	}

	/**
	 * Dispatches one diff chunk by searching its text for a wrapper class name. The user wrapper
	 * check runs first and returns, so a chunk naming both types is treated only as user data.
	 * Chunks matching neither name are ignored.
	 */
	private static void updateData( String diff, UserPreference prefs )
	{
		if( diff.contains( UserDataWrapper.class.getName() ) )
		{
			// we have user wrapper data
			UserDataWrapper wrapper = ( UserDataWrapper )JsonReader.toJava( diff, Config.DEBUG );
			// Assigned before update() runs, so code that reads User.userDataWrapper during
			// update() already sees the new wrapper.
			User.userDataWrapper = wrapper;
			
			wrapper.update();

    		// A positive request-log duration is passed to the custom logger's handleException
    		// with no exception object.
    		if( User.userDataWrapper != null && User.userDataWrapper.userRequestLog != null && User.userDataWrapper.userRequestLog.getDuration() > 0 )
    		{
    			KiwiGame.deviceApp.getCustomLogger().handleException( null, User.userDataWrapper.userRequestLog.getDuration() );
    		}
			
			return;
		}
		
		if( diff.contains( MarketWrapper.class.getName() ) )
		{
			// we have market data
			mWrapper = ( MarketWrapper )JsonReader.toJava( diff, Config.DEBUG );
			mWrapper.update();
		}
		else if( diff.contains( "com.draviria.match3.db.MarketWrapper" ) )
		{
			KiwiGame.updateMarket( diff );
		}
	}
	
    public static void createTables()
    {
        if (Config.DEBUG)
            System.out.println("Will create the schema");
    }

    public static void updateTables()
    {
        if (Config.DEBUG)
            System.out.println("Will update the schema");
    }	
}
