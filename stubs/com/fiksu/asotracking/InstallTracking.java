// Stand-in for Fiksu's InstallTracking: the install-referrer receiver; offline, it reports nothing.
package com.fiksu.asotracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallTracking extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
