/*
 * Base listener for asynchronous social network requests. Subclasses fill in the request fields,
 * and the runner's callbacks end either in onComplete or, for each failure callback, in onError.
 * Both paths call BaseSocialNetwork.onRequestFinish, and results reach resListener through
 * setResponse or its onError.
 */
package com.draviria.social;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public abstract class SocialNetworkRequestHandler<T> implements AsyncFacebookRunner.RequestListener{
    /**
     * The native handler reads these fields to build the call; a null path makes it complete
     * without any network request.
     */
    public String requestPath;
    public SocialNetworkResponseListener<T> resListener;
    protected T responseObj = null;
    public Map<String, String> requestParams = new HashMap<String, String>();
    public RequestMethod requestMethod = RequestMethod.GET;
    public ISocialNetwork network;

    public enum RequestMethod{
        GET, POST;
    }

    public SocialNetworkRequestHandler(ISocialNetwork socialNetwork) {
        this.network = socialNetwork;
    }

    /**
     * Logs every argument, then notifies the listener; with a null listener the failure is only
     * logged.
     */
    public void onError(Object... errorObjs) {
        Log.e(BaseSocialNetwork.LOGGING_TAG, "Some Error Occurred...");
        BaseSocialNetwork.onRequestFinish();
        if(errorObjs!=null) {
            for(int i=0; i<errorObjs.length; i++) {
                Log.e(BaseSocialNetwork.LOGGING_TAG, "Request Failed : "+errorObjs[i]);
            }
        }
        if(resListener != null) {
            resListener.onError();
        }
    }

    /**
     * Stores the result before notifying, so responseObj is set even when there is no listener.
     */
    public void setResponse(T responseObj) {
        this.responseObj = responseObj;
        if(resListener != null) {
            resListener.onSuccess(responseObj);
        }
    }

    @Override
    public void onFacebookError(FacebookError error, Object state) {
        onError(error, state);
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException exception,	Object state) {
        onError(exception, state);
    }

    @Override
    public void onIOException(IOException exception, Object state) {
        onError(exception, state);
    }

    @Override
    public void onMalformedURLException(MalformedURLException exception,Object state) {
        onError(exception, state);
    }

    /**
     * Only marks the request finished; FriendHandler overrides it and calls this before parsing
     * the body.
     */
    @Override
    public void onComplete(String response, Object state) {
        BaseSocialNetwork.onRequestFinish();
    }
}
