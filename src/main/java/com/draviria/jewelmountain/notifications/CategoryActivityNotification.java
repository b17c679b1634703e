/*
 * Database row mapping an asset category and an activity to a notification text template. When
 * scheduling, a bracketed part of the template is replaced with a caller-supplied name, and the
 * result goes to the static manager on KiwiGame. Cancelling goes by key through the same manager.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.user.User;

/**
 * Notification to be shown based on a particular category action
 *
 */
@DatabaseTable(tableName = "category_activity_notifications")
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer> {

	@DatabaseField(columnName = "category_activity_notification_id", id = true)
	public int id;

	@DatabaseField (columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;

	@DatabaseField (columnName = "activity_id", foreign = true)
	public Activity activity;

	@DatabaseField (columnName = "notification_string")
	public String notificationString;

	public CategoryActivityNotification() {
	}

	public CategoryActivityNotification(int id, AssetCategory assetCategory, Activity activity) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}

	public AssetCategory getTarget() {
		return assetCategory;
	}

	public Activity getAction() {
		return activity;
	}

	/**
	 * The regex is greedy, so everything from the first "[" to the last "]" is replaced at once.
	 * "Your [asset] is ready" with "Barn" gives "Your Barn is ready", but "[a] and [b]" collapses
	 * to a single replacement. A null template or null replacement returns the template unchanged.
	 * "$" and "\" in the replacement are read as regex replacement syntax.
	 */
	private String createNotificationString (String replacementString) {
		String temp = notificationString;
		if (temp != null && replacementString != null) {
			temp = temp.replaceAll("\\[.*\\]", replacementString);
		}
		return temp;
	}

	/**
	 * The millisecond time becomes seconds and must reach the user's minimum. The payload uses the
	 * category name and the action, not the replacement text.
	 */
	public void notify(final String replacementString, long time, int uniqueKey) {
		int minTime = (int)time / 1000;
		if (minTime >= User.getMinTimeDurationForNotificaton()) {
			String payLoad = this.assetCategory.name +"_"+this.activity.action;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(this.createNotificationString(replacementString), NotificationEventType.CATEGORY_ACTIVITY, payLoad, minTime, uniqueKey);
		}
	}

	/**
	 * Cancels by key regardless of the row's category or activity.
	 */
	public void cancel (int uniqueKey) {
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
