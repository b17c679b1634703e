/*
 * Guides the player to one minigame level, read from the task's first description, in three
 * settings: paused inside the game, on the draggable map, or in the isometric world.
 * getFirstWidgetId picks the starting widget from KiwiGame.isPaused and from whether the map stage
 * is active. On the map, getNextWidgetId moves from the entry point to the level hotspot and then
 * to its go button. getWidget finds each actor on the map stage or through getMgEntryPoint. The
 * narration index, pointer direction and pointer group follow currentWidgetId, and subclasses tune
 * the paused flow through canActivateGameBoard and the same hooks.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.MgLevel;

public class GuidedMgLevelTask extends WidgetSequenceTask
{
    /**
     * mgLevel, metaInfo and chapter stay null when the task has no descriptions. The tile-activity
     * subclass checks metaInfo for null before reading it.
     */
    protected MgLevel mgLevel;
    protected String[] metaInfo;
    protected String chapter;
    /**
     * String.split treats this as a regular expression, but # has no special meaning there, so it
     * splits on the two literal characters.
     */
    protected final String MG_SEPARATOR = "##";
    
    public GuidedMgLevelTask(GuidedTask guidedTask, int quantity)
    {
        
        super(guidedTask, quantity);
        // The first description must hold at least two ##-separated parts, the second an integer,
        // or parsing throws. For "x##12", metaInfo[1] is "12", which selects MinigameLevel 12; its
        // level number then loads the MgLevel, and its chapter is kept for the map.
        String[] questDescs = guidedTask.getDescriptionList();
        if (questDescs.length > 0)
        {
            metaInfo = questDescs[0].split(MG_SEPARATOR);
            MinigameLevel minigameLevel = AssetHelper.getInstance(MinigameLevel.class, Integer.parseInt(metaInfo[1]));
            mgLevel = DbHelper.getLevel(minigameLevel.level);
            chapter = minigameLevel.chapter;
        }
    }
    
    @Override
    protected RelativePosition getPointerDirection()
    {
        
        RelativePosition position;
        // A switch on null throws, so no current widget yet takes the default.
        if (currentWidgetId == null)
            return super.getPointerDirection();
        // The go button, shop button and level hotspot are pointed at from top centre.
        switch (currentWidgetId)
        {
            case LEVEL_UNLOCKED_GO_BUTTON:
            case JMSHOPBUTTON:
            case LEVEL_ITEM_HOTSPOT:
                position = RelativePosition.TOPCENTER;
                break;
            default:
                position = super.getPointerDirection();
                break;
        }
        return position;
    }
    
    @Override
    protected Group getPointerGroup()
    {
        
        Group group;
        // No current widget yet takes the default here too.
        if (currentWidgetId == null)
            return super.getPointerGroup();
        // The shop button pointer sits in the HUD group, and the market and asset pop-up buttons
        // use the pop-up group.
        switch (currentWidgetId)
        {
            case JMSHOPBUTTON:
                group = GuidedTaskGroup.hudGroup;
                break;
            case RETURN_BUTTON:
            case MARKET_CATEGORY_BUTTON:
            case MARKET_ITEM_PANEL:
            case CLOSE_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                group = GuidedTaskGroup.popupGroup;
                break;
            default:
                group = super.getPointerGroup();
                break;
        }
        
        return group;
    }
    
    @Override
    protected Actor getWidget(WidgetId widgetId)
    {
        
        Actor widget;
        // The isometric entry actor comes from getMgEntryPoint, while the hotspot and go button
        // are looked up on the draggable map stage.
        switch (widgetId)
        {
            case GUIDED_MG_LEVEL_TASK_ISO_ACTOR:
                widget = getMgEntryPoint();
                break;
            case LEVEL_UNLOCKED_GO_BUTTON:
            case LEVEL_ITEM_HOTSPOT:
                widget = KiwiGame.draggableMapStage.getWidget(widgetId);
                break;
            
            default:
                widget = super.getWidget(widgetId);
                break;
                
        }
        
        return widget;
    }
    
    @Override
    protected WidgetId getNextWidgetId()
    {
        
        if (currentWidgetId != null)
        {
            // The hotspot always leads to the go button. The entry actor, asset state actor and
            // chapter button lead to this level's hotspot only while the map is active. Otherwise
            // control falls through to default, and the base picks the next id.
            switch (currentWidgetId)
            {
                case LEVEL_ITEM_HOTSPOT:
                    return WidgetId.LEVEL_UNLOCKED_GO_BUTTON;
                case GUIDED_MG_LEVEL_TASK_ISO_ACTOR:
                case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                case JMCHAPTERBUTTON:
                    if (KiwiGame.draggableMapStage.isActive) return getLevelHotspotWidgetId();
                default:
                    break;
            }
        }
        
        return super.getNextWidgetId();
    }
    
    @Override
    protected void nextWidgetNotVisible()
    {
        
        // Outside the game and off the map, the task resets. In the game, it activates the
        // minigame board if it is not active and the subclass allows it, then removes all
        // pointers. On the map with the game not paused, nothing happens.
        if (!KiwiGame.isPaused && !KiwiGame.draggableMapStage.isActive)
        {
            reset();
        }
        else
        {
            if (KiwiGame.isPaused)
            {
                if (!GuidedTaskGroup.isMgGameBoardActive() && canActivateGameBoard()) GuidedTaskGroup.activateMgGameBoard();
                removeAllPointer();
            }
        }
    }
    
    /**
     * Hook for subclasses; the base always lets the board be activated.
     */
    protected boolean canActivateGameBoard()
    {
        
        return true;
    }
    
    private WidgetId getLevelHotspotWidgetId()
    {
        
        // WidgetId is an enum, so this is the shared LEVEL_ITEM_HOTSPOT constant, not a copy. Its
        // suffix becomes the level id, for example "12" for level 12.
        WidgetId levelWidget = WidgetId.LEVEL_ITEM_HOTSPOT;
        levelWidget.setSuffix(Integer.toString(mgLevel.id));
        return levelWidget;
    }
    
    @Override
    protected WidgetId getFirstWidgetId()
    {
        
        WidgetId id;
        // Paused play starts on the game actor. On the map, the chapter is set first, then the go
        // button is used if it is already visible, else the level hotspot. Anywhere else, the
        // isometric entry actor is used.
        if (KiwiGame.isPaused)
        {
            id = WidgetId.GUIDED_MG_LEVEL_TASK_GAME_ACTOR;
        }
        else if (KiwiGame.draggableMapStage.isActive)
        {
            KiwiGame.draggableMapStage.setCurrentChapter(chapter);
            if (!Utility.ActorUtils.isVisible(KiwiGame.draggableMapStage.getWidget(WidgetId.LEVEL_UNLOCKED_GO_BUTTON)))
            {
                id = getLevelHotspotWidgetId();
            }
            else
            {
                id = WidgetId.LEVEL_UNLOCKED_GO_BUTTON;
            }
        }
        else
        {
            id = WidgetId.GUIDED_MG_LEVEL_TASK_ISO_ACTOR;
        }
        
        return id;
    }
    
    @Override
    public GuidedTaskDirectedPointer attachPointer(final Actor pointedActor)
    {
        
        GuidedTaskDirectedPointer pointer = super.attachPointer(pointedActor);
        return pointer;
    }
    
    @Override
    protected void updateNarrationContainer()
    {
        
        if (currentWidgetId != null)
        {
            // The hotspot uses description 2, the go button 3, and the entry actor and chapter
            // button 1, as does no current widget. Other widgets keep the index already set.
            switch (currentWidgetId)
            {
                case LEVEL_ITEM_HOTSPOT:
                    currentDescriptionIndex = 2;
                    break;
                
                case LEVEL_UNLOCKED_GO_BUTTON:
                    currentDescriptionIndex = 3;
                    break;
                
                case GUIDED_MG_LEVEL_TASK_ISO_ACTOR:
                case JMCHAPTERBUTTON:
                    currentDescriptionIndex = 1;
                    break;
                
                default:
                    break;
            }
        }
        else
        {
            currentDescriptionIndex = 1;
        }
        super.updateNarrationContainer();
    }
    
    @Override
    protected boolean canToggleCurrentSiblings()
    {
        
        if (currentWidgetId != null)
        {
            // Siblings are not toggled while the hotspot or go button is current.
            switch (currentWidgetId)
            {
                case LEVEL_ITEM_HOTSPOT:
                case LEVEL_UNLOCKED_GO_BUTTON:
                    return false;
                default:
                    break;
            }
        }
        return super.canToggleCurrentSiblings();
    }
    
    @Override
    protected boolean canToggleOldSiblings()
    {
        
        if (currentWidgetId != null)
        {
            // The same two widgets as in canToggleCurrentSiblings also leave old siblings
            // untoggled.
            switch (currentWidgetId)
            {
                case LEVEL_ITEM_HOTSPOT:
                case LEVEL_UNLOCKED_GO_BUTTON:
                    return false;
                default:
                    break;
            }
        }
        return super.canToggleOldSiblings();
    }
    
    @Override
    public void alignNarrationContainer(Actor pointedActor)
    {
        
        // Outside paused play, the container is set to right top before the base alignment runs
        // with the pointed actor.
        if (!KiwiGame.isPaused) KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(Alignment.RIGHT_TOP);
        super.alignNarrationContainer(pointedActor);
    }
    
    @Override
    public void resetPointerGroup()
    {
        
        // Always shuffles with true and never calls the inherited version, so
        // GuidedMgGameEventTask's null branch also passes true.
        shuffleGUEandPopup(true);
    }
}
