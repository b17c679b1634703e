/*
 * Maps one row of the helpers table and also keeps static state for the helper actors on the game
 * stage. initialize builds a HelperActor from a Helper row and records it in allHelpers. The
 * actWithNearestFreeHelper overloads pick the nearest free actor. assignHelper records each
 * actor's target in assignedHelpers, and helperReached sends the actor's arrival to that target.
 * freeHelper undoes the assignment and reports it to the server. disposeOnFinish clears both
 * static collections, so they outlive any one Helper instance.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.actors.HelperActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAnimalHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * DB adapter of the table helpers
 */

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {
    /**
     * Helper's ID
     */
    @DatabaseField(columnName = "helper_id", id = true)
    public String id;

    /**
     * The same text as the column name used for id.
     */
    public static String HELPER_ID = "helper_id";

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "min_level")
    public int minLevel;

    @DatabaseField
    public String imageZipMd5;

    /**
     * Defaults to one tile when the row sets no value; initialize copies it onto the actor's
     * tilesX.
     */
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX = 1;

    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY = 1;

    /**
     * Cached on this Helper instance the first time initialize finds an idle animation, and reused
     * for every later actor.
     */
    private SpriteAsset idleAnimationAsset;
    private GameAssetManager.TextureAsset marketTextureAsset;

    /**
     * The message includes the whole current assignment map, so it shows which helpers were busy
     * and what they were doing.
     */
    public static class HelperUnavailableException extends Exception {
        @Override
        public String getMessage() {
            return "No Helpers are free, Current Assignment" + assignedHelpers;
        }
    }

    /**
     * Maps each busy helper actor to the one target it serves; a free helper is any actor in
     * allHelpers that is not a key here.
     */
    private static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();

    /**
     * Every actor that initialize placed on the stage, busy or free; count returns its size.
     */
    private static Set<HelperActor> allHelpers = new HashSet<HelperActor>();
    public static int count() {
        return allHelpers.size();
    }
    public Helper() {

    }

    Helper(String id, String name, int minLevel, int tilesX, int tilesY) {
        this.id = id;
        this.name = name;
        this.minLevel = minLevel;
        this.numTilesX = tilesX;
        this.numTilesY = tilesY;
    }

    /**
     * Returns null, and registers nothing, when no idle animation can be found. When atGameStart
     * is false it attaches a new UserAnimalHelper with the next user id; at game start none is
     * attached here.
     */
    public HelperActor initialize(TileActor targetBaseTile, boolean atGameStart) {
        HelperActor helperActor = null;
        if (idleAnimationAsset == null) {
            SpriteAnimation animation = SpriteAnimation.
                    getAnimation(this, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.IDLE));
            if (animation != null) {
                idleAnimationAsset = animation.getAsset(false);
            }
        }
        if (idleAnimationAsset != null) {
            helperActor = new HelperActor(this, idleAnimationAsset,
                SpriteAsset.getLoadingAsset(), targetBaseTile, false);
            helperActor.tilesX = this.numTilesX;
            helperActor.tilesY = this.numTilesY;
            KiwiGame.gameStage.addPlaceableActor(helperActor, true);
            allHelpers.add(helperActor);
            if (!atGameStart) {
                UserAnimalHelper uah = new UserAnimalHelper(User.getNextUserAssetOrHelperId());
                helperActor.setUserAnimalHelper(uah);
            }
        }

        return helperActor;
    }

    /**
     * Skips assigned actors and keeps the free one with the smallest distance, using -1 to mean no
     * candidate yet. For example, free helpers at distances 5 and then 3: the first sets 5, the
     * second replaces it because 3 is less than 5. If the target tile is null, or a free helper
     * has no base tile, that helper is returned at once. Returns null when every helper is
     * assigned or none exist.
     */
    public static HelperActor getNearestFreeHelper(TileActor targetTile) {
        HelperActor nearestHelperTODO = null;
        float distanceTODO = -1.0f;
        for (HelperActor helperActor : allHelpers) {
            if (assignedHelpers.containsKey(helperActor)) {
                continue;
            }
            if (helperActor.getBasePrimaryTile() == null || targetTile == null) {
                nearestHelperTODO = helperActor;
                break;
            }
            float distance = targetTile.distanceFrom(helperActor.getBasePrimaryTile());
            if (distanceTODO < 0.0f || distance < distanceTODO) {
                distanceTODO = distance;
                nearestHelperTODO = helperActor;
            }
        }
        return nearestHelperTODO;
    }

    /**
     * This tile overload starts the helper action without recording an assignment, and does
     * nothing if no helper is free.
     */
    public static void actWithNearestFreeHelper(TileActor tileActor) {
        HelperActor helperActor = getNearestFreeHelper(tileActor);
        if (helperActor != null) {
            tileActor.doHelperAction(helperActor);
        }
    }

    public static void assignHelper(HelperActor helperActor, PlaceableActor targetActor) {
        assignedHelpers.put(helperActor, targetActor);
        helperActor.lastTargetActor = targetActor;
    }

    /**
     * Returns quietly if the target has no base tile, user asset or asset state. It also does
     * nothing if a helper already serves the target. Otherwise it records the assignment before
     * doHelperAction runs, so later searches no longer see that helper as free.
     */
    public static void actWithNearestFreeHelper(PlaceableActor targetActor) throws HelperUnavailableException {
        if(targetActor.getBasePrimaryTile() == null || targetActor.userAsset == null || targetActor.userAsset.getState() == null) {
            return;
        }
        HelperActor helperActor = getAssignedHelper(targetActor);
        if (helperActor == null) {
            helperActor = getNearestFreeHelper(targetActor.getBasePrimaryTile());
            if (helperActor == null) {
                throw new HelperUnavailableException();
            }
            assignHelper(helperActor, targetActor);
            targetActor.doHelperAction(helperActor);
        }
    }

    public static Set<HelperActor> getAllHelpers() {
        return allHelpers;
    }

    /**
     * An assigned helper hands its arrival to its target; an unassigned one just goes back to
     * idle.
     */
    public static void helperReached(HelperActor helperActor) {
        if (assignedHelpers.containsKey(helperActor)) {
            PlaceableActor targetActor = assignedHelpers.get(helperActor);
            targetActor.helperReached(helperActor);
        } else {
            helperActor.asyncSetState(ActionActor.ActionActorState.IDLE);
        }
    }

    /**
     * Removes the assignment, clears the last target and sets the actor idle. It then calls free
     * on the actor's UserAnimalHelper, which must therefore be set. Finally it reports
     * HELPER_FINISH_ACT to the server with no target.
     */
    public static void freeHelper(HelperActor helperActor) {
        assignedHelpers.remove(helperActor);
        helperActor.lastTargetActor = null;
        helperActor.asyncSetState(ActionActor.ActionActorState.IDLE);
        helperActor.getUserAnimalHelper().free();
        ServerApi.takeAction(ServerAction.HELPER_FINISH_ACT, helperActor, (PlaceableActor) null, null, true);
    }

    /**
     * Scans all assignments and compares targets by reference, returning the first matching helper
     * or null.
     */
    public static HelperActor getAssignedHelper(PlaceableActor targetActor) {
        for (Map.Entry<HelperActor, PlaceableActor> entry : assignedHelpers.entrySet()) {
            HelperActor helperActor = entry.getKey();
            PlaceableActor otherTarget = entry.getValue();
            if (otherTarget == targetActor) {
                return helperActor;
            }
        }
        return null;
    }

    public static void freeAssignedHelper(PlaceableActor targetActor) {
        HelperActor helperActor = getAssignedHelper(targetActor);
        if (helperActor != null) {
            freeHelper(helperActor);
        }
    }

    /**
     * Returns an empty string instead of null when no image checksum is stored.
     */
    public String getImageMd5() {
        return (imageZipMd5 == null) ? "" : imageZipMd5;
    }

    /**
     * Loads lazily from a path built from the helper id; on any exception it returns null without
     * caching, so the next call tries again.
     */
    public GameAssetManager.TextureAsset getMarketTextureAsset() {
        if(marketTextureAsset == null) {
            try {
                String path = "boundhelpers/" + id + "_market.png";
                marketTextureAsset = GameAssetManager.TextureAsset.get(path,
                        Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,0,0,164 ,164, false);
            } catch (Exception e) {
                return null;
            }
        }
        return marketTextureAsset;
    }

    /**
     * Clears the maps only; it does not free the helpers or notify the server.
     */
    public static void disposeOnFinish(){
        assignedHelpers.clear();
        allHelpers.clear();
    }


}
