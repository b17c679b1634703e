package com.draviria.jewelmountain.actors;

import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.popups.NewCitizenPopup;

/**
 * A house that brings in an animal citizen once it is finished. The first citizen of a kind is
 * announced to the player and the server.
 */
public class CitizenProducerActor extends AnimationActor {

	private CitizenActor citizenActor;

	public CitizenProducerActor(String name, TiledAsset tiledAsset, TiledAsset fallBackTiledAsset, TileActor baseTile, boolean flipped) {
		super(name, tiledAsset, fallBackTiledAsset, baseTile, flipped);
	}

	/**
	 * Runs for finished houses at game start and after every state change; the citizen walks out
	 * beside the house once the house has reached its last state.
	 */
	@Override
	public void initializeAnimations() {
		super.initializeAnimations();
		if (citizenActor == null && userAsset.getState() != null && !userAsset.canTransition()) {
			Citizen citizen = Citizen.getCitizen(userAsset.getAsset());
			if (citizen != null && getBasePrimaryTile() != null) {
				citizenActor = citizen.initialize(this, getBasePrimaryTile());
			}
		}
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState) {
		Citizen citizen = Citizen.getCitizen(userAsset.getAsset());
		boolean isNewCitizen = citizen != null && !citizen.isUnlocked();
		super.afterStateTransition(prevState, currentState);
		if (isNewCitizen && citizen.isUnlocked()) {
			ServerApi.takeAction(ServerAction.CITIZEN_UNLOCKED, citizen, null, true);
			PopupGroup.addPopUp(new NewCitizenPopup(citizen));
		}
	}

	@Override
	public void remove() {
		if (citizenActor != null) {
			KiwiGame.gameStage.removeActor(citizenActor);
			citizenActor = null;
		}
		super.remove();
	}
}
