/*
 * Handles an install-referrer broadcast by loading the event server URL and referrer extra key
 * from a build properties file, then parsing the referrer string into utm fields and storing them
 * in a package-scoped SharedPreferences file. It then passes the possibly rewritten intent to two
 * tracking receivers and sends an app-install event. The utm fields are instance state:
 * processAndModifyIntent fills them and sendAppInstallEvent reads them, so parsing must come
 * first. initEnvConfig must run before parsing because it sets the Constants.REFERRER_KEY used for
 * the lookup. Parse failures are recorded under "intent_exception" with utm_source "unknown"
 * instead of being thrown.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fiksu.asotracking.InstallTracking;
import com.google.android.apps.analytics.AnalyticsReceiver;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;
import com.tapjoy.TapjoyReferralTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyAnalyticsReceiver extends BroadcastReceiver {

    /**
     * These defaults are what sendAppInstallEvent sends when no "utm_" referrer is parsed, so a
     * referrer that is missing or does not start with "utm_" is reported as source "organic".
     */
    String utmSource = "organic";
    String utmCampaign = "";
    String utmMedium = "";
    String utmContent = "";
    String utmOther = "";
    /**
     * Replaced by initEnvConfig at the start of every onReceive, before any event is sent.
     */
    String eventServerUrl = "http://qa.events.example/at//clientevents";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Intent Receiver", "Received Intent");
        initEnvConfig(context);
        // The returned intent is the same object as the incoming one; for a "tapjoy" source its
        // referrer extra has already been rewritten, so both receivers below see the rewritten
        // value.
        Intent localIntent = processAndModifyIntent(context, intent);
        
        //instantiate all the Intent receivers here 
        AnalyticsReceiver googleAnalyticsReceiver = new AnalyticsReceiver();
        InstallTracking fiksuAnalyticsReceiver = new InstallTracking();
        
        // Both receivers get the same localIntent, and the install event is sent between them
        // using the utm fields set while the intent was processed.
        fiksuAnalyticsReceiver.onReceive(context, localIntent);
        sendAppInstallEvent(context);
        googleAnalyticsReceiver.onReceive(context, localIntent);
    }

	/**
	 * Constants.REFERRER_KEY is a shared static, so this assignment changes the extra key for
	 * every other reader of Constants too.
	 */
	private void initEnvConfig(Context context) {
		BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", context);
		eventServerUrl = buildEnvHelper.getServerBaseUrl() + "/clientevents";
		Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
	}
    

    /**
     * EventManager.init runs before every send; any exception is only logged, so onReceive still
     * goes on to the last receiver.
     */
    public void sendAppInstallEvent(Context context) {
        try{
            EventManager.init();
            EventManager.logAppInstallEvent(context, eventServerUrl ,utmSource, utmCampaign,
                    utmMedium, utmContent, utmOther);
        }catch(Exception e){
            Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", e);
        }
    }


    /**
     * Opens "<package>.app_data" in mode 0 (private). If the intent has no extras,
     * extras.getString throws, and the outer catch stores a message naming the key rather than the
     * value.
     */
    public Intent processAndModifyIntent(Context context, Intent intent) {
        SharedPreferences settings = context.getSharedPreferences(
                context.getPackageName() + "." + "app_data",
                0);
        SharedPreferences.Editor editor = settings.edit();

        Intent localIntent = intent;
        try {
            // extract the referrer string
            Bundle extras = intent.getExtras();
            recordRawIntentExtras(extras, editor);
            // The key comes from the build properties via initEnvConfig, so a different property
            // value reads a different extra.
            String referrerString = extras.getString(Constants.REFERRER_KEY);
            if (referrerString != null) {
                try {
                    // Only referrers beginning with "utm_" are parsed. Any other value leaves the
                    // default utm fields in place, and only the raw extras dump has been put into
                    // the editor.
                    if (referrerString.startsWith("utm_")) {
                        recordReferrerIntent(context, intent, localIntent, editor, referrerString);
                    }
                } catch (Exception ex) {
                    // Builds a dump of every extra as "key:value__" followed by the stack trace,
                    // so the failing payload can be inspected later from preferences.
                    String incomingIntentDataString="INTENT RECEIVED: ";
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        Iterator<String> it = keys.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            incomingIntentDataString += key +":" + extras.getString(key)+"__";
                        }
                        incomingIntentDataString += "\n Exception stacktrace: \n"+Utilities.stackToString(ex);
                    }
                    // utm_source is forced to "unknown" so a failed parse is distinguishable from
                    // an organic install in stored data.
                    editor.putString("utm_source", "unknown");
                    editor.putString("intent_exception", incomingIntentDataString);
                    //don't break the app here
                    editor.commit();
                }
            }
        } catch (Exception ex) {
            // Reached when extras are null or anything before the inner try throws; the message
            // carries only the key name and the stack trace.
            String referralReceived = new String("Received intent but could not parse :"+Constants.REFERRER_KEY  );
            referralReceived += "\nException stacktrace : \n"+Utilities.stackToString(ex);
            editor.putString("utm_source", "unknown");
            editor.putString("intent_exception", referralReceived);
            editor.commit();
        }
        return localIntent;
    }


    /**
     * Store the raw intent extras in app data payload
     * as a string like:
     *
     * name1:value1__name2:value2__
     * @param extras
     * @param editor
     */
    private void recordRawIntentExtras(Bundle extras, SharedPreferences.Editor editor) {
        // Builds "key:value__" for each non-null key. For example, extras {referrer:
        // "utm_source=x"} give "referrer:utm_source=x__". Bundle.getString yields null for
        // non-String values, so such a key appears as "key:null__".
        String rawPayLoad ="";
        if (extras != null) {
            Set<String> keys = extras.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key=it.next();
                if (key != null) {
                    rawPayLoad +=key+":" + extras.getString(key)+"__";
                }
            }
        }
        // Stored both in preferences and in the field sent with the install event, even when the
        // referrer is never parsed.
        editor.putString("utm_other", rawPayLoad);
        utmOther = rawPayLoad;
    }


    public void recordReferrerIntent(Context context, Intent intent, Intent localIntent, SharedPreferences.Editor editor, String referrerString) {
        Map<String,String> utmParamsMap = new HashMap<String,String>();
        boolean foundUnknownParameters = false;
        String unknownParamstring="";
        try
        {
            // Pairs are split on "&", then on "=". For example,
            // "utm_source=google&utm_medium=cpc&foo" gives {utm_source: google, utm_medium: cpc}
            // and unknownParamstring "foo:". Values are not URL-decoded, and "a=b=c" maps a to b,
            // dropping c.
            String[] splitIntent = referrerString.split("&");
            for (String splitKeyVal :splitIntent )
            {
                String[] splitKeyVals = splitKeyVal.split("=");
                // String.split never returns null and drops trailing empty strings, so both "foo"
                // and "foo=" land here with length 1.
                if(splitKeyVals == null || splitKeyVals.length<=1)
                {
                    //some unknown paramaters received. which we don't know of
                    foundUnknownParameters = true;
                    unknownParamstring =unknownParamstring +  splitKeyVals[0]  +":";    //reporting the unknown parameter key. Don't mind not reporting the value
                }
                else
                {
                    utmParamsMap.put(splitKeyVals[0],splitKeyVals[1]);
                }
            }
        }
        catch (Exception e)
        {
            // A parse error is only logged; the map keeps whatever pairs were parsed before it.
            Log.d("Intent Receiver", "Error in parsing referrel string");
        }

        // The relay and rewrite happen before the preferences writes, but the stored and reported
        // utm values below still come from the original parsed string.
        if(utmParamsMap.get("utm_source").equals("tapjoy")) {
            //for "tapjoy" the params will be packed into utm_medium and sent to us
            //and the source set to "tapjoy" is only to communicate to the analytics side to record he arguments as RAW referrer payloads
            recordAndSendTapjoyIntent(context, intent, localIntent, editor, referrerString);
        }

        //record things into the shared preferences
        editor.putString("utm_source", utmParamsMap.get("utm_source"));
        // A utm key that is absent from the referrer puts null here and into the matching field
        // sent with the install event.
        editor.putString("utm_medium", utmParamsMap.get("utm_medium"));
        editor.putString("utm_content", utmParamsMap.get("utm_content"));
        editor.putString("utm_campaign", utmParamsMap.get("utm_campaign"));

        //update local variables to be used in posting to kiwi
        utmSource = utmParamsMap.get("utm_source");
        utmCampaign = utmParamsMap.get("utm_campaign");
        utmContent = utmParamsMap.get("utm_content");
        utmMedium = utmParamsMap.get("utm_medium");
        Log.d("Intent Receiver", "Received referrer intent");

        if(foundUnknownParameters)
        {	//don't break the app
            // Only the unknown keys are reported. The commit below also persists the raw dump and
            // any tapjoy relay error that were put into this editor earlier.
            editor.putString("intent_exception", new String("Unknown parameters while parsing admob/adwords intent : \n" + unknownParamstring));
        }
        editor.commit();
    }



    /**
     * The original intent goes to TapjoyReferralTracker before the rewrite, so the tracker sees
     * the unmodified referrer. The rewrite packs the whole original into one utm_medium value. For
     * example, "utm_source=tapjoy&x=1" becomes
     * "utm_source=tapjoy&utm_campaign=tapjoy&utm_medium=utm_source__EQ__tapjoy__AND__x__EQ__1".
     */
    public void recordAndSendTapjoyIntent(Context context, Intent intent, Intent localIntent, SharedPreferences.Editor editor, String referrerString) {
        try {
            TapjoyReferralTracker tapjoytracker = new TapjoyReferralTracker();
            tapjoytracker.onReceive(context, intent);
        } catch (Exception e) {
            String exceptionMessage = "Error while relaying the intent to tapjoy : \n";
            exceptionMessage += Utilities.stackToString(e);
            // Not committed here; recordReferrerIntent commits the editor afterwards.
            editor.putString("intent_exception", exceptionMessage);
        }
        if (referrerString != null) {
            String modifierReferrerString = referrerString.replaceAll("=", "__EQ__").replaceAll("&", "__AND__");
            String modifiedReferrerString = "utm_source=tapjoy&utm_campaign=tapjoy&utm_medium=" + modifierReferrerString;
            // localIntent is the incoming intent object, so this overwrites the extra that the
            // later receivers in onReceive read.
            localIntent.putExtra(Constants.REFERRER_KEY, modifiedReferrerString);
        }
    }
}
