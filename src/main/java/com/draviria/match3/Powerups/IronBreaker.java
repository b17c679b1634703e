/*
 * Turns a random subset of the grid's iron tiles, with id tile_iron_1 or tile_iron_2, when fired.
 * Because prepare always succeeds, animate collects those tile actors, turns up to a configured
 * count of them and then runs gravity under the same user move.
 */
package com.draviria.match3.Powerups;

import com.draviria.match3.JewelGrid;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IronBreaker extends PowerupActor {
    public IronBreaker() {
        super("ironbreaker");
    }

    @Override
    public boolean prepare(int userMoveId) {
        return true;
    }

    @Override
    protected void animate(int userMoveId) {
        // The count comes from the parameter table.
        int TILES_LIMIT = DbHelper.getPowerupParam("iron_breaker_break_tiles");
        List<Match3TileActor> tempTiles = new ArrayList<Match3TileActor>();
        Match3TileActor tActor;
        MgTile tile;
        for (int i = 0; i < JewelGrid.jewelGrid.rows; i++)
            for (int j = 0; j < JewelGrid.jewelGrid.columns; j++) {
                tActor = JewelGrid.jewelGrid.blocks[i][j].tileActor;
                if (tActor != null) {
                    tile = JewelGrid.jewelGrid.blocks[i][j].tileActor.mgtile;
                    if (tile.id.equals("tile_iron_1"))
                        tempTiles.add(tActor);
                    else if (tile.id.equals("tile_iron_2"))
                        tempTiles.add(tActor);
                }
            }
        Random rand = new Random();
        for (int ii = 0; tempTiles.size() > 0 && ii < TILES_LIMIT; ii++) {
            int idx = rand.nextInt(tempTiles.size());
            tempTiles.get(idx).turnTile();
            // Removing the picked actor means no tile is turned twice in one firing.
            tempTiles.remove(idx);
        }
        // Gravity runs even when no iron tile was found.
        JewelGrid.jewelGrid.playGravity(userMoveId);
    }
}
