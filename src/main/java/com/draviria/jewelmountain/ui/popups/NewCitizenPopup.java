/*
 * Announces a new citizen in a large popup with a rotating image near the top, a particle emitter,
 * an announcer image on the left and an inner window. The window holds the citizen's name and
 * information text, the citizen image and its producer image, each on a blue tile, side by side.
 * OK and close both stash the popup. pushRequiredTextureAssets lists the fixed UI textures plus
 * the two market textures read from the stored citizen.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Citizen;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.common.particleEmitter;

public class NewCitizenPopup extends PopUp implements IClickListener {
	
	/**
	 * Kept so pushRequiredTextureAssets can name this citizen's two market textures.
	 */
	private Citizen backedCitizen;

	public NewCitizenPopup(Citizen citizen) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
		// Centers the rotating image horizontally, 90 units below the popup's top.
		PopUp.addRotatingImage(this, 1f, this.width / 2, this.height - 90);
		particleEmitter p = new particleEmitter(0, 175, 50, 0, 3);
		this.backedCitizen=citizen;
		this.initAnnouncementWindow(citizen);
		// Added after the announcement window, so scene2d draws the particles above it.
		this.addActor(p);
		// Title baseline sits at a fixed 380 units rather than one derived from the popup height.
		this.initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(),
										380	, (int) this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(24);
		this.addOkButton();
	}

	private void initAnnouncementWindow(Citizen citizen) {
		Container announceMentWindow = new VerticalContainer(UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG);
		announceMentWindow.x = 242;
		announceMentWindow.y = 78;
		this.addActor(announceMentWindow);
		
		// Name on the first line and the information text below, wrapped within the label's width.
		Label label = new Label(citizen.getName()+"\n"+UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText(), 
								KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_DESC));
		label.setWrap(true);
		label.setAlignment(2, 1);
		label.x = 90;
		label.y = 213;
		announceMentWindow.addActor(label);
		
		Group citizenGroup = new Group();
		TextureAssetImage image = new TextureAssetImage(UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE);
		image.scaleY = 1f;
		image.scaleX = 1f;
		TextureAssetImage animalCitizenImage = new TextureAssetImage(citizen.getMarketTextureAsset());
		animalCitizenImage.scaleY = 0.95f;
		animalCitizenImage.scaleX = 0.95f;
		citizenGroup.addActor(image);
		citizenGroup.addActor(animalCitizenImage);
		citizenGroup.x = 45;
		citizenGroup.y = 35;
		announceMentWindow.addActor(citizenGroup);
		

		Group houseGroup = new Group();
		TextureAssetImage image2 = new TextureAssetImage(UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE);
		image2.scaleY = 1f;
		image2.scaleX = 1f;

		TextureAssetImage house = new TextureAssetImage(citizen.getProducerAssetMarketTextureAsset());
		house.scaleY = 0.8f;
		house.scaleX = 0.8f;
		house.x = 10;
		house.y = 10;
		houseGroup.addActor(image2);
		houseGroup.addActor(house);
		// The producer tile sits 198 units right of the citizen tile at the same height: x 243, y
		// 35.
		houseGroup.x = citizenGroup.x + 198;
		houseGroup.y = citizenGroup.y ;
		announceMentWindow.addActor(houseGroup);
		
		Image panda = new TextureAssetImage(UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset());
		panda.x = 20;
		// Centers the announcer vertically in the popup, raised 3 units; for example a 500-high
		// popup and a 200-high image give y 153. It is added to the popup, not the window.
		panda.y = (this.height - panda.height) / 2 + 3;
		this.addActor(panda);
		
	}

	private void addOkButton() {
		TextButton.TextButtonStyle nextButtonStyle = skin.getStyle(	Config.SKIN_POPUP_SELL_BUTTON,
															TextButton.TextButtonStyle.class);
		Cell<Button> nextButtonCell = (addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
														WidgetId.SUMMARY_OK_BUTTON, "OKAY",
														nextButtonStyle)).expand().bottom().right().padBottom(20).padRight(40);
		((Cell<Label>)(((TextButton)nextButtonCell.getWidget()).getCells().get(0))).padBottom(10).padRight(2);
		// Registered only here, at the end of the constructor, after all widgets exist.
		this.setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			// The OK button and the close button both stash the popup the same way.
			case SUMMARY_OK_BUTTON:
			case CLOSE_BUTTON:
				stash();
				break;
			default:
				break;
		}
	}
	@Override
	public void unfocus() {}
	@Override
	public void focus() {}
	@Override
	protected void pushRequiredTextureAssets() {
		// Includes the citizen's market and producer textures alongside the fixed flare, window,
		// tile and announcer textures.
		this.setRequiredAsset(	UiAsset.FLARE.getAsset(),
										UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG.getAsset(),
										UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE.getAsset(),
										UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset(),
										this.backedCitizen.getMarketTextureAsset(),
										this.backedCitizen.getProducerAssetMarketTextureAsset()
										);
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}
}
