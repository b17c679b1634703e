package com.draviria.jewelmountain.db.quests;

/**
 * Action half of a resource task's key, parsed case-insensitively.
 */
public enum ResourceActivityTaskType
{
	EARN, // Earning a resource type
	SPEND, // Spending a resource type
	POSSESS; // Possessing a resource type (counted when activated)
}
