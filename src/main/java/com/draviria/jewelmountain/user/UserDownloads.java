/*
 * Queues game art and misc files for download by recording PendingDownload rows, then dispatches
 * those rows to KiwiGame.downloadGameAssets. The checkAndGetNewImages overloads and
 * checkAndInitMiscDownloads compare each server record's md5 or version with the locally stored
 * copy. They push a row when the values differ, when the local copy is missing, or when
 * compareLocal is false. initPendingDownloads, run directly or on a new thread by
 * asyncInitPendingDownloads, reads the stored rows, starts each download and stamps the row with
 * the current time. populatePendingDownloadsDB rebuilds the table from scratch.
 */
package com.draviria.jewelmountain.user;

import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.QuestImage;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.db.support.GenericDbHelper;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.Jewel;

import java.util.List;

public class UserDownloads {

  /**
   * Holds the thread started most recently by asyncInitPendingDownloads; each call replaces it.
   */
  private static Thread pendingDownloadThread = null;

  /**
   * This method checks if there any pending assets in PendingDownload table
   * and initiates their download.
   * 
   */
  public static void initPendingDownloads(final long limit) {
    // Nothing is queried or started when Config.DISABLE_DM is set.
    if(!Config.DISABLE_DM) {
      try {
        // Asks AssetHelper for pending rows using the current epoch time minus 300 and the
        // caller's limit; an exception anywhere in the loop below is logged and the remaining rows
        // are not dispatched.
        List<PendingDownload> pDownloads = AssetHelper.getAllPendingDownloads(Utility.getCurrentEpochTime() - 
                                                                     300L, limit);
        if (pDownloads != null) {
          for(PendingDownload pDownload : pDownloads) {
            // A non-zero updateTime means an earlier pass already dispatched this row, so it is
            // logged as a retry.
            String message = pDownload.updateTime > 0 ? "Reinitiating failed download" : "Initiating first time download";
            EventLogger.DOWNLOADS.debug(message + " for :" + pDownload.finalFileName + " from url-tail " + pDownload.urlTail);
            KiwiGame.downloadGameAssets(pDownload.subFolderName, pDownload.finalFileName, pDownload.urlTail, 0, pDownload.id);
            // Stamping the row after dispatch is what makes a later pass treat it as a retry.
            pDownload.update(Utility.getCurrentEpochTime());
          }
        }
      } catch (Exception ex) {
          EventLogger.DOWNLOADS.error("Unable to init pending downloads", ex);
      }
    }
  }

  /**
   * starts a separate thread to download pending downloads
   */
  public static void asyncInitPendingDownloads(final long limit) {
    Runnable initAllPendingDownloads = new Runnable() {
      @Override
      public void run() {
        initPendingDownloads(limit);
      }
    };
    // Each call starts a fresh thread, and the anonymous Runnable captures the limit.
    pendingDownloadThread = new Thread(initAllPendingDownloads, "Pending-Downloads-Thread");
    pendingDownloadThread.start();
  }

  /**
   * This method will compare the image md5 for buildings and decorations and adds it to PendingDownload table
   * if image has been updated.
   * @param assets
   */
  public static void checkAndGetNewImages(Asset[] assets, boolean compareLocal) {
    if (assets != null) {
      for (Asset asset : assets) {
        AssetCategory assetCategory = asset.getAssetCategory();
        // Re-reads the category by id from AssetHelper; an asset with no category is skipped
        // below.
        AssetCategory category = assetCategory == null ? null : AssetHelper.getAssetCategory(assetCategory.id);
        // Skips expansions and any asset whose minLevel is at or below
        // MARKET_ASSET_VISIBILITY_LEVEL.
        if (category == null || category.equals(Config.AssetCategoryName.EXPANSIONS) || asset.minLevel <= Config.MARKET_ASSET_VISIBILITY_LEVEL) {
          continue;
        }
        Asset localAsset = null;
        localAsset = AssetHelper.getAsset(asset.id);
        if ((category != null && !category.isHiddenInMarket() 
            && (localAsset == null || !localAsset.getMarketImageMd5().equals(asset.marketImageMd5))) || !compareLocal) {
          // The market image is saved as <id>_market.png in the category folder and queued five
          // levels early but never below 1, so minLevel 12 gives 7 and minLevel 4 gives 1.
          pushIntoPendingDownloadTable(category.id, asset.id + "_market.png",
                                       category.id + "/" + asset.id + "_market.png",
                                       Math.max(1, asset.minLevel - 5));
        }
        // The zip is checked separately from the market image, so either one can be queued alone;
        // it gets an empty file name and the asset's own minLevel.
        if (localAsset == null || !localAsset.getImageMd5().equals(asset.imageZipMd5) || !compareLocal) {
          pushIntoPendingDownloadTable(category.id, "",category.id + "/" + asset.id + ".zip", asset.minLevel);      
        }
      }
    }
  }
  
  
  /**
   * This method will compare the image md5 for helpers and adds it to PendingDownload table
   * if image has been updated.
   * @param helpers
   */
  public static void checkAndGetNewImages(Helper[] helpers, boolean compareLocal) {
    if(helpers != null) {
      // Helpers are queued under the HELPERS_DIR folder with their own minLevel.
      String dir = Config.ASSET_DIRECTORIES.get("HELPERS_DIR");	
      for(Helper helper : helpers) {			
        Helper localHelper = AssetHelper.getHelper(helper.id);
        if (localHelper == null || !localHelper.getImageMd5().equals(helper.imageZipMd5) || !compareLocal) {
          pushIntoPendingDownloadTable(dir, "", dir + "/" + helper.id + ".zip", helper.minLevel);	
        }
      }
    }
  }
  
