/*
 * Builds one batched request from up to six queued single-request URLs, sends it, and routes each
 * part of the batch response to that request's notifier. Requests are kept under contiguous keys
 * "u_0", "u_1", …, and both the body builder and the response loop walk those keys by index, so
 * that numbering must stay gap-free. executeTask builds the body (which may also fill in the
 * shared user id) and then calls takeBatchActionWithUrl. If one part of the response fails,
 * handleFailure sends that request alone, renumbers the requests still waiting and sends them
 * again as a new batch.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BatchServerTask extends BaseServerTask {

	/**
	 * Keyed by REQ_KEY_PREFIX plus the insertion index, so a batch of three holds u_0, u_1 and
	 * u_2.
	 */
	private Map<String, ServerRequestParam> serverRequests = new HashMap<String, ServerRequestParam>();
	
	private static final String REQ_KEY_PREFIX = "u_";
	
	private Runnable wrapperTask = null;
	
	/**
	 * Limit used by canAddRequestToBatch; addRequestToBatch itself does not enforce it.
	 */
	private final int BATCH_MAX_REQUESTS_COUNT = 6;
	
	private String batchRequestUrl = Config.BATCH_REQUEST_URL;
	
	/**
	 * When set, canAddRequestToBatch accepts every request, ignoring both Config.BATCHING_ENABLED
	 * and the size cap.
	 */
	private boolean forcedBatchMode = false; 
	
	public boolean isForcedBatchMode() {
		return forcedBatchMode;
	}

	public void setForcedBatchMode(boolean forcedBatchMode) {
		this.forcedBatchMode = forcedBatchMode;
	}

	@Override
	public boolean isBatchTask() {		
		return true;
	}
	
	public BatchServerTask(){
		
	}
	
	public BatchServerTask(ServerRequestParam serverRequestParam){
		
		addRequestToBatch(serverRequestParam);
	}

	@Override
	public void executeTask() {
		
		// Must run before the URL is built below, because getBatchUrlData may set Config.USER_ID
		// from a request URL.
		String batchedUrlsData = getBatchUrlData();
		
		long t1 = System.currentTimeMillis();
		
		Log.d("ANIMAL_TOWN:BACKEND", "\n\n\n\nCommunicating with server: Batched Requests -- " + batchedUrlsData);
		
		// "uid=" is appended with no separator, so the configured batch URL must already end where
		// a query parameter can begin.
		takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, this, batchRequestUrl + "uid=" + Config.USER_ID, batchedUrlsData);
									
		long t2 = System.currentTimeMillis();
		
		Log.d("ANIMAL_TOWN:BACKEND", "Batch Response took " + (t2 - t1) + " ms");
	}

	@Override
	public Runnable getWrapperTask() {
		return wrapperTask;
	}

	@Override
	public void setWrapperTask(Runnable r) {
		wrapperTask = r;		
	}
	
	public int getBatchRequestsCount(){
		
		return serverRequests.size();
	}

	public int getMaxBatchRequestsCount() {
		return BATCH_MAX_REQUESTS_COUNT;
	}

	/**
	 * Outside forced mode, a request fits only if batching is enabled and fewer than six are held;
	 * with five held, one more is allowed, and with six, none is.
	 */
	public boolean canAddRequestToBatch(ServerRequestParam param) {
		
		if(forcedBatchMode)
			return true;
		
		return Config.BATCHING_ENABLED && (serverRequests.size() < BATCH_MAX_REQUESTS_COUNT );
	}

	/**
	 * Uses the current size as the next index, which keeps keys contiguous only while nothing has
	 * been removed.
	 */
	public boolean addRequestToBatch(ServerRequestParam param) {
				
		serverRequests.put(REQ_KEY_PREFIX + serverRequests.size(), param);			
		
		return true;
	}

	public GameServerNotifier getNotifier(String uid) {
		
		return serverRequests.containsKey(uid) ? (serverRequests.get(uid)).notifier : null;
	}
	
	public ServerRequestParam getServerRequestParam(String uid){
		
		return serverRequests.containsKey(uid) ? (serverRequests.get(uid)) : null;
	}
	
	public String extractUserId(String requestUrl){
		return extractQueryParam(requestUrl, "user_id");
	}
	
	/**
	 * Returns the raw, undecoded value of the first matching pair, e.g. "a?x=1&user_id=42" gives
	 * "42"; it returns null when there is no "?", no match, or the value is empty.
	 */
	private String extractQueryParam(String requestUrl, String queryParam){
		
		String value = null;
		
		if(requestUrl != null){
						
			String[] urlParts = requestUrl.split("\\?");
			
			if(urlParts.length > 1){
								
				String[] parts = urlParts[1].split("&");				
				
				for (String part : parts) {
					
					String[] pair = part.split("=");
					
					if(pair.length > 1 && queryParam.equals(pair[0])){
						
						value = pair[1];
						break;
					}						
				}
			}
		}
		
		return value;
	}
	
	private void ensureUserIdPresence(String requestUrl){
		
		// Fills the shared user id only when it is unset or holds the literal text "null".
		if(Config.USER_ID == null || Config.USER_ID.equals("null")){
			
			Config.USER_ID = extractUserId(requestUrl);			
		} 
		
	}
	
	/**
	 * Produces a form-style body that begins with "&": each request as u_i=<encoded URL> plus its
	 * MD5, then the count, a nanoTime stamp, the user id, the shard and an MD5 over all raw URLs.
	 * An empty batch gives "".
	 */
	private String getBatchUrlData(){
		
		String batchData = "";		
		
		try {
			
			if(!serverRequests.isEmpty()){
				
				String appenededUrls = "";				
				String url;
												
				// Looks keys up by index, so it needs u_0..u_(size-1) all present.
				for (int i = 0, size = serverRequests.size(); i < size; i++) {
					
					String key = REQ_KEY_PREFIX + i;
					
					ServerRequestParam param = serverRequests.get(key);
					
					String requestUrl = param.url;
					
					ensureUserIdPresence(requestUrl);
					
					if(param.notifier != null){
						requestUrl = param.notifier.updateUserAssetIdInUrl(requestUrl);
					}										
										
					url = URLEncoder.encode(requestUrl, "UTF-8");
					
					// The overall verifier hashes the raw URLs, each prefixed with "##", in key
					// order.
					appenededUrls += "##" + requestUrl;
					
					batchData += "&" + key  + "=" + url;
					
					try {
						
						MessageDigest md5Digest = MessageDigest.getInstance("MD5");
						
						// Hashes the URL as it is before URL encoding, after any notifier rewrite.
						batchData += "&verifier_request_url_" + key + "=" + toHex(md5Digest.digest(requestUrl.getBytes()));						
						
					} catch (NoSuchAlgorithmException nsaEx) {						
						nsaEx.printStackTrace();
					}
					
				}
				
				batchData += "&num_requests=" + serverRequests.size();
				
				batchData += "&batch_timestamp=" + System.nanoTime();
				
				batchData += "&user_id=" + Config.USER_ID;
				
				batchData += "&user_shard=" + Config.USER_SHARD;
								
				try {
					
					MessageDigest md5Digest = MessageDigest.getInstance("MD5");
					
					batchData += "&verifier="  + toHex(md5Digest.digest(appenededUrls.getBytes()));						
					
				} catch (NoSuchAlgorithmException nsaEx) {						
					nsaEx.printStackTrace();
				}
				
			}
			
		} catch (UnsupportedEncodingException uniex) {			
			uniex.printStackTrace();		
		}
		
		return batchData;
	}
	
	/**
	 * BigInteger(1, …) treats the bytes as unsigned, and the width of two digits per byte keeps
	 * leading zeros, so a 16-byte MD5 always gives 32 hex characters.
	 */
	private static String toHex(byte[] bytes) {
	    BigInteger bi = new BigInteger(1, bytes);
	    return String.format("%0" + (bytes.length << 1) + "x", bi);
	}
		
	/**
	 * Walks the responses in key order: successes are passed to their notifier and removed from
	 * the map. At the first failed part it hands off to handleFailure and stops, so later parts
	 * are handled by the retried batch. Slots with no response are skipped and stay in the map.
	 */
	public static void takeBatchActionWithUrl(ServerAction action, BatchServerTask batchedTask, String url, String batchUrlData) {
		
		GameServerNotifier notifier = GenericGameServerNotifier.notifier;
						
		if(url != null) {
			
			GameBatchResponse batchResponse = GameServer.parseBatchResponse(url, notifier, batchUrlData);
			
			if(batchResponse != null && batchResponse.gameResponses != null){
				
				int batchRequestCount = batchedTask.getBatchRequestsCount();
				
				for(int i = 0; i < batchRequestCount; i++){
					
					String keyId = REQ_KEY_PREFIX + i;
					
					GameServerNotifier ithIdentifier = batchedTask.getNotifier(keyId);
					
					// A request without its own notifier falls back to the shared generic
					// notifier.
					if(ithIdentifier == null)
						ithIdentifier = GenericGameServerNotifier.notifier;								
						
					if(batchResponse.gameResponses != null && batchResponse.gameResponses[i] != null){
						
						if(batchResponse.gameResponses[i].failed){
												
							handleFailure(i, batchedTask, keyId, ithIdentifier);							
							return;
						}
						else {
												
							ServerRequestParam reqParam = batchedTask.getServerRequestParam(keyId);
							
							if(reqParam != null){
								// Copies the request's action onto the response so the notifier
								// can tell what it answers.
								batchResponse.gameResponses[i].action = reqParam.action;
							}
							
							GameServer.notifySuccess(ithIdentifier, batchResponse.gameResponses[i]);
							
							batchedTask.serverRequests.remove(keyId);							
						}
						
					}
				}					
				
			}							
		}

	}

	/**
	 * Example with six requests where u_2 fails: u_0 and u_1 were already removed, u_2 is sent
	 * alone and removed, and u_3..u_5 (size 3) are shifted to u_0..u_2 and sent again as a batch.
	 * If only one request is left, it is sent alone instead.
	 */
	private static void handleFailure(int failureIndex, BatchServerTask batchedTask, String keyId, GameServerNotifier ithIdentifier) {
		
		ServerRequestParam ithServerRequest = batchedTask.serverRequests.get(keyId);
		ServerTask.takeActionWithURL(ithServerRequest.action, ithIdentifier, ithServerRequest.url, null);
		
		batchedTask.serverRequests.remove(keyId);
		
		if(batchedTask.serverRequests.size() > 1){
			
			batchedTask.leftShift(failureIndex + 1, (batchedTask.serverRequests.size()));
			
			takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, batchedTask, batchedTask.batchRequestUrl + "uid=" + Config.USER_ID, batchedTask.getBatchUrlData());
			
		} else if(batchedTask.serverRequests.size() == 1) {
			
			// The single remaining request still sits at the key right after the failed one,
			// because no shift is done in this branch.
			ServerRequestParam lastServerRequest = batchedTask.serverRequests.get(REQ_KEY_PREFIX + (failureIndex + 1));			
			
			ServerTask.takeActionWithURL(lastServerRequest.action, lastServerRequest.notifier, lastServerRequest.url, null);
		}
		
	}
	
	/**
	 * Moves the remaining count of entries starting at fromIndex down to start at u_0, removing
	 * each old key as it is moved.
	 */
	private void leftShift(int fromIndex, int remaining){
		
		for(int i = 0; i < remaining; i++){
			
			String keyToRemove = REQ_KEY_PREFIX + (i+fromIndex);
			
			serverRequests.put(REQ_KEY_PREFIX + i, serverRequests.get(keyToRemove));
			serverRequests.remove(keyToRemove);
			
		}
	}

	

}
