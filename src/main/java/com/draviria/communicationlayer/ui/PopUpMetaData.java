/*
 * Maps popup names to a priority and a can-override flag held on matching enum constants. Lookups
 * by WidgetId or by string first resolve a constant name, then read that constant's fields. A name
 * with no matching constant falls back to priority 1 and canOverride true.
 */
package com.draviria.communicationlayer.ui;

import com.draviria.jewelmountain.ui.common.WidgetId;
import java.util.Locale;

/**
 * Meta data related to popups
 */
public enum PopUpMetaData {
    
    /**
     * Constants built with one argument take canOverride from DEFAULT_CAN_OVERRIDE, so
     * SETTINGS_POPUP gets priority 3 with overriding allowed, while FADED_POPUP gets priority 0
     * with overriding refused.
     */
    FADED_POPUP(0, false),
    TOP_FADED_POPUP(0),
    SELL_ITEM_POPUP(6),
    COMPLETE_BUILDING_POPUP(6,false),
    BONUS_POPUP(5,false),
    BONUS_SUMMARY_POPUP(5,false),
    NEWS_POPUP(6,false),
    SETTINGS_POPUP(3),
    ABOUT_KIWI_BUTTON(3),
    MORE_GAMES_POPUP(3,false),
    ABOUT_KIWI_POPUP(3,false),
    TERMS_POPUP(3,false),
    SPEED_UP_POPUP(6,false),
    EXP_SPEED_UP_POPUP(6,false),
    QUEST_TASKS_POPUP(6,false),
    QUEST_INTRO_POPUP(6,false),
    QUEST_OUTRO_POPUP(6,false),
    SKIP_QUEST_TASK_POPUP(2),
    FORCE_SKIP_QUEST_TASK_POPUP(2),
    QUEST_COMPLETE_POPUP(4,false),
    FORCE_COMPLETE_QUEST_POPUP(2),
    HAPPINESS_POPUP(5,false),
    XP_POPUP(5,false),
    INVENTORY_POPUP(3),
    SHOP_POPUP(3),
    GAME_EXIT_POPUP(6),
    GUIDED_TASK_NARRATION_POPUP(7,false),
    NEW_ANIMAL_CITIZEN_POPUP(6,false),    
    CHAPTERS_POPUP(6,false),
    MG_LEVELUP_POPUP(7,false),
    MG_SPPEDUP_POPUP(6,false),
    MGCOMPLETE_POPUP(6,false),
    MGPAUSE_POPUP(6,false),
    MG_POWERUP(6),
    LEVEL_UNLOCK(7,false),
    GAME_CONNECTION_ERROR_POPUP(6),
    MARKET_ITEMS(6),
    LEVELCOMPLETESCOREBOARD(0,false),
	LEVELCOMPLETEREWARDS(0,false),
    BUILDING_COMPLETION_REQUIREMENTS(6,false);
    

    private static final int DEFAULT_PRIORITY = 1;
    private static final boolean DEFAULT_CAN_OVERRIDE = true;
    private int priority;
    private boolean canOverride;

    PopUpMetaData(int _priority, boolean value) {
        priority = _priority;
        canOverride = value;
    }

    PopUpMetaData(int _priority) {
        this(_priority, DEFAULT_CAN_OVERRIDE);
    }
    
    /**
     * Looks up by the widget's enum name, so it follows the same resolution as the string
     * overload.
     */
    public static int getPriority(WidgetId widgetId) {
        return getPriority(widgetId.name());
    }
    
    public static boolean getCanOverride(WidgetId widgetId) {
        return getCanOverride(widgetId.name());
    }

    public static int getPriority(String pname) {
        int i = DEFAULT_PRIORITY;
        try {
            WidgetId widget = WidgetId.getValue(pname);
            // A recognised widget other than COMMON is looked up by its name without suffix,
            // upper-cased with Locale.ENGLISH so the result does not depend on the device locale;
            // otherwise pname is used as given. If WidgetId.getValue returns null for
            // "SHOP_POPUP", valueOf finds SHOP_POPUP and the result is 3.
            PopUpMetaData metaData = PopUpMetaData.valueOf(widget != null && widget != WidgetId.COMMON ? widget.getNameWithoutSuffix().toUpperCase(Locale.ENGLISH) : pname);
            i = metaData.priority;
        }
        catch (IllegalArgumentException e) {
            //names without meta data keep the default priority
        }
        
        return i;
    }

    public static boolean getCanOverride(String pname) {

        // Uses the same resolution as getPriority; an unmatched name makes valueOf throw
        // IllegalArgumentException and leaves true.
        boolean z = DEFAULT_CAN_OVERRIDE;
        try {
            WidgetId widget = WidgetId.getValue(pname);
            String name = pname;
            if (widget != null && widget != WidgetId.COMMON) {
                name = widget.getNameWithoutSuffix().toUpperCase(Locale.ENGLISH);
            }
            PopUpMetaData metaData = PopUpMetaData.valueOf(name);
            z = metaData.canOverride;
        }
        catch (IllegalArgumentException e) {
            //names without meta data keep the default override flag
        }
        return z;
    }

}