  /**
   * This method will compare the image md5 for citizens and adds it to PendingDownload table
   * if image has been updated.
   * @param citizens
   */
  public static void checkAndGetNewImages(Citizen[] citizens, boolean compareLocal) {
    if(citizens != null) {
      String dir = Config.ASSET_DIRECTORIES.get("CITIZENS_DIR");     
      for(Citizen citizen : citizens) {   
        if(citizen == null) {
          continue;
        }
        Citizen localCitizen = AssetHelper.getCitizen(citizen.id);
        if (localCitizen == null || !localCitizen.getImageMd5().equals(citizen.imageZipMd5) || !compareLocal) {
          // Level gate: 0 when the citizen has no producer asset, the producer's minLevel when
          // that asset is found locally, otherwise 1.
          int minLevel = 0;
          if (citizen != null && citizen.getProducerAsset() != null) {
            Asset prevAsset = AssetHelper.getAsset(citizen.getProducerAsset().id);
            if (prevAsset != null) {
              minLevel = prevAsset.minLevel;
            } else {
              minLevel = 1;
            }
          }
          // Both the zip and the market png are queued for the same citizen with the same level.
          pushIntoPendingDownloadTable(dir, "", dir + "/" + citizen.id + ".zip", minLevel);
          pushIntoPendingDownloadTable(dir, "", dir + "/" + citizen.id + "_market.png", minLevel);
        }
      }
    }
  }
  
  public static void checkAndGetNewImages(Collectable[] collectables, boolean compareLocal) {
    if(collectables != null) {
      String dir = Config.ASSET_DIRECTORIES.get("COLLECTABLES");     
      for(Collectable collectable : collectables) {
        // Only collectables whose id contains jewel are considered.
        if (!collectable.id.contains("jewel")) {
          continue;
        }
        Collectable localCollectable = AssetHelper.getCollectableById(collectable.id);
        if (localCollectable == null || !localCollectable.getImageMd5().equals(collectable.imageZipMd5) || !compareLocal) {
          // Queued at MARKET_ASSET_VISIBILITY_LEVEL rather than at a level of its own.
          pushIntoPendingDownloadTable(dir, "", dir + "/" + collectable.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL);  
        }
      }
    }
  }
  
  
  public static void checkAndGetNewImages(Jewel[] jewels, boolean compareLocal) {
    
	// An empty array does nothing, just like null.
	if(jewels != null && jewels.length != 0){
	  
	  String dir = Config.ASSET_DIRECTORIES.get("JEWELS");
	  
	  for(Jewel jewel : jewels){
		  
		Jewel localJewel = DbHelper.getJewel(jewel.id);
		
	    // Skips only when the local jewel exists, its md5 matches and compareLocal is true; every
	    // other case falls through to the push.
	    if(localJewel != null && localJewel.getImageMd5().equals(jewel.imageZipMd5) && compareLocal)
		  
		    continue;
		
	    pushIntoPendingDownloadTable(dir, "", dir + "/" + jewel.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL);
      }
    }
  }

