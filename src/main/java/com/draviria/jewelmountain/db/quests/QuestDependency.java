/*
 * Maps one row of quest_dependencies that links a quest id to the id of a single quest it depends
 * on, so a quest with several prerequisites has one row for each.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer>{

    @DatabaseField(id = true)
    public int id;
    
    @DatabaseField
    private int version;
    
    @DatabaseField(columnName="quest_id")
	public String quest;
    @DatabaseField(columnName="dependson_quest_id")
	private String dependsonQuest;
	
	
	public String getDependsOnQuestId() {
		return dependsonQuest;
	}
	
    public QuestDependency() {
    }

    public QuestDependency(int id, String quest, String dependsonQuest) {
        
        this.id = id;
        this.quest = quest;
        this.dependsonQuest = dependsonQuest;
    }
    
    /**
     * This constant matches the column name of dependsonQuest, for use when building queries.
     */
    public static final String DEPENDS_ON_QUEST_ID_COL = "dependson_quest_id";
}
