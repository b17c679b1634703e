/*
 * Maps one daily bonus row holding a day, a minimum and maximum level, a resource name and a
 * quantity, all read through public fields.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends BaseDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField
	public int day;

	@DatabaseField(columnName="daily_bonus_item_id", id=true)
	public int id;

	@DatabaseField
	public int minLevel;

	@DatabaseField
	public int maxLevel;

	@DatabaseField
	public String resource;

	@DatabaseField
	public int quantity;
}
