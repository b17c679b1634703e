/*
 * Turns a random subset of the grid's ice tiles when fired. Because prepare always succeeds,
 * animate collects every ice tile actor, turns up to a configured count of them and then runs
 * gravity under the same user move.
 */
package com.draviria.match3.Powerups;

import com.draviria.match3.JewelGrid;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IceBreaker extends PowerupActor {
    public IceBreaker() {
        super("icebreaker");
    }

    @Override
    public boolean prepare(int userMoveId) {
        return true;
    }

    @Override
    protected void animate(int userMoveId) {
        // The count comes from the powerup parameter table rather than from this powerup's
        // property map.
        int TILES_LIMIT = DbHelper.getPowerupParam("ice_breaker_break_tiles");
        List<Match3TileActor> tempTiles = new ArrayList<Match3TileActor>();
        Match3TileActor tActor;
        MgTile tile;
        // Only blocks holding a tile actor with id tile_ice are collected.
        for (int i = 0; i < JewelGrid.jewelGrid.rows; i++)
            for (int j = 0; j < JewelGrid.jewelGrid.columns; j++) {
                tActor = JewelGrid.jewelGrid.blocks[i][j].tileActor;
                if (tActor != null) {
                    tile = JewelGrid.jewelGrid.blocks[i][j].tileActor.mgtile;
                    if (tile.id.equals("tile_ice"))
                        tempTiles.add(tActor);
                }
            }
        Random rand = new Random();
        // Stops at the limit or when no candidates remain: with 2 ice tiles and a limit of 3, both
        // are turned.
        for (int ii = 0; tempTiles.size() > 0 && ii < TILES_LIMIT; ii++) {
            int idx = rand.nextInt(tempTiles.size());
            tempTiles.get(idx).turnTile();
            tempTiles.remove(idx);
        }
        JewelGrid.jewelGrid.playGravity(userMoveId);
    }
}
