/*
 * Releases the game's static state at shutdown in a fixed order. It first calls a static
 * no-argument disposeOnFinish method on each listed class by reflection, then clears sounds and
 * the DAO object cache, drains action pools, clears and disposes the three KiwiGame stages,
 * disposes all texture assets and clears the ORMLite DaoManager cache. A class that fails is
 * logged and skipped, so one failure does not stop the rest.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.j256.ormlite.dao.DaoManager;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.RelativeActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.ATToastMessage;
import com.draviria.util.CrossPromoGame;

import java.lang.reflect.Method;

public class DisposeHandler {
	/**
	 * Each class here must declare a static disposeOnFinish() itself; getDeclaredMethod does not
	 * find an inherited one, and invoke(null) works only on a static method.
	 */
	private static Class[] disposeClasses = new Class[] {
		UserAssetRenderer.class,
		User.class,
		UserAsset.class,
		PopupGroup.class,
		CustomSkin.class,
		Quest.class,
		QuestTask.class,
		GuidedTask.class,
		GuidedTaskGroup.class,
		ExpansionHandler.class,
		IsometricRenderer.class,
		Helper.class,
		Citizen.class,
		Shop.class,
		TileActor.class,
		DraggableActor.class,
		DbResource.class,
		ServerApi.class,
		ATToastMessage.class,
		RelativeActor.class,
		CrossPromoGame.class,
		BasePopUpManager.class,
		ExpansionHandler.class,
		CalloutManager.class,
		AssetScopeManager.class
	};
	
	private static String DISPOSE_METHOD_NAME = "disposeOnFinish";
	
	public static void disposeOnFinish() {
		disposeClasses();
		
		if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + SoundManager.class);
		SoundManager.disposeAll();
		
		if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + AssetHelper.class);
		AssetHelper.clearDaoObjectCache();
		
		if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Action Pools");
		disposeActionPools();

		if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Stages");
		disposeStages();
		
		if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + GameAssetManager.TextureAsset.class);
		GameAssetManager.TextureAsset.dispose();
		
		if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Clearing cache for Class : " + DaoManager.class);
		DaoManager.clearCache();
		
	}
	
	private static void disposeClasses() {
		for (Class clazz : disposeClasses) {
			try {
				if (Config.DEBUG) Gdx.app.log(DisposeHandler.class.getSimpleName(), "Disposing Class : " + clazz);
				Method disposeMethod = clazz.getDeclaredMethod(DISPOSE_METHOD_NAME);
				// Any reflective failure, whether the method is missing, not static or throws,
				// lands in the catch below and the loop moves on to the next class.
				disposeMethod.invoke(null);
			} catch (Exception e) {
				Gdx.app.error(DisposeHandler.class.getSimpleName(), "Unable to dispose class : " + clazz, e);
			} 
		}
	}
	
	private static void disposeStages() {
		// Each stage is cleared of actors, disposed and then set to null, and the null checks make
		// a second call do nothing.
		if (KiwiGame.gameStage != null) {
			KiwiGame.gameStage.clear();
			KiwiGame.gameStage.dispose();
			KiwiGame.gameStage = null;
		}
		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.clear();
			KiwiGame.uiStage.dispose();
			KiwiGame.uiStage = null;
		}
		if (KiwiGame.draggableMapStage != null) {
			KiwiGame.draggableMapStage.clear();
			KiwiGame.draggableMapStage.dispose();
			KiwiGame.draggableMapStage = null;
		}
	}
	
	private static void disposeActionPools() {
		// Calls each action type's static $ factory 110 times and discards every result, so up to
		// 110 pooled instances per type are taken out and never given back.
		int maxPoolSize = 110;
		// One MoveTo instance serves as the wrapped action for Repeat, Forever, Sequence and
		// Parallel on every pass.
		Action dummyAction = MoveTo.$(0,0,0);
		for (int i=0; i< maxPoolSize; i++) {
			Repeat.$(dummyAction, 0);
			Delay.$(0);
			Forever.$(dummyAction);
			Sequence.$(dummyAction);
			Parallel.$(dummyAction);
			FadeIn.$(0);
			FadeTo.$(0,0);
			FadeOut.$(0);
			MoveBy.$(0,0,0);
			RotateBy.$(0,0);
			ScaleTo.$(0,0,0);
			RotateTo.$(0,0);
			MoveTo.$(0,0,0);
			MoveAlongParabolaY.$$(0, 0, null, 0);
		}
	}
}
