/*
 * Guides the player through mini-game widgets while the game is paused. For the bomb, the power-up
 * button, the level-complete home button and the quest intro next button, it replaces the parent
 * level task's widget lookup, pointer direction, narration index and narration alignment, and
 * defers to GuidedMgLevelTask otherwise. getNextWidgetId returns each of these four ids as its own
 * next step, so the guide stays on that widget instead of advancing. For one quest id, the intro
 * next button's pointer goes to the HUD scoreboard widget, which is cached in otherActor. The
 * static deactivateBombGUE lets outside code report a bomb explosion for another quest.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GravityActor;

public class GuidedMgWidgetActivityTask extends GuidedMgLevelTask {

	/**
	 * Scoreboard widget found by getOtherActor. It stays null outside the quest checked there, so
	 * addPointer then keys the pointer by the passed actor.
	 */
	private Actor otherActor;

	public GuidedMgWidgetActivityTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	@Override
	protected WidgetId getNextWidgetId() {
		if (currentWidgetId != null) {
			switch (currentWidgetId) {
			case LEVEL_COMPLETE_HOME:
				return WidgetId.LEVEL_COMPLETE_HOME;
			case MATCH3HUDPOWERUPBUTTON:
				return WidgetId.MATCH3HUDPOWERUPBUTTON;
			case BOMB:
				return WidgetId.BOMB;
			case QUEST_INTRO_NEXT_BUTTON:
				return WidgetId.QUEST_INTRO_NEXT_BUTTON;
			default:
				break;
			}
		}
		return super.getNextWidgetId();
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		// While paused, the first step is the activity task's target turned into a WidgetId by its
		// string form; otherwise the parent's first step is used.
		return KiwiGame.isPaused ? WidgetId.getValue(guidedTask.getActivityTask().getTarget().toString()) : super
				.getFirstWidgetId();

	}

	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		if (guidedTask.isDirected && KiwiGame.isPaused && currentWidgetId != null) {
			switch (currentWidgetId) {
			case QUEST_INTRO_NEXT_BUTTON:
				// Only the quest checked in getOtherActor sends the intro next button's pointer to
				// the scoreboard; any other quest keeps the passed actor.
				if (getOtherActor() != null
						&& GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_jewel_counter_highlight_quest"))
					return super.attachPointer(getOtherActor());
				break;
			default:
				break;
			}
		}
		return super.attachPointer(actor);
	}

	private Actor getOtherActor() {
		// Looked up lazily and cached once found; if the lookup returns null, it is tried again on
		// the next call.
		if (otherActor == null && GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_jewel_counter_highlight_quest"))
			otherActor = Game.game.getWidget(Config.GAME_GROUP.HUD_SCOREBOARD, WidgetId.MGHUDSCOREBOARD);
		return otherActor;
	}

	protected void addPointer(Actor actor) {
		if (guidedTask.isDirected) {
			resetPointerGroup();
			GuidedTaskDirectedPointer pointer = getFreePointer();
			// The pointer is keyed by the scoreboard when it exists, but the passed actor is still
			// the one recorded as active.
			if (getOtherActor() != null) {
				directedPointerMap.put(getOtherActor(), pointer);
			} else {
				directedPointerMap.put(actor, pointer);
			}
			activeActors.add(actor);
		}
	}

	protected Actor getWidget(WidgetId id) {
		if (KiwiGame.isPaused) {
			Actor actor;
			switch (id) {
			case LEVEL_COMPLETE_HOME:
				actor = Game.gameStage.findActor(id.getName());
				return actor;
			case MATCH3HUDPOWERUPBUTTON:
				actor = Game.game.getWidget(Config.GAME_GROUP.HUD_SCOREBOARD, id);
				return actor;
			case BOMB:
				actor = Game.game.getWidget(Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP, id);
				// Narration is shown only while the bomb exists and is visible, so it hides as
				// soon as the bomb is gone.
				if (actor != null && actor.visible) {
					KiwiGame.uiStage.guidedTaskGroup.narrationContainer.activate();
				} else
					KiwiGame.uiStage.guidedTaskGroup.narrationContainer.deactivate();
				// activateMgGameBoard runs only if the board is not already active; both paths
				// return the same bomb actor.
				if (actor != null && BasePopUpManager.hasNoVisiblePopup()) {
					GuidedTaskGroup.deactivateGame();
					if (!GuidedTaskGroup.isMgGameBoardActive()) {
						GuidedTaskGroup.activateMgGameBoard();
						return actor;
					}
				}
				return actor;
			case QUEST_INTRO_NEXT_BUTTON:
				// The intro next button step resolves to the scoreboard, or to null outside the
				// checked quest.
				return getOtherActor();
			default:
				break;
			}
		}
		return super.getWidget(id);
	}

	protected void setCurrentWidget(Actor actor, WidgetId id) {
		super.setCurrentWidget(actor, id);

	}

	protected void updateNarrationContainer() {
		// The level-complete, power-up and bomb steps all set narration entry 4 before the parent
		// refreshes the container; other ids keep the current index.
		if (currentWidgetId != null) {
			switch (currentWidgetId) {
			case LEVEL_COMPLETE_HOME:
				currentDescriptionIndex = 4;
				break;
			case MATCH3HUDPOWERUPBUTTON:
				currentDescriptionIndex = 4;
				break;
			case BOMB:
				currentDescriptionIndex = 4;
			default:
				break;
			}
		}
		super.updateNarrationContainer();
	}

	public void alignNarrationContainer(Actor actor) {
		if (KiwiGame.isPaused) {
			// LEFT_TOP is kept when there is no current widget.
			Alignment alignment = Alignment.LEFT_TOP;
			if(currentWidgetId != null){
				switch (currentWidgetId) {
				case LEVEL_COMPLETE_HOME:
					alignment = Alignment.RIGHT_TOP;
					break;
				case MATCH3HUDPOWERUPBUTTON:
					alignment = Alignment.LEFT_TOP;
					break;
				case BOMB:
					alignment = getAlignmentForBomb();
					break;
				default:
					alignment = getAlignment(actor);
					break;
				}
			}
			
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(alignment);
		} else
			super.alignNarrationContainer(actor);
	}

	/**
	 * Picks a corner from the bomb's grid cell: a row index above 3 gives a bottom corner and a
	 * column index below 5 gives a left one. A bomb at (5, 2) gives LEFT_BOTTOM and one at (1, 7)
	 * gives RIGHT_TOP; with no bomb actor it falls back to RIGHT_TOP.
	 */
	private Alignment getAlignmentForBomb() {
		GravityActor bomb = Game.game.getBombActor();
		if (bomb != null) {
			if (bomb.gridIndexI > 3) {
				if (bomb.gridIndexJ < 5) {
					return Alignment.LEFT_BOTTOM;
				} else
					return Alignment.RIGHT_BOTTOM;
			} else {
				if (bomb.gridIndexJ < 5) {
					return Alignment.LEFT_TOP;
				} else
					return Alignment.RIGHT_TOP;
			}
		}
		return Alignment.RIGHT_TOP;
	}

	protected RelativePosition getPointerDirection() {
		// While paused, the home and power-up steps use TOPCENTER and the intro next button uses
		// RIGHTCENTER; anything else takes the parent's direction.
		if (KiwiGame.isPaused && currentWidgetId != null)
			switch (currentWidgetId) {
			case LEVEL_COMPLETE_HOME:
			case MATCH3HUDPOWERUPBUTTON:
				return RelativePosition.TOPCENTER;
			case QUEST_INTRO_NEXT_BUTTON:
				return RelativePosition.RIGHTCENTER;
			default:
				break;
			}
		return super.getPointerDirection();
	}

	public boolean update(int quantity) {
		if (KiwiGame.isPaused && currentWidgetId != null) {
			switch (currentWidgetId) {
			case MATCH3HUDPOWERUPBUTTON:
				// super.updateNarrationContainer is called directly because this class's override
				// would reset the index to 4. Entry 5 is then shown with an OK button and a toast
				// of 5000.
				currentDescriptionIndex = 5;
				super.updateNarrationContainer();
				KiwiGame.uiStage.guidedTaskGroup.narrationContainer.showhideOKButton(true);
				KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.toast(5000);
				break;
			case BOMB:
				// On the bomb step, the narration is hidden before the parent update runs.
				KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
			default:
				break;
			}
		}
		return super.update(quantity);

	}

	public void resetPointerGroup() {
		// The level-complete home and intro next button steps call shuffleGUEandPopup with false,
		// and every other current widget calls it with true. The parent reset runs only when there
		// is no current widget.
		if (currentWidgetId != null) {
			switch (currentWidgetId) {
			case LEVEL_COMPLETE_HOME:
			case QUEST_INTRO_NEXT_BUTTON:
				shuffleGUEandPopup(false);
				break;
			default:
				shuffleGUEandPopup(true);
				break;
			}
		} else
			super.resetPointerGroup();
	}

	@Override
	public boolean scope() {
		// A bomb target keeps the task in scope only while the game is paused; any other target
		// uses the parent's scope rule.
		WidgetId id = WidgetId.getValue(guidedTask.getActivityTask().getTarget().toString());
		if (id == WidgetId.BOMB) {
			return KiwiGame.isPaused;
		} else
			return super.scope();
	}
	

	/**
	 * Static hook: during the quest id checked below, it reports an EXPLODE widget activity on
	 * BOMB through QuestTask.notifyAction; in any other quest it does nothing.
	 */
	public static void deactivateBombGUE(){
		if ("mg_gue_bomb_quest_2".equals(GuidedTaskGroup.getCurrentQuestId())) {
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.BOMB, WidgetActivity.EXPLODE);
		}
	}
}
