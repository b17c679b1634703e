/*
 * Maps a daily news row whose id doubles as an asset id, with level, priority and expiry time.
 * getAsset resolves that id through AssetHelper once and caches the result.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "daily_news_items")
public class DailyNewsItem extends BaseDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField(columnName="daily_news_item_id", id=true)
	public String id;
	
	@DatabaseField(columnName="item_level")
	public int itemLevel;
	
	@DatabaseField(columnName="item_priority")
	public int itemPriority;	

	@DatabaseField(columnName="expiry_time")
	public Long expiryTime = 0L;
	
	private Asset asset = null;
	
	public Asset getAsset() {
		if (asset == null) {
			asset = AssetHelper.getAsset(id);
		}
		return asset;
	}
}
