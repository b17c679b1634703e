/*
 * Represents one asset a player owns on the map: its current state in the asset's chain of states,
 * its tile position, its timing fields, and the actor that draws it. Three static registries index
 * instances by current state, by category and, for stored items, by asset. The id-and-state
 * constructors fill the first two, moveToNextState and moveToLastState keep the state index in
 * step, remove drops the instance, and disposeOnFinish empties all three. The static queries
 * (getActors, getAllUserAsset, getShadowAura and the inventory lookups) read only these
 * registries, so they see just the instances that are registered and not removed. place or
 * placeInventoryItem creates the actor on the tile at xpos, ypos, and the aura and transition
 * queries then read fields of that actor.
 */
package com.draviria.jewelmountain.user;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAsset {
    /**
     * Stays zero until a constructor assigns it; the (state, x, y) constructor draws it from
     * User.getNextUserAssetOrHelperId().
     */
    public long id = 0;
    /**
     * Filled by getAsset from the state on the first call; later state changes do not refresh it.
     */
    private Asset asset;
    private AssetState state;
    /**
     * Tile coordinates that place and placeInventoryItem pass to TileActor.getTileActorAt.
     */
    public int  xpos, ypos;
    public boolean flipStatus;
    public long stateStartTime;
    public long activityStartTime;
    /**
     * Key that getState uses to look the state up through AssetHelper while state is null.
     */
    private int assetStateId;
    public PlaceableActor associatedActor;
    private int happiness = 0;
    public boolean isInventoryItem = false; //Check whether placeable asset is stored in user inventory, i.e. not yet placed

    /**
     * Cache filled by getNextActivity; both state moves reset it to null so that it is reloaded
     * from the new state.
     */
    private Activity nextActivity = null;
    /**
     * Holds the state from before the last moveToNextState or moveToLastState;
     * getPreviousActivityId and getPreviousActivityTime read it.
     */
    private AssetState previousAssetState = null;
    /**
     * Registry of user assets keyed by current state; getAllUserAsset, getActors and the aura
     * queries read only this map, so an instance missing from it is invisible to them.
     */
    private static Map<com.draviria.jewelmountain.db.AssetState, List<UserAsset>> assetStateMap = new HashMap<com.draviria.jewelmountain.db.AssetState, List<UserAsset>>();
    /**
     * Filled once at construction; state moves leave it as it is.
     */
    private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
    private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
    public static Asset expansionAsset = null;

    /**
     * Registers the instance in no map; only the constructors taking a state index the new object.
     */
    public UserAsset() {

    }

    public UserAsset(long id, AssetState state, int x, int y) {
        this.id = id;
        this.state = state;
        xpos = x;
        ypos = y;

        // Both registrations run here, so every instance built through this constructor is at once
        // visible to the static queries.
        addToAssetStateMap();
        addToCategoryAssetMap();
    }

    public UserAsset(AssetState state, int x, int y) {
        this(User.getNextUserAssetOrHelperId(), state, x, y);
    }

    /**
     * stateStartTime and activityStartTime are unboxed into long fields, so passing null for
     * either throws NullPointerException.
     */
    public UserAsset(long id, AssetState state, int x, int y, Long stateStartTime, Long activityStartTime, boolean flipStatus, boolean inventoryItem) {
        this(id, state, x, y);
        this.stateStartTime = stateStartTime;
        this.activityStartTime = activityStartTime;
        this.flipStatus = flipStatus;
        this.isInventoryItem = inventoryItem;
    }

    //Returns true if current Asset can be transition, false if not
    public boolean canTransition() {
        return (getNextActivity() != null);
    }

    /**
     * A state that was never registered yields 0 rather than null.
     */
    public static int getAssetStateCount(AssetState state) {
        List<UserAsset> l = assetStateMap.get(state);

        return l != null ? l.size() : 0;
    }

    /**
     * Creates the state's list on first use. If no state can be resolved, it registers nothing,
     * and calling it twice adds a duplicate entry.
     */
    public void addToAssetStateMap() {
        state = getState();

        if (state != null) {
            if (!assetStateMap.containsKey(state)) {
                assetStateMap.put(state, new ArrayList<UserAsset>());
            }

            assetStateMap.get(state).add(this);
        }
    }

    //Add userAsset to categoryAssetMap map
    public void addToCategoryAssetMap() {
        if (!categoryAssetMap.containsKey(getAsset().getAssetCategory())) {
            categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
        }

        categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
    }

    /**
     * Returns the registry's own list, so a caller that changes it changes the registry; returns
     * null for a category with no user assets.
     */
    public static List<UserAsset> getUserAssetForCategory(AssetCategory assetCatgory) {
        return categoryAssetMap.get(assetCatgory);
    }

    // Change the state of UserAsset to the next state
    public void moveToNextState() {
        // The instance is taken out of the old state's list before the state changes, because the
        // map is keyed by the state object itself.
        previousAssetState = state;

        assetStateMap.get(state).remove(this);

        state = state.getNextAssetState();

        addToAssetStateMap();

        // Clearing the cache makes canTransition and getNextActivity use the new state's activity
        // instead of the old one.
        nextActivity = null;
    }

    // Change the state of UserAsset to the last state
    public void moveToLastState() {
        previousAssetState = state;

        assetStateMap.get(state).remove(this);

        // Jumps straight to the asset's final state and skips any states in between;
        // categoryAssetMap is not touched.
        state = state.getAsset().getLastState();

        addToAssetStateMap();

        nextActivity = null;
    }

    // If nextActivity is null then load nextActivity
    public Activity getNextActivity() {
        // The activity is loaded lazily and kept until a state move clears it; a null result is
        // not cached, so the lookup repeats on each call.
        if (nextActivity == null) {
            AssetState assetState = getState();
            if (assetState == null) {
                nextActivity = null;
            } else {
                nextActivity = assetState.getActivity();
            }
        }

        return nextActivity;
    }

    // If currentAssetState is null then load currentAssetState
    public AssetState getState() {
        // Tries two lookups by assetStateId: first AssetHelper.getAssetState, then
        // AssetHelper.getInstance if the first gives nothing.
        if (state == null) {
            state = AssetHelper.getAssetState(assetStateId);
        }
        if (state == null) {
            state = AssetHelper.getInstance(AssetState.class, assetStateId, true);
        }
        return state;
    }

    /**
     * Returns false when o is null or either side has no state; otherwise it compares the two
     * states' Assets with equals, so two user assets in different states of the same asset match.
     */
    public boolean hasSameAsset(UserAsset o) {
        AssetState st1;
        AssetState st2;

        st1 = getState();

        st2 = (o != null) ? o.getState() : null;

        return (st1 != null) && (st2 != null) && st1.getAsset().equals(st2.getAsset());
    }

    public Asset getAsset() {
        if (asset == null) {
            AssetState as = getState();
            if (as != null) {
                asset = as.getAsset();
            }
        }
        return asset;
    }

    /**
     * Reads the current state's activity directly instead of the nextActivity cache, and returns
     * the literal "NULL - String" when there is no state or no activity.
     */
    public String getAssetStateActivityName() {
        AssetState assetState = getState();

        if (assetState != null) {

            Activity activity = assetState.getActivity();

            if (activity != null) {
                return activity.id;
            }
        }

        return "NULL - String";
    }

    public String getPreviousActivityId() {
        if (previousAssetState != null) {
            Activity activity = previousAssetState.getActivity();

            if (activity != null) {
                return activity.id;
            }
        }

        return null;
    }

    /**
     * Gives the activity duration of the state held before the last move, or 0 if the asset has
     * never moved.
     */
    public long getPreviousActivityTime() {
        return (previousAssetState != null) ? previousAssetState.activityDuration : 0;
    }

    /**
     * Builds an actor of the class set for this asset's category on the tile at xpos, ypos, counts
     * it in User.houseCount when it is a countable house, and keeps it as associatedActor.
     */
    public PlaceableActor place() {
        TileActor at = TileActor.getTileActorAt(xpos, ypos, true);
        PlaceableActor newActor = Asset.place(this, at, getAsset().getAssetCategory().getActorClass(), flipStatus);

        if (getAsset().isCountableHouse()) {
            User.houseCount++;
        }

        newActor.setFlippedStatus(flipStatus);

        associatedActor = newActor;
        return newActor;
    }

    /**
     * Places the item as a DraggableActor and also counts houses. Purchase mode is switched on if
     * it is off, the tile at xpos, ypos is checked for availability, and the actor becomes the
     * stage's context actor.
     */
    public PlaceableActor placeInventoryItem() {
        TileActor at = TileActor.getTileActorAt(xpos, ypos, true);
        DraggableActor newActor = Asset.place(this, at, DraggableActor.class, flipStatus);

        if (getAsset().isCountableHouse()) {
            User.houseCount++;
        }
        newActor.setFlippedStatus(flipStatus);

        if (!KiwiGame.gameStage.purchaseMode)
            KiwiGame.gameStage.startPurchaseMode();

        newActor.checkAndShowAvailability(at);

        KiwiGame.gameStage.setContextActor(newActor, true);
        return newActor;
    }

    public PlaceableActor getAssociatedActor() {
        return associatedActor;
    }

    public void setAssociatedActor(PlaceableActor actor) {
        associatedActor = actor;
    }

    public String toString() {
        return "UserAsset: [" + "asset:" + this.getAsset() + "], state: " + this.getState() + " ]";
    }

    public void addHappinessCount(int value) {
        happiness = happiness + value;
        // The local total changes first. The server action is given associatedActor, which is null
        // until place or setAssociatedActor has run.
        ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null, true);
    }

    public int getHappinessCount() {
        return happiness;
    }

    /**
     * The Long argument is unboxed into a long field, so null throws NullPointerException.
     */
    public void setStateStartTime(Long time) {
        stateStartTime = time;
    }

    public Long getStateStartTime() {
        return stateStartTime;
    }

    /**
     * Null throws NullPointerException on unboxing, as in setStateStartTime.
     */
    public void setActivityStartTime(Long time) {
        activityStartTime = time;
    }

    public Long getActivityStartTime() {
        return activityStartTime;
    }

    public boolean isInTransition() {
        // Example: stateStartTime 1000 and activityStartTime 1500 give true; a zero in either
        // field gives false whatever the other holds.
        return stateStartTime != 0 && activityStartTime > 0 && stateStartTime <= activityStartTime;
    }

    public void cancelActivity() {
        // Example: with stateStartTime 1000 this stores 999, so the stateStartTime <=
        // activityStartTime test in isInTransition fails.
        activityStartTime = stateStartTime - 1; // for the asset to be considered as transition state
    }

    /**
     * Drops this instance from the list of every state of its asset, not only the current state,
     * and from its category list. Emptied lists stay in the maps, and the inventory registry is
     * not touched.
     */
    public void remove() {
        Iterator<AssetState> itr = assetStateMap.keySet().iterator();
        while (itr.hasNext()) {
            AssetState next = itr.next();
            if (next.getAsset().equals(this.getAsset())) {
                assetStateMap.get(next).remove(this);
            }
        }

        Iterator<AssetCategory> itr2 = categoryAssetMap.keySet().iterator();
        while (itr2.hasNext()) {
            AssetCategory next = itr2.next();
            if (next.equals(this.getAsset().getAssetCategory())) {
                categoryAssetMap.get(next).remove(this);
            }
        }

        associatedActor = null;
    }

    /**
     * Stops once count actors are gathered. A count of 0 or below never equals the list size, so
     * every actor is returned, and user assets with no associatedActor add null entries.
     */
    public static List<PlaceableActor> getActors(AssetState state, int count) {
        List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
        List<UserAsset> uaList = assetStateMap.get(state);

        if (uaList != null) {
            for (UserAsset userAsset : uaList) {
                actorList.add(userAsset.associatedActor);
                if (actorList.size() == count) {
                    break;
                }
            }
        }
        return actorList;
    }

    /**
     * Walks every registered state whose asset equals the given one, in HashMap key order, and
     * returns as soon as count actors are collected. With transitionableOnly set, each matching
     * user asset needs a non-null associatedActor.
     */
    public static List<PlaceableActor> getActors(Asset asset, int count, boolean transitionableOnly) {
        List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
        Set<com.draviria.jewelmountain.db.AssetState> assetStateList = assetStateMap.keySet();

        if (assetStateList != null) {
            for (com.draviria.jewelmountain.db.AssetState assetState : assetStateList) {
                if (assetState.getAsset().equals(asset)) {
                    for (UserAsset userAsset : assetStateMap.get(assetState)) {
                        if (!transitionableOnly || userAsset.associatedActor.canTransition()) {
                            actorList.add(userAsset.associatedActor);
                            if (actorList.size() == count) {
                                return actorList;
                            }
                        }
                    }
                }
            }
        }
        return actorList;
    }

    public static List<PlaceableActor> getActors(Asset asset, boolean transitionableOnly) {
        // -1 never equals a list size, so every matching actor is returned.
        return getActors(asset, -1, transitionableOnly);
    }

    /**
     * Existing UserAsset objects keep their fields but drop out of every static query until they
     * are registered again.
     */
    public static void disposeOnFinish() {
        assetStateMap.clear();
        categoryAssetMap.clear();
        userAssetsInventoryMap.clear();
    }

    //Return shadow aura
    public static int getShadowAura() {
        // For each registered user asset that is complete, or under construction with its actor
        // transitioning, this adds the aura from its current state onward. It then adds any
        // auraRewards on its actor, which it reads every time, so each registered asset needs an
        // associatedActor.
        int aura = 0;

        List<UserAsset> userAssets = getAllUserAsset();
        for (UserAsset ua : userAssets) {
            if ((ua.getState().name).equals(AssetState.COMPLETE_STATE) || ((ua.getState().name).equals(AssetState.CONSTRUCT_STATE) && ua.associatedActor.isTransitioning)) {
                aura += getAuraRewards(ua);
            }

            if (ua.associatedActor.auraRewards != 0) {
                aura += ua.associatedActor.auraRewards;
            }
        }

        return aura;
    }

    //Return aura of UserAsset from its current state onward
    public static int getAuraRewards(UserAsset userAsset) {
        // Example: states rewarding 2 and then 3 aura, where the second has no next state, give 5.
        AssetState state = userAsset.getState();
        int auraReward = 0;

        while (state != null) {
            auraReward += state.getRewardQuantity(DbResource.Resource.AURA);
            state = state.getNextAssetState();
        }
        return auraReward;
    }

    public int getAuraRewards() {
        // Starts from the asset's first state rather than the current one, so it gives the aura of
        // the whole chain whatever the progress.
        AssetState state = getState().getAsset().getFirstState();
        int auraReward = 0;

        while (state != null) {
            auraReward += state.getRewardQuantity(DbResource.Resource.AURA);
            state = state.getNextAssetState();
        }
        return auraReward;
    }

    //Return all non-expansion UserAssets that are complete or transitioning in CONSTRUCT_STATE
    public static List<UserAsset> getAllUserAssetInConstructState() {
        List<UserAsset> uaConstructAndCompleteStateMap = new ArrayList<UserAsset>();

        List<UserAsset> userAssets = getAllUserAsset();
        for (UserAsset ua : userAssets) {
            // Uses the same state test as getShadowAura, so the under-construction case reads
            // associatedActor and needs it set.
            if ((!ua.getAsset().getAssetCategory().equals(Config.AssetCategoryName.EXPANSIONS))) {
                if ((ua.getState().name).equals(AssetState.COMPLETE_STATE) || ((ua.getState().name).equals(AssetState.CONSTRUCT_STATE) && ua.associatedActor.isTransitioning)) {
                    uaConstructAndCompleteStateMap.add(ua);
                }
            }
        }
        return uaConstructAndCompleteStateMap;
    }

    public static List<UserAsset> getAllBorderAsset() {
        List<UserAsset> allBorderAsset = new ArrayList<UserAsset>();
        List<UserAsset> userAssets = getAllUserAsset();

        for (UserAsset ua : userAssets) {
            // Keeps the user assets whose category equals Config.AssetCategoryName.BGS.
            if (ua.getAsset().getAssetCategory().equals(Config.AssetCategoryName.BGS)) {
                allBorderAsset.add(ua);
            }
        }
        return allBorderAsset;
    }

    public static List<UserAsset> getAllUserAsset() {
        // Builds a fresh flat list from the state registry only, so its order follows HashMap
        // iteration and inventory entries are not consulted.
        List<UserAsset> userAssets = new ArrayList<UserAsset>();

        for (Map.Entry<com.draviria.jewelmountain.db.AssetState, List<UserAsset>> entry : assetStateMap.entrySet()) {
            for (UserAsset ua : entry.getValue()) {
                userAssets.add(ua);
            }
        }

        return userAssets;
    }

    public static List<Asset> getAllAssetInInventory() {
        // Gives one entry per asset key, in HashMap order, not one per stored user asset.
        List<Asset> inventoryAssets = new ArrayList<Asset>();

        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
            inventoryAssets.add(entry.getKey());
        }

        return inventoryAssets;
    }

    //Add userAsset to userAssetsInventoryMap map
    public void addUserAssetToInventory() {

        Asset ass = getState().getAsset();
        // Matches an existing key by id rather than by map lookup, so a different Asset object
        // with the same id joins the existing list. Adding the same user asset twice stores it
        // twice.
        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
            if (entry.getKey().id.equals(ass.id)) {
                entry.getValue().add(this);
                return;
            }
        }
        List<UserAsset> uassets = new ArrayList<UserAsset>();
        uassets.add(this);
        userAssetsInventoryMap.put(ass, uassets);
    }

    public void removeAssetFromInventory() {
        // Example: a matching list of 3 loses this entry and keeps 2; a list of 1 falls through
        // the loop, and the whole key is then removed from the map.
        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
            if (entry.getKey().id.equals(getState().getAsset().id)) {
                if (entry.getValue().size() > 1) {
                    entry.getValue().remove(this);
                    return;
                }
            }
        }
        userAssetsInventoryMap.remove(getState().getAsset());
    }

    public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
        // Looks up by the Asset key itself and returns null when the asset has no stored user
        // assets.
        return userAssetsInventoryMap.get(asset);
    }

    public static int getInventoryAssetCount() {
        // Counts distinct assets, not items: three copies of one asset and one of another give 2.
        return userAssetsInventoryMap.size();
    }

    public static boolean isAssetPresentInInventory(Asset asset) {
        if(userAssetsInventoryMap.get(asset) != null && userAssetsInventoryMap.get(asset).size() > 0) {
            return true;
        }
        return false;
    }

    public static Actor getTownSquare() {
        PlaceableActor townSquare = null;
        // Fetches every actor of the entry-point building without a transition filter, and returns
        // the first one whose asset id matches, or null if there is none.
        List<PlaceableActor> existingActors = UserAsset.getActors(AssetHelper.getInstance(Asset.class, Config.ENRTY_POINT_BUILDING_ID), false);
        for (PlaceableActor placeableActor : existingActors) {
            if (placeableActor.userAsset.getAsset().id.equals(Config.ENRTY_POINT_BUILDING_ID)) {
                townSquare = placeableActor;
                break;
            }
        }

        return townSquare;
    }
}
