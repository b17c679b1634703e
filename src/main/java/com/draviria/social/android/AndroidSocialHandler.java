/*
 * Runs social network requests through the Facebook Android SDK for one Activity. Each request
 * first checks the session, restoring the saved access token and expiry from the Activity's
 * private preferences. Without a valid session it opens the login dialog on the UI thread; after
 * login the token is saved and the request is executed. Requests made with an existing session go
 * through GenericResponseListener, which clears the saved token on an OAuthException and calls
 * request again. onActivityResult and onResume are the Activity hooks that pass login results and
 * token extension to the SDK.
 */
package com.draviria.social.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.draviria.Log.Log;
import com.draviria.social.FacebookConfig;
import com.draviria.social.NativeSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSocialHandler implements NativeSocialHandler{
    /**
     * Preference keys shared by isLoggedIn, the login listener, logout and the OAuth error path.
     */
    private static final String FACEBOOK_ACCESS_TOKEN_NAME = "access_token";
    private static final String FACEBOOK_ACCESS_EXPIRES_NAME = "access_expires";

    private Activity activity;
    private AsyncFacebookRunner asyncFbRunner;
    private Facebook facebook;

    public AndroidSocialHandler(Activity activity) {
        this.activity = activity;
        // One Facebook session and one runner serve every request made through this handler.
        facebook = new Facebook(FacebookConfig.APP_KEY);
        asyncFbRunner = new AsyncFacebookRunner(facebook);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the SDK finish a login that authorize started.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    public void onResume() {
        facebook.extendAccessToken(activity, null);
    }

    @Override
    public void logout(SocialNetworkRequestHandler reqHandler) {
        // The logout listener clears the saved token and then executes reqHandler, so one handler
        // can carry a request that runs after logging out.
        asyncFbRunner.logout(activity, new FacebookLogoutListener(reqHandler));
    }

    @Override
    public boolean isLoggedIn(SocialNetworkSource socialNetwork) {
    	// Copies any saved token and expiry into the session before testing it, so a token from an
    	// earlier login makes the session valid again without a dialog; the socialNetwork argument
    	// is only logged.
    	SharedPreferences mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
    	String access_token = mPrefs.getString(FACEBOOK_ACCESS_TOKEN_NAME, null);
	    // A stored 0 is treated like no value, and the session's expiry is left as it is.
	    long expires = mPrefs.getLong(FACEBOOK_ACCESS_EXPIRES_NAME, 0);
	    if(access_token != null) {
	        Log.d("SOCIAL", "Setting the facebook access token");
	    	facebook.setAccessToken(access_token);
	    }
	    if(expires != 0) {
	        Log.d("SOCIAL", "Setting the facebook access expires : "+expires);
	    	facebook.setAccessExpires(expires);
	    }
        Log.d("SOCIAL", socialNetwork+" logged in status : "+facebook.isSessionValid());
		return facebook.isSessionValid();
	}

	@Override
    public void request(SocialNetworkRequestHandler reqHandler) {
		// Without a session, the login dialog must open on the UI thread, and the request runs
		// from FacebookLoginListener after login; with a session, it runs now with the retry
		// wrapper.
		if(!isLoggedIn(reqHandler.network.getNetworkSource())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    facebook.authorize(activity, FacebookConfig.PERMISSIONS, new FacebookLoginListener(reqHandler));
                }
            });
    	}else {
    		executeRequest(reqHandler,true);
    	}
    }

    /**
     * Copies requestParams into a Bundle and issues the call using the handler's method name. With
     * retryOnFailure, the response passes through GenericResponseListener, which can trigger a new
     * login and request. Without it, the handler gets the response directly, so a request made
     * right after login or logout is not retried.
     */
    private void executeRequest(SocialNetworkRequestHandler reqHandler, boolean retryOnFailure) {
        Log.d("SOCIAL", "Executing the Facebook graph api : "+reqHandler.requestPath);
        Bundle params = new Bundle();
        for(Object paramName : reqHandler.requestParams.keySet()) {
            // Keys and values are cast to String, so requestParams must hold only strings.
            params.putString((String)paramName, (String)reqHandler.requestParams.get(paramName));
        }
        // With no path, no network call is made and the handler completes with a null response and
        // state.
        if(reqHandler.requestPath!=null) {
            if(retryOnFailure)
                asyncFbRunner.request(reqHandler.requestPath, params, reqHandler.requestMethod.name(), new GenericResponseListener(reqHandler), null);
            else
                asyncFbRunner.request(reqHandler.requestPath, params, reqHandler.requestMethod.name(), reqHandler, null);
        }else
            reqHandler.onComplete(null, null);
    }

    @Override
    public void sendAppRequest(Object context, SocialNetworkRequestHandler reqHandler) {
        // context must be an Activity; it is used both for runOnUiThread and as the dialog's
        // Context.
        final Context ctx = (Context)context;
        final Activity act = (Activity)context;
        Bundle params = new Bundle();
        for(Object paramName : reqHandler.requestParams.keySet()) {
            params.putString((String)paramName, (String)reqHandler.requestParams.get(paramName));
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the apprequests dialog with requestParams as its parameters; each callback
                // below makes one call on reqHandler.
                facebook.dialog(ctx, "apprequests", params, new Facebook.DialogListener() {

                    // Both onCancel forms report a cancelled dialog to onError with no arguments.
                    public void onCancel(DialogInterface dialog) {
                        reqHandler.onError();
                    }

                    @Override
                    public void onFacebookError(FacebookError error) {
                        reqHandler.onError(error);
                    }

                    @Override
                    public void onError(DialogError error) {
                        reqHandler.onError(error);
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        final String returnId = values.getString("request");
                        // The handler is completed only when the dialog returns a request id.
                        // Cancel, errors and a missing request id are reported through onError.
                        if (returnId != null) {
                            Toast.makeText(ctx, "Request sent: " + returnId, Toast.LENGTH_SHORT)
                                    .show();
                                reqHandler.onComplete(null, null);
                        } else {
                            reqHandler.onError();
                        }
                    }

                    @Override
                    public void onCancel() {
                        reqHandler.onError();
                    }
                });
            }
        });
    }

    /**
     * Used by logout. Once the logout call completes, it clears the saved token and expiry, then
     * runs the wrapped handler without retry; the failure callbacks it inherits forward to the
     * handler.
     */
    private class FacebookLogoutListener extends GenericResponseListener {

        public FacebookLogoutListener(SocialNetworkRequestHandler reqHandler) {
            super(reqHandler);
        }

        @Override
        public void onComplete(String response, Object state) {
            Log.d("SOCIAL", "Facebook logout response recieved : "+response);
            SharedPreferences mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.remove(FACEBOOK_ACCESS_TOKEN_NAME);
            editor.remove(FACEBOOK_ACCESS_EXPIRES_NAME);
            editor.commit();
            executeRequest(reqHandler,false);
        }
    }

    /**
     * Completes a login started in request. On success it saves the session's token and expiry
     * under the keys that isLoggedIn reads, then executes the pending request without retry;
     * cancel and errors go to the handler's onError.
     */
    private class FacebookLoginListener implements Facebook.DialogListener {
        private SocialNetworkRequestHandler requestListener;

        public FacebookLoginListener(SocialNetworkRequestHandler requestListener) {
            this.requestListener = requestListener;
        }

        @Override
        public void onCancel() {
            requestListener.onError();
        }

        @Override
        public void onComplete(Bundle values) {
            Log.d("SOCIAL", "Facebook login successful, save the access token..");
            SharedPreferences mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(FACEBOOK_ACCESS_TOKEN_NAME, facebook.getAccessToken());
            editor.putLong(FACEBOOK_ACCESS_EXPIRES_NAME, facebook.getAccessExpires());
            editor.commit();
            //Now we've logged in, so that we can execute the request now
            executeRequest(requestListener,false);
        }

        @Override
        public void onError(DialogError error) {
            requestListener.onError(error);
        }

		@Override
		public void onFacebookError(FacebookError error) {
			requestListener.onError(error);
		}

		public void onCancel(DialogInterface dialog) {
			requestListener.onError();
		}
    }

    /**
     * Wraps a handler for requests made with an existing session and passes each failure callback
     * on unchanged.
     */
    private class GenericResponseListener implements AsyncFacebookRunner.RequestListener {
        protected SocialNetworkRequestHandler reqHandler;

        public GenericResponseListener(SocialNetworkRequestHandler reqHandler) {
            this.reqHandler = reqHandler;
        }

        @Override
        public void onComplete(String response, Object state) {
        	Log.d("SOCIAL", "Response recieved : "+response);
            JSONObject json;
            try {
                json = new JSONObject(response);
                // An error of type OAuthException means the saved token was rejected, so the saved
                // token and expiry are removed before request is called again.
                if(json.has("error")) {
                	JSONObject error = json.getJSONObject("error");
                	if(error.has("type") && error.getString("type").equals("OAuthException")) {
                		SharedPreferences mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.remove(FACEBOOK_ACCESS_TOKEN_NAME);
                        editor.remove(FACEBOOK_ACCESS_EXPIRES_NAME);
                        editor.commit();
                		// TODO: May need to check if there are any deadlocks, as its performing request
                		request(reqHandler);
                	}
                }
            } catch (JSONException e) {
                // A body that is not JSON is only logged, and the handler still receives it below.
                e.printStackTrace();
            }
            // The raw response is passed on whether or not it held an error.
            reqHandler.onComplete(response, state);
        }

		@Override
		public void onFacebookError(FacebookError error, Object state) {
			reqHandler.onFacebookError(error, state);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException exception, Object state) {
			reqHandler.onFileNotFoundException(exception, state);
		}

		@Override
		public void onIOException(IOException exception, Object state) {
			reqHandler.onIOException(exception, state);
		}

		@Override
		public void onMalformedURLException(MalformedURLException exception,
				Object state) {
			reqHandler.onMalformedURLException(exception, state);
		}
    }
}
