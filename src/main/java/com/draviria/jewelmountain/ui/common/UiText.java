/*
 * Fixed English strings for popups, settings and other UI text, one string per constant. getText
 * returns the string as it is, and getText(String) appends a suffix so that a prompt can be
 * completed with a value known only at runtime. Embedded \n characters set the line breaks a popup
 * shows.
 */
package com.draviria.jewelmountain.ui.common;

public enum UiText {
		
	  ERROR ("Something's not right!!"), 	  
	  POPUP_EXIT_GAME_TITLE ("EXIT GAME"),
	  POPUP_EXIT_GAME_DESC ("Do you want to exit the game?"),
	  POPUP_NETWORK_ERROR_TITLE ("LOST CONNECTION?"),
	  /**
	   * The two literals are joined into one string at compile time.
	   */
	  POPUP_NETWORK_ERROR_DESC ("You have lost internet connection. " +
	  		"Please reconnect to the internet to continue playing Jewel Mountain."),
	  POPUP_SERVER_ERROR_TITLE ("Server Error"),
	  /**
	   * Holds typographic quote characters, which survive only if the source is compiled with a
	   * matching file encoding.
	   */
	  POPUP_SERVER_ERROR_DESC ("Oops... “server down for maintenance”"),
	  RETRY ("RETRY"),
	  EXIT ("EXIT"),
	  GAME_UPDATE_OPTONAL_TITLE("UPDATE AVAILABLE!"),
	  GAME_UPDATE_OPTIONAL_DESC("New game content\navailable!\nUpdate Brightwood\nAdventures for\nmore fun stuff!"),
	  GAME_UPDATE_FORCED_TITLE("UPDATE NEEDED!"),
	  GAME_UPDATE_FORCED_DESC("Please update\nBrightwood\nAdventures to\nkeep playing!"),
	  
	  // Settings
	  SETTINGS_TITLE("SETTINGS"),
	  SETTINGS_MUSIC_LABEL("Music"),
	  SETTINGS_SOUND_LABEL("Sound FX"),
	  SETTINGS_NOTIFICATIONS_LABEL("NOTIFICATIONS"),
	  SETTINGS_SOCIAL_LABEL("Social"),
	  SETTINGS_HARVEST_LABEL("Harvest"),
	  SETTINGS_REMINDERS_LABEL("Game Reminders"),
	  SETTINGS_MORE_GAMES("MORE GAMES"),
	  SETTINGS_ABOUT_KIWI("ABOUT GAMESTUDIO"),
	  SETTINGS_COMMUNITY("COMMUNITY SUPPORT"),
	  /**
	   * Same text as SETTINGS_COMMUNITY but a separate constant, so either can change without
	   * affecting the other.
	   */
	  SETTINGS_COMMUNITY_HEADING("COMMUNITY SUPPORT"),
	  BUNNY_GAME_NAME("Talking Sally Bunny"),
	  INSTALL ("INSTALL"),
	  KIWI_WEB_ADDRESS ("www.gamestudio.example"),
	  KIWI_INFO_ADDRESS ("support@gamestudio.example"),
	  KIWI_EMAIL_SUBJECT ("Jewel Mountain"),
	  TERMS ("Terms of Service"),
	  POLICY ("Privacy Policy"),
	  RIGHTS_RESERVED ("Copyright Gamestudio Inc. All rights reserved."),
	  
	  // IAP
	  JAM_POPUP_QUESTION ("Would like to buy some more?"),
	  
	  /**
	   * Ends in a space, so getText("GOLD") gives "NOT ENOUGH GOLD".
	   */
	  JAM_POPUP_TITLE ("NOT ENOUGH "),
	  
	  //Complete Asset Panel Pop Ups
	  COMPLETE_ASSET_POPUP_BUY_ALL("BUY ALL!"),
	  COMPLETE_ASSET_POPUP_COMPLETE("COMPLETE BUILDING!"),
	  COMPLETE_ASSET_EPIC_POPUP_TITLE ("EPIC ARTIFACT"),
	  /**
	   * Also ends in a space, ready for a name appended by getText(String).
	   */
	  COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON ("BUILD "),
	  COMPLETE_QUEST("Complete Quest"),
	  SKIP_TASK("Skip Task"),
	  COMPLETE_QUEST_GOLD_DESC("Use Gold to complete this quest?"),
	  SKIP_TASK_GOLD_DESC("Use Gold to skip this task?"),
	  
