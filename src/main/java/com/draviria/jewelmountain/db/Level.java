/*
 * Maps one row of the levels table, with a foreign link to a resource. Resource lookup, the next
 * level and the level's rewards are all fetched through AssetHelper. The rewards are cached on the
 * instance after the first request.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.List;

@DatabaseTable(tableName = "levels")
public class Level extends BaseDaoEnabled<Level, Integer> {
    public Level() {
    }

    /**
     * Used to build a level in memory.
     */
    Level(int id, String levelName, int level, int maxHouseCount, DbResource resource, int minQuantity, String levelAnnouncer) {
        this.id = id;
        this.name = levelName;
        this.level = level;
        this.maxHouseCount = maxHouseCount;
        this.resource = resource;
        this.minQuantity = minQuantity;
        this.levelAnnouncer = levelAnnouncer;
    }

    /**
     * Level's ID
     */
    @DatabaseField(columnName = "level_id", id = true)
    public int id;

    @DatabaseField
    public String name;

    /**
     * Level number
     */
    @DatabaseField
    public int level;

    @DatabaseField(columnName = "max_house_count")
    public int maxHouseCount;


    @DatabaseField(columnName = "level_announcer")
    public String levelAnnouncer;


    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    /**
     * Resolves the resource again through AssetHelper by its stored id; requires a resource to be
     * set.
     */
    public DbResource getDBResource() {
        return AssetHelper.getResource(resource.id);
    }

    @DatabaseField(columnName = "min_quantity")
    public int minQuantity;

    /**
     * Asks AssetHelper for level number plus one on the same resource track; for example, level 4
     * leads to level 5.
     */
    public Level getNextLevel() {
        return AssetHelper.getLevelObject(level + 1, getDBResource().getResource());
    }

    /**
     * Not a database column; filled on the first getRewards call and kept for the life of this
     * instance.
     */
    private List<LevelReward> rewards;

    public List<LevelReward> getRewards() {
        if (rewards == null) {
            rewards = AssetHelper.getLevelRewardFC(this);
        }
        return rewards;
    }

    /**
     * Returns the first reward whose resource matches by identity, or null if none does.
     */
    public LevelReward getReward(DbResource.Resource resource) {
        for (LevelReward reward : getRewards()) {
            if (resource == reward.getResource()) {
                return reward;
            }
        }
        return null;
    }

}
