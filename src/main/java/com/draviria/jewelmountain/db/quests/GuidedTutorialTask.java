/*
 * Maps a tutorial step row made of a sub-activity type name and index, a tutorial text and an
 * arrow-visibility flag. The type name and index resolve to an activity task. Unlike GuidedTask,
 * nothing is cached here: each call parses the type name again and looks the task up anew.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Locale;

@DatabaseTable(tableName = "guided_tutorial_tasks")
public class GuidedTutorialTask extends BaseDaoEnabled<GuidedTutorialTask, Integer> {

    @DatabaseField(columnName = "guided_tutorial_task_id", id = true)
    private int     id;

    @DatabaseField(columnName = "sub_activity_type")
    private String  subActivityType;

    @DatabaseField(columnName = "sub_activity_task")
    private int     subActivityTask;

    @DatabaseField(columnName = "tutorial_string")
    private String  tutorialString;

    @DatabaseField(columnName = "is_arrow_visible")
    private boolean isArrowVisible;

    public GuidedTutorialTask() {
        super();
    }

    public ActivityTaskType getSubTaskType() {
        // Upper-casing with the English locale lets lower-case names match the enum; an unknown
        // name makes valueOf throw, and a null one throws on toUpperCase.
        return ActivityTaskType.valueOf(subActivityType.toUpperCase(Locale.ENGLISH));
    }

    public IActivityTask getSubActivityTask() {
        // The local variable shadows the int field, so this.subActivityTask is needed to pass the
        // stored index.
        IActivityTask subActivityTask = getSubTaskType().getActivityTask(this.subActivityTask);
        return subActivityTask;
    }

    public GuidedTutorialTask(int id, String subActivityType, int subActivityTask, String tutorialString,
            boolean isArrowVisible) {
        super();
        this.id = id;
        this.subActivityType = subActivityType;
        this.subActivityTask = subActivityTask;
        this.tutorialString = tutorialString;
        this.isArrowVisible = isArrowVisible;
    }

    public String getTutorialString() {
        return tutorialString;
    }

    public boolean isArrowVisible() {
        return isArrowVisible;
    }
}
