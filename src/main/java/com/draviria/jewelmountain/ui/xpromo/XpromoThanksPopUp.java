/*
 * Thanks the player for playing a cross-promoted game and shows how many axes they received, with
 * an OKAY button below. Both OKAY and the close button only stash the popup.
 */
package com.draviria.jewelmountain.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;

public class XpromoThanksPopUp extends BaseXpromoPopUp {
	private int axe;
	private Label axeCount;
	
	public XpromoThanksPopUp(CrossPromoGame game, int _axe) {
		super(game, "THANK YOU", WidgetId.XPROMO_THANKS);
		// initializeContent runs inside the super constructor before axe is assigned, so axeCount
		// was built showing 0 and gets its real value here; axeCount is null until that hook has
		// run.
		axe =  _axe;
		axeCount.setText(axe+"");
	}

	@Override
	protected void initializeContent() {
		Label receive = new Label("You've received", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		receive.setAlignment(1, 1);
		content.add(receive).top().expandX().padTop(10);
		
		axeCount = new Label(axe+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE));
		content.add(axeCount).padRight(150).padTop(20).padBottom(15);
		
		TextureAssetImage axeImage = new TextureAssetImage(UiAsset.AXE_IMAGE);
		// Centres the axe image and then shifts it 30 units right, with its top 55 units below the
		// window's top edge.
		axeImage.x = (content.width - axeImage.width)/2 + 30;
		axeImage.y = content.height - axeImage.height - 55;
		
		content.addActor(axeImage);
		
		Label misc1 = new Label("for playing\n" + game.gameName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		misc1.setAlignment(1, 1);
		content.add(misc1);
		
		Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.XPROMO_OKAY_BUTTON, 
															"OKAY", 
															KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
		button.bottom().expandY().padBottom(12).padLeft(10);
		button.getWidget().getCells().get(0).padBottom(5);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case CLOSE_BUTTON:
		case XPROMO_OKAY_BUTTON:
			stash();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
