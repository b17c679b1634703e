/*
 * Maps one row of the level_rewards table, giving a quantity of one resource for one level. Both
 * links are foreign references.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends BaseDaoEnabled<LevelReward, Integer> {
    public LevelReward() {
    }

    LevelReward(int id, Level level, DbResource resource, int quantity) {
        this.id = id;
        this.level = level;
        this.resource = resource;
        this.quantity = quantity;
    }

    /**
     * Level Reward's ID
     */
    @DatabaseField(columnName = "level_reward_id", id = true)
    public int id;

    /**
     * Private, with only a setter here.
     */
    @DatabaseField(columnName = "level_id", foreign = true)
    private Level level;

    @DatabaseField(columnName = "resource_id", foreign = true)
    public DbResource resource;

    @DatabaseField
    public int quantity;

    /**
     * Replaces the stored resource with the copy from AssetHelper on each call, then returns its
     * resource value; the stored reference must not be null.
     */
    public DbResource.Resource getResource() {
        resource = AssetHelper.getResource(resource.id);
        return resource.getResource();
    }

    public void setLevel(Level level) {
        this.level = level;
    }


}
