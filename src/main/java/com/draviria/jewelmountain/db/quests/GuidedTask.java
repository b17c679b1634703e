/*
 * Wraps another activity task, chosen by a type name and an index, and adds guided-presentation
 * flags, a narrator and a description split into parts. The query methods delegate to the wrapped
 * task, which is resolved once and cached. activate acts once per instance: it may split the
 * quantity into single units and hand each to the UI stage's GuidedTaskGroup. If another task
 * holds focus and this one is not a priority, it instead parks the task in a static pending queue.
 * When a task finishes, the group is told, the task's pending entry is cleared, and queued tasks
 * are fed to the group until one takes focus.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Locale;

@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {

    /**
     * Shared by all instances; a task may sit in the queue more than once, while the map keeps a
     * single quantity per task, the one stored last by addToPendingTasks.
     */
    private static Queue<GuidedTask>    pendingTasks            = new LinkedList<GuidedTask>();
    private static Map<GuidedTask, Integer> pendingTaskQuantityMap  = new HashMap<GuidedTask, Integer>();

    @DatabaseField(columnName = "guided_task_id", id = true)
    private int                         id;

    @DatabaseField(columnName = "activity_task_type")
    private String                      activityTaskType;

    @DatabaseField(columnName = "activity_task_index")
    private int                         activityTaskIndex;

    @DatabaseField(columnName = "description", width = 512)
    private String                      description      = "";

    @DatabaseField(columnName = "is_directed")
    public boolean                      isDirected       = false;

    @DatabaseField(columnName = "is_forced")
    public boolean                      isForced         = false;

    @DatabaseField(columnName = "is_focused")
    public boolean                      isFocused        = false;

    @DatabaseField(columnName = "narrator_name")
    public String                       narratorName     = Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME;

    /**
     * Cached enum, parsed from activityTaskType on first use.
     */
    private ActivityTaskType            type;
    /**
     * Resolved from getActivityTaskType().getActivityTask(activityTaskIndex) on first use and
     * reused after that.
     */
    private IActivityTask               activityTask     = null;
    private String[]                    descriptionList  = null;
    /**
     * Guards activate, so later calls on the same instance have no effect.
     */
    private boolean                     isActivated      = false;

    public GuidedTask() {
        super();
    }

    public GuidedTask(int id, String activityTaskType, int activityTaskIndex, String description, Boolean isDirected,
            Boolean isForced, Boolean isFocused, String narratorName) {
        super();
        this.id = id;
        this.activityTaskType = activityTaskType;
        this.activityTaskIndex = activityTaskIndex;
        this.description = description;
        if (isDirected != null) {
            this.isDirected = isDirected.booleanValue();
        }
        if (isForced != null) {
            this.isForced = isForced.booleanValue();
        }
        if (isFocused != null) {
            this.isFocused = isFocused.booleanValue();
        }
        if (narratorName != null) {
            this.narratorName = narratorName;
        }
    }

    public String[] getDescriptionList() {
        if (descriptionList == null && description != null) {
            // The split runs once, on Config.QUEST_DESCRIPTION_SPLITTER, which String.split reads
            // as a regular expression; a null description leaves the list null.
            descriptionList = description.split(Config.QUEST_DESCRIPTION_SPLITTER);
        }
        return descriptionList;
    }

    public ActivityTaskType getActivityTaskType() {
        if (type == null) {
            type = ActivityTaskType.valueOf(activityTaskType.toUpperCase(Locale.ENGLISH));
        }
        return type;
    }

    public ActivityTaskType getBaseActivityTaskType() {
        return getActivityTaskType();
    }

    public IActivityTask getActivityTask() {

        if (activityTask == null) {
            activityTask = getActivityTaskType().getActivityTask(activityTaskIndex);
        }
        return activityTask;
    }

    @Override
    public Object getTarget() {
        return getActivityTask().getTarget();
    }

    @Override
    public Object getAction() {
        return getActivityTask().getAction();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        // The caller's type argument is not passed on; the wrapped task receives this task's own
        // parsed type.
        return getActivityTask().getInitialQuantity(getActivityTaskType());
    }

    @Override
    public QuestTask.TaskMap getNewTaskMap() {
        return getActivityTask().getNewTaskMap();
    }

    /**
     * The focus check alone decides the path. If a task is focused and this one is not a priority
     * for the group, this task is queued with its quantity; otherwise the wrapped task is
     * activated first and then this task is added to the group.
     */
    private void addToGuidedTaskGroup(ActivityTaskType type, int quantity) {
        GuidedTaskGroup guidedGroup = KiwiGame.uiStage.getGuidedTaskGroup();
        if (guidedGroup.hasFocusedTask() && !guidedGroup.isPriorityTask(this)) {
            addToPendingTasks(quantity);
        } else {
            getActivityTask().activate(getActivityTaskType(), quantity);
            guidedGroup.addTask(this, quantity);
        }
    }

    // Adds the task once per unit of quantity; returns false when there is nothing to split.
    private boolean splitTask(ActivityTaskType type, int quantity) {
        boolean split = true;
        // Example: a quantity of 3 makes three calls with 1, and each may be queued on its own; a
        // quantity of 0 or 1 returns false, so the caller adds it whole.
        if (quantity > 1) {
            for (int i = 0; i < quantity; i++) {
                addToGuidedTaskGroup(type, 1);
            }
        } else {
            split = false;
        }
        return split;
    }

    @Override
    public void activate(ActivityTaskType type, int quantity) {
        if (!isActivated) {
            isActivated = true;

            // Only two cases are split: asset tasks whose asset id contains the first border name,
            // ignoring case, and speed-up tasks. Any other type, or a quantity of 1 or less,
            // reaches the single add below.
            switch (getActivityTaskType()) {
                case ASSET_ACTIVITY: {
                    // The cast expects the wrapped ASSET_ACTIVITY task's target to be an Asset.
                    Asset asset = (Asset) getTarget();
                    if (asset.id.toLowerCase(Locale.ROOT).contains(Config.FIRST_BORDER_NAME.toLowerCase(Locale.ROOT))) {
                        if (splitTask(type, quantity)) {
                            return;
                        }
                    }

                    break;
                }
                case SPEED_UP: {
                    if (splitTask(type, quantity)) {
                        return;
                    }

                    break;
                }
            }

            addToGuidedTaskGroup(type, quantity);
        }
    }

    @Override
    public void onComplete(ActivityTaskType type) {
    }

    @Override
    public void onFinish(int quantity) {
        // The wrapped task is told first, then the group.
        getActivityTask().onFinish(quantity);

        GuidedTaskGroup guidedGroup = KiwiGame.uiStage.getGuidedTaskGroup();
        guidedGroup.onFinish(this, quantity);

        // Queue.remove drops only the first matching entry, and the quantity is kept while another
        // copy is still queued, so that copy's later poll still finds it.
        pendingTasks.remove(this);
        if (!pendingTasks.contains(this)) {
            pendingTaskQuantityMap.remove(this);
        }

        // Finishing a task may release focus, so the queue is drained here.
        activateNextTask();
    }

    public void activateNextTask() {
    	
        GuidedTaskGroup guidedGroup = KiwiGame.uiStage.getGuidedTaskGroup();
        // The queue is drained in order. The loop stops as soon as a newly added task takes
        // focus.
        while (!pendingTasks.isEmpty() && !guidedGroup.hasFocusedTask()) {
            GuidedTask guidedTask = pendingTasks.poll();
            // A polled task with no stored quantity is dropped. Its quantity was already removed
            // when the task finished.
            if (guidedTask != null && pendingTaskQuantityMap.containsKey(guidedTask)) {
                // The quantity is kept while another duplicate of this task is still queued.
                Integer pendingQuantity = pendingTasks.contains(guidedTask)
                        ? pendingTaskQuantityMap.get(guidedTask) : pendingTaskQuantityMap.remove(guidedTask);
                // Tasks from the queue go straight to addToGuidedTaskGroup, skipping activate and
                // its isActivated guard, and they may be queued again if another task has taken
                // focus.
                guidedTask.addToGuidedTaskGroup(ActivityTaskType.GUIDED, pendingQuantity);
            }
        }
    }

    /**
     * Clears both shared collections, so no task queued before this call is fed to the group
     * afterwards.
     */
    public static void disposeOnFinish() {
        pendingTasks.clear();
        pendingTaskQuantityMap.clear();
    }

    public void addToPendingTasks(int quantity) {
        // Adding the same task twice queues it twice but overwrites its single stored quantity.
        pendingTasks.add(this);
        pendingTaskQuantityMap.put(this, quantity);
    }
}
