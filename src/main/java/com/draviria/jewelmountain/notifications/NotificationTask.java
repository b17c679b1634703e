/*
 * Static entry points that pick the notification row for an asset event and schedule or cancel it.
 * For activity and state events, an asset-specific row is looked up first. When there is none, the
 * code falls back to a row for the asset's category and passes the asset name as the text to fill
 * in. Helper events go through a separate overload. Any event type a method does not handle is
 * ignored.
 */
package com.draviria.jewelmountain.notifications;

import com.draviria.Log.Log;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * All basic actions related with notifications
 * 
 *
 */
public class NotificationTask {
	/**
	 * Notify some action
	 * 
	 * @param notificationEventType
	 * @param assetState
	 * @param time
	 * @param uniqueKey
	 */
	public static void notifyAction (NotificationEventType notificationEventType, AssetState assetState, long time, int uniqueKey) {
		Log.d("NOTIFICATION", "Entering notifyAction with "+notificationEventType);
		switch (notificationEventType) {
			case ASSET_ACTIVITY: {
				// Scheduling looks ahead to the next state's activity, since the notification
				// announces what comes next. With no next state or no activity, nothing is
				// scheduled.
				Activity activityOfNextState = assetState.getNextAssetState() != null ? assetState.getNextAssetState().getActivity() : null;
				if (activityOfNextState != null) {
					AssetActivityNotification notificationEvent = AssetHelper.getAssetActivityNotification(assetState.getAsset().id, activityOfNextState.id);
					if (notificationEvent != null) {
						Log.d("Notification","setting notification with time: "+time+" for "+notificationEventType);
						notificationEvent.notify(time, uniqueKey);
					} else {
						// This category fallback runs only when no asset-specific row exists. The
						// asset's name fills the bracketed part of the category text.
						CategoryActivityNotification event = AssetHelper.getCategoryActivityNotification(assetState.getAsset().getAssetCategory().id, activityOfNextState.id);
						if (event != null) {
							Log.d("Notification","setting notification with time: "+time+" for "+NotificationEventType.CATEGORY_ACTIVITY);
							event.notify(assetState.getAsset().name, time, uniqueKey);
						}
					}
				}
				break;
			}
			case ASSET_STATE: {
				// The lookup uses the next state's id, and the category fallback matches by the
				// next state's name.
				AssetState nextState = assetState.getNextAssetState();
				if (nextState != null) {
					AssetStateNotification notificationEvent = AssetHelper.getAssetStateNotification(nextState.id);
					if (notificationEvent != null) {
						Log.d("Notification","setting notification with time: "+time+" for "+notificationEventType);
						notificationEvent.notify(time, uniqueKey);
					} else {
						CategoryStateNotification event = AssetHelper.getCategoryStateNotification(assetState.getAsset().getAssetCategory().id, nextState.name);
						if (event != null) {
							Log.d("Notification","setting notification with time: "+time+" for "+NotificationEventType.CATEGORY_STATE);
							event.notify(assetState.getAsset().name, time, uniqueKey);
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Notify some action
	 * 
	 * @param notificationEventType
	 * @param target
	 * @param action
	 * @param replacementString
	 * @param time
	 */
	public static void notifyAction (NotificationEventType notificationEventType, String target, String action, final String[] replacementString, final int time) {
		switch (notificationEventType) {
			case HELPER_ACTIVITY: {
				// replacementString[0] is both the lookup argument and the filled-in text, so the
				// array must have at least one element.
				HelperActivityNotification helperNotificationEvent = AssetHelper.getHelperActivityNotification(target, action, replacementString[0]);
				if (helperNotificationEvent != null) {
					helperNotificationEvent.notify(replacementString, time);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Cancel some notification
	 * @param notificationEventType
	 * @param curState
	 * @param uniqueKey
	 */
	public static void cancel(NotificationEventType notificationEventType, AssetState curState, int uniqueKey) {
		// The lookup uses the current state, where notifyAction used the next one, so the row is
		// found once the asset has reached that state. A key is cancelled only when a matching
		// asset or category row exists.
		switch (notificationEventType) {
			case ASSET_ACTIVITY:
				Activity activity = curState != null ? curState.getActivity() : null;
				if (activity != null) {
					AssetActivityNotification notificationEvent = AssetHelper.getAssetActivityNotification(curState.getAsset().id, activity.id);
					if (notificationEvent != null) {
						notificationEvent.cancel(uniqueKey);
					} else {
						CategoryActivityNotification event = AssetHelper.getCategoryActivityNotification(curState.getAsset().getAssetCategory().id, activity.id);
						if (event != null) {
							event.cancel(uniqueKey);
						}
					}
				}
				break;
			case ASSET_STATE:
				if (curState != null) {
					AssetStateNotification notificationEvent = AssetHelper.getAssetStateNotification(curState.id);
					if (notificationEvent != null) {
						notificationEvent.cancel(uniqueKey);
					} else {
						CategoryStateNotification event = AssetHelper.getCategoryStateNotification(curState.getAsset().getAssetCategory().id, curState.name);
						if (event != null) {
							event.cancel(uniqueKey);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Cancel a notification event
	 * 
	 * @param uniqueKey
	 */
	public static void cancel(int uniqueKey) {
		// Cancels the key directly, with no row lookup, and needs the static manager to be
		// non-null.
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
