/*
 * Holds the client's backend settings as static state. usedServer picks one of the
 * IntegratedServer environments, the static block maps it to SERVER_BASE_URL, and each endpoint
 * URL is then built by appending a fixed path to that base. Field initializers run first, in
 * declaration order, and the static block runs after them, so the URL fields hold their final
 * values by the time other code first reads the class. Changing SERVER_BASE_URL later leaves the
 * endpoint fields unchanged until updateServerUrls rebuilds them from the new base. isServerUp and
 * isProduction read the current flag and usedServer values on each call.
 */
package com.draviria.jewelmountain.backend;

import java.util.Locale;

public class ServerConfig {

	public static final String DIFF_DATA_DELIMITER = "#%#";
	public static final String BACKEND_TAG = "AT_BACKEND";
	public static final boolean DEBUG_MODE = true;
	public static final boolean SHOW_CONNECTION_ERROR_POPUP = true;
	
	/**
	 * True only for PROD and PROD_NO_BI; since usedServer is a public mutable field, the answer
	 * follows its current value, not the value the static block used.
	 */
	public static boolean isProduction(){
		
		return (usedServer==IntegratedServer.PROD || usedServer==IntegratedServer.PROD_NO_BI);
	}
	
	/**
	 * Requires both UPDATE_MARKET and SEND_ACTION_TO_SERVER to be true; setting either flag to
	 * false makes this return false.
	 */
	public static boolean isServerUp(){
		return UPDATE_MARKET && SEND_ACTION_TO_SERVER;
	}
	
	public enum IntegratedServer{
		QA, DEV, CMS, LOCAL, PROD_NO_BI, STAGE,STAGE_NO_BI, PROD;
		/**
		 * Maps a build type name to a constant regardless of case, e.g. "stage_no_bi" gives
		 * STAGE_NO_BI; a name that matches no constant, such as "release", prints the stack trace
		 * and falls back to QA. A null buildType is not caught here, because toUpperCase throws
		 * NullPointerException.
		 */
		public static IntegratedServer getValue(String buildType){
			IntegratedServer integratedServer;
			try{
				// Locale.ENGLISH keeps the upper-casing independent of the device locale, since
				// some locales map letters such as i differently and would stop the name matching
				// the constant.
				integratedServer = IntegratedServer.valueOf(buildType.toUpperCase(Locale.ENGLISH));
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				integratedServer = IntegratedServer.QA;
			}
			return integratedServer;
		}
	}
	
	/**
	 * The static block reads this once to choose SERVER_BASE_URL; assigning it later does not
	 * change any URL by itself.
	 */
	public static IntegratedServer usedServer = IntegratedServer.PROD;
	/**
	 * Initial base used by the field initializer just below; the static block overwrites it
	 * according to usedServer.
	 */
	public static String SERVER_BASE_URL="http://qa.game-backend.example/jm/";

	/**
	 * Built during field initialization from the initial base above, then rebuilt in the static
	 * block once SERVER_BASE_URL has its final value.
	 */
	public static String EVENTS_SERVER_URL=SERVER_BASE_URL+"/clientevents?";
	public static String ASSET_SERVER_URL="http://cdn.game-backend.example/assets/";
	/**
	 * These endpoint fields have no initializer; the static block sets them from SERVER_BASE_URL
	 * and updateServerUrls sets them again.
	 */
	public static String MINIGAME_HIGHSCORE_URL;
	public static String MINIGAME_URL;
	public static String MINIGAME_INIT_URL;
	public static String MINGAME_CANCEL_URL;
	public static String MINIGAME_COMPLETE_URL;
	public static String MINIGAME_UNLOCK_URL;
	/**
	 * Assigned the same URL as MINIGAME_POWER_UP, both in the static block and in
	 * updateServerUrls.
	 */
	public static String MINGAME_POWER_UP;
	public static String MINIGAME_ENERGY_UPDATE;
	public static String MINIGAME_POWER_UP;
	public static String MINIGAME_POWER_UP_PURCHASE;
	public static String MINIGAME_UNLOCK_PURCHASE;
	public static String MINIGAME_LEVEL_SCORE_UPDATE_URL;
	public static String UPDATE_RESOURCE_INCREMENT_TIME;
	public static String UPDATE_INVENTORY_SLOT_COUNT;
	
	public static String MARKET_UPDATE_URL;
	public static String RESOURCE_UPDATE_URL;
	public static String SEND_ABS_RESOURCES_TO_SERVER_URL;
	public static String NEW_USER_ID_URL;
	public static String BATCH_REQUESTS_URL;

