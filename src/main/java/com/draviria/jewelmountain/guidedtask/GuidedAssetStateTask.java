/*
 * Guides the player through buying one asset from the shop, placing it, and advancing a placed
 * copy to a target state. It does this by choosing, one step at a time, which UI widget or game
 * actor the pointer and narration point at. checkForExistingActor finds the placed instance
 * (targetActor) and, through updateCollectableStatus, sets isCollectableTask; most later steps
 * branch on those two fields. getNextWidgetId picks the next step when the current widget is
 * handled, and nextWidgetNotVisible recovers when the pointed widget is missing. bcrPopupSeen
 * links getWidget's handling of the building completion requirements popup across calls, so the
 * popup's blocked GUE buttons are registered once per showing and removed once after it closes.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.AssetStateRewardCollectable;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.List;
import java.util.Set;

/**
 * Widget sequence task whose guided task target is an Asset and whose action is the AssetState
 * that asset must reach.
 */
class GuidedAssetStateTask extends WidgetSequenceTask
{
    /**
     * Placed instance of the asset whose state is still before the target state; stays null until
     * checkForExistingActor finds one.
     */
    private PlaceableActor targetActor;
    /**
     * First actor found by findCollectableActor that sits in a state rewarding the required
     * collectable.
     */
    private PlaceableActor collectableActor;
    
    private TileActor tileActor;
    
    /**
     * Set the first time getWidget resolves a widget of the active completion requirements popup,
     * and cleared once the popup is gone, so GUE button registration and removal each happen once
     * per showing.
     */
    private boolean bcrPopupSeen;
    private Asset asset;
    private AssetState assetState;
    private AssetCategory category;

    private Collectable requiredCollectable;

    /**
     * Recomputed from targetActor's current state by updateCollectableStatus; keeps its last value
     * while targetActor is null.
     */
    private boolean isCollectableTask = false;

    public GuidedAssetStateTask(GuidedTask guidedTask, int quantity)
    {
        super(guidedTask, quantity);
        
        // Plain casts: a guided task whose target is not an Asset, or whose action is not an
        // AssetState, throws ClassCastException here.
        asset = (Asset) this.guidedTask.getTarget();
        assetState = (AssetState) this.guidedTask.getAction();
        category = asset.getAssetCategory();
        bcrPopupSeen = false;
    }
    
    /**
     * Walks the reward entries in list order and asks UserAsset for one actor per rewarding state;
     * the first non-empty result supplies the actor. When none matches, collectableActor keeps its
     * previous value.
     */
    private void findCollectableActor(Collectable requiredCollectable)
    {
        List<AssetStateRewardCollectable> assetStateRewardCollectables = AssetHelper.getAssetStateRewardCollectables(requiredCollectable);
        for (AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables) {
            List<PlaceableActor> actors = UserAsset.getActors(assetStateRewardCollectable.getState(), 1);
            if (!actors.isEmpty()) {
                collectableActor = actors.get(0);
                break;
            }
        }
    }
    
    /**
     * True only when the target's current state lists collectables and they are not yet
     * sufficient; for example, a null or empty list gives false even if sufficiency would fail.
     */
    private void updateCollectableStatus()
    {
        if (targetActor != null) {
            AssetState currentState = targetActor.userAsset.getState();
            List<AssetStateCollectable> requiredCollectables = currentState.getAllCollectables();
            isCollectableTask = (requiredCollectables != null) 
                    && !requiredCollectables.isEmpty()
                    && !currentState.areCollectablesSufficient();
        }
    }
    
    /**
     * Takes the first placed actor of this asset whose state the target state is after, then
     * refreshes isCollectableTask for it. When no actor qualifies, targetActor is not cleared and
     * keeps any earlier match.
     */
    private void checkForExistingActor()
    {
        List<PlaceableActor> existingActors = UserAsset.getActors(asset, true);
        for (PlaceableActor existingActor : existingActors) {
            if (assetState.isAfter(existingActor.userAsset.getState()) ) {
                targetActor = existingActor;
                updateCollectableStatus();
                break;
            }
        }
    }
    
    @Override
    public boolean activate()
    {
        // Runs before base activation, so targetActor and isCollectableTask already describe the
        // world when the base class starts the sequence.
        checkForExistingActor();
        boolean activationStatus = super.activate();
        return activationStatus;
    }
    
