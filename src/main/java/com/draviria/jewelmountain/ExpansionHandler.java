/*
 * Decides when queued asset states get placed on a tile after an expansion. Callers queue an asset
 * state with prioritize and lower its remaining quantity with deprioritize. afterExpansion counts
 * each expansion in user preferences and places the head of the queue once enough expansions have
 * passed since the last placement. A queue and a map keyed by asset state hold the same
 * ExpansionData entries. A max-range model advances on each expansion and resets after a
 * placement, and disposeOnFinish clears all of this static state.
 */
package com.draviria.jewelmountain;

import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.DistributedProbabilityModel;
import com.draviria.jewelmountain.util.MaxRangeProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * All logic related to expansion.
 *
 */

public class ExpansionHandler {

    private static final String CURRENT_EXPANSION_INDEX = "expansionCount";
    private static final String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
    /**
     * The queue keeps insertion order and the map lets an entry be found by its state; both hold
     * the same ExpansionData objects.
     */
    private static Queue<ExpansionData> expansionAssetPriorityQueue = new LinkedList<>();
    private static Map<AssetState, ExpansionData> assetStateExpansionDataMap = new HashMap<>();

    public static List<Float> autoGenerationProbability;
    private static List<Asset> expansionAssets;

    private static MaxRangeProbabilityModel maxRangeModel;
    private static int[] modelParams;
    private static DistributedProbabilityModel distributedModel;

    /**
     * Does nothing for a state that is not queued. Once the quantity reaches zero or below, the
     * entry leaves both collections; for example, 3 decremented by 5 gives -2, so it is removed.
     */
    public static synchronized void deprioritize(AssetState assetState, int quantity) {
        ExpansionData eData = assetStateExpansionDataMap.get(assetState);
        if (eData != null) {
            eData.decrement(quantity);
        }
    }

    /**
     * Ignores a state that is already queued, leaving its quantity and index unchanged, and
     * ignores a quantity of zero or less. expansionIndex is how many expansions must pass since
     * the last placement.
     */
    public static synchronized void prioritize(AssetState assetState, int quantity, int expansionIndex){
        if (!assetStateExpansionDataMap.containsKey(assetState) && quantity > 0) {
            ExpansionData eData = new ExpansionData();
            eData.assetState = assetState;
            eData.quantity = quantity;
            eData.expansionIndex = expansionIndex;

            expansionAssetPriorityQueue.add(eData);
            assetStateExpansionDataMap.put(assetState, eData);
        }
    }

    private static int getLastAssetExpansionIndex() {
        int index = 0;
        String lastAssetExpansionIndex = User.getPreference(LAST_ASSET_EXPANSION_INDEX);
        // A missing preference is stored as 0, so later reads find a value.
        if (lastAssetExpansionIndex == null) {
            setLastAssetExpansionIndex(0);
        } else {
            index = Integer.parseInt(lastAssetExpansionIndex);
        }
        return index;
    }

    private static void setLastAssetExpansionIndex(int lastAssetExpansionIndex) {
        User.setPreference(LAST_ASSET_EXPANSION_INDEX, lastAssetExpansionIndex);
    }

    private static int getCurrentExpansionIndex() {
        String currentExpansionIndex = User.getPreference(CURRENT_EXPANSION_INDEX);
        return currentExpansionIndex == null? 0 : Integer.parseInt(currentExpansionIndex);
    }

    /**
     * Returns the new count; a stored "4" becomes 5 and 5 is returned.
     */
    private static int incrementCurrentExpansionIndex() {
        int currentExpansionIndex = getCurrentExpansionIndex();
        User.setPreference(CURRENT_EXPANSION_INDEX, currentExpansionIndex + 1);
        return currentExpansionIndex + 1;
    }

    /**
     * Returns true if an actor was placed.
     */
    public synchronized static boolean afterExpansion(TileActor tileActor) {

        boolean result = true;
        int currentExpansionIndex = incrementCurrentExpansionIndex();

        //init maxRangeModel
        if (maxRangeModel == null || modelParams == null) {
            // The model is built once from the first two parameters and rebuilt only after
            // disposeOnFinish nulls it.
            modelParams = AssetHelper.getExpansionActorModelParams();
            maxRangeModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
        }

        // The model advances on every expansion, whether or not anything is queued.
        maxRangeModel.increment();
        PlaceableActor placedActor = null;
        if (!expansionAssetPriorityQueue.isEmpty()) {
            ExpansionData eData = expansionAssetPriorityQueue.peek();

            //check if expansionIndex for asset has reached.
            int expansionsDoneSinceLastAsset = getCurrentExpansionIndex() - getLastAssetExpansionIndex();
            if (expansionsDoneSinceLastAsset >= eData.expansionIndex) {
                // peek leaves the entry queued; it leaves only when deprioritize brings its
                // quantity to zero. place may return null, and then the result is false.
                placedActor = eData.assetState.place(tileActor, DraggableActor.class, false);
            }
        } else if (maxRangeModel.canExecute()) {
            //TODO add a new actor
        }

        if (placedActor != null) {
            ServerApi.takeAction(ServerAction.ADD, placedActor, null, true);

            //notify state change.
            placedActor.initializeStateTransitions();
            placedActor.unfocus();
            if (!GuidedTaskGroup.isGameActive()) {
                GuidedTaskGroup.setTouchable(placedActor, false, false);
            }

            QuestTask.notifyAction(ActivityTaskType.EXPANSION, placedActor.userAsset.getAsset(), placedActor.userAsset.getState());

            //update lastAssetExpansion index and reset model params.
            setLastAssetExpansionIndex(currentExpansionIndex);
            maxRangeModel.reset();
        } else {
            // Also reached when the queue has an entry whose threshold is not yet met.
            result = false;
        }

        return result;
    }

    private static Asset getNextExpansionAsset() {

        //init expansionAssets
        if (expansionAssets == null || expansionAssets.isEmpty()) {
            // Rebuilt whenever the list is empty, which includes after disposeOnFinish clears it.
            expansionAssets = new ArrayList<>(AssetCategory.getAllAssets(Config.AssetCategoryName.EPICDEBRIS));
            autoGenerationProbability = AssetHelper.getAssetGenerationProbability(expansionAssets);
            distributedModel = new DistributedProbabilityModel(autoGenerationProbability, true);
        }
        int nextIndex = distributedModel.getNextIndex();

        //fall back to the first asset when the model yields no index.
        return (nextIndex != -1 ? expansionAssets.get(nextIndex) : expansionAssets.get(0));
    }

    /**
     * Cleanup memory while quitting the Expansion state.
     */
    public static void disposeOnFinish() {
        expansionAssetPriorityQueue.clear();
        assetStateExpansionDataMap.clear();
        if (expansionAssets != null) {expansionAssets.clear();}
        if (autoGenerationProbability != null) {autoGenerationProbability.clear();}

        // Nulling these makes the next afterExpansion reload the model parameters.
        maxRangeModel = null;
        modelParams = null;
        distributedModel = null;
    }

    /**
     * One queued placement request. Because equals is not overridden, remove(this) matches this
     * exact object.
     */
    private static class ExpansionData {
        private AssetState assetState;
        private int quantity;
        private int expansionIndex;

        private void decrement(int quantity) {
            this.quantity -= quantity;
            if (this.quantity <= 0) {
                expansionAssetPriorityQueue.remove(this);
                assetStateExpansionDataMap.remove(assetState);
            }
        }
    }


}
