/*
 * A settings popup built from layout files: a title table and a scrolled button table, both loaded
 * as GenericTable, with this popup listening to each. settingsButtonMap links each toggle id to a
 * SettingButton, which writes ON or OFF into a named label of the button table. On a toggle click,
 * the stored UserGameSettings flag is flipped, and then the SettingButton flips its own copy and
 * rewrites its label. The remaining ids stash the popup and either open a store URI or add an
 * AboutKiwiPopUp.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserGameSettings;

import java.util.HashMap;
import java.util.Map;

public class SettingsPopupLayout extends BasePopup implements IClickListener {

	FlickScrollPane itemsMenuScrollPane;
	Table scrollablePane;
	Table settingsTitlePane;
	Skin skin;
	private GenericTable settingButtonTable;
	/**
	 * Every toggle id handled in click needs an entry here, because click dereferences the result
	 * of get without a check.
	 */
	private Map<WidgetId,SettingButton> settingsButtonMap = new HashMap<WidgetId,SettingButton>();
	
	
	public SettingsPopupLayout(Skin skin) {
		super(WidgetId.SETTINGS_POPUP.getName());
		this.skin = skin;
		this.setBackground(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		align(Alignment.CENTER);
		// The contents are built before this popup becomes the listener for its own clicks.
		initializeContents();
		
		setListener(this);
	}

	@Override
	public boolean scope() {
		return true;
	}
	
	/**
	 * Each SettingButton writes its label as soon as it is constructed, so this must run only
	 * after settingButtonTable exists.
	 */
	private void initializebutton(){
		settingsButtonMap.put(WidgetId.SETTINGS_MUSIC_BUTTON, new SettingButton("settingsbtnmusic",UserGameSettings.getMusic()));
		settingsButtonMap.put(WidgetId.SETTINGS_SOUND_BUTTON, new SettingButton("settingsbtnsound",UserGameSettings.getSound()));
		settingsButtonMap.put(WidgetId.SETTINGS_SOCIAL_BUTTON, new SettingButton("settingsbtnsocial",UserGameSettings.getSocialNotifications()));
		settingsButtonMap.put(WidgetId.SETTINGS_REMINDERS_BUTTON, new SettingButton("settingsbtnreminders",UserGameSettings.getReminderNotifications()));
		// SETTINGS_GAME_PLAY is bound to the harvest-notification flag, both here and in click.
		settingsButtonMap.put(WidgetId.SETTINGS_GAME_PLAY, new SettingButton("settingsbtngameplay",UserGameSettings.getHarvestNotifications()));

	}

	protected void initializeContents() {
	
		GenericTable settingsTitlePane = new GenericTable(skin, Gdx.files.internal("layouts/popup/settingsPopupTitle"));
		settingsTitlePane.setListener(this);
		add(settingsTitlePane).top().padTop(-2);
		this.row();
		settingButtonTable = new GenericTable(skin, Gdx.files.internal("layouts/popup/settingsPopup"));
		itemsMenuScrollPane = new FlickScrollPane(settingButtonTable);
		
		Cell<FlickScrollPane> cell = add(itemsMenuScrollPane);
		// The scroll pane gets a fixed preferred size of 609 by 260.
		cell.prefHeight(260);
		cell.prefWidth(609);
		cell.top().left().padLeft(4).padTop(16);
		
		initializebutton();
		
		settingButtonTable.setListener(this);
		
	}
	@Override
	public void click(WidgetId widgetId) {

		switch (widgetId) {
		case SETTINGS_MUSIC_BUTTON:
			UserGameSettings.setMusic(!UserGameSettings.getMusic());
			// The stored flag and the SettingButton's isChecked flip independently. They agree
			// only because the button was created from the stored value.
			settingsButtonMap.get(widgetId).toggleOnOffButton();
			break;
		case SETTINGS_SOUND_BUTTON:
			UserGameSettings.setSound(!UserGameSettings.getSound());
			settingsButtonMap.get(widgetId).toggleOnOffButton();
			break;
		case SETTINGS_SOCIAL_BUTTON:
			UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
			settingsButtonMap.get(widgetId).toggleOnOffButton();
			break;
		case SETTINGS_GAME_PLAY:
			UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
			settingsButtonMap.get(widgetId).toggleOnOffButton();
			break;
		case SETTINGS_REMINDERS_BUTTON:
			UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
			settingsButtonMap.get(widgetId).toggleOnOffButton();
			break;
		case MORE_GAMES_BUTTON:
			stash();
			// The popup is stashed before the external store page is launched.
			KiwiGame.intentSender.launchUri("https://play.google.com/store/apps/developer?id=Example+Studio");
		break;
		case ABOUT_KIWI_BUTTON:
			stash();
			// This popup is stashed before the about popup is added through BasePopUpManager.
			BasePopUpManager.addPopUp(new AboutKiwiPopUp(skin));
			break;
		case CLOSE_BUTTON:
			this.stash();
			break;
		default:
			break;

		} // Switch ends
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}
	/**
	 * Holds a label name in settingButtonTable and a local copy of the on/off state that decides
	 * the label's text.
	 */
	public class SettingButton{

		public String labelName;
		public boolean isChecked = false;

		public SettingButton(String LabelName, boolean isChecked){
			this.labelName = LabelName;
			this.isChecked = isChecked;
			showtext();
		}

		public void toggleOnOffButton(){
			this.isChecked = !isChecked;
			showtext();

		}

		/**
		 * Writes "ON" or "OFF" into the label named labelName in the outer popup's
		 * settingButtonTable.
		 */
		private void showtext(){
			if(isChecked){
				settingButtonTable.replaceLabel(labelName,"ON");
			}
			else {
				settingButtonTable.replaceLabel(labelName,"OFF");
			}

		}
	}

}