    @Override
    public boolean update(int quantity)
    {
        boolean result = false;
        
        // Each task actor whose state changed uses up one unit of quantity. For example, with
        // quantity 2, the first change leaves 1 and the actor stays; the second reaches 0.
        Set<Actor> taskActors = getAllActors();
        for (Actor actor : taskActors) {
            
            if (hasStateChanged(actor) ) {
                
                this.quantity--;
                switch (this.quantity) {
                // At zero a stampable asset is not removed: confirm is disabled, the pointer moves
                // to cancel, and false is returned. Other assets fall through to removal.
                case 0:
                    if (asset.isStampable()) {
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
                        setCurrentWidget(WidgetId.EDIT_CANCEL_BUTTON);
                        return result;
                    }
                    break;
                
                // Quantity -1 only removes the actor; lower values also go to default and keep it.
                case -1: 
                    break;
                default:
                    // Actor stays until the remaining quantity is used up
                    continue;
                }
                remove(actor);
            }
        }
        // The task counts as finished when no directed pointers remain.
        result = directedPointerMap.isEmpty();
        return result;
    }
    
    /**
     * False when nothing is context-selected; otherwise compares the selected actor's asset with
     * this task's asset.
     */
    private boolean targetAssetSelected()
    {
        boolean selected = false;
        if (KiwiGame.gameStage.contextSelectedActor != null) {
            Asset purchaseAsset = KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset();
            selected = asset.equals(purchaseAsset);
        }
        return selected;
    }

    @Override
    protected RelativePosition getPointerDirection()
    {
        RelativePosition position;
        // Shop, market and edit buttons get the pointer from above, the requirements popup close
        // button from the right, and the plain close button from below.
        switch (currentWidgetId) {
            case JMSHOPBUTTON:
            case MARKET_CATEGORY_BUTTON:
            case MARKET_ITEM_PANEL:
            case EDIT_CANCEL_BUTTON:
            case EDIT_CONFIRM_BUTTON:
                position = RelativePosition.TOPCENTER;
                break;
            case BCR_CLOSE_BUTTON:
                position = RelativePosition.RIGHTCENTER;
                break;
            case CLOSE_BUTTON:
                position = RelativePosition.BOTTOMCENTER;
                break;
            default: position = super.getPointerDirection();
                break;
        }
        return position;
    }

    @Override
    protected Group getPointerGroup()
    {
        Group hudGroup;
        // Shop button pointers live in the HUD group; market panels and the complete building
        // popup's buttons live in the popup group.
        switch (currentWidgetId) {
            case JMSHOPBUTTON:
                hudGroup = GuidedTaskGroup.hudGroup;
                break;
            case MARKET_CATEGORY_BUTTON:
            case MARKET_ITEM_PANEL:
            case CLOSE_BUTTON:
            case RETURN_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                hudGroup = GuidedTaskGroup.popupGroup;
                break;
            default: hudGroup = super.getPointerGroup();
                break;
        }
        return hudGroup;
    }

