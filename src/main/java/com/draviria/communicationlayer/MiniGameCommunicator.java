package com.draviria.communicationlayer;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.match3.MiniGameExitEnum;

import org.json.JSONObject;

/**
 * this interface has to be implemented by the class which receives calls
 * for the mini game from the communication manager.
 * 
 */
public interface MiniGameCommunicator {

	/**
	 * The mini game side. CommunicationManager calls it to start, pause and feed data to the mini
	 * game.
	 */
	String helloText();

	void setCommunicationmanager(CommunicationManager communicationManager);

	void updateResources();

	void updateQuest();

	void resumeIsoGame(MiniGameExitEnum exit);

	/**
	 * startMinigame calls this before it switches to the mini game.
	 */
	void startGame(JSONObject resourceList);

	void setPaused(boolean pause, boolean showPauseMenu);

	void updateMarket(String json);

	void loadDB(ConnectionSource connectionSource);

	
}
