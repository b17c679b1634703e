// Stand-in for Tapjoy's TapjoyLog: the SDK's log switch; the offline stand-in logs nothing.
package com.tapjoy;

public class TapjoyLog {

	public static void enableLogging(boolean enable) {
	}
}