    @Override
    protected Actor getWidget(WidgetId widgetId)
    {
        Actor actor;
        switch (widgetId) {
            // Both task actors may be null here: no placed instance found yet, or no collectable
            // actor found.
            case GUIDED_ASSET_STATE_TASK_GAME_ACTOR: 
                actor = targetActor;
                break;

            case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
                actor = collectableActor;
                break;

            case BUILDING_REQUIREMENTS_FULFILL:
            case BCR_CLOSE_BUTTON: 
                // Resolved only from the active completion requirements popup. On its first
                // resolution per showing, the popup's GUE buttons are registered: fulfill and gold
                // for a collectable task, the close button otherwise.
                BasePopup popup = BasePopUpManager.getInstance().findPopUp(WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName());
                if (popup != null && popup.isActivated()) {
                    actor = popup.getWidget(widgetId.getName());
                    if (actor != null) {
                        if (!bcrPopupSeen) {
                            
                            // Fixing the erroneous call back when there is no target actor
                            if (targetActor == null) {
                                // Finds the target first, so isCollectableTask reflects the real
                                // placed instance before the button set is chosen.
                                checkForExistingActor();
                            }
                            
                            if (isCollectableTask) {
                                //only in collectable task
                                GenericTable.addToGUEButtons(WidgetId.BUILDING_COMPLETION_REQUIREMENTS, WidgetId.BUILDING_REQUIREMENTS_FULFILL);
                                GenericTable.addToGUEButtons(WidgetId.BUILDING_COMPLETION_REQUIREMENTS, WidgetId.BUILDINGREQGOLDBTN);
                            } else {
                                GenericTable.addToGUEButtons(WidgetId.BUILDING_COMPLETION_REQUIREMENTS, WidgetId.BCR_CLOSE_BUTTON);
                            }
                            bcrPopupSeen = true;
                        } 
                        // Returns the popup widget; later calls while the popup stays open return
                        // it without registering again.
                        break;
                    }
                } else {
                    // Reached when the popup is absent or inactive. A popup that is active but
                    // lacks the widget skips this cleanup and just yields null.
                    if (bcrPopupSeen) {
                        if (isCollectableTask) {
                            // this removes the popup filter, for the next time the popup appears.
                            GenericTable.removeFromGUEButtons(WidgetId.BUILDING_COMPLETION_REQUIREMENTS, WidgetId.BUILDING_REQUIREMENTS_FULFILL);
                            GenericTable.removeFromGUEButtons(WidgetId.BUILDING_COMPLETION_REQUIREMENTS, WidgetId.BUILDINGREQGOLDBTN);
                            KiwiGame.uiStage.getGuidedTaskGroup().deactivateArrowAndDialog(this);
                            // For a collectable task the flag is cleared only once no popup at all
                            // is visible, so the cleanup above repeats on later calls until then.
                            if (BasePopUpManager.hasNoVisiblePopup()) { 
                                KiwiGame.uiStage.getGuidedTaskGroup().deactivateTask(this);
                                bcrPopupSeen = false;
                            }
                        } else {
                            // Removing the bcr close button from the GUE blocked buttons
                            bcrPopupSeen = false;
                            GenericTable.removeFromGUEButtons(WidgetId.BUILDING_COMPLETION_REQUIREMENTS, WidgetId.BCR_CLOSE_BUTTON);
                        }
                    }
                }
                actor = null;
                break;

            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                // Retries the lookup, because the callout belongs to the target's activity status
                // and nothing can be pointed at without a target.
                if (targetActor == null) {
                    checkForExistingActor();
                }
                if (targetActor != null && targetActor.activityStatus != null) {
                    actor = targetActor.activityStatus.getWidget(widgetId);
                    if (actor != null) {
                        break;
                    }
                }
                actor = null;
                break;
            
            case CLOSE_BUTTON:
            case COMPLETE_ASSET_BUTTON:
                // targetActor must be set here, since its name forms the suffix of the complete
                // building popup id; the button is then looked up inside that popup.
                Actor completeAssetPopup = super.getWidget(WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(targetActor.name));
                if (completeAssetPopup != null) {
                    actor = KiwiGame.uiStage.getWidget((Group) completeAssetPopup, widgetId);
                } else {
                    actor = null;
                }
                break;

            case PURCHASE_MODE_CONTEXT_MENU:
            case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                // Purchase mode widgets exist for this task only while the selected actor is an
                // instance of this asset.
                if (targetAssetSelected() ) {
                    actor = KiwiGame.gameStage.contextSelectedActor;
                } else {
                    actor = null;
                }
                break;
            case EDIT_CANCEL_BUTTON: 
            case EDIT_CONFIRM_BUTTON:
                if (targetAssetSelected()) {
                    actor = super.getWidget(widgetId);
                } else {
                    actor = null;
                }
                break;

            default: actor = super.getWidget(widgetId);
                break;
        }
        return actor;
    }

