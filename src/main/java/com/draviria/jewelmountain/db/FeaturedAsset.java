/*
 * Maps featured-asset rows that link an asset to a display order. getFeaturedItems reads every row
 * through the DAO from AssetHelper, sorted ascending by display order.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer>{
	
	public static String DISPLAY_ORDER = "display_order";
	
	@DatabaseField(columnName="featured_asset_id", id=true)
	public int id;
	
	@DatabaseField(columnName="display_order")
	public int displayOrder;
	
	@DatabaseField(foreign=true)
	public Asset asset;
	
	public static List<FeaturedAsset> getFeaturedItems() {
		QueryBuilder<FeaturedAsset, Integer> queryBuilder;
		
		List<FeaturedAsset> items = null;
		try {
			queryBuilder = AssetHelper.getFeaturedAssetDao().queryBuilder();
			queryBuilder.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
			items = queryBuilder.query();
		} catch (SQLException sqle) {
			// On a query failure the stack trace is printed and an empty list is returned, so
			// callers get an empty list rather than an exception.
			sqle.printStackTrace();
			items = new ArrayList<FeaturedAsset>();
		}
		
		return items;
	}
}
