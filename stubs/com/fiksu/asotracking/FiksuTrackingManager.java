// Stand-in for Fiksu's FiksuTrackingManager: offline install and event tracking; nothing is sent.
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;

public class FiksuTrackingManager {

	public static void initialize(Application application) throws FiksuIntegrationError {
	}

	public static void uploadRegistrationEvent(Context context, String username) {
	}

	public static void uploadPurchaseEvent(Context context, String username, double price, String currency) {
	}
}