    @Override
    protected WidgetId getNextWidgetId()
    {
        // Starts true and is cleared only when the target's collectables are sufficient.
        boolean needCollectables = true;
        DraggableActor contextActor = KiwiGame.gameStage.contextSelectedActor;

        if (currentWidgetId != null) {

            switch (currentWidgetId) {
                case JMSHOPBUTTON:
                case RETURN_BUTTON:
                    // The shop button is re-enabled before moving on to the category menu button
                    // of the asset's category.
                    KiwiGame.uiStage.activeModeHud.activateButton(WidgetId.JMSHOPBUTTON.getName());
                    return WidgetId.MARKETMENUBUTTON.setSuffix(category.id);
                    
                case EDIT_CANCEL_BUTTON:
                    return WidgetId.EDIT_CANCEL_BUTTON;
                    
                case MARKET_ITEM_PANEL:
                    // Confirm becomes the next step when the selected actor is being dragged over
                    // a valid tile, or for any quest other than "fue_quest_2". Otherwise confirm
                    // stays disabled and the pointer stays on the purchase mode actor.
                    if ((contextActor != null && contextActor.isDragged() && contextActor.isDragValidOnCurrentTile) ||
                            !GuidedTaskGroup.getQuestForTask(this).id.equals("fue_quest_2")) {
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
                        return WidgetId.EDIT_CONFIRM_BUTTON;
                    } else {
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
                        return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
                    }
                    
                case EDIT_CONFIRM_BUTTON: 
                    return WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON;
                    
                case DOOBER:
                case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
                    // Depends on requiredCollectable being set; its name forms the suffix of the
                    // doober id.
                    return WidgetId.DOOBER.setSuffix(requiredCollectable.getName());
                    
                case ACTIVITY_STATUS_CALLOUT_BUTTON:
                    // While the target is transitioning the step repeats; afterwards a collectable
                    // task moves to the popup close button and any other to the fulfill button.
                    if (targetActor == null || !targetActor.isTransitioning) {
                        return isCollectableTask ? WidgetId.BCR_CLOSE_BUTTON : WidgetId.BUILDING_REQUIREMENTS_FULFILL;
                    } else return WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON; // Wait for transition to complete
                case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                    return WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON;
                case BUILDING_REQUIREMENTS_FULFILL:
                    // After the popup has been seen and is now closed, the sequence goes back to
                    // the callout; otherwise the fulfill step repeats.
                    if (bcrPopupSeen) {
                        BasePopup popup = BasePopUpManager.getInstance().findPopUp(WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName());
                        if (popup == null || !popup.isActivated()) {
                            return WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON; // BCR popup was closed
                        }
                    }
                    return WidgetId.BUILDING_REQUIREMENTS_FULFILL;
                    
                case PURCHASE_MODE_CONTEXT_MENU:
                case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                    if ((contextActor != null && contextActor.isDragged() && contextActor.isDragValidOnCurrentTile) ||
                            !GuidedTaskGroup.getQuestForTask(this).id.equals("fue_quest_2")) {
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
                        return WidgetId.EDIT_CONFIRM_BUTTON;
                    } else {
                        GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, false);
                        return WidgetId.GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR;
                    }
                    
                case COMPLETE_BUILDING_POPUP:
                    if (targetActor.userAsset.getState().areCollectablesSufficient()) {
                        needCollectables = false;
                    }
                    // Sufficient collectables lead to the complete asset button; otherwise the
                    // player is sent to close the popup.
                    return needCollectables ? WidgetId.CLOSE_BUTTON : WidgetId.COMPLETE_ASSET_BUTTON;

                case BCR_CLOSE_BUTTON:
                    return WidgetId.BCR_CLOSE_BUTTON;

                case MARKETMENUBUTTON:
                    // The market menu step leads to the item panel of this asset's id.
                    return WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id);

                default:
                    break;
            }
        }
        // Any widget not handled above, and a null current widget, go to the base order.
        return super.getNextWidgetId();
    }

    @Override
    protected void nextWidgetNotVisible()
    {
        // While the shop is open, recovery stays inside it. An open category window leads back to
        // the category button. A matching selected category points at this asset's item, doing
        // nothing if no item is found. Any other category leads to the return button.
        Shop shop = KiwiGame.uiStage.market;
        if (shop != null && shop.isActivated()) {
            
            Actor shopCategoryWindow = KiwiGame.uiStage.getWidget(WidgetId.SHOP_CATEGORY_WINDOW);
            if (shopCategoryWindow != null) {
                setCurrentWidget(WidgetId.MARKETMENUBUTTON.setSuffix(category.id));
            } else if (category.equals(shop.selectedCategory)) {
                Actor shopItem = shop.getShopItem(category.id, asset.id);
                if (shopItem != null) {
                    setCurrentWidget(shopItem, WidgetId.MARKET_ITEM_PANEL);
                }
            } else {
                setCurrentWidget(WidgetId.RETURN_BUTTON);
            }
            return;
        }

        // Outside purchase mode, recovery depends on the step that went missing.
        if (!KiwiGame.gameStage.purchaseMode) {

            switch (currentWidgetId) {
                case MARKET_CATEGORY_BUTTON:
                case MARKET_ITEM_PANEL:
                case RETURN_BUTTON:
                case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                    // Shop and actor steps cannot continue without their widget, so the task
                    // restarts.
                    reset();
                    return;
                case EDIT_CANCEL_BUTTON:
                    // A missing cancel button counts as done: confirm is re-enabled and the task
                    // is queued as completed.
                    GuidedTaskGroup.togglePurchaseContextMenuButtons(WidgetId.EDIT_CONFIRM_BUTTON, true);
                    GuidedTaskGroup.completedTaskList.add(this);
                    return;
                case EDIT_CONFIRM_BUTTON: 
                    // Ensure that the actor is present in the picture
                    if (targetActor == null || !Utility.ActorUtils.isVisible(targetActor)) {
                        checkForExistingActor();
                    }
                    
                    if (targetActor != null && Utility.ActorUtils.isVisible(targetActor)) {
                        setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
                    } else {
                        if (guidedTask.isForced) {
                            GuidedTaskGroup.forceDeactivateGame();
                            focus();
                        }
                        reset();
                        return;
                    }
                    setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
                    break;

                case ACTIVITY_STATUS_CALLOUT_BUTTON:
                    // Only refreshes targetActor; the current widget stays on the callout.
                    if (targetActor == null || !Utility.ActorUtils.isVisible(targetActor)) { 
                        checkForExistingActor(); // Find another instance of the object
                    }
                    return;
                case DOOBER:
                case COMPLETE_ASSET_BUTTON:
                    setCurrentWidget(WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR);
                    break;
                default:
                    break;
            }
        } else {

            // In purchase mode the task restarts only when the selection is no longer this asset.
            if (!targetAssetSelected()) {
                reset();
            }
            
        }
    }

    @Override
    protected WidgetId getFirstWidgetId()
    {
        // Skips the shop steps entirely when a visible qualifying instance is already placed.
        checkForExistingActor();
        return (targetActor != null && Utility.ActorUtils.isVisible(targetActor) ) ? 
                WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR : WidgetId.JMSHOPBUTTON;
    }

    @Override
    public GuidedTaskDirectedPointer attachPointer(Actor actor)
    {
        // Only a pointer the base class created is adjusted. Edit and purchase steps force it
        // active in edit mode.
        GuidedTaskDirectedPointer pointer = super.attachPointer(actor);
        if (pointer != null) {
        
            if (KiwiGame.gameStage.editMode) {
                switch (currentWidgetId) {
                    case EDIT_CANCEL_BUTTON: 
                    case EDIT_CONFIRM_BUTTON:
                    case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
                        pointer.activate();
                        break;
                    default:
                        break;
                }
            }
            
            // No pointer on the callout while the actor is transitioning
            if (targetActor != null && targetActor.isTransitioning) {
                // Runs after the edit mode activation, so a transitioning target always hides the
                // callout pointer.
                if (currentWidgetId == WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {
                    pointer.deactivate();
                }
            }
        }
        return pointer;
    }

    @Override
    protected void updateNarrationContainer()
    {
        // Each step picks its narration entry by index. Confirm and doober also free tiles and
        // focus on the target, and cancel focuses on it too.
        switch (currentWidgetId) {
            case JMSHOPBUTTON:
                currentDescriptionIndex = 0;
                break;
            case MARKET_ITEM_PANEL:
                currentDescriptionIndex = 2;
                break;
            case EDIT_CANCEL_BUTTON:
                currentDescriptionIndex = 4;
                GuidedTaskGroup.focus(targetActor);
                break;
            case EDIT_CONFIRM_BUTTON: 
            case DOOBER:
                currentDescriptionIndex = 5;
                TileActor.enableFreeTiles();
                GuidedTaskGroup.focus(targetActor);
                break;
            case BUILDING_REQUIREMENTS_FULFILL:
                currentDescriptionIndex = 10;
                break;
            case BCR_CLOSE_BUTTON:
                currentDescriptionIndex = 7;
                break;
            case GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR:
            case GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR:
            case PURCHASE_MODE_CONTEXT_MENU:
                currentDescriptionIndex = 3;
                break;

            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                currentDescriptionIndex = getDescIndexForActivityStatus();
                break;
                
            case MARKETMENUBUTTON:
                currentDescriptionIndex = 1;
                break;
                
            default: 
                break;
        }

        // The index is set before the base implementation runs. The OK button is shown for the
        // popup close step only after that call.
        super.updateNarrationContainer();

        if (currentWidgetId != null) {
            if (currentWidgetId == WidgetId.BCR_CLOSE_BUTTON) {
                KiwiGame.uiStage.guidedTaskGroup.narrationContainer.showhideOKButton(true);
            }
        }
    }

    /**
     * Refreshes isCollectableTask first. The result is 11 while transitioning, and 8 when the next
     * activity is "construct" and no collectables are missing; it stays 9 otherwise, including
     * when there is no target.
     */
    private int getDescIndexForActivityStatus()
    {   
        int index = 9;
        
        updateCollectableStatus();
        if (targetActor != null) {
            if (targetActor.isTransitioning) {
                index = 11;
            } else {
                Activity activity = targetActor.userAsset.getNextActivity();
                if (activity != null) {
                    if (activity.id.equals("construct") && !isCollectableTask) {
                        index = 8;
                    }
                }
            }
        }
        return index;
    }

    @Override
    public void alignNarrationContainer(Actor actor)
    {
        // Alignment adjustment
        switch (currentWidgetId) {
            case JMSHOPBUTTON:
            case MARKET_ITEM_PANEL:
            case ACTIVITY_STATUS_CALLOUT_BUTTON:
            case MARKETMENUBUTTON:
                KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(getAlignment(actor));
                break;

            case BCR_CLOSE_BUTTON:
                KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(Alignment.RIGHT_BOTTOM);
                break;

            case BUILDING_REQUIREMENTS_FULFILL:
                KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(Alignment.RIGHT_TOP, -150, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean scope()
    {
        // The task is in scope only while the game is unpaused and no popup is visible.
        return !KiwiGame.isPaused && BasePopUpManager.hasNoVisiblePopup();
    }

    @Override
    public void resetPointerGroup()
    {
        // Market and requirements popup steps call shuffleGUEandPopup with false and every other
        // step with true, before the base reset.
        switch (currentWidgetId) {
            case MARKET_ITEM_PANEL:
            case BCR_CLOSE_BUTTON:
            case BUILDING_REQUIREMENTS_FULFILL:
            case MARKETMENUBUTTON:
                shuffleGUEandPopup(false);
                break;
            default: shuffleGUEandPopup(true);
                break;
        }
        super.resetPointerGroup();
    }

    @Override
    public void reInitialize()
    {   
        // Reinitialising means restarting the sequence.
        reset();
    }

    @Override
    protected void setOtherActors(WidgetId wId, boolean touchable)
    {   
        // For the confirm, game actor and callout steps, the minigame entry point is made
        // untouchable and the base handling is skipped. Without an entry point, control falls
        // through to default and the base handles it.
        if (currentWidgetId != null) { 
            switch (currentWidgetId) {
                case EDIT_CONFIRM_BUTTON: 
                case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
                case ACTIVITY_STATUS_CALLOUT_BUTTON:
                    // Make the minigame entry point untouchable
                    Actor mgEntrypoint = getMgEntryPoint();
                    if (mgEntrypoint != null) {
                        GuidedTaskGroup.setTouchable(mgEntrypoint, false, false);
                        return;
                    }
                    
                default:
                break;
            }
        }
        super.setOtherActors(wId, touchable);
    }

    @Override
    protected void setCurrentWidget(Actor widget, WidgetId widgetId)
    {
        // After the base sets the widget, a callout step also focuses on the target, so the
        // callout is on screen.
        super.setCurrentWidget(widget, widgetId);
        if (targetActor != null && currentWidgetId == WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {
            GuidedTaskGroup.focus(targetActor);
        }
    }
}
