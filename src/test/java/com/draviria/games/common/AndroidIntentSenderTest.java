/*
 * Robolectric test checking that launchPackage starts an activity only once the package manager
 * can resolve a launcher for the package. setUp builds a plain activity and fills the two static
 * fields the sender relies on: the package name and the market prefix read from the build
 * properties. installLauncher registers a package and a MAIN/LAUNCHER resolve entry with the
 * shadow package manager. resolve wraps an ActivityInfo in the ResolveInfo that entry needs.
 */
package com.draviria.games.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.util.IntentSender;
import com.draviria.util.BuildEnvHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The game's "leave the game" buttons start the Intent the player expects. */
@RunWith(RobolectricTestRunner.class)
public class AndroidIntentSenderTest {

	Activity activity;
	ShadowActivity started;
	IntentSender sender;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it can start other
		// activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		started = shadowOf(activity);
		// as AndroidGame.onCreate and initializeGame set it up
		Config.APP_PACKAGE_NAME = activity.getPackageName();
		AndroidIntentSender.MARKET_STATIC_STRING = new BuildEnvHelper("data/buildenv.properties", activity).getMarketIntentPrefix();
		sender = new AndroidIntentSender(activity);
	}

	@Test
	public void launchPackageStartsOnlyAnInstalledGame() {
		sender.launchPackage("com.example.other");
		// getNextStartedActivity takes the next recorded start off the shadow's queue, so null
		// means nothing was started for the unregistered package.
		assertNull("not installed", started.getNextStartedActivity());

		installLauncher("com.example.other", "com.example.other.Main");
		sender.launchPackage("com.example.other");
		assertEquals(new ComponentName("com.example.other", "com.example.other.Main"), started.getNextStartedActivity().getComponent());
	}

	void installLauncher(String pkg, String activityName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		ActivityInfo main = new ActivityInfo();
		main.packageName = pkg;
		main.name = activityName;
		info.activities = new ActivityInfo[] { main };
		shadowOf(activity.getPackageManager()).installPackage(info);
		// The resolve entry is keyed on a MAIN intent with the LAUNCHER category, limited to the
		// package. Installing the PackageInfo alone gives no match for such an intent.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, resolve(main));
	}

	/**
	 * Only activityInfo is set, and it carries the package and class name that the started
	 * component is checked against.
	 */
	static ResolveInfo resolve(ActivityInfo activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = activity;
		return info;
	}
}
