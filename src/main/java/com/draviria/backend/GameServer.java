/*
 * Sends requests to the game server and turns the JSON replies into GameResponse or
 * GameBatchResponse objects with json-io's JsonReader. It also delivers results to notifiers. Both
 * parsers try a request three times, sleeping Config.RETRY_INTERVAL between tries. After the last
 * failure they either pause the shared SerialExecutor when the game is exiting, or block through
 * the network monitor, and then return null.
 */
package com.draviria.backend;

import com.cedarsoftware.util.io.android.JsonReader;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.io.IOException;

public class GameServer {

	/**
	 * Synchronized, so concurrent callers fetch ids one at a time; returns null if reading fails.
	 */
	public static synchronized String generateUserId(String playTestUrl) {
				
		String userId = null;
		try {
			userId = Utility.readFromUrl(playTestUrl, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return userId;
	}
	
	public static GameResponse parseResponse(String url, GameServerNotifier notifier){
		
		int retryCount = 0;
		
		while(true){
			
			boolean retry = false;	
			
			try{
				
				String jsonResponse = Utility.readFromUrl(url);
				
				Log.d("KIWI_BACKEND", "response for batche request::  " + jsonResponse);
				
				// Rewrites type names embedded in the JSON so that JsonReader builds this
				// package's classes.
				jsonResponse = jsonResponse.replaceAll("com.draviria.animaltown.backend.GameResponse", "com.draviria.backend.GameResponse");
				jsonResponse = jsonResponse.replaceAll("com.draviria.monstercastle.backend.GameResponse", "com.draviria.backend.GameResponse");
				
				GameResponse response = (GameResponse) JsonReader.toJava(jsonResponse, false);
				
				if(response != null){

					return response;

				} else {
					
					throw new IOException("The response from server could not be parsed");
				}
				
			}catch(IOException e){
				
				Log.e("GAME_SERVER", "Could not get proper response from server for batch - " + url);
				
				// retryCount 0 and 1 lead to another try, so there are three attempts in total.
				if(retryCount < 2){
					
					retry = true;
					retryCount ++;
					
					Log.e("GAME_SERVER", "Notifier is not able to handle the server exception - Will Retry");
										
					try {
						Thread.sleep(Config.RETRY_INTERVAL);
					} catch (InterruptedException e1) {						
					}									
					
				} else {
					
					// When the game is exiting, the executor is paused instead of blocking on the
					// network error, and the exit flag is cleared.
					if(SerialExecutor.getExecutor().gameExiting){
						
						SerialExecutor.getExecutor().pause();
						SerialExecutor.getExecutor().gameExiting = false;
						
					} else {
						
						Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);						
					}					
				}
			}
			
			// Reached with retry false only after the final failure.
			if(!retry){
				return null;
			}
		}
	}
	
	public static GameBatchResponse parseBatchResponse(String url, GameServerNotifier notifier, String batchedUrlsData){
		
		int retryCount = 0;
		
		while(true){
			
			boolean retry = false;	
			
			try{
				
				// Sends the encoded batch body together with the URL.
				String jsonResponse = Utility.readFromUrl(url, batchedUrlsData);
				
				Log.d("KIWI_BACKEND", Thread.currentThread().getName() + " :: response for batch request::  " + jsonResponse);
				
				jsonResponse = jsonResponse.replaceAll("com.draviria.animaltown.backend.GameResponse", "com.draviria.backend.GameResponse");
				jsonResponse = jsonResponse.replaceAll("com.draviria.monstercastle.backend.GameResponse", "com.draviria.backend.GameResponse");
				jsonResponse = jsonResponse.replaceAll("com.draviria.animaltown.backend.GameBatchResponse", "com.draviria.backend.GameBatchResponse");
				jsonResponse = jsonResponse.replaceAll("com.draviria.monstercastle.backend.GameBatchResponse", "com.draviria.backend.GameBatchResponse");
				
				GameBatchResponse batchResponse = (GameBatchResponse) JsonReader.toJava(jsonResponse, false);
				
				if(batchResponse != null){

					return batchResponse;

				} else {
					
					throw new IOException("The response from server could not be parsed");
				}
				
			}catch(IOException e){
				
				Log.e("GAME_SERVER", "Could not get proper response from server for batch - " + batchedUrlsData);
				
				if(retryCount < 2){
					
					retry = true;
					retryCount ++;
					
					Log.e("GAME_SERVER", "Notifier is not able to handle the server exception - Will Retry");
										
					try {
						Thread.sleep(Config.RETRY_INTERVAL);
					} catch (InterruptedException e1) {						
					}									
					
				} else {
					
					// Unlike parseResponse, this blocks on the connection error first and then
					// checks whether the game is exiting.
					Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
					
					if(SerialExecutor.getExecutor().gameExiting){
						
						Log.e("KIWI_BACKEND", Thread.currentThread().getName() + " :: Got improper response - pausing the thread ");
						
						SerialExecutor.getExecutor().pause();
						
						Log.e("GAME_SERVER", "game resumed after an improper response for " + batchedUrlsData );
						Log.e("GAME_SERVER", "But the previous URL will not be retried" );
						
						SerialExecutor.getExecutor().gameExiting = false;						
											
					}	
				}
			}
			
			if(!retry){
				return null;
			}
		}
	}
	
	/**
	 * Throws instead of only logging when there is no notifier, so callers must handle
	 * GameServerException.
	 */
	public static void notifyFailure(GameServerNotifier notifier) throws GameServerException{
	
		if(notifier != null)
			notifier.onGameServerRequestFailure();
		else {
			Log.d("KIWI_PROFILER", "not able to notify the notifier about server response FAILURE - notifier is null");
			throw new GameServerException("Notifier is null");
		}
	}
	
	/**
	 * A missing notifier is only logged here; no exception is thrown.
	 */
	public static void notifySuccess(GameServerNotifier notifier, GameResponse response){
		
		if(notifier != null)
			notifier.onGameServerResponse(response);
		else
			Log.d("KIWI_PROFILER", "not able to notify the notifier about server response SUCCESS - notifier is null - response - " + response.toString());
	}	
		
}
