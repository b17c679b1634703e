/*
 * Database row mapping an asset state to a notification text. It schedules a game-play
 * notification for that state, or cancels one by key, through the static manager on KiwiGame.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.user.User;

/**
 * Notification to be associated with an asset action
 *
 */
@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification, Integer> {

	@DatabaseField(columnName = "asset_state_notification_id", id = true)
	public int id;

	@DatabaseField (columnName = "asset_state_id", foreign = true)
	public AssetState assetState;

	@DatabaseField (columnName = "notification_string")
	public String notificationString;
	
	public AssetStateNotification() {
	}

	public AssetStateNotification(int id, AssetState assetState) {
		this.id = id;
		this.assetState = assetState;
	}

	public AssetState getAction() {
		return assetState;
	}
	
	/**
	 * The time is in milliseconds and becomes whole seconds, and the notification is dropped when
	 * that is below the user's minimum duration. The payload is the state's name, "_" and its
	 * state value. The static manager must be non-null.
	 */
	public void notify(long time, int uniqueKey) {
		int minTime = (int)time / 1000;
		if (minTime >= User.getMinTimeDurationForNotificaton()) {
			String payLoad = this.assetState.name +"_"+this.assetState.state;
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(this.notificationString, NotificationEventType.ASSET_STATE, payLoad, minTime, uniqueKey);
		}
	}
	
	/**
	 * Only the key matters here, not the row's contents.
	 */
	public void cancel (int uniqueKey) {
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