	public static String ADD_ASSET_URL;
	public static String PURCHASE_ASSET_URL;
	public static String UPDATE_ASSET_URL;
	public static String UPDATE_ASSET_ACTIVITY_URL;
	public static String CANCEL_ASSET_ACTIVITY_URL;
	public static String DRAG_ASSET_URL;
	public static String SELL_ASSET_URL;
	public static String INVENTORY_ASSET_URL;
	public static String FLIP_ASSET_URL;
	public static String DELETE_ASSET_URL;
	public static String ADD_HAPPINESS_ASSET_URL;
	public static String SPEED_UP_ASSET_URL;
	public static String PURCHASE_PLAN_URL;
	public static String PURCHASE_PLAN_FAILURE_URL;
	public static String QUEST_TASK_UPDATE_URL;
	public static String QUEST_TASK_SKIP_URL;
	public static String QUEST_UPDATE_URL;
	public static String QUEST_SKIP_URL;
	public static String DAILY_BONUS_UPDATE_URL;
	public static String PURCHASE_ANIMAL_HELPER_URL;
	public static String ADD_ANIMAL_HELPER_URL;
	public static String MOVE_ANIMAL_HELPER_URL;
	public static String ACT_ANIMAL_HELPER_URL;
	public static String FINISH_ACT_ANIMAL_HELPER_URL;
	public static String UPDATE_LEVEL_URL;
	public static String UNLOCKED_CITIZEN_URL;
	public static String COLLECTABLE_UPDATE_URL;
	
	public static String JAM_POPUP_URL;
	public static String NOTIFICATION_URL;
	public static String SESSION_LENGTH;
	public static String EXPANSION_URL;
	
	public static boolean COPY_DATABASE_TO_SDCARD = false;

	public static boolean LOAD_DB_LOCAL = true;
	public static boolean LOAD_DB_FROM_JSON = false;
	public static String  LOCAL_JSON_FILE = "data/db_070212.json";
	public static boolean UPDATE_MARKET = true;
	/**
	 * Copies the value of UPDATE_MARKET at class initialization; a boolean is copied by value, so
	 * later changes to UPDATE_MARKET do not carry over to this flag.
	 */
	public static boolean SEND_ACTION_TO_SERVER = UPDATE_MARKET;

	public static boolean CHECK_INCONSTENT_DATA = true;
	
	public static boolean BATCHING_ENABLED=true;
	
