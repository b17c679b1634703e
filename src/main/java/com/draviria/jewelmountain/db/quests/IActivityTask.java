/*
 * Contract for quest task kinds: a target and an action to match reported activity, a starting
 * quantity, lifecycle callbacks, and a factory for a typed task map.
 */
package com.draviria.jewelmountain.db.quests;

public interface IActivityTask<Target, Action> {

    public Target getTarget();

    public Action getAction();

    public int getInitialQuantity(ActivityTaskType type);

    public void activate(ActivityTaskType type, int quantity);

    public void onFinish(int quantity);

    public void onComplete(ActivityTaskType type);

    public QuestTask.TaskMap<Target, Action> getNewTaskMap();

}
