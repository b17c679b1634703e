/*
 * Burns a random set of grid blocks when fired. prepare locks the gravity actor of every lockable
 * block for the user move, keeps up to tilestoturn of those blocks at random in the shared
 * eliminated list and releases the rest. animate then adds a fireball sprite over each kept block
 * and annihilates that block at once. The first sprite's finish callback concludes the powerup.
 */
package com.draviria.match3.Powerups;

import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Block;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PowerupFireball extends PowerupActor implements AnimationTasks {

    /////////////////////////////////////////////////////////////////////////////////
    // 1. POWERUP PROPERTIES START HERE
    /////////////////////////////////////////////////////////////////////////////////

    /** The number of tiles that the fireball powerup affects. */
    public static final String POWERUP_PROPERTY_TILES_TO_TURN = "tilestoturn";

    public PowerupFireball() {
        super("fireball");
    }

    @Override
    protected boolean prepare(int userMoveId) {
        boolean isReserved;
        // Read from the merged property map; a missing key throws when its value is unboxed.
        int TILES_LIMIT = getPowerupProperty(POWERUP_PROPERTY_TILES_TO_TURN);
        List<Block> tempBlocks = new ArrayList<Block>();
        for (int i = 0; i < Game.getJewelGrid().rows; i++) {
            for (int j = 0; j < Game.getJewelGrid().columns; j++) {
                Block block = Game.getJewelGrid().getBlock(i, j);
                // Only blocks whose lock succeeds become candidates, so blocks held by another
                // move are skipped.
                if(block.lockGravityActor(userMoveId, false, false)) {
                    tempBlocks.add(block);
                }
            }
        }
        if (tempBlocks.size() > 0) {
            isReserved = true;
            // With 10 locked blocks and a limit of 3, three stay locked and move to the eliminated
            // list.
            for (int i = 0; i < TILES_LIMIT && tempBlocks.size() > 0; i++) {
                Random rand = new Random();
                int idx;
                do {
                    idx = rand.nextInt(tempBlocks.size());
                } while (idx < 0);
                Block block = tempBlocks.remove(idx);
                eliminatedActorsList.add(block);
            }
            // Blocks that were not chosen are unlocked so other moves can use them.
            while(tempBlocks.size() != 0) {
                tempBlocks.remove(0).releaseGravityActor(userMoveId);
            }
        } else {
            // No block could be locked; returning false makes fire remove the user move.
            isReserved = false;
        }
        return isReserved;
    }

    @Override
    protected void animate(int userMoveId) {
        for (int ii = 0; ii < eliminatedActorsList.size(); ii++) {
            int i = eliminatedActorsList.get(ii).gridIndexI;
            int j = eliminatedActorsList.get(ii).gridIndexJ;
            GameAssetManager.TextureAsset fireballAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_FIREBALL_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_FIREBALL_ANIMATION.path);
            fireballAsset.load();
            SpriteActor fireballActor = new SpriteActor(fireballAsset, GameAssetLibrary.AnimationAssets.POWERUP_FIREBALL_ANIMATION.fps, false, true);
            fireballActor.x = Util.getXCoordinateFromTileIndex(j) + 28 + AnimatorConstants.POWERUP_FIREBALL_X_OFFSET;
            fireballActor.y = Util.getYCoordinateFromTileIndex(i) + 56 + AnimatorConstants.POWERUP_FIREBALL_Y_OFFSET;
            fireballActor.scaleX = AnimatorConstants.POWERUP_FIREBALL_SCALEX;
            fireballActor.scaleY = AnimatorConstants.POWERUP_FIREBALL_SCALEY;
            fireballActor.setFinishCallbackAt(AnimatorConstants.POWERUP_FIREBALL_EXPLOSION_CALLBACK);
            fireballActor.removeOnCompletion();
            // Only one sprite gets the listener, so onFinish, and with it conclude, runs once per
            // firing rather than once per block.
            if (ii == 0) {
                fireballActor.setCompletionListener(this);
            }
            Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(fireballActor);
            // Each block is cleared as its sprite is added, not when the sprite's animation
            // finishes.
            annhilateGridBlock(userMoveId, eliminatedActorsList.get(ii).gridIndexI, eliminatedActorsList.get(ii).gridIndexJ);
        }
        // The sound plays once per firing, however many blocks burn.
        SoundManager.play(SoundConfig.SoundName.FIREBALLPOWERUP);
    }

    @Override
    public void onFinish() {
        // Runs from the first fireball sprite. conclude empties the eliminated list, so the next
        // firing starts with an empty list.
        conclude();
    }

    @Override
    public void onHalfFinish() {

    }
}
