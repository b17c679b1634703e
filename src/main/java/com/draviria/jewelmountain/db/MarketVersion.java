/*
 * Stores one integer market version in the market_versions table, always under the fixed key
 * Config.VERSION_STRING. updateMarketVersion builds a row with that key and upserts it, so
 * repeated calls overwrite the same row instead of adding new ones. The two getMarketVersion
 * overloads read the row back, one through AssetHelper's lookup and one through a DAO on a
 * caller-supplied connection source. Both return 0 when no row exists yet.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.sql.SQLException;

@DatabaseTable(tableName="market_versions")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String>
{
	
	@DatabaseField(columnName="market_version_id",id = true)
	public String id;
	
	@DatabaseField
	public int version;
	

	public MarketVersion()
	{
		
	}
	
	/**
	 * Sets the key to Config.VERSION_STRING, so every instance built here addresses the same
	 * single row.
	 */
	public MarketVersion(int version)
	{
		this.id = Config.VERSION_STRING;
		this.version = version;
	}
	
	public static void updateMarketVersion(final int version)
	{
		try {
			Dao<MarketVersion, String> mvDao = AssetHelper.getMarketVersionDao();
			MarketVersion mv = new MarketVersion(version);
			mvDao.createOrUpdate(mv);
		} catch (SQLException e) {
			// A failed write is only printed, so the stored version stays at its previous value
			// and callers are not told.
			e.printStackTrace();
		}
	}
	
	public static int getMarketVersion()
	{
		MarketVersion mv = AssetHelper.getMarketVersion();
		return mv != null ? mv.version : 0;
	}
	
	public static int getMarketVersion(ConnectionSource connectionSource) throws SQLException
	{
		Dao<MarketVersion, String> mvDao = AssetHelper.getDao(connectionSource,MarketVersion.class);
		// Looks up the single row by the same fixed key that updateMarketVersion writes under.
		MarketVersion mv = mvDao.queryForId(Config.VERSION_STRING);
		return mv != null ? mv.version : 0;
	}
}
