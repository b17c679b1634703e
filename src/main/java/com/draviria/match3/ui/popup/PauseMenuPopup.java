/*
 * Shows the minigame pause menu from the "layouts/mgPausemenu" layout and turns each button click
 * into calls on the running Game.game instance. The popup registers itself as its own click
 * listener. Resume, close and back all undo the pause the same way: unfreeze touch, restart the
 * bonus timer and clear the paused flag. One static field holds the background texture for every
 * instance; it is loaded on first use and dropped by disposeOnFinish.
 */
package com.draviria.match3.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.Log.Log;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.guidedtask.GuidedMgWidgetActivityTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MiniGameExitEnum;
import com.draviria.match3.db.MgLevel;
import com.draviria.util.Constants;

public class PauseMenuPopup extends BasePopup implements IClickListener{

	private final static String MGPAUSE_POPUP = "mgpause_popup";

	private static GameAssetManager.TextureAsset pausebgAsset;
	private MgLevel mgLevel;
	
	/**
	 * Resolves the background texture lazily, so later calls and later popups reuse the same
	 * static reference until disposeOnFinish sets it back to null.
	 */
	private static GameAssetManager.TextureAsset getPausebgAsset() {
		if (pausebgAsset == null) {
			pausebgAsset = UiAsset.BACKGROUND_POPUP_SMALL.getAsset();
		}
		
		return pausebgAsset;
	}
	
	public PauseMenuPopup(Skin skin, MgLevel mgLevel) {
		super(skin, "layouts/mgPausemenu", null, MGPAUSE_POPUP);
		getCell("background").setWidget(new TextureAssetImage(getPausebgAsset()));
		setListener(this);

		this.mgLevel = mgLevel;
	}
	
	/**
	 * Resume and close perform identical steps and leave the game running. Save-and-exit keeps the
	 * game paused and frozen before minimizing, and reports an EXIT close to the notification
	 * manager when one exists.
	 */
	@Override
	public void click(WidgetId widgetId) {

		switch(widgetId) {
		case RESUMEBUTTON:
		{
			deactivate();

			Game.game.UnFreezeTouch();
			Game.game.startGameBonusTimer();
			Game.game.setPaused(false);
		}
		break;
		case SETTINGSBUTTON:
		{	
			if(Config.DEBUG) Gdx.app.log(getClass().getName(), "Settings Menu Popup");
			PopUpCallOuts.showSettings();
		}
		break;
		
		case SAVEANDEXITBUTTON:{
			
			deactivate();
			Game.game.setPaused(true);
			Game.game.freezeGame();
			GuidedMgWidgetActivityTask.deactivateBombGUE();
			Game.game.minimizeApp();
			
			if (KiwiGame.atNotificationManager != null) {
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
			}
			else
			{
				Log.e(getClass().toString(), "Unable to set session length notification. ATNotificationManager was NULL");
			}
		}
		break;
		case CLOSE_BUTTON:
		{
			deactivate();
			 Game.game.UnFreezeTouch();
			 Game.game.startGameBonusTimer();
			 Game.game.setPaused(false);
		}
		break;
		
		case RESTARTLEVELBUTTON:{
			// Restart goes ahead only when the player holds enough energy for this level's cost;
			// otherwise nothing happens and the popup stays open.
			if (Game.game.checkResourceAval(DbResource.Resource.ENERGY, mgLevel.energy)) {
				deactivate();
				Game.game.setPaused(false);
				Game.game.restartGame();
			}
		}
		break;
		
		case RETURNTOJMBUTTON:{	
			// Leaving for the main game clears the jewel grid and hands back a LEVEL_INCOMPLETE
			// result before the minigame skin assets are disposed.
			deactivate(false);
			Game.game.setPaused(false);
			Game.game.jewelGrid.cleargroup();
			Game.game.UnFreezeTouch();
			Game.game.resumeIsoGame(MiniGameExitEnum.LEVEL_INCOMPLETE);
			GameAssetLibrary.SkinAssets.disposeOnFinish();
			GuidedMgWidgetActivityTask.deactivateBombGUE();

		}
		break;
		default:
		break;
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

		
	}
	

	@Override
	public void unfocus() {

		
	}
	
	@Override
	public void focus() {

		
	}
	
	@Override
	public boolean scope() {

		return KiwiGame.isPaused;
	}
	
	public static void disposeOnFinish() {
		if (pausebgAsset != null) {
			pausebgAsset = null;
		}
	}
	
	/**
	 * A back press mirrors the resume button, while still returning the base popup's result.
	 */
	@Override
	public boolean onBackPressed() {
		boolean retval = super.onBackPressed();
		Game.game.UnFreezeTouch();
		Game.game.startGameBonusTimer();
		Game.game.setPaused(false);
		return retval;
	}
}
