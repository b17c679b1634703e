/*
 * Decides when hints appear and finds a swap to hint at. showHint does nothing while hints are
 * disabled, a minigame quest or a given-prefix quest is active, the game board is inactive, or
 * GridShuffler is running; otherwise it tries each HintType in enum order. A match hint fires only
 * after hintTriggerTimeout ms without a correct move. It scans the grid for the first valid swap,
 * highlights both jewels and restarts that timer. A remaining-tiles hint depends on separate count
 * and time thresholds and stamps its own timestamp.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HintManager {

    private int hintTriggerTimeout = Config.hintTriggerTimeout;

    private long lastCorrectMoveTime;

    /**
     * Starts at 0, so the time check for the first remaining-tiles hint always passes.
     */
    private long lastTileHintTime;

    private long tileHintTimeThreshold;

    private int tileHintCountThreshold;

    public boolean disabled = false;

    public enum HintType {
        REMAINING_TILES_HINT,
        MATCH_HINT
    }

    {
        tileHintTimeThreshold = Config.tileHintTimeThreshold;
        tileHintCountThreshold = Config.tileHintCountThreshold;
        lastCorrectMoveTime = Calendar.getInstance().getTimeInMillis();
    }

    public void updateCorrectMoveTime() {
        lastCorrectMoveTime = Calendar.getInstance().getTimeInMillis();
    }

    protected boolean isHintManagerDisabled() {
        if (disabled ||
                GuidedTaskGroup.isMinigameQuestActive() ||
                GuidedTaskGroup.isMgGameBoardActive() == false ||
                GuidedTaskGroup.isPrefixQuestActive("mg_fue_load_jewel_quest") ||
                GridShuffler.isActive()) {
            return true;
        }
        return false;
    }

    public void showHint() {
        if (isHintManagerDisabled()) {
            return;
        }

        for (HintType hType : HintType.values()) {
            showHint(hType);
        }
    }

    /**
     * REMAINING_TILES_HINT is the last case, so the missing break has no effect.
     */
    private void showHint(HintType hintType) {

        switch (hintType) {
            case MATCH_HINT:
                showMatchHint();
                break;
            case REMAINING_TILES_HINT:
                showRemainingTilesHint();
        }

    }

    /**
     * Proceeds only when unfinishedTiles is at or below tileHintCountThreshold and
     * tileHintTimeThreshold has passed since the last tile hint.
     */
    private void showRemainingTilesHint() {
        if (!(tileHintCountThreshold >= JewelGrid.jewelGrid.unfinishedTiles &&
                isHintTime(lastTileHintTime,tileHintTimeThreshold))) {
            return;
        }

        List<Match3TileActor> remainingTiles = JewelGrid.jewelGrid.getRemainingTiles();

        for (Match3TileActor actor : remainingTiles) {

        }

        updateTileHintTime();
    }

    public void updateTileHintTime() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        lastTileHintTime = currentTime;
    }

    /**
     * Example: with a threshold of 5000 and a last time of 10000, a current time of 14999 gives a
     * gap of 4999 and returns false, while 15000 returns true.
     */
    private boolean isHintTime(long lastTime, long threshold) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long lastTimeGap = (currentTime - lastTime);
        if (lastTimeGap < threshold) {
            return false;
        }
        return true;
    }

    private void showMatchHint() {
        if (!isHintTime(lastCorrectMoveTime,hintTriggerTimeout)) return;
        // A fresh user move id makes canUse and isMoveExist check locks against this search; the
        // id is removed only when no hint is found.
        int userMoveId = UserMove.addNewUserMove(getClass().toString());
        List<Tuple> hintPair = getHintCoordinates(userMoveId, JewelGrid.jewelGrid);
        // hintPair holds either no tuples or exactly two: a jewel and its swap partner.
        if (hintPair.size() == 0) {
            UserMove.removeUserMove(userMoveId);
        } else {
            Game.getJewelGrid().unhighlightAllJewels();
            Game.getJewelGrid().getGravityActor(hintPair.get(0).getI(), hintPair.get(0).getJ()).highlight();
            Game.getJewelGrid().getGravityActor(hintPair.get(1).getI(), hintPair.get(1).getJ()).highlight();
            // Restarting the timer keeps the same hint from being shown again until another full
            // timeout has passed.
            updateCorrectMoveTime();
        }
    }
    /**
     * Returns the gravity actor at row, col if a gravity actor is present in the tile and it is movable
     * <br/> null otherwise
     *
     * */
    private static GravityActor getMovableJewel(int userMoveId, int row, int col)
    {
        GravityActor GravityActor = null;
        Match3TileActor tileActor = JewelGrid.jewelGrid.getTile(row, col);
        if(tileActor != null)
        {
            MgTile mgTile = tileActor.mgtile;
            //check if there is a gravity actor at row, col and it is movable
            if (mgTile.holdsjewel && mgTile.movesjewel) {
                GravityActor = JewelGrid.jewelGrid.getGravityActor(row, col);
                //check if move lock is present on the gravityactor
                if(GravityActor != null) {
                    if(!GravityActor.canUse(userMoveId)) {
                        GravityActor = null;
                    }
                }
            }
        }
        return GravityActor;
    }

    /**
     * Both blocks are cleared before each receives the other's actor, using indices read before
     * any change.
     */
    private static void swapJewel(GravityActor jewelActor1, GravityActor jewelActor2)
    {
        int i1 = jewelActor1.gridIndexI;
        int j1 = jewelActor1.gridIndexJ;
        int i2 = jewelActor2.gridIndexI;
        int j2 = jewelActor2.gridIndexJ;


        JewelGrid.jewelGrid.blocks[i1][j1].unSetGravityActor();
        JewelGrid.jewelGrid.blocks[i1][j1].setGravityActor(jewelActor2);

        JewelGrid.jewelGrid.blocks[i2][j2].unSetGravityActor();
        JewelGrid.jewelGrid.blocks[i2][j2].setGravityActor(jewelActor1);
    }

    public void disableHints() {
        disabled = true;
    }

    public void enableHints() {
        disabled = false;
        // Restarting the timer stops a hint from appearing immediately after hints are re-enabled.
        updateCorrectMoveTime();
    }

    /**
     * Scans row by row from (0, 0) and returns at the first usable actor where isMoveExist accepts
     * UP or RIGHT. The list holds that cell and its neighbour at Util.offset(dir); it is empty
     * when no move exists.
     */
    public static List<Tuple> getHintCoordinates(int userMoveId, JewelGrid jewelGrid)
    {
        int rows = jewelGrid.rows;
        int cols = jewelGrid.columns;
        List<Tuple> hintCoordinateList = new ArrayList<Tuple>();
        for(int i = 0; i<rows;i++)
        {
            for(int j = 0; j<cols;j++)
            {
                GravityActor gActor = jewelGrid.getGravityActor(i, j);
                if (gActor == null) {
                    continue;
                }
                if ( !gActor.canUse(userMoveId)) {
                    continue;
                }
                Direction dirArray[] =  {Direction.UP, Direction.RIGHT};
                for(Direction dir : dirArray)
                {
                    if(jewelGrid.isMoveExist(userMoveId, i, j, dir))
                    {
                        if(Config.DEBUG)
                        {
                            // The log prints the column before the row.
                            Gdx.app.log(HintManager.class.getName(), "Valid move at "+j+", "+i+" in direction: "+dir.name());
                        }
                        int offset[] = Util.offset(dir);
                        hintCoordinateList.add(new Tuple(i, j));
                        hintCoordinateList.add(new Tuple(offset[0]+ i, offset[1] + j));
                        return hintCoordinateList;
                    }
                }
            }
        }
        return hintCoordinateList;
    }
}
