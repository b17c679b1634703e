/*
 * Static lookups over the game's ORMLite tables: each query fetches a DAO through getDaoForClass,
 * runs it and prints any SQLException instead of throwing, returning null, zero, an empty list or
 * a default value. Named game settings are read from the MgGameParam table as strings and parsed,
 * falling back to fixed defaults when the row is absent. The connection source from
 * GenericDbHelper must be set before any call, and init pre-creates the DAOs for every registered
 * entity class.
 */
package com.draviria.match3.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.jewelmountain.db.DbResource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends GenericDbHelper {

	/**
	 * Creates a DAO per class from getDbClasses so ORMLite caches them; the try wraps the whole
	 * loop, so the first failure skips the remaining classes.
	 */
	public static synchronized void init() {
		try {
			List<Class> dbClasses = getDbClasses();
			for (Class dbClass : dbClasses) {
			    DaoManager.createDao(getConnectionSource(), dbClass);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when no row has this id or the query fails.
	 */
	public static Jewel getJewel(String jewel_id) {
		Jewel jewel = null;
		try {
			jewel = getJewelDao().queryForId(jewel_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return jewel;
	}
	
	public static MgTile getMgTile(String mgtile_id) {
		MgTile tile = null;
		try {
			tile = getMgTileDao().queryForId(mgtile_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tile;
	}
	
	/**
	 * Only the first row with a matching level is returned; null when none matches or the query
	 * fails.
	 */
	public static MgGrid getMgGridByLevel(int level) {
		try {
			QueryBuilder<MgGrid, Integer> queryBuilder = getMgGridDao().queryBuilder();
			Where<MgGrid, Integer> where = queryBuilder.where();
			where.eq("level", level);
			List<MgGrid> resultsList = queryBuilder.query();
			if(!resultsList.isEmpty()){
				return resultsList.get(0);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return null;
	}
	
	/**
	 * grid_ids goes into the IN clause as one value and is not split on commas as in getAllJewels;
	 * the result is null on failure, not an empty list.
	 */
	public static List<MgGrid> getMgGridsForLevel(String grid_ids) {
		List<MgGrid> list = null;
		try {
			QueryBuilder<MgGrid, Integer> queryBuilder = getMgGridDao().queryBuilder();
			Where<MgGrid, Integer> where = queryBuilder.where();
			where.in("mg_grid_id", grid_ids);
			list = queryBuilder.query();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same query as above, and-ed with an exact match on mastery.
	 */
	public static List<MgGrid> getMgGridsForLevel(String grid_ids, String mastery) {
		List<MgGrid> list = null;
		try {
			QueryBuilder<MgGrid, Integer> queryBuilder = getMgGridDao().queryBuilder();
			Where<MgGrid, Integer> where = queryBuilder.where();
			where.in("mg_grid_id", grid_ids);
			where.and();
			where.eq("mastery", mastery);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Looks up MgBomb rows, not the Bomb entity; null when absent or on failure.
	 */
	public static MgBomb getBomb(String bomb_id) {
		MgBomb bomb = null;
		try {
			bomb = getMgBombDao().queryForId(bomb_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bomb;
	}

	public static JewelSprite getJewelSprite(String sprite_id) {
		JewelSprite sprite = null;
		try {
			sprite = getJewelSpriteDao().queryForId(sprite_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return sprite;
	}
	
	public static Powerup getPowerup(String powerup_id) {
		Powerup powerup = null;
		try {
			powerup = getPowerupDao().queryForId(powerup_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return powerup;
	}
	
	public static DbResource getDbResource(String resource_id) {
		DbResource resource = null;
		try {
			resource = getDbResourceDao().queryForId(resource_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resource;
	}
	
	/**
	 * Yields the stored integer value, or 0 when the row is missing or the query fails.
	 */
	public static int getPowerupParam(String powerup_param_id) {
		int powerup = 0;
		try {
			PowerupParam param = getPowerupParamDao().queryForId(powerup_param_id);
			if (param != null) {
				powerup = param.value;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return powerup;
	}
	
	/**
	 * Names are split on commas without trimming, fetched with one IN query, then reordered to the
	 * requested order, so "ruby,opal" returns ruby then opal whatever order the database uses.
	 * Names with no row are skipped, and a repeated name yields its row twice.
	 */
	public static List<Jewel> getAllJewels(String jewel_ids) {
		List<Jewel> list = null;
		try {
			//Get the jewels in the order given by jewel_ids
			String[] jewelsNames = jewel_ids.split(",");
			QueryBuilder<Jewel, String> queryBuilder = getJewelDao().queryBuilder();
			Where<Jewel, String> where = queryBuilder.where();
			where.in("name", (Object[])jewelsNames);											
		    List<Jewel> resultListTemp = queryBuilder.query();
		    
		    list = new ArrayList<Jewel>();
		    for (int i = 0; i < jewelsNames.length; i++) {
		      for (int j = 0; j < resultListTemp.size(); j++) {
		          if (jewelsNames[i].equals(resultListTemp.get(j).id)) {
		            list.add(resultListTemp.get(j));
		          }
		      }
		     }
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// Failure yields an empty list, so callers can iterate without a null check.
			list = new ArrayList<Jewel>();
		}
		return list;
	}
	
	/**
	 * All MgBomb rows, or an empty list on failure.
	 */
	public static List<MgBomb> getAllBombs() {
		List<MgBomb> list = null;
		try {
			list = getMgBombDao().queryForAll();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<MgBomb>();
		}
		return list;
	}
	
	/**
	 * All jewel sprite rows, or an empty list on failure.
	 */
	public static List<JewelSprite> getAllJewelSprites() {
		List<JewelSprite> list = null;
		try {
			list = getJewelSpriteDao().queryForAll();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<JewelSprite>();
		}
		return list;
	}

	public static List<BombSprite> getAllBombSprites() {
		List<BombSprite> list = null;
		try {
			list = getBombSpriteDao().queryForAll();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			list = new ArrayList<BombSprite>();
		}
		return list;
	}

	/**
	 * A missing id gives null, but a failed query gives a fresh default MgLevel.
	 */
	public static MgLevel getLevel(int levelId) {
		MgLevel level = null;
		try {
			level = getLevelDao().queryForId(levelId);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			level = new MgLevel();
		}
		return level;
	}
	
	/**
	 * Reads setting "bomb_simple_position", 1 when the row is absent; only SQLException is caught,
	 * so a non-numeric value throws NumberFormatException to the caller.
	 */
	public static int getBombSimplePosition() {
		int location = 1;
		try {
			MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("bomb_simple_position");
			if (mgParams != null) {
				location = (int)Integer.parseInt(mgParams.value); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * Multiplier from "silver_reward_multiplier", 1 when the row is absent.
	 */
	public static float getSilverRewardMultiplier() {
		float percentage = 1;
		try {
			MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("silver_reward_multiplier");
			if (mgParams != null) {
				percentage = (float)Float.parseFloat(mgParams.value); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return percentage;
	}
	/**
	 * Same parse and default of 1 as getBombSimplePosition, for "bomb_super_position".
	 */
	public static int getBombSuperPosition() {
		int location = 1;
		try {
			MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("bomb_super_position");
			if (mgParams != null) {
				location = (int)Integer.parseInt(mgParams.value); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Replay energy cost from "mg_replay_energy", 0 when the row is absent.
	 */
	public static int getMgReplayEnergyCost() {
		int location = 0;
		try {
			MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("mg_replay_energy");
			if (mgParams != null) {
				location = (int)Integer.parseInt(mgParams.value); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * The XP level thresholds here and below default to 0 when their setting row is absent.
	 */
	public static int getPowerupMinXpLevel() {
		int level = 0;
		try {
			MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("powerup_min_xp_level");
			if (mgParams != null) {
				level = (int)Integer.parseInt(mgParams.value); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return level;
	}

    public  static int getTimerMinXpLevel() {
        int level = 0;
        try {
            MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("timer_min_xp_level");
            if (mgParams != null) {
                level = (int)Integer.parseInt(mgParams.value);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return level;
    }
	
	public static int getSpecialJewelMinXpLevel() {
		int level = 0;
		try {
			MgGameParam mgParams = (MgGameParam)getMgParamsDao().queryForId("special_jewel_min_xp_level");
			if (mgParams != null) {
				level = (int)Integer.parseInt(mgParams.value); 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return level;
	}

    /**
     * Returns ORMLite's cached DAO for the class, creating it on first use; the generic types are
     * whatever the caller declares and are not checked, and null comes back if creation fails.
     */
    public static synchronized <T,R> Dao<T, R> getDaoForClass(Class clazz) {
        Dao<T,R> dao = null;
        try {
            dao = DaoManager.createDao(getConnectionSource(), clazz);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return dao;
    }

    /**
     * The typed getters below all delegate to getDaoForClass, so a failed creation surfaces as a
     * NullPointerException at the caller's first DAO call.
     */
    public static Dao<Jewel,String> getJewelDao() {
        return getDaoForClass(Jewel.class);
    }

    public static Dao<MgBomb,String> getMgBombDao() {
        return getDaoForClass(MgBomb.class);
    }

    public static Dao<JewelSprite,String> getJewelSpriteDao() {
        return getDaoForClass(JewelSprite.class);
    }
    
    public static Dao<Powerup,String> getPowerupDao() {
    	return getDaoForClass(Powerup.class);
    }

    public static Dao<DbResource,String> getDbResourceDao() {
    	return getDaoForClass(DbResource.class);
    }

    public static Dao<PowerupParam,String> getPowerupParamDao() {
    	return getDaoForClass(PowerupParam.class);
    }

    public static Dao<BombSprite,String> getBombSpriteDao() {
        return getDaoForClass(BombSprite.class);
    }

    public static Dao<MgLevel,Integer> getLevelDao() {
        return getDaoForClass(MgLevel.class);
    }

    public static Dao<MgGrid, Integer> getMgGridDao() {
        return getDaoForClass(MgGrid.class);
    }

    public static Dao<MgGridRow, Integer> getMgGridRowDao() {
        return getDaoForClass(MgGridRow.class);
    }
        
    public static Dao<MgGameParam, String> getMgParamsDao() {
        return getDaoForClass(MgGameParam.class);
    }

    public static Dao<MgTile, String> getMgTileDao() {
    	return getDaoForClass(MgTile.class);
    }


}
