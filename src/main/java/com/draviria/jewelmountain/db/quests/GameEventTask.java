/*
 * Maps a quest task row that names a game event. Every such task shares the fixed TARGET, and its
 * action is the stored event name in lower case. The static notifyAction reports one occurrence of
 * an event under the GAME_EVENT type with that same target.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.util.Utility;

@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String, String> {
		
	/**
	 * Public and not final; getTarget and notifyAction both read this one value.
	 */
	public static String TARGET = "KiwiGame";
	
	@DatabaseField
    private int version;

    @DatabaseField(columnName = "game_event_task_id", id=true)
    private int id;
    
    @DatabaseField(columnName = "game_event")
    private String gameEvent;

    public GameEventTask() {
	}

	public GameEventTask(int id, String gameEvent) {
		super();
		this.id = id;
		this.gameEvent = gameEvent;
	}

	@Override
	public String getTarget() {
		return TARGET;
	}

	@Override
	public String getAction() {
		return Utility.toLowerCase(gameEvent);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		return 0;
	}
	
	@Override
	public void activate(ActivityTaskType type, int quantity) {
	}
	
	@Override
	public QuestTask.TaskMap<String, String> getNewTaskMap() {
		return new QuestTask.TaskMap<String, String>();
	}
	
	@Override
	public void onFinish(int quantity) {
		
	}

	@Override
	public void onComplete(ActivityTaskType type) {
		
	}

	
	/**
	 * Each call reports a quantity of 1.
	 */
	public static void notifyAction(String gameEvent) {
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, TARGET, gameEvent, 1);
	}

}
