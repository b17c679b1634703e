/*
 * Holds arrays of game data entities and writes each into the local database with
 * create-or-update; after the jewels are written, and unless ServerConfig.COPY_DATABASE_TO_SDCARD
 * is set, it hands them to UserDownloads.checkAndGetNewImages before the sprite and bomb writes.
 */
package com.draviria.match3.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.user.UserDownloads;

import java.sql.SQLException;

public class MarketWrapper {

	private MgGrid[] mgGrids;
	private MgGridRow[] mgGridRows;
	public MgLevel[] mgLevels;

	public MgGameParam[] mgGameParams;
	public Jewel[] jewels;
	public JewelSprite[] jewelSprites;
	public MgBomb[] mgBombs;
	public BombSprite[] bombSprites;
	public Powerup[] powerups;
	public PowerupParam[] powerupParams;
	public MgTile[] mgTiles;
	
	public void update() {
		// persist all the objects to the db
		updateAll(mgGrids);
		updateAll(mgGridRows);
		updateAll(mgLevels);
		updateAll(mgGameParams);
		updateAll(powerups);
		updateAll(powerupParams);
		updateAll(mgTiles);
		updateAll(jewels);
		
		if(!ServerConfig.COPY_DATABASE_TO_SDCARD){
			UserDownloads.checkAndGetNewImages(jewels, true);
		}

		updateAll(jewelSprites);
		updateAll(mgBombs);
		updateAll(bombSprites);
	}

	/**
	 * Null arrays are skipped; each element gets the DAO for its runtime class, and a failed write
	 * is printed while the loop moves on to the next element.
	 */
	public void updateAll(BaseDaoEnabled[] list) {
		if (list == null) return;
		for (BaseDaoEnabled e : list) {
			@SuppressWarnings("unchecked")
			Dao<BaseDaoEnabled,String> dao = 
				DbHelper.getDaoForClass(e.getClass());
			try {
				dao.createOrUpdate(e);
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}

}
