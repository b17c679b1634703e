// Stand-in for Tapjoy's TapjoyReferralTracker: the install-referrer receiver; offline, it reports nothing.
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TapjoyReferralTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
