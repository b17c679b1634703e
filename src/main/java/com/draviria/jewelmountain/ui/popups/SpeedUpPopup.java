/*
 * Popup that lets the player pay to finish an asset's pending state transition at once. The first
 * constructor binds the popup to a placeable actor, fills the layout cells and computes the
 * current price from the actor's elapsed time. The price is computed again when the speed-up
 * button is clicked, because the cost depends on how much time has passed. A paid click deducts
 * the resource locally, reports the action to the server and to quest tracking, finishes the
 * transition on the actor and hides the popup. A timer callback hides the popup when little time
 * is left.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

public class SpeedUpPopup extends BasePopup implements IClickListener {

    public static final String CONFIRM_LABEL = "confirmtext";
    public Level nextlevel;
    public MinigameLevel mgLevel;
    public PlaceableActor associatedActor;
    /**
     * Price in units of speedupResource, refreshed by updateSpeedCost from the actor's elapsed
     * time.
     */
    private int speedCost;
    /**
     * Currency charged for speeding up; nothing in this class reassigns it from GOLD.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.GOLD;


    public SpeedUpPopup(Skin skin, PlaceableActor actor) {
        super(skin, "layouts/popup/completeBuildingPopup", null,
                WidgetId.SPEED_UP_POPUP.getName());
        TextureAssetImage backGround = new TextureAssetImage(
                UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
        this.getCell("background").setWidget(backGround);
        this.alignText(CONFIRM_LABEL, 1);
        this.associatedActor = actor;
        setCompleteBuildingImage();
        // Fills the cost label before the popup is first shown; associatedActor must already be
        // set on the line above, since the cost is read through it.
        updateSpeedCost();
        setListener(this);

    }

    /**
     * Builds the popup from a caller-given layout without binding an actor, background, cost label
     * or click listener.
     */
    public SpeedUpPopup(Skin skin, String layoutFile, GameAssetManager.TextureAsset popupType, String name) {
        super(skin, layoutFile, popupType, name);
    }

    public void setCompleteBuildingImage() {
        TextureAssetImage textureAssetImage;
        textureAssetImage = new TextureAssetImage(
                GameAssetManager.TextureAsset.get(
                        Config.COMPLETE_BUILDING_POPUP_IMAGE,
                        30, 51,
                        197, 205, false));

        Cell cell = this.getCell("buildingcompleteimage");
        if (cell != null) {
            cell.setWidget(textureAssetImage);
        }
    }

    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case SPEED_COMPLETE_BUTTON:

                // Re-reads the cost so a player who kept the popup open is charged for the elapsed
                // time as of this click, not as of opening.
                updateSpeedCost();
                // When the balance is short, the jam popup is shown with the needed amount, and
                // the method returns without touching resources or the actor.
                if (User.getResourceCount(speedupResource) < speedCost) {
                    if (Config.DEBUG) {
                        Gdx.app.log(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    }
                    JamPopupLayout.show(associatedActor.userAsset.getAsset(), speedupResource, speedCost,
                                        JamPopupLayout.JamPopupSourceLayout.SPEED_UP, "", associatedActor.userAsset.getAssetStateActivityName());
                    return;
                }
                Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                // Only an actor that is still mid-transition is charged; otherwise the click does
                // nothing and the popup stays open.
                if (associatedActor.isTransitioning) {

                    // The cost goes in as a negative delta, so the update subtracts it from the
                    // user's balance.
                    resourcesDifference.put(speedupResource, -speedCost);
                    //update client side resource irrespective of server success
                    User.updateResourceCount(resourcesDifference);
                    //send server request
                    ServerApi.takeAction(ServerAction.SPEED_UP, associatedActor, resourcesDifference, true);
                    //notify quest
                    QuestTask.notifyAction(ActivityTaskType.SPEED_UP, associatedActor.userAsset.getAsset(),
                            associatedActor.userAsset.getNextActivity());
                    // The transition is finished locally after the server request and quest notice
                    // are sent, and only then is the popup hidden.
                    associatedActor.completeStateTransition();



                    stash();
                }
                break;
        }
    }

    @Override
    public void doubleClick(WidgetId widgetId) {
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    public void updateTimerValue(long remainingTimeInMillis) {

        // Hides the popup once less than 1.5 seconds remain, e.g. 1400 ms left hides it while 1500
        // ms does not; a popup that is already hidden is left alone.
        if (remainingTimeInMillis < 1500L && visible) {

            stash();
        }

    }

    protected void updateSpeedCost() {
        speedCost =
                associatedActor.userAsset.getState().getSpeedCost(associatedActor.userAsset.associatedActor.getElapsedTime());

        // Shows the fresh cost in the layout label named "goldamoount".
        replaceLabel("goldamoount", speedCost);


    }
}
