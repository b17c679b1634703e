/*
 * Widget interactions used as the action key of widget activity tasks.
 */
package com.draviria.jewelmountain.db.quests;

public enum WidgetActivity
{
	CLICK,
	VALID_SWAP,
	INVALID_SWAP,
	TURN,
	TURN_COMPLETE,
	EXPLODE,
	SPECIAL_JEWEL_ANIMATION_COMPLETE;
}
