/*
 * Loads a properties file from the Android app's assets once, at construction, and answers
 * configuration lookups from it. Keys are layered: most getters first try a key qualified by app
 * store and build environment, such as store.env.name, then a store-qualified key, then the bare
 * name. The store and environment names come from getAppstoreName and getBuildEnvType. Every
 * qualified lookup calls them again, so no result is cached and a change to the properties shows
 * up on the next call.
 */
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Locale;

public class BuildEnvHelper {

    protected static final String BUILD_ENV_ENV_KEY = "env";
    private static final String BUILD_ENV_ENV_PLACEHOLDER = "%%ENV%%";
    private static final String BUILD_ENV_APPSTORE_PLACEHOLDER = "%%APPSTORE%%";

    private static final String BUILD_ENV_SERVER_BASE_URL_KEY = "server_base_url";
    private static final String BUILD_ENV_CRITTERCISM_KEY = "crittercism_key";

    private static final String BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY = "google_analytics_code";

    private static final String BUILD_ENV_MARKET_INTENT_PREFIX_KEY = "market_intent_prefix";

    private static final String BUILD_ENV_TAPJOY_APP_ID_KEY = "tapjoy_app_id";
    private static final String BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY = "tapjoy_app_secret_key";
    private static final String BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX = "tapjoy_id_";

    public static final String BUILD_ENV_FACEBOOK_APP_KEY = "facebook_app_key";
    public static final String BUILD_ENV_APPFLOOD_APP_KEY = "appflood_app_key";
    public static final String BUILD_ENV_APPFLOOD_SECRET_KEY = "appflood_secret_key";
    public static final String BUILD_ENV_FLURRY_API_KEY = "flurry_api_key";
    public static final String BUILD_ENV_MARKET_BROWSER_PREFIX_KEY = "market_browser_prefix";
    public static final String BUILD_ENV_REFERRER_KEY = "referrer_key";
    public static final String BUILD_ENV_NEWS_FEED_URL_KEY = "newsfeed_link_url";

    protected static final String BUILD_ENV_APPSTORE_KEY = "appstore";

    protected static final String BUILD_ENV_PRIMARY_KEYS_PREFIX = "build";

    private static final String PRODUCTION = "prod";

    /**
     * Class.toString adds the word class before the name, so log entries carry the tag class
     * com.draviria.util.BuildEnvHelper.
     */
    protected String TAG = BuildEnvHelper.class.toString();

    protected Properties buildEnvProps;

    private String buildPropsFileName;

    /**
     * Constructor for android
     */
    public BuildEnvHelper(String _buildPropsFileName, Context context) {
        buildPropsFileName = _buildPropsFileName;
        buildEnvProps = new Properties();
        // If the asset cannot be opened or read, the error is logged and swallowed and
        // buildEnvProps stays empty instead of the constructor throwing.
        try {
            InputStream in = context.getAssets().open(buildPropsFileName);
            buildEnvProps.load(in);
            in.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "The build env properties file" + buildPropsFileName + "is NOT found.");
            e.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    public String getAppstoreName() {
        // Prefers build.appstore over appstore. If the build value is still the literal
        // placeholder, the plain appstore value is used instead: build.appstore=%%APPSTORE%% with
        // appstore=google yields google.
        String appstoreName = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + BUILD_ENV_APPSTORE_KEY,
                buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY));
        if (appstoreName.equalsIgnoreCase(BUILD_ENV_APPSTORE_PLACEHOLDER)) {
            appstoreName = buildEnvProps.getProperty(BUILD_ENV_APPSTORE_KEY);
        }

        return appstoreName;
    }

    public String getBuildEnvType() {
        // Same scheme as getAppstoreName, using build.env, env and the env placeholder; the
        // placeholder match ignores case.
        String envType = buildEnvProps.getProperty(BUILD_ENV_PRIMARY_KEYS_PREFIX + "." + BUILD_ENV_ENV_KEY,
                buildEnvProps.getProperty(BUILD_ENV_ENV_KEY));
        if (envType.equalsIgnoreCase(BUILD_ENV_ENV_PLACEHOLDER)) {
            envType = buildEnvProps.getProperty(BUILD_ENV_ENV_KEY);
        }

        return envType;
    }

    public String getServerBaseUrl() {
        // With store google and env prod this reads google.prod.server_base_url and falls back to
        // server_base_url.
        String serverBaseUrlKeyForStoreAndBuild = getAppstoreName() + "." + getBuildEnvType() + "."
                + BUILD_ENV_SERVER_BASE_URL_KEY;
        return buildEnvProps.getProperty(serverBaseUrlKeyForStoreAndBuild,
                buildEnvProps.getProperty(BUILD_ENV_SERVER_BASE_URL_KEY));
    }

    public String getGoogleAnalyticsCode() {
        return buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY,
                buildEnvProps.getProperty(BUILD_ENV_GOOGLE_ANALYTICS_CODE_KEY));
    }

    public String getMarketIntentPrefix() {
        return buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_MARKET_INTENT_PREFIX_KEY,
                buildEnvProps.getProperty(BUILD_ENV_MARKET_INTENT_PREFIX_KEY));
    }

    public String getTapjoyAppId() {
        String tapjoyAppIdKey = getAppstoreName() + "." + BUILD_ENV_TAPJOY_APP_ID_KEY;
        return buildEnvProps.getProperty(tapjoyAppIdKey, buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_ID_KEY));
    }

    public String getTapjoyAppSecretKey() {
        String tapjoyAppSecretKeysKey = getAppstoreName() + "." + BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY;
        return buildEnvProps.getProperty(tapjoyAppSecretKeysKey,
                buildEnvProps.getProperty(BUILD_ENV_TAPJOY_APP_SECRET_KEY_KEY));
    }

    public String getTapjoyResourceId(String resName) {
        // The resource name is lowercased with Locale.ROOT so the key does not change with the
        // device language. When neither the qualified nor the bare key exists, the result is an
        // empty string rather than null.
        String resourceIdKey = BUILD_ENV_TAPJOY_RESOURCE_ID_PREFIX + resName.toLowerCase(Locale.ROOT);
        String envResourceIdKey = getAppstoreName() + "." + getBuildEnvType() + "." + resourceIdKey;

        return buildEnvProps.getProperty(envResourceIdKey, buildEnvProps.getProperty(resourceIdKey, ""));
    }

    public String getCrittercismKey() {
        // No bare-key fallback: only the store.env key and the store-qualified key are tried, so
        // the result can be null.
        return buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "." + BUILD_ENV_CRITTERCISM_KEY,
                buildEnvProps.getProperty(getAppstoreName() + "." + BUILD_ENV_CRITTERCISM_KEY));
    }

    /**
     * No fallback here: a missing fully qualified key returns null.
     */
    public String getEnvProperty(String propertyName) {
        return buildEnvProps.getProperty(getAppstoreName() + "." + getBuildEnvType() + "." + propertyName);
    }

    /**
     * Store-qualified only, with no bare-key fallback, so a missing key returns null.
     */
    public String getProperty(String propertyName) {
        return buildEnvProps.getProperty(getAppstoreName() + "." + propertyName);
    }

    public boolean isEnvProduction() {
        // The comparison with prod is case-sensitive, so an env of PROD is not production, even
        // though the placeholder check ignores case.
        return PRODUCTION.equals(getBuildEnvType());
    }

}
