/*
 * Database row mapping an asset category and a state name to a notification text template. When
 * scheduling, it fills a bracketed part of the template with a caller-supplied name and sends the
 * result to the static manager on KiwiGame. Cancelling goes by key through that manager.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.user.User;

/**
 * Notification to be shown upon reaching a particular state of an asset.
 * This state could be the next state.
 *
 */
@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification, Integer> {

	@DatabaseField(columnName = "category_state_notification_id", id = true)
	public int id;

	@DatabaseField (columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;

	@DatabaseField (columnName = "notification_string")
	public String notificationString;

	/**
	 * The state is stored as a plain name rather than a foreign key, so lookups match it by text.
	 */
	@DatabaseField (columnName = "asset_state_name")
	public String assetStateName;

	public CategoryStateNotification() {
	}

	public CategoryStateNotification(int id, AssetCategory assetCategory, String assetStateName) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.assetStateName = assetStateName;
	}

	public AssetCategory getTarget() {
		return assetCategory;
	}

	public String getAction() {
		return assetStateName;
	}

	/**
	 * The greedy pattern replaces from the first "[" to the last "]". "[asset] grew" with "Oak"
	 * gives "Oak grew". With a null template or null replacement, the template is returned
	 * unchanged.
	 */
	private String createNotificationString (String replacementString) {
		String temp = notificationString;
		if (temp != null && replacementString != null) {
			temp = temp.replaceAll("\\[.*\\]", replacementString);
		}
		return temp;
	}

	/**
	 * The time arrives in milliseconds and is compared in seconds against the user's minimum. For
	 * example, 5000 gives 5. The payload is the category name, "_" and the state name.
	 */
	public void notify(final String replacementString, long time, int uniqueKey) {
		int minTime = (int)time / 1000;
		if (minTime >= User.getMinTimeDurationForNotificaton()) {
			String payLoad = this.assetCategory.name +"_"+this.assetStateName;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(this.createNotificationString(replacementString), NotificationEventType.CATEGORY_STATE, payLoad, minTime, uniqueKey);
		}
	}
	
	/**
	 * Cancels by key only.
	 */
	public void cancel (int uniqueKey) {
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
