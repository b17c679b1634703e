/*
 * Database row mapping an asset and an activity to a notification text. When told how long the
 * activity will take, it schedules a game-play notification through the static manager on
 * KiwiGame, and it cancels by key through the same manager.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.user.User;

/**
 * Notification to be shown based on a particular asset action
 *
 */
@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification, Integer> {
	@DatabaseField(columnName = "asset_activity_notification_id", id = true)
	public int id;

	@DatabaseField (columnName = "asset_id", foreign = true)
	public Asset asset;
	
	@DatabaseField (columnName = "activity_id", foreign = true)
	public Activity activity;
	
	@DatabaseField (columnName = "notification_string")
	public String notificationString;
	
	public AssetActivityNotification() {
	}

	public AssetActivityNotification(int id, Asset asset, Activity activity) {
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	public Asset getTarget() {
		return asset;
	}

	public Activity getAction() {
		return activity;
	}

	/**
	 * The time is in milliseconds and becomes seconds, so 90000 gives 90. Scheduling happens only
	 * when that is at least the user's minimum duration. The payload is the asset name, "_" and
	 * the activity action. KiwiGame.atNotificationManager must be non-null, since it is
	 * dereferenced here.
	 */
	public void notify(long time, int uniqueKey) {
		int minTime = (int)time / 1000;
		if (minTime >= User.getMinTimeDurationForNotificaton()) {
			Log.d("Notification", "notification time limit satisfied");
			String payLoad = this.asset.name +"_"+this.activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(this.notificationString, NotificationEventType.ASSET_ACTIVITY, payLoad, minTime, uniqueKey);
		}
	}
	/**
	 * Cancels by key alone. The row's own fields play no part.
	 */
	public void cancel (int uniqueKey) {
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
