/*
 * Lazily creates an ORMLite DAO for UserAsset and caches the full list of user assets.
 * getUserAssets queries once and then returns the cached list, while refreshUserAssets always
 * queries again. SQL errors are printed and leave the previous value, which may be null, in place.
 */
package com.draviria.jewelmountain.user;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.draviria.jewelmountain.db.support.GenericDbHelper;

import java.sql.SQLException;
import java.util.List;

// contains ORMlite code for dealing with user assets
public class UserHelper extends GenericDbHelper {
  private static Dao<UserAsset, String> userAssetDao = null;
  private static List<UserAsset> userAssets = null;
 
  public static Dao<UserAsset, String> getUserAssetDao(){
    // If DAO creation failed, the field stays null and init is tried again on the next call.
    if(userAssetDao == null){
      init();
    }
    return userAssetDao;
  }
  
  public static List<UserAsset> getUserAssets(){
    try {
      if(userAssets == null && getUserAssetDao() != null){
        userAssets = getUserAssetDao().queryForAll();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return userAssets;
  }
  
  public static void refreshUserAssets(){
    try {
      Dao<UserAsset, String> dao = getUserAssetDao();
      if(dao != null) {
        userAssets = dao.queryForAll();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }
 
  private static synchronized void init() {
    if(userAssetDao == null) {
      try {
        userAssetDao = DaoManager.createDao(getConnectionSource(), UserAsset.class);
      } catch(SQLException sqle) {
        sqle.printStackTrace();
      }
    }
  }
}