	  //Quest Complete Popup
	  QUEST_COMPLETE("QUEST COMPLETE!"),
	  /**
	   * The spaces after the line breaks are part of the displayed text.
	   */
	  QUEST_COMPLETE_REWARD_TEXT("Great job!\n You have \nearned:"),
	  
	  //Daily Bonus Popup
	  DAILY_BONUS("DAILY BONUS"),
	  BONUS_SPEECH("Welcome back!\nCome back tomorrow for a new gift!"),
	  
	  // Special Items Popup
	  SPECIAL_ITEMS("SPECIAL ITEMS"),
	  OFFER_END("Offer ends in:"),
	  
	  // Sell Item Popup
	  SELL_ITEM("SELL ITEM"),
	  CONGRATULATIONS("CONGRATULATIONS!"),
	  
	  LEVEL_UP ("LEVEL UP!"),
	  
	  NEW_ANIMAL_CITIZEN_ANNOUNCEMENT("NEW VILLAGERS!"),
	  NEW_ANIMAL_CITIZEN_INFORMATION("have moved to town!"),
	  NEW_ANIMAL_HELPER_ANNOUNCEMENT("NEW HELPER\n IN TOWN!"),
	  NEW_ANIMAL_HELPER_INFORMATION("has now been unlocked!"),
	  EVERYONE_BUSY_TITLE("EVERYONE'S BUSY"),
	  EVERYONE_BUSY_TEXT("Would you like to\nbuy an additional\nAnimal Helper?"),
	  EVERYONE_BUSY_GO_TO_MARKET("GO TO MARKET"),
	  NOT_ENOUGH_HAPPINESS_TITLE("NOT ENOUGH\nHAPPINESS"),
	  NOT_ENOUGH_HAPPINESS_TEXT("HOUSES PLACED\nYou need more Happiness to build more houses"),
	  NOT_ENOUGH_HAPPINESS_BUTTON_TEXT("BUY SOME\nDECORATIONS"),
	  
	  ABANDON_TASK_TITLE("ABANDON TASK?"),
	  ABANDON_TASK_TEXT("Would you like to\nabandon this task?\nAll time invested in\nthis task will be lost."),
	  ABANDON_TASK_CONFIRM_BUTTON_TEXT("ABANDON TASK"),
	  SPEEDUP_POPUP_TITLE("USE CHEER?"),
	  /**
	   * Same text as ABANDON_TASK_CONFIRM_BUTTON_TEXT, kept as its own constant.
	   */
	  SPEEDUP_POPUP_BUTTON1("ABANDON TASK"),
	  SPEEDUP_POPUP_BUTTON2("FINISH"),
	  RATE_APP_POPUP_TITLE("HAVING FUN?"),
	  RATE_APP_POPUP_DESC("Please give us 5\nstars and support\nour adventures!"),
	  
	  
	  EXIT_GAME_POPUP_DESC("Would you like to\nexit Brightwood\nAdventures?"),
	  
	  FUE_WELCOME("Welcome to"),
	  
	  SPEED_UP("SPEED UP"),
	  
	  HAPPINESS_INCREASED("Happiness increased!"),
	  
	  MORE_HOUSES("More Houses!"),
	  
	  //error Messages
	  NO_SPACE("You ran out of Space on Sdcard or Internal Memory. Please make room for some data");

	 private String text;
	 
	 /**
	  * Enum constructors are implicitly private, and each constant passes its literal here once,
	  * when the class loads.
	  */
	 UiText(String str) {
		text = str;
	}

	public String getText() {
		return text;
	}
	
	/**
	 * Plain concatenation, so a null argument yields the text followed by "null".
	 */
	public String getText(String str) {
		return text+str;
	}
}
