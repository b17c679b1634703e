/*
 * Mediates between the isometric game and the mini game. The constructor hands itself to both
 * communicators so they can call back into it, and each request is passed on to the communicator
 * or Game that serves it. Starting the mini game, resuming the isometric game and exiting all end
 * in swapGame, which switches Game's current game. While that switch runs, the static swapGame
 * flag is true, so Game.pause and Game.resume can tell a swap from a real app pause.
 */
package com.draviria.communicationlayer;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.jewelmountain.LoadingScreen;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.match3.Config;

import org.json.JSONObject;

public class CommunicationManager {


	/**
	 * Shared by all instances and read through isSwapInProgress; it is true only while swapGame
	 * runs.
	 */
	private static boolean swapGame=false;
	private IsometricCommunicator isometricCommunicator;
	private MiniGameCommunicator miniGameCommunicator;
	private Game game;

	public CommunicationManager(IsometricCommunicator isometricCommunicator,
			MiniGameCommunicator miniGameCommunicator, Game game) {
		super();
		this.isometricCommunicator = isometricCommunicator;
		this.miniGameCommunicator = miniGameCommunicator;
		this.game = game;
		// Both communicators must be non-null here, since each is given this manager to call back
		// into.
		this.isometricCommunicator.setCommunicationmanager(this);
		this.miniGameCommunicator.setCommunicationmanager(this);

	}
	
	/** Start the mini game 
	 * @param resourceList resources passed to the mini game.
	 */
	public void startMinigame(JSONObject resourceList){
		if(Config.DEBUG)
			Gdx.app.log(getClass().getName(), "starting mini game");
		if(miniGameCommunicator!=null){
			
			if(Config.DEBUG)
				Gdx.app.log(getClass().getName(), "calling start game");
			miniGameCommunicator.startGame(resourceList);
		}
		// The swap runs even when no mini game communicator is set.
		swapGame();
	}

	public void pauseMiniGame(boolean pause,boolean showPauseMenu)
	{
		if(miniGameCommunicator!=null)
			miniGameCommunicator.setPaused(pause, showPauseMenu);
		
	}
	
	public void updateResources(JSONObject resourceList){
		if(isometricCommunicator!=null)
			isometricCommunicator.updateResources(resourceList);
	}
	
	public void updateQuest(String questId){
		if(isometricCommunicator!=null)
			isometricCommunicator.updateQuest(questId);
	}

	public void resumeIsoGame() {
		swapGame();
	}

	
	private void swapGame() {
		// Set before game.pause so that Game.pause skips the session end time and onGamePause. The
		// pause reaches the outgoing game and the resume reaches the incoming one.
		swapGame = true;
		if(game!=null){
			if(Config.DEBUG)
				Gdx.app.log(getClass().getName(), "swapping game");
			
			game.pause();
			game.swapGame();
			// After game.swapGame, getAssetScope reports the incoming game's scope.
			GameAssetManager.TextureAsset.disposeUnusedTextures(game.getAssetScope());
			game.resume();
		}
		swapGame = false;
	}

	public void exitGame() {
		swapGame();
		isometricCommunicator.showExitPopup();
	}

	public void updadeMinigameMarket(String json) {
		miniGameCommunicator.updateMarket(json);
	}

	public boolean chargeResources(DbResource.Resource resource, int quantity) {
		return isometricCommunicator.chargeResource(resource, quantity);
	}
	
	public boolean checkResource(DbResource.Resource resource, int quantity) {
		return isometricCommunicator.checkResource(resource, quantity);
	}

	public void replayMinigame(int energyCost) {
		isometricCommunicator.replayMinigame(energyCost);
	}
	
	public void minimizeApp(){
		game.minimizeApp();
	}

	public void loadMinigameDb(ConnectionSource connectionSource) {
		miniGameCommunicator.loadDB(connectionSource);
		
	}

	public void setScreen(LoadingScreen loadingScreen) {
		game.setScreen(loadingScreen);
		
	}

	public static boolean isSwapInProgress() {
		return swapGame;
	}
	

}
