/*
 * ORMLite mapping of one row in minigame_level_rewards: a quantity of one resource granted by one
 * minigame level, linked to both by foreign keys.
 */
package com.draviria.jewelmountain.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.DbResource;

@DatabaseTable(tableName = "minigame_level_rewards")
public class MinigameLevelReward extends BaseDaoEnabled<MinigameLevelReward, Integer>
{
    @DatabaseField(columnName = "level_reward_id", id = true)
    public int id;
    @DatabaseField
    public int quantity;
    
    @DatabaseField(columnName = "level_id", foreign = true)
    private MinigameLevel level;

    @DatabaseField(columnName = "resource_id", foreign = true)
    public DbResource resource;

    public MinigameLevelReward(){ super(); }
    
    public MinigameLevelReward(int id, MinigameLevel level, DbResource res, int quantity)
    {
        this.id = id;
        this.level = level;
        this.resource = res;
        this.quantity = quantity;
    }
    
    /**
     * Delegates to the foreign DbResource, so resource must be non-null or a NullPointerException
     * is thrown.
     */
    public DbResource.Resource getResource() {
       return resource.getResource();
    }

    public void setLevel(MinigameLevel level) {
        this.level = level;
    }
    public MinigameLevel getLevel() {
        return this.level;
    }
}
