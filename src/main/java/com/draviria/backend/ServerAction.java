/*
 * Lists the actions the client reports to the server. Some constants carry a server path fragment,
 * and a static lookup tells whether an action needs a resource sync afterwards.
 */
package com.draviria.backend;

/******************************************************************************
 * Summary: Enum for list of all actions of server.
 ******************************************************************************/

public enum ServerAction {
    /**********************************************************************************/
	ADD, DELETE, PURCHASE, SELL, DRAG, FLIP, PURCHASE_PLAN,PURCHASE_PLAN_FAILURE, HARVEST_AND_REMOVE, 
	CHANGE_ASSET_STATE, ACTIVITY_START, ACTIVITY_CANCEL, 
	QUEST_TASK_UPDATE, QUEST_TASK_SKIP, QUEST_UPDATE,QUEST_SKIP, QUEST_UPDATE_STATE,
	QUEST_FORCE_UPDATE_STATE,QUEST_PRE_ACTIVATE,QUEST_RESTORE_USER_EXPIRY,QUEST_ACTUAL_EXPIRY_TIME,
	ADD_HAPPINESS, EXPANSION, INVENTORY, HELPER_PURCHASE, HELPER_ADD, HELPER_MOVE, 
	HELPER_ACT, HELPER_FINISH_ACT, LEVEL_UPDATE, DAILY_BONUS_UPDATE, 
	/**
	 * SPEED_UP and SPEEDUP are separate constants; only SPEED_UP is in the resource-sync list.
	 */
	CITIZEN_UNLOCKED, COLLECTABLE_UPDATE, SPEED_UP, JAM_POPUP,JAM_TUTORIAL, SESSION_LENGTH, 
	MOVE_MONSTER,FEED_MONSTER,BREED_MONSTER,BREEDING_COMPLETE,SPEEDUP,SAVE_UNHARVESTED_COINS,
	HARVEST, DAILY_NEWS_UPDATE, 
	ADD_GIFT,REMOVE_GIFT,GAMEEVENT_PARTICIPATE, GAMEEVENT_END, 
	RESOURCES_DIFF, SEND_RESOURCES_TO_SERVER, BATCH_REQUESTS,MINIGAME_LEVEL_UPDATE,MINIGAME_UPDATE_HIGHSCORE,MINIGAME_INIT
    ,MINIGAME_REPLAY,MINIGAME_CANCEL,MINIGAME_COMPLETE,MINIGAME_ENERGY_UPDATE,ENERGY_DEDUCT,XPROMO_SOURCE_UPDATE,XPROMO_CREDIT_SOURCE, MINIGAME_POWERUP, MINIGAME_UNLOCK,
	/**
	 * Only SOCIAL_ constants supply a path. Each path ends in '?' so query parameters can be
	 * appended directly, and SOCIAL_REQUEST_GIFTS is the one social action without a path.
	 */
	SOCIAL_REGISTER_USER("/networkprofiles/register_user?"), SOCIAL_INVITE_FRIENDS("/neighbors/invite_requests?"),
	SOCIAL_INVITE_REQUESTS_RESPONSE("/neighbors/invite_response?"),SOCIAL_SEND_GIFTS("/social/gift_neighbors?"),
	SOCIAL_GIFT_ACCEPT("/social/accept_gift?"), SOCIAL_REQUEST_GIFTS,SOCIAL_VISIT_NEIGHBOR("/townvisits/visit_town?"),
	SOCIAL_VISIT_NEIGHBOR_ACK("/townvisits/acknowledge_visit?"),SOCIAL_MULTIPLE_GIFT_ACCEPT("/social/accept_gifts?"),
	SOCIAL_INVITE_DEFAULT_FRIEND("/neighbors/invite_default?");
	/**********************************************************************************/
	ServerAction(String arg) {
		path = arg;
	}
	
	/**
	 * Constants declared without an argument come through here and get an empty path.
	 */
	ServerAction() {
		this("");
	}

	/**
	 * Public and mutable. The initializer runs before the constructor body, so the value passed to
	 * the constructor is the one that remains.
	 */
	public String path = "";
	/*******************************************************************
	 * @summary Actions Which requires resource synch after server request
	 *******************************************************************/
	private static ServerAction[] requireResourceSync = {
	ServerAction.PURCHASE, ServerAction.SELL, 
	ServerAction.PURCHASE_PLAN, ServerAction.HARVEST_AND_REMOVE, 
	ServerAction.CHANGE_ASSET_STATE, ServerAction.QUEST_UPDATE, 
	ServerAction.HELPER_ADD, ServerAction.HELPER_PURCHASE,
	ServerAction.LEVEL_UPDATE, ServerAction.DAILY_BONUS_UPDATE,
	ServerAction.CITIZEN_UNLOCKED, ServerAction.COLLECTABLE_UPDATE,
	ServerAction.SPEED_UP, ServerAction.QUEST_SKIP, ServerAction.QUEST_TASK_SKIP, ServerAction.EXPANSION,
	ServerAction.SOCIAL_GIFT_ACCEPT, ServerAction.QUEST_FORCE_UPDATE_STATE,
	ServerAction.ENERGY_DEDUCT, ServerAction.MINIGAME_ENERGY_UPDATE,ServerAction.INVENTORY};
	
	/*******************************************************************
	 * @summary Actions Which requires unique id after ADD request
	 *******************************************************************/
	private static ServerAction[] requireIdResponse = {
	ServerAction.ADD, ServerAction.PURCHASE, ServerAction.HELPER_ADD};

	/**************************************************************************
	 * @summary Returns whether the server action passed requires resource sync
	 * with server.
	 **************************************************************************/
	public static boolean requireResourceSync(final ServerAction action) {
		// Linear scan by identity over the fixed list, so a null or unlisted action gives false.
		// For example, PURCHASE gives true and ADD gives false.
		boolean ret = false;
		for (final ServerAction item : requireResourceSync) {
			if (item == action) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
