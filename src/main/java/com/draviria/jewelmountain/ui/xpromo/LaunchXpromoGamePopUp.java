/*
 * Shows the offer for one cross-promoted game: the axe reward parsed from its reward string, its
 * name image, and an INSTALL or GO button. Pressing that button reports the choice to the server,
 * starts the installed app by package name or opens the install link, and then closes the popup;
 * the close button only closes it.
 */
package com.draviria.jewelmountain.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.util.CrossPromoGame;
import java.util.Locale;

public class LaunchXpromoGamePopUp extends BaseXpromoPopUp {

	public LaunchXpromoGamePopUp(CrossPromoGame game) {
		super(game, game.gameName.toUpperCase(Locale.ENGLISH), WidgetId.XPROMO_INSTALL_NEW_GAME);
	}
	
	@Override
	protected void initializeContent() {
		// encodedRewards is a '|'-separated list of key:value pairs, so for "coins:50|axe:3" the
		// loop finds the axe entry and the text offers 3 axes. With no axe entry, or an entry with
		// no value such as "axe", the default of 1 stays, and with several axe entries the last
		// one wins.
		String[] resArray = game.encodedRewards.split("\\|");
		
		String axeRewards = "1";
		
		for(String s : resArray) {
			String[] res = s.split(":");
			
			if(res[0].equals("axe") && res.length > 1)
				axeRewards = res[1];
		}
		
		String desc = "Download for FREE\nReach Level 3\n Get +" + axeRewards + " Axes!";
		
		Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		// center both the label and its lines
		descLabel.setAlignment(1, 1);
		content.add(descLabel).top().expandX().padTop(5);

		TextureAssetImage axeImage = new TextureAssetImage(UiAsset.AXE_IMAGE);
		// Pins the axe to the window's top right corner, 37 units in from the right edge.
		axeImage.x = content.width - axeImage.width - 37;
		axeImage.y = content.height - axeImage.height;
		content.addActor(axeImage);
		
		GameAssetManager.TextureAsset asset = 
				GameAssetManager.TextureAsset.get("ui/xpromo/" + game.gameNameImage, 0, 0, 421, 161, false);
		TextureAssetImage gameImage = new TextureAssetImage(asset);
		// Centres the name image horizontally within the content window.
		gameImage.x = (content.width - gameImage.width)/2;
		gameImage.y = 69;
		content.addActor(gameImage);
		
		
		String buttonText;
		if(game.gameState == CrossPromoGame.XpromoGameState.UNINSTALLED) {
			buttonText = "INSTALL";
		} else {
			buttonText = "GO";
		}
		
		Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.XPROMO_INSTALL_BUTTON, 
															buttonText, 
															KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
		button.bottom().expandY().padBottom(12).padLeft(10);
		// Adds 5 units of bottom padding to the first cell in the button's own table.
		button.getWidget().getCells().get(0).padBottom(5);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case XPROMO_INSTALL_BUTTON:
			launchXpromoGame(game);
			stash();
			break;
		default:
			break;
		}
	}
	
	private void launchXpromoGame(CrossPromoGame game) {
		String email = User.userPreferences.getPrimaryEmail();
		String deviceId = User.userPreferences.getDeviceId();
		
		// The server is told about the choice before anything is opened, and the launch test
		// checks for INSTALLED exactly, so any other state opens the install link.
		ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, email, deviceId, game.id, game.action, game.encodedRewards);
		if(game.gameState == CrossPromoGame.XpromoGameState.INSTALLED) {
			KiwiGame.intentSender.launchPackage(game.packageName);
		} else {
			KiwiGame.intentSender.launchUri(game.installLink);
		}
	}
}
