package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.UiUtility;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserGameSettings;
import java.util.Locale;

public class SettingsPopUp extends SettingsBasicPopUp {
	
	/**
	 * Skin style name used for the text buttons below the toggle rows; each button gets its own
	 * clone of that style.
	 */
	public static String SETTINGS_MAIN_BUTTON = "settings_main_button";

	public SettingsPopUp() {
		super(WidgetId.SETTINGS_POPUP);

		// The header is set up before initializeContents runs, so the scroll pane is added after
		// the header cell.
		Cell<Container> cell = initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
		cell.getWidget().getCell(POPUP_TITLE).padLeft(55).padBottom(-13);
		cell.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(12);

		initializeContents();
	}

	@Override
	protected void initializeContents() {
		VerticalContainer itemsTable = new VerticalContainer();
		FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsTable);

    	fillInItemMenuTable(itemsMenuScrollPane);
		
		Cell<FlickScrollPane> cell = add(itemsMenuScrollPane);
		
		// The scroll pane's height leaves 40 units of the window background free, which matches
		// the padBottom(40) below; for example, a background 400 high gives a preferred height of
		// 360.
		cell.prefHeight((int)windowBg.height - 40);
		cell.prefWidth((int)windowBg.width);
		cell.padBottom(40).padLeft(5).padTop(33);
		
		// Text buttons added directly to itemsTable report their clicks to this popup. Each
		// SettingsItem row listens to its own button and reaches this popup through superListener
		// instead.
		itemsTable.setListener(this);
	}
	
	private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane) {
		// This cast only holds because initializeContents wraps a VerticalContainer in the pane.
		VerticalContainer itemsTable = (VerticalContainer)itemsMenuScrollPane.getWidget();
		Label.LabelStyle mainMenuStyle = skin.getStyle(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);
		// Each row starts from the stored flag, so its ON/OFF text and checked state match the
		// saved setting.
		itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON,
				this, UserGameSettings.getMusic())).padBottom(16);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, 
				this, UserGameSettings.getSound())).padBottom(-3);
		
		// This is a plain heading for the three notification rows below it; it cannot be clicked.
		itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), mainMenuStyle)).padRight(12);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON,
				this, UserGameSettings.getSocialNotifications())).padBottom(16);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, 
				this, UserGameSettings.getHarvestNotifications())).padBottom(16);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, 
				this, UserGameSettings.getReminderNotifications())).padBottom(22);

		TextButton.TextButtonStyle style = skin.getStyle(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);
		// The more-games button is added only when the build type is GOOGLE; on other builds its
		// click case is never reached.
		if (Config.APPSTORE_BUILDTYPE == Config.EAPPSTORE_BUILD.GOOGLE) {
			Button moreButton = (Button) itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H,
					WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(style)).padBottom(18).getWidget();
			((Cell) moreButton.getCells().get(0)).padBottom(10);
		}
		
		Button aboutButton = (Button) itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H,
				WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(style)).padBottom(18).getWidget();
		((Cell) aboutButton.getCells().get(0)).padBottom(10);
		
		Button termsButton = (Button) itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H,
				WidgetId.TERMS_BUTTON, UiText.SETTINGS_COMMUNITY.getText(), UiUtility.cloneTextButtonStyle(style)).padBottom(10).getWidget();
		((Cell) termsButton.getCells().get(0)).padBottom(10);

		itemsTable.addLabel(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), Label.LabelStyle.class));
	}

	/**
	 * For the five toggle ids, the click arrives from SettingsItem.click after the row has already
	 * changed its text. Each case negates the stored value rather than reading the button, so the
	 * two stay in step because the row started from that same stored value.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SETTINGS_MUSIC_BUTTON:
			UserGameSettings.setMusic(!UserGameSettings.getMusic());
			break;
		case SETTINGS_SOUND_BUTTON:
			UserGameSettings.setSound(!UserGameSettings.getSound());
			break;
		case SETTINGS_SOCIAL_BUTTON:
			UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
			break;
		case SETTINGS_HARVEST_BUTTON:
			UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
			break;
		case SETTINGS_REMINDERS_BUTTON:
			UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
			break;
		case MORE_GAMES_BUTTON:
			this.deactivate();
			// The title gets a "!" appended and is upper-cased with Locale.ENGLISH, so its casing
			// does not depend on the device locale.
			PopupGroup.addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_GAMES.getText() + "!").toUpperCase(Locale.ENGLISH),
					WidgetId.MORE_GAMES_POPUP));
			break;
		case ABOUT_KIWI_BUTTON:
			this.deactivate();
			PopupGroup.addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(Locale.ENGLISH),
					WidgetId.ABOUT_KIWI_POPUP));
			break;
		case TERMS_BUTTON:
			this.deactivate();
			KiwiGame.intentSender.launchUri("http://support.game-studio.example/help");
			break;
		case CLOSE_BUTTON:
			// Close stashes the popup, while the navigation cases above deactivate it.
			this.stash();
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		super.pushRequiredTextureAssets();
		// The base class's assets are pushed first, then the row and button textures used by this
		// popup.
		setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(),
			UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(), 
			UiAsset.SETTINGS_BUTTON_SMALL.getAsset(),
			UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(),
			UiAsset.SETTINGS_BUTTON_MIDDLE_H.getAsset(), 
			UiAsset.SETTINGS_BUTTON_LARGE.getAsset(), 
			UiAsset.SETTINGS_BUTTON_LARGE_H.getAsset());
	}
	
	/**
	 * A single settings row on the SETTINGS_ROW background, with a left-aligned label and a
	 * right-aligned ON/OFF button. It listens to its own button so it can update the text before
	 * notifying the popup.
	 */
	private class SettingsItem extends Container implements IClickListener {
		TextButton button;
		/**
		 * The popup that receives the row's own id once the button text has been updated.
		 */
		IClickListener superListener;
		public SettingsItem(String text, WidgetId widgetId, IClickListener listener, boolean isOn) {
			super(UiAsset.SETTINGS_ROW, widgetId);
			addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class)).left().padLeft(15).padBottom(5);
			
			TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class);
			// Every row's button carries the same id, SETTINGS_BUTTON; the rows are told apart
			// only by the id passed to superListener.
			Cell<Button> cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_BUTTON, (isOn ? "ON" : "OFF"), style).
					right().expand().padRight(5).padTop(2);
			
			button = (TextButton)cell.getWidget();
			((Cell) button.getCells().get(0)).padBottom(8).padRight(10);
			
			// The checked state mirrors isOn, and toggleOnOffButton later reads it to choose the
			// text.
			if(isOn)
				button.setChecked(true);
			setListener(this);
			superListener = listener;
		}

		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
			case SETTINGS_BUTTON:
				toggleOnOffButton();
				// The row's name is turned back into a WidgetId, which the popup's switch expects
				// to be one of the five toggle ids.
				superListener.click(WidgetId.getValue(name));
				break;
			default:
				break;
			}
		}
		/**
		 * This relies on the click having already flipped the button's checked state: a newly
		 * checked button shows ON, and an unchecked one shows OFF.
		 */
		private void toggleOnOffButton(){
			if(button.isChecked()){
				button.setText("ON");
			}
			else {
				button.setText("OFF");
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
		
		
	}
}