  /**
   * Rebuilds the pending table by clearing it and then queuing every asset above the visibility
   * level and every stored misc download. compareLocal is false for both, so md5 and version
   * checks are bypassed.
   */
  public static void populatePendingDownloadsDB() {
    /* clear pending downloads DB */
    GenericDbHelper.clearTable(PendingDownload.class);
    
    /* add level appropriate gfx assets into the table */
    List<Asset> assetsList = AssetHelper.getAssetsAboveLevel(Config.MARKET_ASSET_VISIBILITY_LEVEL);
    if(assetsList != null) {
      checkAndGetNewImages(assetsList.toArray(new Asset[0]), false);
    }

    /* add all misc downloads to the pending downloads table */
    List<MiscDownload> miscDownloads = AssetHelper.getMiscDownload();
    // Misc rows are read here, before the MiscDownload table is cleared at the end.
    if(miscDownloads != null) {
      checkAndInitMiscDownloads(miscDownloads.toArray(new MiscDownload[0]), false);
    }

    /* clear misc downloads DB */
    GenericDbHelper.clearTable(MiscDownload.class);
  }

  /**
   * Reads the second comma-separated entry of userLevels as a level id and returns that Level's
   * level number. It returns 1 when the user data, the level string or the Level record is
   * missing.
   */
  private static int getCurrentXpLevel() {
    int currentLevel = 1;
    if (User.userDataWrapper != null && User.userDataWrapper.userLevels != null) {
      String[] levels = User.userDataWrapper.userLevels.split(",");
      Level level = AssetHelper.getLevel(Integer.parseInt(levels[1]));
      if(level != null) {
        currentLevel = level.level;
      }
    }
    return currentLevel;
  }

  public static void checkAndGetNewImages(QuestImage[] questImages){
    if (questImages != null) {
      for(QuestImage questImage : questImages){
        QuestImage local = null;
        EventLogger.DOWNLOADS.debug("Trying to Download New Quest Image");
        //comparing library db to fetch older image
        local = AssetHelper.getInstance(QuestImage.class,questImage.id);
        // Skips when the server md5 is null or equals a stored non-null md5; a missing local
        // record leads to a download.
        if((questImage.imageZipMd5 == null) || (local != null && local.imageZipMd5 != null && local.imageZipMd5.equals(questImage.imageZipMd5))){
          continue;
        }
        downloadQuestImages(questImage);        
      }
    }
  }

  public static void checkAndInitMiscDownloads(MiscDownload[] miscDownloads, boolean compareLocal) {
    if (miscDownloads != null) {
      for(MiscDownload miscDownload: miscDownloads){
        MiscDownload local = null;
        local = AssetHelper.getInstance(MiscDownload.class, miscDownload.id);
        // Misc downloads compare the integer dummyVersion instead of an md5.
        if (local == null || local.dummyVersion != miscDownload.dummyVersion || !compareLocal) {
          pushIntoPendingDownloadTable(miscDownload.subFolderName, miscDownload.finalFileName, miscDownload.urlTail, miscDownload.minLevel);  
        }
      }
    }
  }
  
  /**
   * This method pushes the misc file for downloading
   * @param serverFileName
   * @param fileName
   */
  public static void downloadFile(String subFolderName, String serverFileName, String fileName, int minLevel) {
    // serverFileName fills the stored file-name slot and fileName becomes the url tail.
    pushIntoPendingDownloadTable(subFolderName, serverFileName, fileName, minLevel);
  }

  private static void downloadQuestImages(QuestImage quests) {
    // One zip is queued per quest image category; it is stored under ui/quests and fetched from
    // quests/<category>.zip with minLevel 0.
    String fileName = quests.questImageCategory + ".zip";
    EventLogger.DOWNLOADS.debug("Download urlTail : quests/" + fileName);
    pushIntoPendingDownloadTable("ui/quests", fileName, "quests/" + fileName);
  }
  
  private static void pushIntoPendingDownloadTable(String subFolderName, String actualFileName, String urlTail) {
    // Defaults minLevel to 0.
    pushIntoPendingDownloadTable(subFolderName, actualFileName, urlTail, 0);
  }
  
  private static void pushIntoPendingDownloadTable(String subFolderName, String actualFileName, String urlTail, int minLevel) {
	  EventLogger.DOWNLOADS.debug("pushing into pending download - " + urlTail);
    // Every row is written through here; how duplicates are handled is decided by
    // PendingDownload.pushDownloadIntoDb.
    PendingDownload.pushDownloadIntoDb(new PendingDownload(subFolderName, actualFileName, urlTail, minLevel));
  }
}
