package com.draviria.communicationlayer;

import com.draviria.jewelmountain.assets.AssetScopeManager;

/**
 * The contract that both the isometric game and the mini game implement, so that Game can forward
 * lifecycle and input to whichever is current.
 */
public interface ICommunicationLayer {

	/**
	 * called when the app is paused .
	 */
	public void pause();

	/**
	 * Called when app is resumed.
	 */
	public void resume();

	public void resize(int width, int height);

	/**
	 *  sets the game as paused
	 */
	public void setPaused(boolean paused);

	/**
	 *  called by the game to dispose the game and all scene2D widgets and assets used by game.
	 */
	public void dispose();

	/**
	 *  called by the game to render the game. all scene2D widgets should call their act and draw 
	 *  method to update their state and then render them on stage (again Draw())
	 */
	public void render();

	/**
	 * Game.create() calls this once on each layer. The mini game is paused straight after.
	 */
	public void create();

	/**
	 * @return true if game is paused
	 */
	public boolean isPaused();

	

	/**
	 * This method handles the key events, say back button or power button or home button events.
	 * @param keycode
	 */
	public boolean keyDown(int keycode);

	/**
	 * Input return values go back to libGDX as the handled flag.
	 */
	public boolean keyUp(int keycode);

	public boolean keyTyped(char character);

	public boolean touchDown(int x, int y, int pointer, int button);

	public boolean touchUp(int x, int y, int pointer, int button);

	public boolean touchDragged(int x, int y, int pointer);

	public boolean touchMoved(int x, int y);

	public boolean scrolled(int amount);

	public void onDbUpgrade();

	public AssetScopeManager.AssetScope getAssetScope();

	/**
	 * Game calls this every frame on the iso game only, whichever layer is current.
	 */
	public void onRender();

	/**
	 * Game calls this, and onGameResume, only for real app pauses and never during a swap.
	 */
	public void onGamePause();

	public void onGameResume();
}
