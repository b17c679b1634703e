/*
 * Shows one of two settings sub-popups, chosen by the widget id. One is a scrollable list of other
 * games, each with an install button. The other is an about panel with a logo, a web address, a
 * support email link, and terms and policy links. Both get the title bar and close button from
 * initTitleAndCloseButton, and any other id gets only those. Each link click hides the popup and
 * hands off to KiwiGame.intentSender, while closing reopens settings. Each game row is a GameItem
 * that listens to its own install button and opens the link carried in that button id's suffix.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.MoreGame;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.List;
import java.util.Locale;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

	public SettingsMiscPopUp(final String title, WidgetId widgetId) {
		super(widgetId);
		// titleBox holds the title and the close button, and each variant then pads them
		// differently.
		Cell<Container> titleBox = initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
		if (widgetId == WidgetId.MORE_GAMES_POPUP) {
			titleBox.getWidget().getCell(POPUP_TITLE).padLeft(87).padBottom(-13);
			titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(12);
			initializeMoreGames();
		} else if (widgetId == WidgetId.ABOUT_KIWI_POPUP) {
			titleBox.getWidget().getCell(POPUP_TITLE).padLeft(77).padBottom(-13);
			titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(12);
			initializeAboutKiwi();
		}
		setListener(this);
	}

	private void initializeMoreGames() {
		Table allGames = new Table();
		FlickScrollPane gamesPane = new FlickScrollPane(allGames);
		for (MoreGame game : getOtherKiwiGames()) {
			// The icon file name is the game name with spaces removed, lower-cased in the root
			// locale, plus ".png": "Sky Farm" becomes "skyfarm.png". Games with no icon under
			// Config.MORE_GAME_ICONS are skipped entirely.
			String gameIconPath = game.name.replaceAll(" ", "").toLowerCase(Locale.ROOT) + ".png";
			if(GameAssetManager.TextureAsset.exists(Config.MORE_GAME_ICONS + gameIconPath)) {
				// Uses the 96 by 96 region at the texture's origin as the icon.
				GameAssetManager.TextureAsset gameIcon = GameAssetManager.TextureAsset.get(Config.MORE_GAME_ICONS + gameIconPath, 0, 0, 96, 96, false);
				GameItem item = new GameItem(gameIcon, game.name, game.description, game.installLink);
				allGames.add(item).padBottom(0).padBottom(-2);
				allGames.row();
			}
		}
		Cell<FlickScrollPane> cell = add(gamesPane).top().expand().padLeft(12).padBottom(6);
		// The pane is two and a half tiles tall: a tile height of 100 gives 100 * 5 / 2 = 250.
		cell.prefHeight((UiAsset.MORE_GAME_TILE.getHeight()) * 5 / 2);
		// 2 = top alignment
		allGames.align(2).padTop(3);
	}

	private List<MoreGame> getOtherKiwiGames() {
		List<MoreGame> games = AssetHelper.getMoreGames();
		return games;
	}

	/**
	 * As an inner class, GameItem reads the outer popup's skin for its label and button styles.
	 */
	private class GameItem extends Container implements IClickListener {
		public GameItem(GameAssetManager.TextureAsset gameIcon, String gameName, String gameDesc, String gameUri) {
			super(UiAsset.MORE_GAME_TILE);
			initialize(gameIcon, gameName, gameDesc, gameUri);

		}

		private void initialize(GameAssetManager.TextureAsset gameIcon, String gameName, String gameDesc, String gameUri) {
			addImage(new UiAsset(gameIcon)).left().expand().padLeft(17).padBottom(16).padRight(20);
			VerticalContainer info = new VerticalContainer();
			info.addLabel(gameName.toUpperCase(Locale.ENGLISH), SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), Label.LabelStyle.class)).top().left();
			Cell<Label> desc = info.addLabel(gameDesc, SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_DESC.getName(), Label.LabelStyle.class)).padTop(-10);
			desc.getWidget().setWrap(true);
			// 8 = left alignment
			desc.getWidget().setAlignment(8);
			// The 380 px preferred width is what makes the wrapped description break into lines.
			desc.prefWidth(380);
			add(info).top().padLeft(-30);

			// The install button's id carries the game's install link as its suffix, and click
			// reads it back with getSuffix.
			Cell<Button> cell4 = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_H, UiAsset.SETTINGS_BUTTON_SMALL,
					WidgetId.MORE_GAMES_INSTALL_BUTTON.setSuffix(gameUri), UiText.INSTALL.getText(),
					SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class)).right().expand().padRight(37).padBottom(20);

			((Cell<Button>) cell4.getWidget().getCells().get(0)).padBottom(5);

			setListener(this);
		}

		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
			case MORE_GAMES_INSTALL_BUTTON:
				KiwiGame.intentSender.goToGame(widgetId.getSuffix());
				break;
			default:
				break;
			}
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
		}

		@Override
		public void doubleClick(WidgetId widgetId) {
		}

	}

	private void initializeAboutKiwi() {
		addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(15).padRight(25);
		addLabel(UiText.KIWI_WEB_ADDRESS.getText(),
				skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class)).padBottom(26).padTop(-20).padLeft(12);
		// The support address is a clickable label that reports SUPPORT_LINK to this popup.
		addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI), WidgetId.SUPPORT_LINK, this).padBottom(27)
				.padLeft(13);

		Container bottom = new Container();

		bottom.addClickLabel(UiText.TERMS.getText(),
				skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.TERMS_WIDGET, this).left()
				.expand().padLeft(35);
		bottom.addClickLabel(UiText.POLICY.getText(),
				skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.POLICY_WIDGET, this).right()
				.padRight(32);
		// The bottom row takes the window background's width, so the terms link sits at the left
		// and the policy link at the right.
		add(bottom).padBottom(36).prefWidth(UiAsset.SETTINGS_WINDOW_BG.getWidth());
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// The tile texture is added to the required assets before the parent's hook runs.
		setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
		super.pushRequiredTextureAssets();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash();
			// Closing hides this popup and reopens the main settings popup.
			PopUpCallOuts.showSettings();
			break;
		case SUPPORT_LINK:
			stash();
			// Opens an email client addressed to the support address, with the configured subject
			// and an empty body.
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
			break;
		case TERMS_WIDGET:
			stash();
			// The terms and policy links each hide the popup before opening their page through
			// launchUri.
			KiwiGame.intentSender.launchUri("http://www.studio.example/terms.html");
			break;
		case POLICY_WIDGET:
			stash();
			KiwiGame.intentSender.launchUri("http://www.studio.example/privacy.html");
			break;
		default:
			break;
		}
	}
}
