/*
 * Static helpers that read the primary account email, the telephony device id and the app's
 * version name from an Android context. Each one substitutes a default when the platform returns
 * nothing or fails.
 */
package com.draviria.jewelmountain.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import com.draviria.util.PrimaryEmailAccount;

public class Util {

	public static String getMailId(Context parent) {
		String uId = "";

		uId = PrimaryEmailAccount.getPrimaryEmailAccount(parent);
		// A null account from PrimaryEmailAccount becomes "unknown".
		return (uId != null) ? uId : "unknown";
	}

	public static String getDeviceId(Activity parent) {
		TelephonyManager tm = (TelephonyManager) parent.getSystemService(Context.TELEPHONY_SERVICE);
		// Both the null check and the return call getDeviceId() again; a null result yields
		// "unknown".
		return (tm.getDeviceId() != null) ? tm.getDeviceId() : "unknown";
	}

	public static String getAppVersion(Activity parent) {
		String versionName = "";
		// Any exception during the package lookup is printed, and the initial empty string is
		// returned.
		try {
			PackageInfo pInfo = parent.getPackageManager().getPackageInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
			versionName = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return versionName;
	}
}
