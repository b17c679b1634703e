/*
 * Shared base for the database helpers: holds one static connection source and a lazily built list
 * of entity classes, and creates or rebuilds every table in that list.
 */
package com.draviria.match3.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.jewelmountain.Config;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GenericDbHelper {
	
	/**
	 * Shared by every helper; stays null until setConnectionSource is called.
	 */
	private static ConnectionSource connectionSource;
	
	private static List<Class> dbClasses = null;
	
	public static void setConnectionSource(ConnectionSource _connectionSource) {
		connectionSource = _connectionSource;
	}
	
	protected static ConnectionSource getConnectionSource() {
		return connectionSource;
	}
	
	@Deprecated
	public static void createTable(ConnectionSource source, Class clazz) {
		try {
		    TableUtils.createTableIfNotExists(source, clazz);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Issues a plain create for each class, so it throws if a table already exists.
	 */
	public static void createSchema(ConnectionSource _connectionSource) throws SQLException {
		for (Class clazz : getDbClasses()) {
		    TableUtils.createTable(_connectionSource, clazz);
		}
	}
	
	/**
	 * Drop errors are ignored, so absent tables are fine, but all stored rows are lost.
	 */
	public static void updateSchema(ConnectionSource _connectionSource) throws SQLException {
		// drop and recreate every table we care about
		for (Class clazz : getDbClasses()) {
			if ( Config.DEBUG ) {
				System.out.println("Schema Update:: Drop and Create - " + clazz.getName());
			}
		    TableUtils.dropTable(_connectionSource, clazz, true);
		    TableUtils.createTable(_connectionSource, clazz);
		}
	}

	/**
	 * Built once on first call with eleven entity classes in fixed order, which is the order
	 * tables are created and dropped.
	 */
	protected static List<Class> getDbClasses() {
		if ( dbClasses == null ) {
			dbClasses = new ArrayList<Class>();
			
			// create your Dao classes here
			Class[] tmpClassList = { 
				Jewel.class,
				MgTile.class,
				MgLevel.class,
				JewelSprite.class,
				BombSprite.class,
				MgBomb.class,
				MgGrid.class,
				MgGridRow.class,
				Powerup.class,
				MgGameParam.class,
				PowerupParam.class
			};
			
			for (Class clazz: tmpClassList) {
				dbClasses.add(clazz);
			}
		}
		return dbClasses;
	}

}
