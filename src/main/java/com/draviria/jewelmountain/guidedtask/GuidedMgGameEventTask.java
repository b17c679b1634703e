/*
 * Adds minigame-board steps to the level-task walkthrough for a few quests, each chosen by
 * comparing this task's quest id with a fixed string. While the game is paused, it points at the
 * bonus timer bar, at the replay button on the lose scoreboard, or at the gold tile at grid cell
 * 4,4. Otherwise it leaves each hook to the level task it extends. The constructor registers home
 * buttons through GenericTable.addToGUEButtons, and update removes the same pairs before
 * delegating, so the pairs stay registered from creation until the first update.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;
import com.draviria.match3.Game;

public class GuidedMgGameEventTask extends GuidedMgLevelTask
{
    
    public GuidedMgGameEventTask(GuidedTask guidedTask, int quantity)
    {
        
        super(guidedTask, quantity);
        // Quest mg_fue_quest_7 registers the home buttons of both the lose and complete
        // scoreboards. fue_special_jewel_collection_quest registers only the lose one. update
        // undoes exactly these pairs.
        if (GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_7"))
        {
            GenericTable.addToGUEButtons(WidgetId.LEVELLOSESCOREBOARD, WidgetId.LEVEL_LOSE_HOME);
            GenericTable.addToGUEButtons(WidgetId.LEVELCOMPLETESCOREBOARD, WidgetId.LEVEL_COMPLETE_HOME);
        }
        
        if (GuidedTaskGroup.getQuestForTask(this).id.equals("fue_special_jewel_collection_quest")) GenericTable.addToGUEButtons(WidgetId.LEVELLOSESCOREBOARD, WidgetId.LEVEL_LOSE_HOME);
    }
    
    @Override
    public boolean update(int quantity)
    {
        
        // Removes the same scoreboard and home button pairs the constructor added for the same
        // quest ids, then lets the level task count the progress.
        if (GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_7"))
        {
            GenericTable.removeFromGUEButtons(WidgetId.LEVELCOMPLETESCOREBOARD, WidgetId.LEVEL_COMPLETE_HOME);
            GenericTable.removeFromGUEButtons(WidgetId.LEVELLOSESCOREBOARD, WidgetId.LEVEL_LOSE_HOME);
        }
        if (GuidedTaskGroup.getQuestForTask(this).id.equals("fue_special_jewel_collection_quest")) GenericTable.removeFromGUEButtons(WidgetId.LEVELLOSESCOREBOARD, WidgetId.LEVEL_LOSE_HOME);
        return super.update(quantity);
        
    }
    
    @Override
    public boolean activate()
    {
        
        // For mg_fue_quest_5, the timer GUE is shown on the HUD and the game bonus timer is paused
        // before the base activation. The jewel grid's first fly text, when present, is marked for
        // removal.
        if (GuidedTaskGroup.getQuestForTask(guidedTask).id.equals("mg_fue_quest_5"))
        {
            Game.game.hud.showTimerGUE();
            Game.game.pauseGameBonusTimer();
            
            if (Game.game.jewelGrid.flyText1 != null) Game.game.jewelGrid.flyText1.markToRemove(true);
        }
        return super.activate();
    }
    
    @Override
    protected boolean canActivateGameBoard()
    {
        
        // Returning false here stops nextWidgetNotVisible in the level task from activating the
        // minigame board while the action is the timer highlight complete event. Every other
        // action allows it.
        return !guidedTask.getAction().equals(GameEvent.getMgTimerHighlightCompleteEvent());
        
    }
    
    @Override
    public boolean scope()
    {
        
        // mg_fue_quest_5 is in scope only while the game is paused and initialized. Other quests
        // use the level task's scope.
        if (GuidedTaskGroup.getQuestForTask(guidedTask).id.equals("mg_fue_quest_5")) return KiwiGame.isPaused && Game.game.isGameInitialized();
        else return super.scope();
    }
    
    @Override
    protected WidgetId getNextWidgetId()
    {
        
        if (currentWidgetId != null)
        {
            // The timer bar and the replay button return themselves as the next widget, so the
            // sequence stays on that widget instead of advancing.
            switch (currentWidgetId)
            {
                case MG_BONUS_TIMER_BAR:
                    return WidgetId.MG_BONUS_TIMER_BAR;
                    
                case LEVEL_LOSE_REPLAY:
                    return WidgetId.LEVEL_LOSE_REPLAY;
                    
                default:
                    break;
            }
        }
        return super.getNextWidgetId();
    }
    
    @Override
    protected WidgetId getFirstWidgetId()
    {
        
        // When paused, each quest picks its own first widget. Quest 7 and the special jewel
        // collection quest get the replay button only while the lose scoreboard pop-up is visible.
        // Otherwise they fall to the level task, which returns the minigame game actor while
        // paused.
        if (KiwiGame.isPaused)
        {
            if (GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_5")) return WidgetId.MG_BONUS_TIMER_BAR;
            else if (GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_load_jewel_quest")) return WidgetId.TILE_GOLD;
            else if (GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_7")
                    || GuidedTaskGroup.getQuestForTask(this).id.equals("fue_special_jewel_collection_quest"))
            {
                if (BasePopUpManager.findVisiblePopUp(WidgetId.LEVELLOSESCOREBOARD.getNameWithoutSuffix()) != null) return WidgetId.LEVEL_LOSE_REPLAY;
            }
        }
        return super.getFirstWidgetId();
    }
    
    @Override
    protected Actor getWidget(WidgetId widgetId)
    {
        
        Actor widget;
        if (KiwiGame.isPaused)
        {
            // Each paused-only widget is looked up where it lives: the timer bar in the HUD game
            // group, the replay button by name on the game stage, and the gold tile as the tile
            // actor at 4,4.
            switch (widgetId)
            {
                case MG_BONUS_TIMER_BAR:
                    widget = Game.game.getWidget(Config.GAME_GROUP.HUD, WidgetId.MG_BONUS_TIMER_BAR);
                    break;
                    
                case LEVEL_LOSE_REPLAY:
                    widget = Game.gameStage.findActor(widgetId.getName());
                    break;
                    
                case TILE_GOLD:
                    widget = Game.game.getTileActor(4, 4);
                    break;
                    
                default:
                    widget = super.getWidget(widgetId);
                    break;
            }
        }
        else widget = super.getWidget(widgetId);
        
        return widget;
    }
    
    @Override
    public void alignNarrationContainer(Actor pointedActor)
    {
        
        if (KiwiGame.isPaused)
        {
            // Any widget but the replay button keeps the container at left top, and the replay
            // button moves it to left bottom. The level task's alignment is skipped entirely while
            // paused.
            Alignment alignment = Alignment.LEFT_TOP;
            
            if (currentWidgetId != null)
            {
                switch (currentWidgetId)
                {
                    case LEVEL_LOSE_REPLAY:
                        alignment = Alignment.LEFT_BOTTOM;
                        break;
                        
                    default:
                        break;
                }
                
            }
            
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(alignment);
        }
        else super.alignNarrationContainer(pointedActor);
    }
    
    @Override
    protected void updateNarrationContainer()
    {
        
        // All three paused widgets use description 4. Other widgets keep whatever index is already
        // set before the base update.
        if (currentWidgetId != null)
        {
            switch (currentWidgetId)
            {
                case MG_BONUS_TIMER_BAR:
                case LEVEL_LOSE_REPLAY:
                case TILE_GOLD:
                    currentDescriptionIndex = 4;
                    break;
                    
                default:
                    break;
            }
        }
        
        super.updateNarrationContainer();
        // After the base update, the OK button is shown for the timer bar and the gold tile, the
        // two widgets whose taps onDialogBoxTap handles here.
        if (currentWidgetId == WidgetId.MG_BONUS_TIMER_BAR || currentWidgetId == WidgetId.TILE_GOLD) KiwiGame.uiStage.guidedTaskGroup.narrationContainer.showhideOKButton(true);
    }
    
    @Override
    protected RelativePosition getPointerDirection()
    {
        
        if (KiwiGame.isPaused)
        {
            // The timer bar pointer comes from left centre, while the replay button and gold tile
            // pointers come from top centre.
            switch (currentWidgetId)
            {
                case MG_BONUS_TIMER_BAR:
                    return RelativePosition.LEFTCENTER;
                    
                case LEVEL_LOSE_REPLAY:
                case TILE_GOLD:
                    return RelativePosition.TOPCENTER;
                    
                default:
                    break;
            }
        }
        return super.getPointerDirection();
    }
    
    @Override
    public boolean getNewJewelStatus()
    {
        
        // Reports false only for mg_fue_quest_5 and true for every other quest, whatever widget is
        // current.
        return !GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_5");
    }
    
    @Override
    public boolean onDialogBoxTap()
    {
        
        // Timer bar and gold tile taps are handled here and report true: the timer tap stops the
        // timer GUE quest, and the gold tap shows the jewel group. Other taps, and taps with no
        // current widget, go to the base handler.
        boolean isTapHandled = true;
        if (currentWidgetId != null)
        {
            switch (currentWidgetId)
            {
                case MG_BONUS_TIMER_BAR:
                    Game.stopTimerGUEQuest();
                    break;
                
                case TILE_GOLD:
                    Game.game.showJewelGroup();
                    break;
                
                default:
                    isTapHandled = super.onDialogBoxTap();
                    break;
            }
        }
        else
            isTapHandled = super.onDialogBoxTap();
        return isTapHandled;
    }
    
    @Override
    protected void setOtherActors(WidgetId wId, final boolean touchable)
    {
        
        if (KiwiGame.isPaused && wId != null)
        {
            // For the gold tile while paused, tiles are activated by the widget name without
            // suffix, and the early return skips the base handling. touchable is not used on this
            // path.
            switch (wId)
            {
                case TILE_GOLD:
                    Game.activateTiles(wId.getNameWithoutSuffix());
                    return;
                    
                default:
                    break;
            }
        }
        super.setOtherActors(wId, touchable);
        
    }
    
    @Override
    public void resetPointerGroup()
    {
        
        if (currentWidgetId != null)
        {
            // Only the replay button calls shuffleGUEandPopup with false, and any other widget
            // passes true. With no current widget, the level task's version also passes true, so
            // the null branch ends the same way.
            switch (currentWidgetId)
            {
                case LEVEL_LOSE_REPLAY:
                    shuffleGUEandPopup(false);
                    break;
                    
                default:
                    shuffleGUEandPopup(true);
                    break;
                    
            }
        }
        else
            super.resetPointerGroup();
        
    }
    
}
