/*
 * Points at one jewel grid tile while the minigame is paused. The tile type comes from the task
 * target, and its column and row from the third and fourth ##-separated description parts.
 * getWidget builds an "x,y" suffix and looks the actor up in the jewel or tile group,
 * setOtherActors makes that cell and two neighbours interactive, and the pointer asset, direction
 * and narration index are chosen per tile type. For ice, iron, chain, platinum and chain bomb
 * tiles, the tutorialShown flag, set once in alignNarrationContainer after endProgress, switches
 * the narration from description 4 to 5. Outside the paused game, every hook falls back to the
 * level task.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;
import com.draviria.match3.Game;

public class GuidedMgTileActivityTask extends GuidedMgLevelTask
{
    /**
     * Grid column and row of the tile the task points at, used as x and y in widget suffixes and
     * neighbour offsets.
     */
    private int i;
    private int j;
    /**
     * Set once, after the end-of-progress narration has been shown, and never reset here.
     */
    private boolean tutorialShown = false;
    
    public GuidedMgTileActivityTask(GuidedTask guidedTask, final int quantity)
    {
        
        super(guidedTask, quantity);
        // Needs four parts: "a##12##3##5" gives i = 3 and j = 5. Shorter descriptions leave both
        // at 0.
        if (metaInfo != null && metaInfo.length > 3)
        {
            i = Integer.parseInt(metaInfo[2]);
            j = Integer.parseInt(metaInfo[3]);
        }
    }
    
    @Override
    protected WidgetId getNextWidgetId()
    {
        
        if (currentWidgetId != null)
        {
            // Gold and blue tiles return themselves, keeping the sequence on that tile.
            switch (currentWidgetId)
            {
                case TILE_GOLD:
                case TILE_BLUE:
                    return currentWidgetId;
                    
                default:
                    break;
            }
        }
        
        return super.getNextWidgetId();
    }
    
    @Override
    protected WidgetId getFirstWidgetId()
    {
        
        // While paused, the task target is cast to WidgetId, so it must be one for this task.
        // Otherwise the level task's choice applies.
        return KiwiGame.isPaused ? (WidgetId) guidedTask.getTarget() : super.getFirstWidgetId();
    }
    
    @Override
    protected Actor getWidget(WidgetId widgetId)
    {
        
        Actor widget;
        if (KiwiGame.isPaused)
        {
            int x = i, y = j;
            Config.GAME_GROUP parentGroupId = Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP;
            // Chain bomb uses the jewel group at i,j, and gold, blue and platinum use the tile
            // group at i,j. Chain, iron and ice fall through to the tile group one column right,
            // so with i = 3 and j = 5 the suffix is "4,5". Once tutorialShown is set, these return
            // null while the narration container is hidden. Unlisted ids use the jewel group at
            // i,j.
            switch (widgetId)
            {
                case TILE_CHAIN_BOMB:
                    break;
                case TILE_CHAIN_1:
                case TILE_CHAIN_2:
                case TILE_IRON_2:
                case TILE_ICE:
                    if (tutorialShown)
                    {
                        if (KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.isHidden()) return null;
                    }
                    x += 1;
                case TILE_GOLD:
                case TILE_BLUE:
                case TILE_PLATINUM:
                    parentGroupId = Config.GAME_GROUP.JEWELGRID_TILE_GROUP;
                    break;
                default:
                    break;
            }
            widget = Game.game.getWidget(parentGroupId, widgetId.setSuffix((x) + "," + y));
        }
        else
            widget = super.getWidget(widgetId);
        
        return widget;
    }
    
    @Override
    public GuidedTaskDirectedPointer attachPointer(Actor pointedActor)
    {
        // Gold tile
        if (currentWidgetId != null && currentWidgetId == WidgetId.TILE_GOLD && j == 4 && guidedTask.getAction().equals(WidgetActivity.TURN_COMPLETE)) return null;
        // For the gold tile in row 4 with a TURN_COMPLETE action, the method has already returned
        // null, so no pointer is attached.
        return super.attachPointer(pointedActor);
    }
    
    @Override
    public boolean update(int quantity)
    {
        // Gold Tile
        if (currentWidgetId != null && currentWidgetId == WidgetId.TILE_GOLD && j == 4)
        {
            // For the gold tile in row 4, the current widget's pointer is deactivated and the
            // widget made untouchable if a pointer exists. The narration container is deactivated
            // either way, before the base update counts progress.
            GuidedTaskDirectedPointer guidedTaskDirectedPointer = directedPointerMap.get(currentWidget);
            if (guidedTaskDirectedPointer != null)
            {
                guidedTaskDirectedPointer.deactivate();
                currentWidget.touchable = false;
            }
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
        }
        
        return super.update(quantity);
    }
    
    @Override
    protected void updateNarrationContainer()
    {
        
        if (currentWidgetId != null)
        {
            switch (currentWidgetId)
            {
                case TILE_GOLD:
                case TILE_BLUE:
                    currentDescriptionIndex = 4;
                    break;
                case TILE_ICE:
                case TILE_PLATINUM:
                case TILE_IRON_2:
                case TILE_CHAIN_1:
                case TILE_CHAIN_2:
                case TILE_CHAIN_BOMB:
                    // Gold and blue use description 4. The other tile types use 4 only while
                    // endProgress is set and the tutorial is not yet shown, then 5. Other widgets
                    // keep their index.
                    currentDescriptionIndex = Game.endProgress && !tutorialShown ? 4 : 5;
                    break;
                default:
                    break;
            }
            
        }
        
        super.updateNarrationContainer();
    }
    
    @Override
    public void alignNarrationContainer(Actor pointedActor)
    {
        
        // The pointed actor decides the alignment, and paused play overrides it with left top for
        // the gold tile.
        Alignment alignment = getAlignment(pointedActor);
        if (KiwiGame.isPaused)
        {
            if (currentWidgetId != null)
            {
                switch (currentWidgetId)
                {
                    case TILE_GOLD:
                        alignment = Alignment.LEFT_TOP;
                        break;
                    case TILE_ICE:
                    case TILE_IRON_2:
                    case TILE_CHAIN_1:
                    case TILE_CHAIN_2:
                    case TILE_PLATINUM:
                    case TILE_CHAIN_BOMB:
                        // The first time endProgress is set, the narration is refreshed before
                        // tutorialShown becomes true, so that refresh picks description 4 and
                        // later refreshes pick 5. Swapping the two lines would skip description 4.
                        if (Game.endProgress && !tutorialShown)
                        {
                            updateNarrationContainer();
                            tutorialShown = true;
                        }
                        break;
                    default:
                        break;
                }
                
            }
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(alignment);
        }
        else
            super.alignNarrationContainer(pointedActor);
    }
    
    @Override
    protected RelativePosition getPointerDirection()
    {
        
        if (KiwiGame.isPaused)
        {
            // All listed tiles are pointed at from centre bottom. Chain bomb and other ids use the
            // level task's direction.
            switch (currentWidgetId)
            {
                case TILE_GOLD:
                case TILE_IRON_2:
                case TILE_CHAIN_1:
                case TILE_CHAIN_2:
                case TILE_ICE:
                case TILE_BLUE:
                case TILE_PLATINUM:
                    return RelativePosition.CENTERBOTTOM;
                    
                default:
                    break;
            }
        }
        
        return super.getPointerDirection();
    }
    
    @Override
    protected void setOtherActors(WidgetId wId, final boolean touchable)
    {
        
        if (KiwiGame.isPaused && wId != null)
        {
            // Each case enables the guided cell i,j plus two neighbours and returns without the
            // base handling. With i = 3 and j = 5, blue enables 3,3 and 3,2. Gold, ice and iron
            // enable 4,4 and 5,4, and gold first activates the tiles named tile_gold. Platinum and
            // chain 2 enable 2,4 and 4,4. Chain 1, chain bomb and unlisted ids use the base
            // handling.
            switch (wId)
            {
                case TILE_BLUE:
                    Game.activateNextActor(i, j - 2, touchable);
                    Game.activateNextActor(i, j - 3, touchable);
                    Game.activateNextActor(i, j, touchable);
                    
                    return;
                    
                case TILE_GOLD:
                    
                    Game.activateTiles("tile_gold");
                    Game.activateNextActor(i + 1, j - 1, touchable);
                    Game.activateNextActor(i + 2, j - 1, touchable);
                    Game.activateNextActor(i, j, touchable);
                    return;
                    
                case TILE_PLATINUM:
                case TILE_CHAIN_2:
                    Game.activateNextActor(i - 1, j - 1, touchable);
                    Game.activateNextActor(i + 1, j - 1, touchable);
                    Game.activateNextActor(i, j, touchable);
                    
                    return;
                    
                case TILE_ICE:
                case TILE_IRON_2:
                    Game.activateNextActor(i + 1, j - 1, touchable);
                    Game.activateNextActor(i + 2, j - 1, touchable);
                    Game.activateNextActor(i, j, touchable);
                    
                    return;
                    
                default:
                    break;
            }
        }
        super.setOtherActors(wId, touchable);
        
    }
    
    @Override
    protected boolean showAnimation()
    {
        
        // The animation is shown only outside paused play.
        return !KiwiGame.isPaused;
    }
    
    @Override
    protected UiAsset getPointerAsset()
    {
        
        if (currentWidgetId != null)
        {
            // All eight tile types use the minigame pointer asset.
            switch (currentWidgetId)
            {
                case TILE_GOLD:
                case TILE_IRON_2:
                case TILE_CHAIN_2:
                case TILE_CHAIN_1:
                case TILE_ICE:
                case TILE_BLUE:
                case TILE_PLATINUM:
                case TILE_CHAIN_BOMB:
                    return UiAsset.GUIDED_TASK_MG_DIRECTED_POINTER;
                default:
                    break;
            }
        }
        
        return super.getPointerAsset();
    }
    
    @Override
    public boolean getNewJewelStatus()
    {
        
        // Gold and blue report true only for a TURN_COMPLETE action, and any other current widget
        // reports true. With no current widget, the inherited answer is used.
        boolean b = true;
        if (currentWidgetId != null)
        {
            switch (currentWidgetId)
            {
                case TILE_GOLD:
                case TILE_BLUE:
                    b = guidedTask.getAction().equals(WidgetActivity.TURN_COMPLETE);
                    break;
                default:
                    break;
            }
        }
        else
            b = super.getNewJewelStatus();
        
        return b;
    }
}
