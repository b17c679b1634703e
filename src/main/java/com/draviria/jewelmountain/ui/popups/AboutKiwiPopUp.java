/*
 * About popup built from the layout in Config.ABOUT_KIWI_POPUP_LAYOUT and acting as its own click
 * listener. The constructor swaps the layout's "background" cell for a medium popup image, adds a
 * logo, then four clickable labels (web address, support address, terms, policy) pulled into place
 * with negative padding. Terms and policy open a web page, the support label opens an email draft,
 * and close only hides the popup. Every one of these handled clicks first stashes the popup before
 * handing off to the device.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.ClickLabel;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class AboutKiwiPopUp extends BasePopup implements IClickListener {

	Skin skin;

	public AboutKiwiPopUp(Skin skin) {
		super(skin, Config.ABOUT_KIWI_POPUP_LAYOUT, null, WidgetId.ABOUT_KIWI_BUTTON.getName());
		this.skin = skin;
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		initializeImage();
		initializeText();
		setListener(this);
	}

	private void initializeImage() {
		TextureAssetImage kiwiLogo = new TextureAssetImage(GameAssetManager.TextureAsset
				.get("misc/aboutkiwilogo.png", 0, 0, 316, 106, false));
		// Negative top padding lifts the logo up over the background image.
		add(kiwiLogo).padTop(-430).padLeft(0);
	}

	private void initializeText() {
		ClickLabel cLable = new ClickLabel(UiText.KIWI_WEB_ADDRESS.getText(),
				skin.getStyle(Config.ABOUT_KIWI_FONT, Label.LabelStyle.class), "Kiwi_web_address");
		cLable.setListener(this);
		add(cLable).padTop(-301).padLeft(-655);

		cLable = new ClickLabel(UiText.KIWI_INFO_ADDRESS.getText(),
				skin.getStyle(Config.ABOUT_KIWI_FONT, Label.LabelStyle.class), WidgetId.SUPPORT_LINK.getName());
		cLable.setListener(this);
		add(cLable).padTop(-206).padLeft(-649);

		cLable = new ClickLabel(UiText.TERMS.getText(),
				skin.getStyle(Config.ABOUT_KIWI_FONT, Label.LabelStyle.class), WidgetId.TERMS_WIDGET.getName());
		cLable.setListener(this);
		// Terms and policy share a row (same top padding) and are separated horizontally only by
		// their left padding.
		add(cLable).padTop(-97).padLeft(-1018);

		cLable = new ClickLabel(UiText.POLICY.getText(),
				skin.getStyle(Config.ABOUT_KIWI_FONT, Label.LabelStyle.class), WidgetId.POLICY_WIDGET.getName());
		cLable.setListener(this);
		add(cLable).padTop(-97).padLeft(-230);

	}

	@Override
	public void click(WidgetId widgetId) {	
		switch (widgetId) {
			case CLOSE_BUTTON: {
				stash();
				break;
			}
			case TERMS_WIDGET: {
				stash();
				KiwiGame.intentSender.launchUri("http://www.studio.example/terms.html");
				break;
			}
			
			case POLICY_WIDGET: {
				stash();
				KiwiGame.intentSender.launchUri("http://www.studio.example/privacy.html");
				break;
			}
			case SUPPORT_LINK: {
				stash();
				// The draft is addressed to the same support text the label shows, with a preset
				// subject and an empty body.
				String emailBody ="";
				KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), emailBody);
				break;
			}
			
			default: {
				break;
			}
		}	
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public boolean scope () {
		return true;
	}
}
