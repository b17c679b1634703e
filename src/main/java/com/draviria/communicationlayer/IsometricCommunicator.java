package com.draviria.communicationlayer;

import com.draviria.jewelmountain.db.DbResource;

import org.json.JSONObject;

/**
 * 
 * This interface is implemented by the class which extends the communication
 * layer, that class implements all the functionality which need to communicate
 * with the mini game
 * 
 */
public interface IsometricCommunicator {

	/**
	 * Implemented by the iso side. CommunicationManager calls it for resources, quests, charges
	 * and the exit popup.
	 */
	void launchMiniGame(JSONObject resourceList);

	void pause();

	void setCommunicationmanager(CommunicationManager communicationManager);

	void updateResources(JSONObject resourceList);

	void showExitPopup();

	void updateMinigameMarket(String json);

	/**
	 * The result passes straight back through CommunicationManager.chargeResources and
	 * checkResource.
	 */
	boolean chargeResource(DbResource.Resource resource, int quantity);

	boolean checkResource(DbResource.Resource resource, int quantity);

	void replayMinigame(int energyCost);
	
	void updateQuest(String questId);
}
