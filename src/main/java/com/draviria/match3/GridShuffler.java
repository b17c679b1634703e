/*
 * Shuffles the jewel grid as a timed effect, with all state held in static fields so only one
 * shuffle can run at once. prepare freezes touch, collects and locks every actor column by column,
 * empties their blocks, refills the grid through populateGrid and moves the old bombs onto random
 * old non-bomb positions. throttleAnimation is then polled: each call made at least 100 ms after
 * the last one clears one column of the old actors with disappear and match effects, until
 * hasFinished turns true. conclude then removes the placeholders, releases the locks, returns
 * actors to the jewel group and unfreezes touch.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.match3.Animator.SpriteActor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class GridShuffler {

    /**
     * Snapshot of the old actors; addBombs picks bomb target positions from it, and nothing
     * removes entries until reset.
     */
    private static List<GravityActor> intialGravityActorList;
    /**
     * Same actors in the same order, consumed from the front by throttleAnimation.
     */
    private static List<GravityActor> gravityActorBackingList;
    private static List<BombActor> bombList;

    /**
     * Lock owner id for the current shuffle, set to -1 by reset.
     */
    protected static int UserMoveId;
    private static int shuffleAttempts = 0;

    protected static long lastTickTime;

    /**
     * The lazy getters recreate each list after disposeOnFinish has nulled it.
     */
    protected static List<GravityActor> getIntialGravityActorList() {
        if (intialGravityActorList==null) {
            intialGravityActorList = new ArrayList<GravityActor>();
        }
        return intialGravityActorList;
    }
    protected static List<GravityActor> getGravityActorBackingList() {
        if (gravityActorBackingList==null) {
            gravityActorBackingList = new ArrayList<GravityActor>();
        }
        return gravityActorBackingList;
    }
    protected static List<BombActor> getBombList() {
        if (bombList==null) {
            bombList = new ArrayList<BombActor>();
        }
        return bombList;
    }

    protected static boolean finished = false;
    protected static boolean inUse = false;

    public static boolean isActive() {
        return inUse;
    }

    /**
     * Returns false if a shuffle is already running or the grid holds no actors; in the second
     * case inUse stays false.
     */
    public static boolean prepare(int userMoveId) {
        if (inUse) return false;

        // reset runs first so that locks held under any previous id are released before UserMoveId
        // is replaced.
        reset();

        UserMoveId = userMoveId;

        Game.game.FreezeTouch();

        // Columns go left to right and rows go from the last index down to 0; throttleAnimation
        // relies on this grouping by column.
        for(int j = 0;j<Game.getJewelGrid().columns;j++) {
            for(int i = Game.getJewelGrid().rows-1;i>=0;i--) {
                GravityActor gravityActor = Game.getJewelGrid().getGravityActor(i, j);
                if (gravityActor!=null) {
                    if (!gravityActor.getLock(userMoveId, false, false)) {
                    }
                    getIntialGravityActorList().add(gravityActor);
                    getGravityActorBackingList().add(gravityActor);
                    if (gravityActor instanceof BombActor) {
                        getBombList().add((BombActor)gravityActor);
                    }
                }
            }
        }

        if (getIntialGravityActorList().size() == 0) {
            return false;
        }

        // Set dummy gravityActors on all blocks
        for (int i=0;i<getGravityActorBackingList().size();i++) {
            int i_offset = getGravityActorBackingList().get(i).gridIndexI;
            int j_offset = getGravityActorBackingList().get(i).gridIndexJ;
            Game.getJewelGrid().getBlock(i_offset, j_offset).insertDummyGravityActor();
            Game.getJewelGrid().getBlock(i_offset, j_offset).unSetGravityActor();
        }

        Game.getJewelGrid().populateGrid(UserMoveId);
        // Bombs are placed after populateGrid, so they replace freshly generated pieces.
        addBombs();

        for(int j = 0;j<Game.getJewelGrid().columns;j++) {
            for(int i = Game.getJewelGrid().rows-1;i>=0;i--) {
                GravityActor gravityActor = Game.getJewelGrid().getGravityActor(i, j);
                if (gravityActor!=null) {
                    // Every actor now in the grid stays flagged until conclude calls
                    // markToRemove(false).
                    gravityActor.markToRemove(true);
                }
            }
        }

        inUse = true;
        // Starting the clock here makes the first column wait 100 ms.
        lastTickTime = Calendar.getInstance().getTimeInMillis();

        return true;
    }

    protected void clearLocks() {
    }

    /**
     * Example: with 10 old actors and 2 bombs, the limit is 10 - 2 = 8. An index is redrawn while
     * it points at a bomb, or while it is already used and fewer than 8 indices are used, so both
     * bombs land on distinct non-bomb positions. The search needs at least one non-bomb actor in
     * the list to end.
     */
    protected static void addBombs() {
        Gdx.app.log("PoewrupShuffler", "Bombs found: "+getBombList().size());
        List<Integer> usedIndices = new ArrayList<Integer>();
        for (int b=0;b<getBombList().size();b++) {
            Random random = new Random();
            int i = random.nextInt(getIntialGravityActorList().size());
            while (getIntialGravityActorList().get(i) instanceof BombActor
                    || (usedIndices.contains(i) && usedIndices.size() < getIntialGravityActorList().size() - getBombList().size())) {
                i = random.nextInt(getIntialGravityActorList().size());
            }
            usedIndices.add(i);
            int i_offset = getIntialGravityActorList().get(i).gridIndexI;
            int j_offset = getIntialGravityActorList().get(i).gridIndexJ;
            BombActor bombActor = getBombList().get(b);
            Game.getJewelGrid().blocks[i_offset][j_offset].unSetGravityActor();
            Game.getJewelGrid().blocks[i_offset][j_offset].setGravityActor(bombActor);
            Gdx.app.log("PowerupShuffler", "Adding bomb at: ("+i_offset+", "+j_offset+")");
        }
    }

    /**
     * Locks are released under the current UserMoveId before it is overwritten with -1.
     */
    protected static void reset() {
        shuffleAttempts = 0;
        getIntialGravityActorList().clear();
        getGravityActorBackingList().clear();
        getBombList().clear();

        for(int j = 0;j<Game.getJewelGrid().columns;j++) {
            for(int i = Game.getJewelGrid().rows-1;i>=0;i--) {
                GravityActor gravityActor = Game.getJewelGrid().getGravityActor(i, j);
                if (gravityActor!=null) {
                    gravityActor.releaseLock(UserMoveId);
                }
            }
        }

        UserMoveId=-1;
        finished = false;
        inUse = false;
    }

    /**
     * The loop needs UserMoveId to release locks, so reset must come after it.
     */
    public static void conclude() {
        for(int j = 0;j<Game.getJewelGrid().columns;j++) {
            for(int i = Game.getJewelGrid().rows-1;i>=0;i--) {
                GravityActor gravityActor = Game.getJewelGrid().getGravityActor(i, j);
                if (gravityActor!=null) {
                    Block block = Game.getJewelGrid().getBlock(i, j);
                    block.removeDummyActor();
                    gravityActor.releaseLock(UserMoveId);
                    gravityActor.markToRemove(false);
                    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(gravityActor);
                }
            }
        }

        reset();
        Game.game.UnFreezeTouch();
    }

    /**
     * Adds a ray animation tinted by jewel type and an uncoloured sparkle animation over tile (i,
     * j), each in its own subgroup of the misc group and removed when it completes.
     */
    protected static void playMatchAnimation(int i, int j, String jewelType) {
        Group pgroup = Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()];

        GameAssetManager.TextureAsset rayAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);
        Group rgroup = TextureAssetGroupResolver.getGroup(pgroup, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.path);

        rayAsset.load();
        SpriteActor spriteActor = new SpriteActor(rayAsset, GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);

        // Both sprites sit 28 px from the tile's coordinate at half scale.
        spriteActor.x = Util.getXCoordinateFromTileIndex(j)+28;
        spriteActor.y = Util.getYCoordinateFromTileIndex(i)+28;
        spriteActor.scaleX = 0.5f;
        spriteActor.scaleY = 0.5f;

        spriteActor.setColor(jewelType);

        spriteActor.removeOnCompletion();

        GameAssetManager.TextureAsset sparkleAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
        Group sgroup = TextureAssetGroupResolver.getGroup(pgroup, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);

        sparkleAsset.load();
        SpriteActor sparkleActor = new SpriteActor(sparkleAsset, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);

        sparkleActor.x = Util.getXCoordinateFromTileIndex(j)+28;
        sparkleActor.y = Util.getYCoordinateFromTileIndex(i)+28;
        sparkleActor.scaleX = 0.5f;
        sparkleActor.scaleY = 0.5f;

        sparkleActor.removeOnCompletion();
        rgroup.addActor(spriteActor);
        sgroup.addActor(sparkleActor);
    }

    /**
     * Example: with two full columns left, the first call after the 100 ms gap clears column A and
     * returns when it reaches column B, restarting the clock. The next eligible call clears B,
     * empties the list and sets finished.
     */
    public static void throttleAnimation() {
        long now = Calendar.getInstance().getTimeInMillis();

        if (now-lastTickTime<100) {
            return;
        }


        if (getGravityActorBackingList().size()==0) {
            finished = true;
            return;
        }

        int col = getGravityActorBackingList().get(0).gridIndexJ;
        GravityActor gravityActor;

        // Removes one column per tick
        do {
            // lastTickTime is stamped only at a column boundary, so the 100 ms gap is measured
            // between columns.
            if (getGravityActorBackingList().get(0).gridIndexJ != col) {
                lastTickTime = Calendar.getInstance().getTimeInMillis();
                return;
            }
            gravityActor = getGravityActorBackingList().remove(0);
            Block block = Game.getJewelGrid().getBlock(gravityActor.gridIndexI, gravityActor.gridIndexJ);
            block.removeDummyActor();
            // The placeholder is rebuilt from the block's current actor once the old actor leaves.
            block.insertDummyGravityActor(block.gravityActor);

            gravityActor.playDisappearAnimation(Game.getJewelGrid(), true);

            playMatchAnimation(gravityActor.gridIndexI, gravityActor.gridIndexJ, gravityActor.tint);
        } while (getGravityActorBackingList().size()!=0);

        finished = true;
        return;
    }

    public static boolean hasFinished() {
        return finished;
    }

    /**
     * Drops the lists entirely; a later prepare recreates them through the getters.
     */
    public static void disposeOnFinish() {
        if (intialGravityActorList!=null) {
            intialGravityActorList.clear();
            intialGravityActorList = null;
        }
        if (gravityActorBackingList!=null) {
            gravityActorBackingList.clear();
            gravityActorBackingList = null;
        }
        if (bombList!=null) {
            bombList.clear();
            bombList = null;
        }
    }
}
