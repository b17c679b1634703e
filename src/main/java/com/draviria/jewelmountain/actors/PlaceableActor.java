/*
 * Represents an asset placed on the isometric map: it ties a UserAsset to the tiles under it and
 * drives the asset's timed state transitions. Placement goes through the base primary tile, which
 * decides whether the actor fits; after each successful placement the corner iso coordinates are
 * recomputed. While isTransitioning is set, act checks the server clock each frame. Once the
 * state's activity duration has passed, completeStateTransition advances the UserAsset, pays out
 * rewards and syncs the change with the server, then either shows the next activity or removes the
 * actor. Taps, callout clicks and helper arrivals all lead to startStateTransition, which records
 * the start time and informs the server, notifications and the activity status widget.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.AssetStateReward;
import com.draviria.jewelmountain.db.AssetStateRewardCollectable;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.notifications.NotificationEventType;
import com.draviria.jewelmountain.notifications.NotificationTask;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.ActivityStatus;
import com.draviria.jewelmountain.ui.common.Doober;
import com.draviria.jewelmountain.ui.common.FloatingTextV2;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.TextAnimationListener;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.AbandonTaskPopup;
import com.draviria.jewelmountain.ui.popups.BuildingRequirementPopup;
import com.draviria.jewelmountain.ui.popups.InspectableAssetPopup;
import com.draviria.jewelmountain.ui.popups.SpeedUpPopup;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.DistributedProbabilityModel;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.ParticleEmitterActor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceableActor extends BaseActor implements IClickListener, GameServerNotifier, TextAnimationListener, AnimationTasks {
  public UserAsset userAsset;
  public boolean isActorVisitedByDiamondScan = false;
  public boolean isVisitedInDependencyMap = false;
  /**
   * Iso tile coordinates of the footprint's corners, computed by setNewCornerIsoCoordinates from
   * the primary tile and the asset's tile size.
   */
  public int rightCornerIsoX;
  public int rightCornerIsoY;
  public int leftCornerIsoX;
  public int leftCornerIsoY;
  /**
   * Corner values as they were before the latest call to setNewCornerIsoCoordinates.
   */
  public int oldRightCornerIsoX;
  public int oldRightCornerIsoY;
  public int oldLeftCornerIsoX;
  public int oldLeftCornerIsoY;

  /**
   * Tiles covered by the actor; clearBaseTiles unlocks each one and empties the list.
   */
  public ArrayList<TileActor> allBaseTiles = new ArrayList<TileActor>();
  public ActivityStatus activityStatus = null;
  SpeedUpPopup speedupPopup = null;
  public boolean isBeingRemovedInExpansion = false;
  private TileActor basePrimaryTile;

  protected boolean lastFlipStatus;
  public static String USER_ASSET_ID = "user_asset_id=";
  public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
  /**
   * Aura earned from rewards whose floating text is still animating; doDoobersWork adds to it, and
   * onCompleteTextAction credits it to the user and resets it to zero.
   */
  public int auraRewards = 0;
  public int zOrder = 0;
  /**
   * Set by checkAndStartAutoStateTransition from the next activity. Auto activities start without
   * a tap and show their status only briefly after one.
   */
  protected boolean currentActivityIsAuto = false;

  // State tracker
  public boolean isTransitioning = false;
  /**
   * Server time in milliseconds when the running transition began. It comes from the UserAsset's
   * stored start time (seconds, scaled by 1000) when resuming, otherwise from the current server
   * clock.
   */
  private long stateTransitionStartEpochTime = 0;
  /**
   * Length of the running transition in milliseconds: the state's activityDuration in seconds
   * times 1000, so a 30 second activity gives 30000.
   */
  private long currentStateTransitionDuration = 0;
  protected boolean canTransition = false; // True if the asset has another state to transition to, false if this either has no states or is in the last

  /**
   * Server time in milliseconds when a tap last revealed an auto activity's status;
   * checkAndHideAutoActivityStatus hides it once Config.AUTO_ACTIVITY_STATUS_SHOW_TIME has passed.
   */
  private long autoActivitiyStatusShowEpochTime = 0;
  private boolean canSpeedUpTransitions = true;

  /**
   * Particle effect shown after leaving a state that has one; it is drawn centred on the actor and
   * dropped when the emitter reports onFinish.
   */
  private ParticleEmitterActor particleEmitterActor;

  public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
    super(name, asset, fallbackAsset);
    // Flip status is applied first. Placement then runs without the inconsistency check, so an
    // unfit tile falls back to baseTile.move.
    setFlippedStatus(isFlipped);
    initializeBasePrimaryTile(baseTile);
  }

  public void initializeBasePrimaryTile(TileActor baseTile){
    initializeBasePrimaryTile(baseTile, false);
  }

  public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency){
    // A null tile, or a tile that rejects the actor, leaves the result false. Availability is
    // checked as a non-expansion placement.
    boolean isSuccessfullyPlaced = false;
    if(baseTile != null){
      if (canPlaceOn(baseTile, false)) {
        // The primary tile is recorded before place is called, so it stays set even when place
        // returns false; corners are updated only on success.
        setBasePrimaryTile(baseTile);
        isSuccessfullyPlaced = getBasePrimaryTile().place(this);
        if (isSuccessfullyPlaced)
          setNewCornerIsoCoordinates();
      } else {
        // With checkForInconsistency true an unfit tile causes no move at all, and the false
        // result is the only effect.
        if (!checkForInconsistency)
          baseTile.move(this);
      }
    }
    return isSuccessfullyPlaced;
  }

  public boolean canPlaceOn(TileActor baseTile, boolean isExpansion) {
    return baseTile.isAvailable(this, isExpansion);
  }

  /**
   * This method will unlock old base tiles for others to move in and clear the list of base tiles
   */
  public void clearBaseTiles() {
    for (TileActor baseTile : allBaseTiles){
      baseTile.unlock();
    }
    allBaseTiles.clear();
    // With the primary tile reset to null, distanceFrom and distanceFromOrigin return -1, and
    // placeAroundBasePrimaryTile does nothing until the actor is placed again.
    setBasePrimaryTile(null);
  }

  /**
   * This method will find one free tile on map and place current actor on that tile.
   */
  public void placeOnFreeTile() {
    TileActor availableTile = null;

    // Takes the first entry of TileActor.freeTiles that accepts the actor; when none does, the
    // actor stays where it is.
    for (TileActor tileActor : TileActor.freeTiles) {
      if (tileActor.isAvailable(this)) {
        availableTile = tileActor;
        break;
      }
    }
    if (availableTile != null ) {
        initializeBasePrimaryTile(availableTile);
    }
  }

  /**
   * Example: a 3x2 asset on primary tile (10, 4) gives left corner (10, 6) and right corner (13,
   * 4). The current corners are copied into the old fields before being overwritten.
   */
  public void setNewCornerIsoCoordinates() {
    oldLeftCornerIsoX = leftCornerIsoX;
    oldLeftCornerIsoY = leftCornerIsoY;
    oldRightCornerIsoX = rightCornerIsoX;
    oldRightCornerIsoY = rightCornerIsoY;
    leftCornerIsoX = getBasePrimaryTile().isoX;
    rightCornerIsoX = getBasePrimaryTile().isoX + getTilesX();
    leftCornerIsoY = getBasePrimaryTile().isoY + getTilesY();
    rightCornerIsoY = getBasePrimaryTile().isoY;
  }

  public int getTilesX() {
    // Footprint width in tiles; with no asset loaded, a 1x1 footprint is assumed.
    return getAsset() != null ? ((TiledAsset)getAsset()).tilesX : 1;
  }

  public int getTilesY() {
    return getAsset() != null ? ((TiledAsset)getAsset()).tilesY : 1;
  }

  /**
   * @param userAsset the userAsset to set
   */
  public void setUserAsset(UserAsset userAsset) {
    // Links both ways: the UserAsset's associatedActor points back here, so userAsset must not be
    // null.
    this.userAsset = userAsset;
    userAsset.associatedActor = this;
  }

  /**
   * Re-places the actor on its current primary tile. If isFlipped differs from the last recorded
   * flip status, it stores the new status in the UserAsset and sends a FLIP action to the server,
   * except in purchase mode. userAsset must be set whenever the flip changes.
   */
  protected void placeAroundBasePrimaryTile() {
    TileActor baseTile = getBasePrimaryTile();
    if (baseTile != null) {
      getBasePrimaryTile().place(this);
      if (lastFlipStatus != isFlipped) {
        lastFlipStatus = isFlipped;
        userAsset.flipStatus = isFlipped;
        if(!KiwiGame.gameStage.purchaseMode)
        {
        ServerApi.takeAction(ServerAction.FLIP, this, null, true);
        }
      }
    }
  }

  /**
   * 
   * @param state
   */
  protected void setStateAsset(AssetState state) {
    // A null state leaves the current asset unchanged.
    if (state != null) {
      setAsset(state.getTiledAsset());
    }
  }

  @Override
  public void loadAsset() {
    super.loadAsset();
    // After the asset loads, the primary tile moves the actor, and then the activity status and
    // the stage's context menu are repositioned.
    if (basePrimaryTile != null) {
      basePrimaryTile.move(this);
    }
    placeActivityStatus();
    KiwiGame.gameStage.placeContextMenu();
  }

  @Override
  public void act(float delta) {

    // Only actors with a further state are checked. checkStateTransition reports whether the
    // duration has passed, and completeStateTransition then advances the state.
    if (canTransition) {
      if (checkStateTransition()) {
        completeStateTransition();
      }

      // checks if anything needs to be updated in auto activity status
      checkAndHideAutoActivityStatus();
    }

    super.act(delta);
  }

  public void setCanTransition(boolean value) {
    // A true value is accepted only if the UserAsset itself has another state; false, or a missing
    // UserAsset, always clears the flag.
    if (value && userAsset != null)
      canTransition = userAsset.canTransition();
    else
      canTransition = false;
  }

  public boolean canTransition() {
    return canTransition;
  }

  /**
   * @param prevState
   * @param currentState
   */
  protected void afterStateTransition(AssetState prevState, AssetState currentState) {

    // Rewards of the state just left are always paid. When no further transition follows, the new
    // state's rewards are paid too and merged into the same difference map, so the server gets a
    // single sync.
    Map<Resource, Integer> resourcesDifference = doDoobersWork(prevState);
    if (!userAsset.canTransition() && currentState != null)
      resourcesDifference = User
          .combineResourceDifferenceMaps(resourcesDifference, doDoobersWork(currentState));

    syncStateChange(currentState, resourcesDifference);
    // A null currentState means the asset was used up: syncStateChange sent HARVEST_AND_REMOVE and
    // the actor leaves the stage. Otherwise the new state's art is shown, and if yet another state
    // follows, its callout appears and an auto activity starts right away.
    if (currentState != null) {
      setAsset(currentState.getTiledAsset());
      setCanTransition(userAsset.canTransition());
      if (canTransition) {
        showNextActivityCallout();
        checkAndStartAutoStateTransition();
      }

    } else {
      KiwiGame.gameStage.removeActor(this);
    }
    KiwiGame.uiStage.updateResource(Resource.AURA);
    
    // The particle effect comes from the state that was left, so prevState is needed here.
    initializeParticleEffectAnimations(prevState);
  }

  /**
   * Creates the emitter from the state's particle asset and registers this actor as its completion
   * listener, so onFinish clears it. A state without an effect leaves any existing emitter
   * untouched.
   */
  private void initializeParticleEffectAnimations(AssetState prevState) {
    if(prevState.hasParticleEffectAnimation())
    {
      particleEmitterActor =new ParticleEmitterActor(prevState.getParticleAnimationAsset().scriptFile,
          prevState.getParticleAnimationAsset().imagesDirectory,
          prevState.getParticleAnimationAsset().isAdditive
          );
      particleEmitterActor.setCompletionListener(this);
    }
    
  }

  /**
   * An asset with a further state gets an activity status widget and its callout, and an auto
   * activity starts at once. An asset already in its final state instead has that state's rewards
   * paid and synced; any exception there is printed and otherwise ignored.
   */
  public void initializeStateTransitions() {

    if (userAsset != null) {
      setCanTransition(userAsset.canTransition());
      if (canTransition) {
        activityStatus = KiwiGame.gameStage.createActivityStatus(this);
        showNextActivityCallout();
        checkAndStartAutoStateTransition();
      } else {
        try {
          Map<Resource, Integer> resourcesDifference = doDoobersWork(userAsset.getState());
          syncStateChange(userAsset.getState(), resourcesDifference);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Shows and re-attaches the status widget, if there is one; called after loading, when a
   * transition starts and on resume.
   */
  public void placeActivityStatus() {
    if (activityStatus != null) {
      activityStatus.activate();
      activityStatus.attach(this);
    }
  }

  /**
   * True only when a transition may start and no required collectable of the current state has a
   * positive quantity. The first such collectable opens BuildingRequirementPopup and returns
   * false; a null list counts as nothing required.
   */
  private boolean allPreConditionsCompleted() {
    boolean result = false;
    if (canTransition && !isTransitioning) {
      AssetState assetState = userAsset.getState();
      List<AssetStateCollectable> requiredCollectables = assetState.getAllCollectables();
      if (requiredCollectables != null) {
        for (AssetStateCollectable requiredCollectable : requiredCollectables) {
          if (requiredCollectable.quantity > 0) {
            BasePopUpManager.addPopUp(new BuildingRequirementPopup(this, KiwiGame.getHudSkin(),
                "layouts/buildingcallouts/buildingCompletionRequirements"));
            return result;
          }
        }
      }
      result = true;
    }
    return result;
  }

  public void startStateTransition() {

    // Does nothing unless a transition is possible and none is running. A zero duration skips the
    // timer and the ACTIVITY_START call, and act completes the transition as soon as any elapsed
    // time exceeds zero.
    if (canTransition && !isTransitioning) {

      currentStateTransitionDuration = userAsset.getState().activityDuration * 1000;
      if (currentStateTransitionDuration > 0) {
        showNextActivityCallout();
        showTimer(currentStateTransitionDuration);
      }

      // When the UserAsset reports it is already in transition, its stored start time in seconds
      // is converted to milliseconds and reused, so elapsed time counts from that earlier start
      // rather than from now.
      if (userAsset.isInTransition()) {
        stateTransitionStartEpochTime = userAsset.getActivityStartTime() * 1000L;
      } else {
        stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
      }
      isTransitioning = true;
      placeActivityStatus();

      // The server is told only about a new start, not a resumed one. The start time is stored in
      // seconds to match what getActivityStartTime returns above.
      if (!userAsset.isInTransition() && currentStateTransitionDuration != 0) {
        ServerApi.takeAction(ServerAction.ACTIVITY_START, this, null, true);
        userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
      }

      KiwiGame.uiStage.updateResource(Resource.AURA);

      // Both notifications are scheduled with the duration in milliseconds and keyed by the
      // asset's relative id; cancelNotification removes them by the same key.
      if (userAsset.getState() != null) {
        NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(),
            currentStateTransitionDuration, User.getRelativeId(userAsset.id));
        NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(),
            currentStateTransitionDuration, User.getRelativeId(userAsset.id));
      }
    }
  }

  public void startStateTransitionAtGameStart() {
    startStateTransition();
  }

  protected void checkAndStartAutoStateTransition() {
    if (canTransition) {
      // For an auto next activity the status widget is hidden and the transition starts with no
      // tap and no precondition check.
      currentActivityIsAuto = userAsset.getNextActivity().isAuto();
      if (currentActivityIsAuto) {

        if (activityStatus != null) {
          activityStatus.deactivate();
        }
        startStateTransition();
      }
    }
  }
  
  public boolean currentActivityIsAuto(){
    return currentActivityIsAuto;
  }

  protected boolean checkStateTransition() {
    if (isTransitioning) {
      // Example: started at 1,000,000 ms with a 30,000 ms duration, this returns true once the
      // server clock passes 1,030,000. The elapsed milliseconds are cast to int for the widget's
      // timer.
      long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
      long elapsedTime = currentEpochTime - stateTransitionStartEpochTime;

      if (activityStatus != null) {
        activityStatus.updateTimer((int) elapsedTime);
      }

      checkPopups(elapsedTime);
 
      if (elapsedTime > currentStateTransitionDuration) {
        activityStatus.buildingCompleteCallout.completed();
        return true;
      }
    }
    return false;
  }

  protected void checkPopups(long elapsedTime) {
    // While the speed-up popup is visible, it shows the remaining time plus one second; for
    // example, 5000 ms left is shown as 6000.
    if (speedupPopup != null && speedupPopup.visible) {
      speedupPopup.updateTimerValue(currentStateTransitionDuration + 1000 - elapsedTime);
    }
    // Once the duration has passed, an AbandonTaskPopup opened for this actor is stashed.
    if (elapsedTime > currentStateTransitionDuration) {
      AbandonTaskPopup abandonTask = (AbandonTaskPopup) PopupGroup.findPopUp(WidgetId.ABANDON_TASK_POPUP
          .getName());
      if (abandonTask != null && abandonTask.getActiveActor() == this) {
        abandonTask.stash();
      }
    }
  }

  public long getElapsedTime() {
    long currentEpochTime;
    long elapsedTime;
    // Returns seconds, unlike checkStateTransition. The millisecond start time is divided by 1000
    // and subtracted from the server time in seconds; for example, a start of 1,030,500 ms and a
    // current time of 1040 s give 1040 - 1030 = 10. The result is zero when no transition runs.
    if (isTransitioning) {
      currentEpochTime = Utility.getCurrentEpochTimeOnServer();
      elapsedTime = currentEpochTime - stateTransitionStartEpochTime / 1000;
    } else {
      elapsedTime = 0;
    }
    return elapsedTime;
  }

  public void completeStateTransitionAtGameStart() {
    completeStateTransition();
  }

  public void completeStateTransition() {
    // Does nothing when no transition is running. The flag is cleared before the state advances;
    // the new state may be null when the asset ends.
    if (isTransitioning) {
      isTransitioning = false;
      AssetState prevState = userAsset.getState();
      userAsset.moveToNextState();

      AssetState currentState = userAsset.getState();
      // Notifications for the new state are cancelled; rewards, server sync and the next activity
      // are handled in afterStateTransition.
      cancelNotification(currentState);
      afterStateTransition(prevState, currentState);

      // Quest notifications take the asset and category from prevState, because currentState is
      // null when the asset ends; the category state is reported only if a state follows.
      QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevState.getAsset(), prevState.getActivity());
      QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevState.getAsset().getAssetCategory(), prevState.getActivity());
      QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, prevState.getAsset(), currentState);
      if (currentState != null) {
        QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevState.getAsset().getAssetCategory(), currentState.name);
      }

      GuidedTaskGroup.updateGUE();
    }
  }

  public void movetoLastState() {

    // Jumps straight to the final state, whatever transition is running or time remains, then runs
    // the same reward, sync and quest steps as a normal completion. It expects moveToLastState to
    // leave a non-null state, since the CATEGORY_STATE notification reads its name.
    isTransitioning = false;
    AssetState prevState = userAsset.getState();
    userAsset.moveToLastState();
    AssetState currentState = userAsset.getState();
    afterStateTransition(prevState, currentState);

    QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevState.getAsset(), prevState.getActivity());
    QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevState.getAsset().getAssetCategory(), prevState.getActivity());
    QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, prevState.getAsset(), currentState);
    QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevState.getAsset().getAssetCategory(), currentState.name);
    cancelNotification(currentState);
  }

  public void cancelNotification(AssetState currentState) {
    // Cancels both notification kinds that startStateTransition scheduled for this asset's
    // relative id.
    NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, currentState,
        User.getRelativeId(userAsset.id));
    NotificationTask.cancel(NotificationEventType.ASSET_STATE, currentState,
        User.getRelativeId(userAsset.id));
  }

  /**
   * 
   * @param currentState
   * @param resourcesDifference
   */
  private void syncStateChange(AssetState currentState,
      Map<Resource, Integer> resourcesDifference) {

    // A surviving state is sent as CHANGE_ASSET_STATE and a null one as HARVEST_AND_REMOVE. Both
    // carry the reward difference map from doDoobersWork, which is null when nothing was paid.
    if (currentState != null) {
      ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourcesDifference, true);
    } else {
      ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourcesDifference, true);
    }

    // The state start time is recorded in seconds of server time.
    if(userAsset != null)
      userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
  }

  public void cancelStateTransition() {
    // Stops the running activity, frees its helper and shows the callout again, then adds the
    // current state's required collectable quantities back to the user's counts.
    userAsset.cancelActivity();
    isTransitioning = false;
    Helper.freeAssignedHelper(this);
    showNextActivityCallout();
    List<AssetStateCollectable> collectables = userAsset.getState().getAllCollectables();
    if (collectables != null) {
      for (AssetStateCollectable assetStateCollectable : collectables) {
        User.addCollectableCount(assetStateCollectable.getCollectable(), assetStateCollectable.quantity);
      }
    }
  }

  protected void showNextActivityCallout() {
    if (activityStatus != null) {
      activityStatus.showCallout(userAsset.getNextActivity());
      activityStatus.activate();
      activityStatus.attach(this);
    }
  }

  /**
   * Starts the widget's countdown with the full duration in milliseconds.
   */
  protected void showTimer(long totalTimerDurationInMillis) {
    if (activityStatus != null) {
      activityStatus.initializeTimer(totalTimerDurationInMillis);
      activityStatus.activate();
    }
  }

  /**
   * resets the auto activity status show time once the time in transition for auto activity assets reaches
   * the predefined AUTO_ACTIVITY_STATUS_SHOW_TIME
   */
  private void checkAndHideAutoActivityStatus() {
    if (isTransitioning && currentActivityIsAuto) {
      long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
      // After AUTO_ACTIVITY_STATUS_SHOW_TIME has passed since the tap, the status is hidden and
      // the show time is reset to 0.
      if ((currentEpochTime - autoActivitiyStatusShowEpochTime) >= Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
        activityStatus.deactivate();
        autoActivitiyStatusShowEpochTime = 0;
      }
    }
  }

  @Override
  public void pause() {
    super.pause();
    // Hides the status widget while paused; resume brings it back through placeActivityStatus.
    if (activityStatus != null)
      activityStatus.deactivate();
  }

  @Override
  public void resume() {
    super.resume();
    placeActivityStatus();
  }

  /**
   * 
   * @param checkPreConditions
   *          input
   * @return
   */
  public boolean checkPreConditionsAndStartStateTransition(boolean checkPreConditions) {
    // Returns true when a start was requested; startStateTransition can still do nothing if it is
    // called with no precondition check while a transition is running. A manual activity with a
    // non-zero duration goes through performStateTransition, which also fades in and plays a
    // sound; auto or instant activities start directly. With checkPreConditions false, the
    // collectable check and its popup are skipped.
    boolean started = false;
    if (canTransition) {
      if (!checkPreConditions || allPreConditionsCompleted()) {
        if (!userAsset.getNextActivity().isAuto() && userAsset.getState().activityDuration != 0) {
          performStateTransition();
          started = true;
        } else {
          startStateTransition();
          started = true;
        }
      }
    }
    return started;
  }

  protected void onActivityStatusCalloutClick() {
    checkPreConditionsAndStartStateTransition(true);
  }

  @Override
  public void tap(int count) {
      // Ignored for the second border, for actors without a UserAsset, for background assets,
      // while editing or expanding, and for any tap count other than one.
      if (!name.equals(Config.SECOND_BORDER_NAME) && userAsset != null &&
          !userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.BGS)) {

          if (!KiwiGame.gameStage.editMode && !KiwiGame.gameStage.expansionMode) {

            if (count == 1) {

              // Every accepted tap opens the inspect popup for the current state.
              InspectableAssetPopup.show(userAsset.getState());

              if (canTransition) {

                // Auto or zero-duration activities are tried first, so a tap that starts one falls
                // into the running branch below in the same call.
                if (userAsset.getNextActivity().isAuto() || userAsset.getState().activityDuration == 0) {
                  checkPreConditionsAndStartStateTransition(true);
                }
                if (isTransitioning) {
                  // A running auto activity shows its status for a limited time and offers
                  // speed-up. A running manual activity offers speed-up only when its duration is
                  // over one second.
                  if (currentActivityIsAuto) {
                    activityStatus.activate();
                    autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
                    onActivityStatusProgressBarClick();
                  }
                  else if(userAsset.getState().activityDuration > 1) {
                    onActivityStatusProgressBarClick();
                  }
                } else {
                  checkPreConditionsAndStartStateTransition(true);
                }
              }
            }
          }
      }
  }

  public boolean isPath() {
    return false;
  }

  /**
   * @param state
   */
  protected Map<Resource, Integer> doDoobersWork(AssetState state) {

    Map<Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
    if (state == null) {
      resourcesDiffernce = null;
    } else {
      Set<Doober> doobers = new HashSet<Doober>();

      Collection<AssetStateReward> rewards = state.getAllRewards();

      List<AssetStateRewardCollectable> reward_collectables = state.getRewardCollectables();
      if ((rewards == null) && (reward_collectables == null)) {
        resourcesDiffernce = null;
      } else {
        if (rewards != null) {

          Iterator<AssetStateReward> it = rewards.iterator();
          while (it.hasNext()) {
            AssetStateReward temp = it.next();
            if (temp.quantity > 0) {
              // Aura goes into the difference map at once, but it reaches the user's count only
              // when the "+n" floating text finishes, through onCompleteTextAction.
              if (temp.getResource().equals(Resource.AURA)) {
                FloatingTextV2 fText = new FloatingTextV2("+"+temp.quantity, KiwiGame.getHudSkin(), this);
                auraRewards += temp.quantity;
                Vector2 point = KiwiGame.uiStage.toStageCoordinates(this, RelativePosition.TOPCENTER);
                fText.x = point.x;
                fText.y = point.y;
                fText.setTerminationPoint(new Vector2(fText.x, fText.y + 70f));
                KiwiGame.uiStage.getDooberGroup().addActor(fText);
                fText.startAnimation();
                resourcesDiffernce.put(temp.getResource(), temp.quantity);
              } else {
                // Other resources fetch a Doober for their texture and call trash on it right
                // away.
                Doober doober = Doober.getDoober(temp.getResource().getDooberTextureAsset(),
                    temp.getResource(), temp.quantity);
                doober.trash();
                resourcesDiffernce.put(temp.getResource(), temp.quantity);
              }
            }
          }
        }

        // One reward collectable is picked using their probabilities as weights; an index of -1
        // means none was picked.
        if (reward_collectables != null && !reward_collectables.isEmpty()) {
          List<Float> probabilityList = new ArrayList<Float>();
          for (AssetStateRewardCollectable reward_collectable : reward_collectables) {
            probabilityList.add(reward_collectable.getProbability());
          }
          DistributedProbabilityModel randomGenerator = new DistributedProbabilityModel(
              probabilityList, false);
          int executableIndex = randomGenerator.getNextIndex();

          if (executableIndex != -1) {
            AssetStateRewardCollectable.RewardType rewardType = reward_collectables
                .get(executableIndex).getRewardType();

            if (rewardType != null) {
              switch (rewardType) {
              default:
                break;
              }
            }
          }
        }
      }
    }
    return resourcesDiffernce;

  }

  /**
   * Spreads the doobers over the actor's width but never closer than Config.DOOBER_WIDTH; for
   * example, a 300-wide actor with 4 doobers spaces them 75 apart. Only doobers with no state yet
   * are animated, and only those advance the slot. Each one rises from a quarter of the actor's
   * height to three quarters, lands just below the base at its slot, then squashes, settles and
   * jerks through the configured scales.
   */
  private void popOutDoobers(Set<Doober> doobers) {
    if (!doobers.isEmpty()) {
      int spanWidth = (int) this.width;
      int spanHeight = (int) this.height;
      int spacing = (spanWidth / doobers.size());
      if (spacing < Config.DOOBER_WIDTH) {
        spacing = Config.DOOBER_WIDTH;
      }
      int nextSlot = 0;
      for (Doober doober : doobers) {
        if (doober.currentState == null) {
          Vector2 startPoint = toScreenCoordinates(this.x + spanWidth / 2, this.y + spanHeight / 4);
          Vector2 midPoint = toScreenCoordinates(this.x + (spanWidth/2 + nextSlot) / 2, this.y + spanHeight * 3 / 4);
          Vector2 finalPoint = toScreenCoordinates(this.x + nextSlot, this.y - (doober.height / 4));

          // Each point goes from actor to screen coordinates and is then passed to the UI stage
          // for conversion.
          KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(startPoint);
          KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(midPoint);
          KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(finalPoint);

          nextSlot = nextSlot + spacing;
          doober.x = startPoint.x;
          doober.y = startPoint.y;
          doober.currentState = Doober.DooberState.POPPING_UP;

          doober.action(Sequence.$(
              MoveTo.$(midPoint.x, midPoint.y, Config.DOOBER_SCALE_TIME),
              MoveTo.$(finalPoint.x, finalPoint.y, 2 * Config.DOOBER_SCALE_TIME),
              ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
              Parallel.$(MoveBy.$(doober.width/4, doober.width/8, Config.DOOBER_SCALE_TIME), ScaleTo
                  .$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)),
              ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME), ScaleTo
                  .$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)).setCompletionListener(doober));
        }
      }
    }
  }

  public void toggleSpeedUpTransitions(boolean canSpeedUpTransitions) {
    this.canSpeedUpTransitions = canSpeedUpTransitions;
  }

  private void showSpeedUpPopup() {
    AssetCategory assetCategory = userAsset.getAsset().getAssetCategory();
    // Only town buildings get a speed-up popup. It is kept in speedupPopup so checkPopups can
    // update its countdown.
    if (assetCategory.equals(Config.AssetCategoryName.TOWNBLDGS)) {

      speedupPopup = new SpeedUpPopup(KiwiGame.getHudSkin(), this);
      BasePopUpManager.addPopUp(speedupPopup);
    }
  }

  protected void onActivityStatusProgressBarClick() {
    if (isTransitioning) {
      showSpeedUpPopup();
    }
  }

  @Override
  public void click(WidgetId widgetId) {
    // Widget clicks are ignored while no UserAsset is linked. A callout click is reported to quest
    // tasks before the start is tried with precondition checks.
    if(userAsset != null)
    {
    switch (widgetId) {
      case ACTIVITY_STATUS_CALLOUT_BUTTON:
        QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
        onActivityStatusCalloutClick();
        break;

      case ACTIVITY_STATUS_PROGRESS_BAR:
        onActivityStatusProgressBarClick();
        break;

      default:
        break;
    }
    }
  }

  public void performStateTransition() {
    // Manual start path: restores the actor with fadeIn and starts the transition. If it is now
    // running, it either shows the auto status and records when it was shown, or plays the sound
    // for the asset category and activity.
    fadeIn();
    startStateTransition();
    if (isTransitioning) {
      if (currentActivityIsAuto) {
        activityStatus.activate();
        autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
      } else {
        SoundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id,
            userAsset.getNextActivity().id);
      }

    }
  }

  @Override
  public void unfocus() {
  }

  @Override
  public void focus() {
  }

  /**
   * @param anchor
   * @return
   */
  @Override
  public float distanceFrom(TileActor anchor) {
    // Euclidean distance in iso tile units between anchor and the primary tile; points (0,0) and
    // (3,4) give 5. A missing primary tile or anchor throws NullPointerException, which is caught,
    // so -1 is returned.
    float distance = -1;

    try {
      float deltaX = anchor.isoX - getBasePrimaryTile().isoX;
      float deltaY = anchor.isoY - getBasePrimaryTile().isoY;
      distance = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    } catch (NullPointerException e) {

    }
    return distance;
  }

  public float distanceFromOrigin() {
    float distance = -1;

    try {
      float x = getBasePrimaryTile().isoX;
      float y = getBasePrimaryTile().isoY;
      distance = (float) Math.sqrt((x * x) + (y * y));
    } catch (NullPointerException e) {

    }
    return distance;
  }

  @Override
  public void doHelperAction(HelperActor helper) {
    // First half of a helper-driven start: the actor fades and the helper walks to it, after which
    // helperReached is called.
    fade();
    helper.moveTo(this);
  }

  @Override
  public void helperReached(HelperActor helper) {
    // Works like performStateTransition, and also tells the helper to start the next activity when
    // it is a manual one.
    fadeIn();
    startStateTransition();
    if (isTransitioning) {
      if (currentActivityIsAuto) {
        activityStatus.activate();
        autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
      } else {
        SoundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id,
            userAsset.getNextActivity().id);
        helper.startActivity(userAsset.getNextActivity());
      }
    }
  }

  @Override
  public void remove() {
    
    
    // Acts only while attached to a parent. Order: free the helper, detach the status widget, drop
    // the actor from the dependency map, unlock its tiles, remove the UserAsset, then detach from
    // the stage.
    if(parent != null) {
      Helper.freeAssignedHelper(this);
    if (activityStatus != null && activityStatus.parent != null) {
      activityStatus.remove();
      activityStatus = null;
    }
    IsometricRenderer.updateDependencyMap(this, 0, false);
    clearBaseTiles();
    if(userAsset != null)
    userAsset.remove();
    super.remove();
    }
  }

  @Override
  public void doubleClick(WidgetId widgetId) {
  }

  @Override
  public void onGameServerResponse(GameResponse response) {
  }

  @Override
  public void onGameServerRequestFailure() {
  }

  public String display() {
    return "Actor: [pos: (" + getBasePrimaryTile() + "), userAsset: " + userAsset + " ]";
  }

  /**
   * @return the lastFlipStatus
   */
  public boolean getFlippedStatus() {
    return lastFlipStatus;
  }

  public void setFlippedStatus(boolean status) {
    // Sets both fields together, so placeAroundBasePrimaryTile sees no change and sends no FLIP
    // action.
    lastFlipStatus = status;
    isFlipped = status;
  }

  /**
   * @param url
   * @return
   */
  @Override
  public String updateUserAssetIdInUrl(String url) {
    return url;
  }

  /**
   * @return the basePrimaryTile
   */
  public TileActor getBasePrimaryTile() {
    return basePrimaryTile;
  }

  public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
    this.basePrimaryTile = basePrimaryTile;
    return basePrimaryTile;
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    drawActivityStatus(batch, parentAlpha);
    if(particleEmitterActor != null)
    {
      // The emitter is drawn after the actor and its status, re-centred on the actor each frame.
      particleEmitterActor.x = x + width/2;
      particleEmitterActor.y = y + height/2;
      particleEmitterActor.draw(batch, parentAlpha);
    }
  }

  protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
    // The widget is drawn only when visible, outside edit mode and while a transition is possible;
    // in any other case its visible flag is cleared.
    if (activityStatus != null && activityStatus.visible && !KiwiGame.gameStage.editMode
        && canTransition) {
      activityStatus.draw(batch, parentAlpha);
    } else if (activityStatus != null) {
      activityStatus.visible = false;
    }
  }

  public boolean isCurrentActivityAuto() {
    return currentActivityIsAuto;
  }

  @Override
  public void onCompleteTextAction() {
    // Credits all aura accumulated since the last completed text in one update, then resets the
    // counter so the same amount is not credited again.
    User.updateResourceCount(Resource.AURA, auraRewards);
    auraRewards = 0;
    KiwiGame.uiStage.updateResource(Resource.AURA);
  }

  private void setCompletionListener() {
    // Dropping the emitter stops draw from rendering it; it is called from onFinish when the
    // effect ends.
    particleEmitterActor = null;
  }

  @Override
  public void onFinish() {
    setCompletionListener();
  }

  @Override
  public void onHalfFinish() {
    
  }

}