	/**
	 * Rebuilds each endpoint URL from the current SERVER_BASE_URL. Call it after changing
	 * SERVER_BASE_URL, because the endpoint strings are computed once and keep no link to the
	 * base. It does not read usedServer, so switching environments means setting SERVER_BASE_URL
	 * first and then calling this.
	 */
	public static void updateServerUrls(){
		EVENTS_SERVER_URL=SERVER_BASE_URL+"/clientevents?";
		MARKET_UPDATE_URL=SERVER_BASE_URL+"/diff?";
		RESOURCE_UPDATE_URL = SERVER_BASE_URL+"/diff/resources?";
		SEND_ABS_RESOURCES_TO_SERVER_URL=SERVER_BASE_URL+"/resources/set_resources?";
		NEW_USER_ID_URL=SERVER_BASE_URL+"/users/new?";
		BATCH_REQUESTS_URL=SERVER_BASE_URL+"/batch/process?";
		ADD_ASSET_URL=SERVER_BASE_URL+"/assets/add?";
		PURCHASE_ASSET_URL=SERVER_BASE_URL+"/assets/purchase?";
		UPDATE_ASSET_URL=SERVER_BASE_URL+"/assets/update?";
		UPDATE_ASSET_ACTIVITY_URL=SERVER_BASE_URL+"/assets/update_activity?";
		CANCEL_ASSET_ACTIVITY_URL=SERVER_BASE_URL+"/assets/cancel_activity?";
		DRAG_ASSET_URL=SERVER_BASE_URL+"/assets/bulk_drag?";
		SELL_ASSET_URL=SERVER_BASE_URL+"/assets/sell?";
		FLIP_ASSET_URL=SERVER_BASE_URL+"/assets/flip?";
		DELETE_ASSET_URL=SERVER_BASE_URL+"/assets/delete?";
		ADD_HAPPINESS_ASSET_URL=SERVER_BASE_URL+"/assets/add_happiness?";
		SPEED_UP_ASSET_URL=SERVER_BASE_URL+"/assets/speed_up?";
		PURCHASE_PLAN_URL=SERVER_BASE_URL+"/plans/purchase?";
		PURCHASE_PLAN_FAILURE_URL=SERVER_BASE_URL+"/plans/failure?";
		QUEST_TASK_UPDATE_URL=SERVER_BASE_URL+"/questtasks/progress?";
		QUEST_TASK_SKIP_URL=SERVER_BASE_URL+"/questtasks/skip?";
		QUEST_UPDATE_URL=SERVER_BASE_URL+"/quests/progress_complete?";;
		QUEST_SKIP_URL=SERVER_BASE_URL+"/quests/skip?";
		DAILY_BONUS_UPDATE_URL=SERVER_BASE_URL+"/dailybonuses/update?";
		PURCHASE_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/purchase?";
		ADD_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/add?";
		MOVE_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/move?";
		ACT_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/act?";
		FINISH_ACT_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/finish_act?";
		UPDATE_LEVEL_URL=SERVER_BASE_URL+"/levels/update_level_string?";
		UNLOCKED_CITIZEN_URL=SERVER_BASE_URL+"/animalcitizens/unlocked?";
		COLLECTABLE_UPDATE_URL=SERVER_BASE_URL+"/collectables/update?";
		JAM_POPUP_URL=SERVER_BASE_URL+"/jam/popup?";

		EXPANSION_URL=SERVER_BASE_URL+"/assets/expansion?";
		MINIGAME_HIGHSCORE_URL=SERVER_BASE_URL+"/minigamehighscores/update?";
		// MINIGAME_URL must be assigned before the lines below that append to it, e.g.
		// MINIGAME_INIT_URL is SERVER_BASE_URL + "/mini" + "/init?". Moving this line down would
		// build those URLs from the old value.
		MINIGAME_URL=SERVER_BASE_URL+"/mini";
		MINIGAME_INIT_URL=MINIGAME_URL+"/init?";
		MINGAME_CANCEL_URL=MINIGAME_URL+"/cancel?";
		MINIGAME_COMPLETE_URL=MINIGAME_URL+"/complete?";
		MINIGAME_UNLOCK_URL=MINIGAME_URL+"/unlock?";
		MINGAME_POWER_UP=MINIGAME_URL+"/powerup?";
		// Unlike its neighbours, this URL is built from SERVER_BASE_URL under the resources path,
		// not from MINIGAME_URL.
		MINIGAME_ENERGY_UPDATE=SERVER_BASE_URL+"/resources/update_resources?";
		MINIGAME_POWER_UP=MINIGAME_URL+"/powerup?";
		MINIGAME_POWER_UP_PURCHASE=MINIGAME_URL+"/powerup_purchase?";
		MINIGAME_UNLOCK_PURCHASE=MINIGAME_URL+"/unlock_purchase?";
		MINIGAME_LEVEL_SCORE_UPDATE_URL=MINIGAME_URL+"/level_score?";
		UPDATE_RESOURCE_INCREMENT_TIME=SERVER_BASE_URL+"/resources/update_time?";
		UPDATE_INVENTORY_SLOT_COUNT=SERVER_BASE_URL+"/resources/inventory_slot?";
        INVENTORY_ASSET_URL=SERVER_BASE_URL+"/assets/inventory?";

		JAM_POPUP_URL =SERVER_BASE_URL+"/jam/popup?";
	    NOTIFICATION_URL = SERVER_BASE_URL+"/jam/tutorial?";
	    SESSION_LENGTH = SERVER_BASE_URL+"/resources/session_length_primitive?";

	}
	

