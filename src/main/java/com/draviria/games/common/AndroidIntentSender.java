/*
 * Opens other apps through Android intents from the stored Context: store pages for this and other
 * games, links, an email chooser and installed packages by name. The store and link methods catch
 * ActivityNotFoundException, so a missing handler opens nothing and the game keeps running.
 * launchEmailClient has no such catch, and launchPackage checks for a launch intent first.
 */
package com.draviria.games.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.util.IntentSender;

public class AndroidIntentSender implements IntentSender {
	public static String MARKET_STATIC_STRING="market://details?id=";
	Context ctx=null;
	
	public AndroidIntentSender(Context ctx) {
		this.ctx=ctx;
	}

	@Override
	public void rateApp() {
		// The store URI is the market prefix followed by the package id from
		// Config.APP_PACKAGE_NAME.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING+Config.APP_PACKAGE_NAME));
		try {
			ctx.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// No store app is installed; nothing is opened.
		}
	}

	@Override
	public void launchUri(String uri) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		try {
			ctx.startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			// No app handles the link; nothing is opened.
		}
	}

	@Override
	public void goToGame(String appName) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_STATIC_STRING+appName));
		try {
			ctx.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// No store app is installed; nothing is opened.
		}
	}

	@Override
	public void launchEmailClient(String emailId, String emailSubject,
			String content) {
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The rfc822 type limits handlers to email apps, and createChooser lets the player pick
		// one each time.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		ctx.startActivity(Intent.createChooser(emailIntent, "Send email"));
	}

	@Override
	public void launchPackage(String packageName) {
		PackageManager pm = ctx.getPackageManager();
		// This is null when the package is not installed or has no launcher activity, and then
		// nothing is started.
		Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
		if (null != appStartIntent) {
			ctx.startActivity(appStartIntent);
		}
	}
}
