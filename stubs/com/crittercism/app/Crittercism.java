// Stand-in for Crittercism's crash-reporting client: offline, it sends nothing.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {

	public static void init(Context context, String appId) {
	}

	public static void setMetadata(JSONObject metadata) {
	}
}