	static {
		EVENTS_SERVER_URL=SERVER_BASE_URL+"/clientevents?";
		  // Chooses the base per environment; every current constant has its own case, so default
		  // applies only to a constant added without one.
		  switch(usedServer){
	        case QA:
	        	SERVER_BASE_URL="http://qa.game-backend.example/jm/";
	            break;
	        case LOCAL:
				SERVER_BASE_URL="http://local.game-backend.example/jm-infra/index.php/";
	            break;
	        case DEV:
				SERVER_BASE_URL="http://qa.game-backend.example/dev-jm/";
	            break;
	        case CMS:
				SERVER_BASE_URL="http://qa.game-backend.example/jm-cms/";
	            break;
	        case STAGE:
				SERVER_BASE_URL="http://stage.game-backend.example/jm/";
	            break;
	        case STAGE_NO_BI:
				SERVER_BASE_URL="http://stage.game-backend.example:82/jm/";
				break;
	        case PROD:
				SERVER_BASE_URL="http://live.game-backend.example/jm/";
	        	break;
	        case PROD_NO_BI:
	        	SERVER_BASE_URL="http://node.game-backend.example:81/jm/";
	        	break;
			default:
				SERVER_BASE_URL="http://live.game-backend.example/jm/";
		}
		  // Recomputed here because the switch has just replaced SERVER_BASE_URL; the earlier
		  // assignment used the initial base.
		  EVENTS_SERVER_URL=SERVER_BASE_URL+"/clientevents?";
		  
		  MINIGAME_HIGHSCORE_URL=SERVER_BASE_URL+"/minigamehighscores/update?";
		  // Same ordering need as in updateServerUrls: the minigame URLs below append to
		  // MINIGAME_URL, so it must be set first.
		  MINIGAME_URL=SERVER_BASE_URL+"/mini";
			MINIGAME_INIT_URL=MINIGAME_URL+"/init?";
			MINGAME_CANCEL_URL=MINIGAME_URL+"/cancel?";
			MINIGAME_COMPLETE_URL=MINIGAME_URL+"/complete?";
			MINIGAME_UNLOCK_URL=MINIGAME_URL+"/unlock?";
			MINGAME_POWER_UP=MINIGAME_URL+"/powerup?";
			MINIGAME_ENERGY_UPDATE=SERVER_BASE_URL+"/resources/update_resources?";
			MINIGAME_POWER_UP=MINIGAME_URL+"/powerup?";
			MINIGAME_POWER_UP_PURCHASE=MINIGAME_URL+"/powerup_purchase?";
			MINIGAME_UNLOCK_PURCHASE=MINIGAME_URL+"/unlock_purchase?";
			MINIGAME_LEVEL_SCORE_UPDATE_URL=MINIGAME_URL+"/level_score?";
			UPDATE_RESOURCE_INCREMENT_TIME=SERVER_BASE_URL+"/resources/update_time?";
			UPDATE_INVENTORY_SLOT_COUNT=SERVER_BASE_URL+"/resources/inventory_slot?";
		  
		  // The remaining endpoints mirror updateServerUrls. A new endpoint needs a field, an
		  // assignment here and one there, or it goes stale after a base change.
		  MARKET_UPDATE_URL=SERVER_BASE_URL+"/diff?";
		  RESOURCE_UPDATE_URL = SERVER_BASE_URL+"/diff/resources?";
		  SEND_ABS_RESOURCES_TO_SERVER_URL=SERVER_BASE_URL+"/resources/set_resources?";
		  NEW_USER_ID_URL=SERVER_BASE_URL+"/users/new?";
		  BATCH_REQUESTS_URL=SERVER_BASE_URL+"/batch/process?";
		  ADD_ASSET_URL=SERVER_BASE_URL+"/assets/add?";
		  PURCHASE_ASSET_URL=SERVER_BASE_URL+"/assets/purchase?";
		  UPDATE_ASSET_URL=SERVER_BASE_URL+"/assets/update?";
		  UPDATE_ASSET_ACTIVITY_URL=SERVER_BASE_URL+"/assets/update_activity?";
		  CANCEL_ASSET_ACTIVITY_URL=SERVER_BASE_URL+"/assets/cancel_activity?";
		  DRAG_ASSET_URL=SERVER_BASE_URL+"/assets/bulk_drag?";
		  SELL_ASSET_URL=SERVER_BASE_URL+"/assets/sell?";
		  INVENTORY_ASSET_URL=SERVER_BASE_URL+"/assets/inventory?";
  		  FLIP_ASSET_URL=SERVER_BASE_URL+"/assets/flip?";
		  DELETE_ASSET_URL=SERVER_BASE_URL+"/assets/delete?";
		  ADD_HAPPINESS_ASSET_URL=SERVER_BASE_URL+"/assets/add_happiness?";
		  SPEED_UP_ASSET_URL=SERVER_BASE_URL+"/assets/speed_up?";
		  PURCHASE_PLAN_URL=SERVER_BASE_URL+"/plans/purchase?";
		  PURCHASE_PLAN_FAILURE_URL=SERVER_BASE_URL+"/plans/failure?";
		  QUEST_TASK_UPDATE_URL=SERVER_BASE_URL+"/questtasks/progress?";
		  QUEST_TASK_SKIP_URL=SERVER_BASE_URL+"/questtasks/skip?";
		  QUEST_UPDATE_URL=SERVER_BASE_URL+"/quests/progress_complete?";;
		  QUEST_SKIP_URL=SERVER_BASE_URL+"/quests/skip?";
		  DAILY_BONUS_UPDATE_URL=SERVER_BASE_URL+"/dailybonuses/update?";
		  PURCHASE_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/purchase?";
		  ADD_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/add?";
		  MOVE_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/move?";
		  ACT_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/act?";
		  FINISH_ACT_ANIMAL_HELPER_URL=SERVER_BASE_URL+"/animalhelpers/finish_act?";
		  UPDATE_LEVEL_URL=SERVER_BASE_URL+"/levels/update_level_string?";
		  UNLOCKED_CITIZEN_URL=SERVER_BASE_URL+"/animalcitizens/unlocked?";
		  COLLECTABLE_UPDATE_URL=SERVER_BASE_URL+"/collectables/update?";
		  JAM_POPUP_URL=SERVER_BASE_URL+"/jam/popup?";
		  NOTIFICATION_URL =SERVER_BASE_URL+"/jam/tutorial?";
		  SESSION_LENGTH = SERVER_BASE_URL+"/resources/session_length_primitive?";
		  EXPANSION_URL=SERVER_BASE_URL+"/assets/expansion?";
	}
}
