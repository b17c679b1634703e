/*
 * Runs two ICommunicationLayer games inside one libGDX application and forwards lifecycle, render,
 * resize and input calls to whichever is current, starting with the isometric game. swapGame
 * toggles the current game, and CommunicationManager calls it between pause and resume. Outside a
 * swap, pause and resume also notify the isometric game, and it gets onRender every frame even
 * while the mini game is current. Most input handlers refresh GuidedTaskGroup after forwarding.
 */
package com.draviria.communicationlayer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.Log.Log;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.user.IDeviceApplication;
import com.draviria.jewelmountain.user.User;
import com.draviria.util.Constants;

public class Game extends com.badlogic.gdx.Game implements ApplicationListener,
		InputProcessor {
	public boolean isPaused;
	private ICommunicationLayer isogame;
	private ICommunicationLayer minigame;
	private ICommunicationLayer currentgame;
	public IDeviceApplication deviceApp = null;

	/**
	 * Leaves all three games null, yet create, render and the input handlers dereference them.
	 */
	public Game() {
		isPaused = false;
	}

	public Game(ICommunicationLayer isogame, ICommunicationLayer minigame, IDeviceApplication deviceApp) {
		isPaused = false;
		this.isogame = isogame;
		this.minigame = minigame;
		currentgame = isogame;
		this.deviceApp = deviceApp;
	}

	/**
	 * @return true if game is paused
	 */
	public boolean isPaused() {
		// Reports the current game's state, not the public isPaused field.
		return currentgame.isPaused(); 
	}


	/**
	 * @param paused  true for setting game as paused , false for unpausing. 
	 */
	public void setPaused(boolean paused) {
		currentgame.setPaused(paused);
	}

	/**
	 * this method is used to swap between minigame and isoGame and vice versa
	 * */
	public void swapGame() {
		// If the mini game is current, the isometric game becomes current; in any other case the
		// mini game does.
		currentgame = currentgame == minigame ? isogame : minigame;
	}

	@Override
	public void create() {
		
		// With this registered, all input reaches the games only through the handlers below.
		Gdx.input.setInputProcessor(this);
		isogame.create();
		minigame.create();
		// the mini game starts out paused
		minigame.pause();

	}

	@Override
	public void dispose() {
		if(KiwiGame.atNotificationManager != null) {
			// A paused game has registered its close already (onGamePause).
			if(!isPaused())
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
		}
		else {
			Log.e(getClass().toString(), "Unable to set session length notification. ATNotificationManager was NULL");
		}
		// The mini game is disposed before the isometric one, and the fields are then nulled.
		minigame.dispose();
		isogame.dispose();
		isogame = null;
		minigame = null;
		deviceApp = null;
	}

	@Override
	public void pause() {
		currentgame.pause();
		
		// During a swap this call is a game switch, not an app pause, so the session end time and
		// onGamePause are skipped.
		if(!CommunicationManager.isSwapInProgress()) {
			
			if (User.userPreferences != null) {
				// Stored as a decimal string of epoch milliseconds.
				User.userPreferences.put("session_end_time", "" + System.currentTimeMillis());
			}
			
			isogame.onGamePause();
		}

	}

	@Override
	public void render() {
		currentgame.render();
		isogame.onRender();
	}

	@Override
	public void resize(int width, int height) {
		currentgame.resize(width, height);
	}

	@Override
	public void resume() {
		currentgame.resume();
		
		if(!CommunicationManager.isSwapInProgress()) {
			// Skipped during a swap for the same reason as in pause.
			isogame.onGameResume();
		}
		
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean retVal = true;
		// Asked for every keycode, not only back. When it returns true, the key counts as handled
		// and neither the game nor updateGUE sees it.
		if (!BasePopUpManager.onBackKeyPress()) {
			retVal = currentgame.keyDown(keycode);
			GuidedTaskGroup.updateGUE();
		}
		return retVal;
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean retVal = currentgame.keyUp(keycode);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean keyTyped(char character) {
		boolean retVal = currentgame.keyTyped(character);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		boolean retVal = currentgame.touchDown(x, y, pointer, button);
		GuidedTaskGroup.updateGUE();
		return retVal;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		boolean retVal = currentgame.touchUp(x, y, pointer, button);
		GuidedTaskGroup.updateGUE();
		return retVal;

	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		boolean retVal = currentgame.touchDragged(x, y, pointer);
		GuidedTaskGroup.updateGUE();
		return retVal;

	}

	@Override
	public boolean touchMoved(int x, int y) {
		// Unlike the other handlers, touchMoved and scrolled do not call updateGUE.
		return currentgame.touchMoved(x, y);
	}

	@Override
	public boolean scrolled(int amount) {
		return currentgame.scrolled(amount);
	}

	public void minimizeApp() {
		deviceApp.minimizeApp();
	}

	/**
	 * Removes the group from both KiwiGame.uiStage and the match3 gameStage, whichever one holds
	 * it.
	 */
	public static void disposePopupGroup(Group visiblePopUpGroup) {
		KiwiGame.uiStage.removeActor(visiblePopUpGroup);
		com.draviria.match3.Game.gameStage.removeActor(visiblePopUpGroup);		
	}

	public void onDbUpgrade() {
		currentgame.onDbUpgrade();
	}
	
	/**
	 * CommunicationManager reads this right after swapGame, so it yields the incoming game's
	 * scope.
	 */
	public AssetScopeManager.AssetScope getAssetScope() {
		return currentgame.getAssetScope();
	}

}
