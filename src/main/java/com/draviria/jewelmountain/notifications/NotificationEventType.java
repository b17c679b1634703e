package com.draviria.jewelmountain.notifications;

import java.util.Locale;

/**
 * Enum of all the types of notification events needed by Animal Town 
 *
 */
public enum NotificationEventType {
	CATEGORY_ACTIVITY,
	CATEGORY_STATE,
	HELPER_ACTIVITY,
	ASSET_ACTIVITY,
	ASSET_STATE;

	/**
	 * Lower-cased constant name, e.g. ASSET_STATE gives "asset_state". It is sent as the event
	 * string.
	 */
	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
