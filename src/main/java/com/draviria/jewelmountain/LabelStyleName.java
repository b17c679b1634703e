/*
 * Defines the style keys that label-creating code uses to pick a text style, grouped roughly by
 * screen or popup, plus generic weight/size/colour combinations. Each constant resolves to a
 * lookup string through getName, either from its own name or by deferring to another constant it
 * is backed by.
 */
package com.draviria.jewelmountain;

import com.draviria.jewelmountain.util.Utility;

public enum LabelStyleName {

    POPUP_TITLE,
    POPUP_DESCRIPTION,

    MARKET_LOCK_ITEM,
    MARKET_LEVEL_TITLE,
    
    QUEST_COMPLETE_TITLE,
    QUEST_TASK_LIST_TITLE,
    QUEST_TASK_LIST_SUBTITLE,
    
    RESOURCE_BAR,
    PLAN_ITEM_TITLE,
    PLAN_ITEM_COST,

    SHOP_RESOURCE_TAB,
    SHOP_RESOURCE_TAB_D,
    SHOP_ITEM_STATS,

    SETTINGS_MENU,
    SETTINGS_ITEM,
    SETTINGS_COPYRIGHT,
    SETTINGS_MORE_GAMES_NAME,
    SETTINGS_MORE_GAMES_DESC,
    SETTINGS_ABOUT_KIWI,
    SETTINGS_TERMS,
    
    SELL_ITEM_TITLE,
    SELL_ITEM_DESC,
    SELL_ITEM_NAME,
    SELL_ITEM_BUTTON_LABEL,
    BUTTON_VIEW_VALUE,
    BUTTON_VIEW_TEXT,
    INVENTORY_ITEM_TITLE,
    INVENTORY_ITEM_COUNT,

    BOLD_12_WHITE,
    BOLD_12_CUSTOM_BROWN,
    BOLD_14_WHITE,
    BOLD_14_CUSTOM_BROWN,
    NORMAL_14_CUSTOM_BROWN,
    TIMER_ORANGE,
    BOLD_16_WHITE,
    BOLD_16_CUSTOM_BROWN,
    NORMAL_16_WHITE,
    NORMAL_16_CUSTOM_BROWN,
    BOLD_18_WHITE,
    BOLD_18_CUSTOM_BROWN,
    BOLD_18_LIGHT_BROWN,
    NORMAL_18_WHITE,
    BOLD_24_WHITE,
    BOLD_24_CUSTOM_BROWN,
    BOLD_24_LIGHT_BROWN,
    BOLD_24_CUSTOM_GREEN,
    NORMAL_24_CUSTOM_BROWN,
    BOLD_32_CUSTOM_BROWN,
    BOLD_32_WHITE,
    BOLD_52_CUSTOM_BROWN,
    BOLD_52_WHITE,
    BOLD_48_CUSTOM_BROWN,

    EVERYONE_BUSY_POPUP_TITLE,
    EVERYONE_BUSY_POPUP_DESC,
    
    GAME_UPDATE_POPUP_FORCED_TITLE,
    GAME_UPDATE_POPUP_OPTIONAL_TITLE,
    GAME_UPDATE_POPUP_FORCED_DESC,
    GAME_UPDATE_POPUP_OPTIONAL_DESC,

    NOT_ENOUGH_HAPPINESS_POPUP_TITLE,
    NOT_ENOUGH_HAPPINESS_POPUP_DESC,
    NOT_ENOUGH_HAPPINESS_BUTTON_TEXT, 
    
    HAPPINESS_POPUP_TITLE,
    HAPPINESS_POPUP_SUB_TITLE,

    NEW_ANIMAL_CITIZEN_POPUP_TITLE,
    NEW_ANIMAL_CITIZEN_POPUP_DESC,
    NEW_ANIMAL_HELPER_POPUP_TITLE,
    NEW_ANIMAL_HELPER_POPUP_DESC,
    
    ABANDON_TASK_POPUP_TITLE,
    ABANDON_TASK_POPUP_DESC,
    
    CONNECTION_ERROR_POPUP_TITLE,

    SPEEDUP_POPUP_TITLE,
    SPEEDUP_POPUP_ACTIVITY_NAME,
    SPEEDUP_POPUP_TIMER,
    SPEEDUP_POPUP_MAIN_BUTTON,

    JAM_POPUP_TITLE,
    JAM_POPUP_SUB_TITLE,
    JAM_POPUP_OPTION_TEXT,
    
    QUEST_INTRO_DESC,
    
    INSPECTABLE_ASSET_POPUP_TITLE,
    INSPECTABLE_ASSET_POPUP_DESC,
    
    INSPECTABLE_ASSET_POPUP_IMAGE_TITLE,
    INSPECTABLE_ASSET_POPUP_IMAGE_DESC,
    
    BONUS_TODAY_VALUE,
    BONUS_ITEM_NAME,
    BONUS_ITEM_VALUE,
    BONUS_POPUP_DESCRIPTION,
    RATE_APP_POPUP_TITLE,
    RATE_APP_POPUP_DESC, 
    
    EXIT_GAME_POPUP_TITLE,
    EXIT_GAME_POPUP_DESC,

    COMPLETE_ASSET_TITLE,
    COMPLETE_ASSET_DESC,
    COMPLETE_ASSET_BUTTON_LABEL, 
    
    NEWS_TITLE_LABEL,

    NORMAL_24_WHITE, 
    
    FUE_INTRO_TITLE,
    FUE_OUTTRO_TITLE, 
    FUE_OUTRO_POPUP_TEXT,

    ACTIVITY_STATUS_COUNTDOWN_LABEL,

    PROGRESS_SPEED_UP,

    /**
     * The lone semicolon ends the constant list; Java requires it before the field and
     * constructors that follow.
     */
    ;
    /**
     * Null means the constant resolves to its own name; a non-null value makes this constant an
     * alias that yields whatever the backing constant yields.
     */
    private LabelStyleName backedStyle = null;

    LabelStyleName() {
    }
    
    /**
     * Builds an alias constant whose getName answers with the backing style's string, so two keys
     * can share one style entry.
     */
    LabelStyleName(LabelStyleName backedStyle) {
        this.backedStyle = backedStyle;
    }
    
    /**
     * Follows the backing chain recursively until a constant with no backing style is reached,
     * then returns that constant's name passed through Utility.toLowerCase. A chain must end in
     * such a constant; a cycle of backing styles would recurse without end.
     */
    public String getName() {
        return backedStyle != null ? backedStyle.getName() : Utility.toLowerCase(name());
    }
}
