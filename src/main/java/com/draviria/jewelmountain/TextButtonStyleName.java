/*
 * Lists the text button style keys; getName returns the name of the backing style if one is set,
 * and otherwise the constant's lowercased name.
 */
package com.draviria.jewelmountain;

import java.util.Locale;

public enum TextButtonStyleName{
	EVERYONE_BUSY_POPUP_BUTTON,
	ABANDON_TASK_POPUP_BUTTON,
	SPEEDUP_POPUP_CONFIRM_BUTTON,
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,
	JAM_POPUP_OPTION_BUTTON,
	RATE_APP_POPUP_BUTTON,
	LOST_CONNECTION_BUTTON,
	SELL_ITEM_POPUP_CONFIRM_BUTTON,
	COMPLETE_ASSET_SUB_BUTTON_LABEL,
	GAME_UPDATE_FORCED_POPUP_BUTTON,
	GAME_UPDATE_OPTIONAL_POPUP_BUTTON,
	FUE_OKAY_BUTTON,
	XPROMO_BUTTON;
	
	private TextButtonStyleName backedStyle	= null;
	
	TextButtonStyleName(){
		
	}
	
	TextButtonStyleName(TextButtonStyleName style){
		backedStyle	= style;
	}
	
	public String getName() { 
		// Locale.ROOT keeps the lowercasing independent of the device locale, so FUE_OKAY_BUTTON
		// yields fue_okay_button.
		return backedStyle!=null
				?backedStyle.getName()
					:name().toLowerCase(Locale.ROOT);
	}
}
