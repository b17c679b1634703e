/*
 * Service that schedules the next game reminder from outside a running game session. For each call
 * it opens the file database and points the static query helpers at that connection. It then
 * schedules through the shared static notification manager, building a temporary one when none
 * exists. The order matters: the connection source must be set before scheduling, because the
 * manager reads reminder rows through AssetHelper.
 */
package com.draviria.jewelmountain.notifications;

import android.content.Intent;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.db.DbHelper;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;
import com.draviria.util.UserPreference;

/**
 * Intent Service to handle notifications
 *
 */
public class ATNotificationService extends NotificationService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Delegates to the base four-argument variant, adding a user preference instance built
		// from the application context.
		return super.onStartCommand(intent, flags, startId, AndroidUserPreference.getInstance(true,getApplicationContext()));
	}

	/**
	 * Opens the database for this call only. The helper is released, and the static manager cleared
	 * if this call created it, in finally, even when scheduling throws.
	 */
	@Override
	public void scheduleNextGameReminderAlarm(final int prevNotificationId, final int notificationIcon) {
		boolean createdManager = false;
		try {
			FileDbHelper helper = FileDbHelper.getHelper(this, ATNotificationService.class);
			ConnectionSource connectionSource = helper.getConnectionSource();
			// Both static helpers get the same connection source, so every query made while
			// scheduling goes through this call's database helper.
			AssetHelper.setConnectionSource(connectionSource);
			DbHelper.setConnectionSource(connectionSource);

			// When the game already has a manager in this process, it is reused as it is, with its
			// own icon, so notificationIcon only takes effect for a manager built here.
			if (KiwiGame.atNotificationManager == null) {
				UserPreference preference = AndroidUserPreference.getInstance(true, getApplicationContext());
				KiwiGame.atNotificationManager = new AnimalTownNotificationManager(new GameNotificationManager(this, preference), notificationIcon);
				createdManager = true;
			}
			KiwiGame.atNotificationManager.scheduleNextGameReminderAlarm(prevNotificationId);
		} finally {
			FileDbHelper.releaseHelper(ATNotificationService.class);
			if (createdManager) {
				KiwiGame.atNotificationManager = null;
			}
		}
	}
}
