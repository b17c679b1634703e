/*
 * Maps one row of quest_rewards that gives a quantity of one resource when its quest completes.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * Reward of a resource quantity given when a Quest is completed.
 */

@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends BaseDaoEnabled<QuestReward, Integer>{

    @DatabaseField(columnName="quest_reward_id",id = true)
    public int id;
       
    @DatabaseField(columnName = "quest_id", foreign=true)
	private Quest quest;
    
    /**
     * A foreign field, so only the resource's id is available until it is reloaded in getResource.
     */
    @DatabaseField(foreign=true)
	private DbResource resource;
    
    @DatabaseField
	public int quantity;

    
    public QuestReward() {
    }

    public QuestReward(int id, Quest quest, DbResource resource, int quantity) {
        this.id = id;
        this.quest = quest;
        this.resource = resource;
        this.quantity = quantity;
    }
      
    /**
     * Reloads the resource row by its id through AssetHelper, replacing the field, then maps that
     * id to its DbResource.Resource; the resource field must not be null.
     */
    public DbResource.Resource getResource() {
    	resource = AssetHelper.getResource(resource.id);  
    	return DbResource.findByID(resource.id);
        
    }

    
}
