/*
 * Database row tying an asset, an activity and a helper to a notification text. When a helper
 * action lasts long enough, it fills in the text and schedules a game-play notification through
 * the static manager on KiwiGame.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.Helper;

/**
 * Notification to be shown based on the current helper action 
 *
 */
@DatabaseTable(tableName = "asset_activity_notifications")
public class HelperActivityNotification extends BaseDaoEnabled<HelperActivityNotification, Integer> {
	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	public int id;

	@DatabaseField (columnName = "asset_id", foreign = true)
	public Asset asset;
	
	@DatabaseField (columnName = "activity_id", foreign = true)
	public Activity activity;
	
	@DatabaseField (columnName = "notification_string")
	public String notificationString;
	
	/**
	 * The threshold is compared directly against the time given to notify. No unit conversion is
	 * applied.
	 */
	@DatabaseField (columnName = "min_notification_delay")
	public int minNotificationDelay;
	
	@DatabaseField (columnName = "helper_id", foreign = true)
	public Helper helper;
	
	public HelperActivityNotification() {
	}

	public HelperActivityNotification(int id, Asset asset, Activity activity) {
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	/**
	 * Only the first array element is used, and a null array leaves the template as it is. The
	 * pattern is greedy, from the first "[" to the last "]".
	 */
	private String createNotificationString (String[] replacementString) {
		String temp = notificationString;
		if (temp != null && replacementString != null) {
			temp = temp.replaceAll("\\[.*\\]", replacementString[0]);
		}
		return temp;
	}

	/**
	 * The comparison is strictly greater, so a time equal to minNotificationDelay schedules
	 * nothing. The time is passed on as it is, and the key is always 0.
	 */
	public void notify(String[] replacementString, int time) {
		if (time > this.minNotificationDelay) {
			String payLoad = this.asset.name +"_"+this.activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(this.createNotificationString(replacementString), NotificationEventType.HELPER_ACTIVITY, payLoad, time, 0);
		}
	}
}
