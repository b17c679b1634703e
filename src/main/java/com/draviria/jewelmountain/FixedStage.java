/*
 * Builds and runs the fixed, non-scrolling UI layer that sits over the game: HUDs, building
 * callouts, the quest queue, the market, and the popup and guided-task layers. Layout is built in
 * two passes through afterInitialize: render 0 creates the layer groups and the active HUD, and
 * render 1 creates the widgets that go into those groups. Each act then polls the network monitor
 * to drive a connection-error popup, collects a finished cross-promo lookup, and refreshes energy.
 * The edit, expansion and purchase mode switches show and hide HUDs and the active-mode group, so
 * they need both passes to have run. Helpers convert points between screen, stage and actor-local
 * space for several actor kinds, and look up widgets by id across tables and stages.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.Log.Log;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.actors.BaseActor;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.ActiveModeHud;
import com.draviria.jewelmountain.ui.BuildingCallout;
import com.draviria.jewelmountain.ui.EditModeHud;
import com.draviria.jewelmountain.ui.ExpansionModeHud;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.ConnectionErrorPopupLayout;
import com.draviria.jewelmountain.ui.popups.ExitGamePopupLayout;
import com.draviria.jewelmountain.ui.popups.InventoryLayout;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.jewelmountain.ui.quest.QuestQueue;
import com.draviria.jewelmountain.ui.xpromo.LaunchXpromoGamePopUp;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserDownloads;
import com.draviria.jewelmountain.user.UserResourceIncrement;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.TintableAsset;
import com.draviria.util.Constants;
import com.draviria.util.CrossPromoGame;

import java.util.concurrent.Future;

/**
 * Stage that also receives the IGameStage lifecycle callbacks (firstRender, secondRender,
 * afterInitialize, mode switches) and IClickListener events, most of which are empty here.
 */
public class FixedStage extends Stage implements IGameStage, IClickListener {

  /**
   * Non-null only while the network monitor reports a connection error; checkForNetworkError
   * creates it and clears it.
   */
  public ConnectionErrorPopupLayout connectionErrorPopup;

  // For Debug
  private String stats;
  private String staticStats;
  /**
   * Static; while non-null, drawStats also draws the error text in red at the screen centre.
   */
  private static String exceptionEvent = null;
  /**
   * Milliseconds between refreshes of the stats text in drawStats.
   */
  private static long STATS_PRINT_TIME_INTERVAL = 2000;
  /**
   * Created lazily by drawStats and disposed in dispose.
   */
  public BitmapFont fpsFont;
  private long lastStatsModifiedTime = System.currentTimeMillis();
  /**
   * Layer groups, set in initializeBlockingLayout: nonoverlayGroup holds the building callouts,
   * hudGroup the HUDs and quest queue, and activeModeGroup holds dooberGroup, so hiding it in edit
   * or expansion mode hides the doobers too.
   */
  private Group nonoverlayGroup;
  private Group activeModeGroup;
  private Group dooberGroup;
  private Group hudGroup;

  private SpriteBatch spriteBatch;
  String userId;

  public QuestQueue questQueueUI;
  public EditModeHud editModeHud;
  public ExpansionModeHud expansionModeHud;
  public ActiveModeHud activeModeHud;

  // popup context menus
  public BuildingCallout editModeBuildingCallout;
  public BuildingCallout purchaseModeBuildingCallout;
  private boolean isConnectionErrorPopupInitialized = false;
  public GuidedTaskGroup guidedTaskGroup;
  public Shop market;
  /**
   * Pending cross-promo lookup; act polls it each frame and sets it back to null once it has
   * completed.
   */
  public Future<CrossPromoGame> xPromoTask = null;

  /**
   * Keeps the stage's sprite batch for drawStats; the real layout is built later through
   * afterInitialize, not here.
   */
  public FixedStage(int width, int height, boolean stretch) {
    super(width, height, stretch);
    spriteBatch = getSpriteBatch();
    beforeInitialize();
  }

  /**
   * Root children draw in insertion order, so nonoverlay sits under the HUD group, which sits
   * under the active-mode group. guidedTaskGroup has to exist before restorePopupGroup adds it,
   * and the popup layers go in last so they draw above all three groups.
   */
  private void initializeBlockingLayout() {
    nonoverlayGroup = new Group("NONOVERLAY_GROUP");
    addActor(nonoverlayGroup);

    hudGroup = new Group("HUD_GROUP");
    addActor(hudGroup);

    activeModeGroup = new Group("ACTIVE_MODE_GROUP");
    addActor(activeModeGroup);

    dooberGroup = new Group("DOOBER_GROUP");
    activeModeGroup.addActor(dooberGroup);
    initializeActiveModeHud();
    guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getHudSkin());
    showFUEIntroPopUp();

    restorePopupGroup();
    initializeQuestQueue();
    GameAssetLibrary.SkinAssets.getHudSkin();
  }

  /**
   * Re-adds the popup groups (BasePopups', then PopUps') and guided-task groups at the end of the
   * root so they draw above everything added before. Any null group is skipped by addActor.
   */
  public void restorePopupGroup() {
    addActor(BasePopUpManager.getInstance().getPopUpGroup());
    addActor(PopupGroup.getInstance());
    addActor(guidedTaskGroup);
    addActor(GuidedTaskGroup.hudGroup);
    addActor(GuidedTaskGroup.popupGroup);
  }
  
  /**
   * Does nothing while the game is paused. With true, the static GuidedTaskGroup.popupGroup is
   * moved directly after the popup manager's group in root, so it draws above it; with false, the
   * uiStage's guided-task group is moved directly before it, so it draws below. Both actors must
   * already be children of root.
   */
  public void shuffleGueGroup(boolean beforePopup) {
    if (!KiwiGame.isPaused) {
      if (beforePopup) {
        root.addActorAfter(GuidedTaskGroup.popupGroup, BasePopUpManager.getInstance().getPopUpGroup());
      } else {
        root.addActorBefore(KiwiGame.uiStage.getGuidedTaskGroup(), BasePopUpManager.getInstance().getPopUpGroup());
      }
    }
  }

  /**
   * Second pass: the HUDs go into hudGroup, the callouts into nonoverlayGroup and the market into
   * the popup manager. It needs the groups made in initializeBlockingLayout, which is why
   * afterInitialize runs it at render 1.
   */
  private void initializeNonBlockingLayout() {
    initializeEditModeHud();
    initializeExpansionModeHud();
    initializePurchaseModeContextMenu();
    initializeEditModeContextMenu();
    initializeMarket();
    initializeTestPopUps();
  }

  /**
   * Requires initializeBlockingLayout to have run, since dooberGroup is null until then.
   */
  public boolean hasDoobers() {
    return !dooberGroup.getActors().isEmpty();
  }

  @Override
  public void act(float delta) {
    // Actors act first; the polls below then run once per frame.
    super.act(delta);
    checkForNetworkError();
    checkForXPromoTask();
    UserResourceIncrement.checkAndUpdateResource(DbResource.Resource.ENERGY);
  }

  /**
   * Per-frame state machine. On error with no popup, it creates and registers one. If the error
   * type differs from the popup's, it updates the popup in place. With the same type and no retry
   * running, it re-enables the main button. Once the error clears, it stashes the popup and drops
   * the reference, so the next error builds a fresh popup.
   */
  private void checkForNetworkError() {
    if (KiwiGame.networkMonitor.isConnectionError()) {
      if (connectionErrorPopup == null) {
        connectionErrorPopup = new ConnectionErrorPopupLayout(KiwiGame.getHudSkin(), KiwiGame.connectionErrorType);
        BasePopUpManager.addPopUp(connectionErrorPopup);
      } else if (!connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType)) {
        connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
      } else if (!connectionErrorPopup.isRetrying()) {
        connectionErrorPopup.enableMainButton();
      }
    } else if (connectionErrorPopup != null) {
      connectionErrorPopup.stash();
      connectionErrorPopup = null;
    }
  }

  /**
   * Check if xpromo game list api result is available
   */
  private void checkForXPromoTask() {
    // Checking isDone first keeps get from blocking the render thread. The task is cleared even
    // when get throws or yields null, so each task leads to at most one popup.
    if (xPromoTask != null && xPromoTask.isDone()) {
      try {
        CrossPromoGame xPromoGame = xPromoTask.get();

        if (xPromoGame != null) {
          PopupGroup.addPopUp(new LaunchXpromoGamePopUp(xPromoGame));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      xPromoTask = null;
    }
  }

  private void showFUEIntroPopUp() {
    if (KiwiGame.deviceApp.isFirstTimePlay()) {
      PopUpCallOuts.showFueIntroPopUp();
    }
  }

  // show exit popUp
  public void showExitPopUp(IClickListener clickListener) {
    // An existing exit popup is only reactivated; the game-closed notification and the listener
    // are set only when the popup is first created, so a later call's clickListener is not
    // attached.
    BasePopup gameExitPopup = BasePopUpManager.findPopUp(WidgetId.GAME_EXIT_POPUP.getName());

    if (null == gameExitPopup) {

      if (null != KiwiGame.atNotificationManager)
        KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
      else
        Log.e(getClass().toString(),
            "Unable to set session length notification. ATNotificationManager was NULL");
      gameExitPopup = new ExitGamePopupLayout(KiwiGame.getHudSkin());
      gameExitPopup.setListener(clickListener);

      BasePopUpManager.addPopUp(gameExitPopup);
    } else {
      gameExitPopup.activate();
    }

  }

  public void hideExitPopUp() {
    BasePopup gameExitPopup = BasePopUpManager.findPopUp(WidgetId.GAME_EXIT_POPUP.getName());
    if (null != gameExitPopup) {
      // Deactivates rather than removes the popup, so showExitPopUp can bring back the same
      // instance.
      gameExitPopup.deactivate();
    }
  }

  @Override
  public boolean touchDragged(int x, int y, int pointer) {
    return super.touchDragged(x, y, pointer);
  }

  public void initializeTestPopUps() {
  }

  /**
   * Recurses to the outermost ancestor first, then applies toChildCoordinates on the way back
   * down, converting the point through each parent in turn into the widget's own space; a null
   * parent ends the recursion. Overwrites localCoord in place.
   */
  private void toParentLocalCoordinates(Actor widget, Vector2 localCoord) {
    if (widget != null) {
      toParentLocalCoordinates(widget.parent, localCoord);
      Group.toChildCoordinates(widget, localCoord.x, localCoord.y, localCoord);
    }
  }

  public void toLocalCoordinates(Actor actor, Vector2 stageCoord) {
    toParentLocalCoordinates(actor, stageCoord);
  }

  @Override
  public boolean touchDown(int x, int y, int pointer, int button) {

    // Super still dispatches the touch. If focus lands on the active-mode or edit-mode HUD, that
    // focus is dropped and false is returned, so callers see the touch as unhandled.
    boolean result = super.touchDown(x, y, pointer, button);

    Actor focused = getTouchFocus(pointer);
    if (focused instanceof ActiveModeHud || focused instanceof EditModeHud) {
      unfocus(focused);
      result = false;
    }

    return result;
  }

  @Override
  public boolean touchUp(int x, int y, int pointer, int button) {
    // Replaces the default dispatch: only the actor holding touch focus for this pointer receives
    // touchUp. Its point is converted screen to stage, then into the actor's local space, and
    // focus is released afterwards. With no focused actor it returns false and super is never
    // called.
    final Actor target = getTouchFocus(pointer);
    if (target == null)
      return false;

    Vector2 coord = new Vector2();
    toStageCoordinates(x, y, coord);

    toLocalCoordinates(target, coord);
    target.touchUp(coord.x, coord.y, pointer);
    unfocus(target);
    return true;
  }

  public void initializeMarket() {
    market = new Shop(KiwiGame.getHudSkin());
    // Registered and then deactivated right away, so the shop exists hidden until something
    // activates it.
    BasePopUpManager.addPopUp(market);
    market.deactivate();
  }

  public void initializeInventory() {
    InventoryLayout inventoryPopup = new InventoryLayout();
    BasePopUpManager.addPopUp(inventoryPopup);
  }

  public void initializeEditModeHud() {
    editModeHud = new EditModeHud(KiwiGame.getHudSkin());
    editModeHud.hide();
    editModeHud.x = 700;
    hudGroup.addActor(editModeHud);
  }

  public void initializeExpansionModeHud() {
    expansionModeHud = new ExpansionModeHud(KiwiGame.getHudSkin());
    expansionModeHud.hide();
    expansionModeHud.x = 175;
    expansionModeHud.y = 0;
    hudGroup.addActor(expansionModeHud);
  }

  public void initializeEditModeContextMenu() {

    editModeBuildingCallout = new BuildingCallout(KiwiGame.getHudSkin(),
        Gdx.files.internal("layouts/buildingcallouts/buildingEdit"));
    editModeBuildingCallout.visible = false;
    nonoverlayGroup.addActor(editModeBuildingCallout);
  }

  public void initializePurchaseModeContextMenu() {
    purchaseModeBuildingCallout = new BuildingCallout(KiwiGame.getHudSkin(),
        Gdx.files.internal("layouts/buildingcallouts/buildingPurchase"));
    purchaseModeBuildingCallout.visible = false;
    nonoverlayGroup.addActor(purchaseModeBuildingCallout);
  }

  public void initializeActiveModeHud() {
    activeModeHud = new ActiveModeHud(Config.HUD_WIDTH, Config.HUD_HEIGHT, KiwiGame.getHudSkin());
    hudGroup.addActor(activeModeHud);
  }

  private void initializeQuestQueue() {
    questQueueUI = new QuestQueue();
    questQueueUI.x = 0;
    // Pins the queue's top edge at y 408; for example, a height of 100 gives y = 308.
    questQueueUI.y = 408 - questQueueUI.height;
    hudGroup.addActor(questQueueUI);
  }

  /**
   * Picks a conversion by actor kind, and the first match wins: BaseActor, then an actor inside
   * the active draggable map, then a gameStage actor, then TintableAsset, then anything else
   * through getScreenCoordinates. The first two flip screen y with VIEWPORT_HEIGHT - y - 1; with a
   * height of 480, y 100 becomes row 379. The point is then mapped into root's space. The
   * TintableAsset branch uses the point half the actor's height below its y, on Game.gameStage.
   */
  public Vector2 toStageCoordinates(Actor actor, RelativePosition relativePosition) {
    Vector2 coords = null;
    if (actor instanceof BaseActor) {
      BaseActor baseActor = (BaseActor) actor;
      Vector2 screenCoord = baseActor.toScreenCoordinates(relativePosition);
      toStageCoordinates((int) screenCoord.x, (int) (Config.VIEWPORT_HEIGHT - screenCoord.y - 1),
          screenCoord);
      Group.toChildCoordinates(root, screenCoord.x, screenCoord.y, screenCoord);
      coords = screenCoord;
    } else if (KiwiGame.draggableMapStage.isActive
        && DraggableMapStage.isInDraggableMapStage(actor)) {
      Vector2 screenCoord = KiwiGame.draggableMapStage.toScreenCoordinates(actor, relativePosition);
      toStageCoordinates((int) screenCoord.x, (int) (Config.VIEWPORT_HEIGHT - screenCoord.y - 1),
          screenCoord);
      Group.toChildCoordinates(root, screenCoord.x, screenCoord.y, screenCoord);
      coords = screenCoord;
    } else if (actor.getStage() == KiwiGame.gameStage) {
      coords = KiwiGame.gameStage.getScreenCoordinatesForButton(actor, relativePosition);
    } else if (actor instanceof TintableAsset) {
      coords = Utility.ActorUtils.screenToStageCoordinates(Game.gameStage, actor.x,
          actor.y - (actor.height / 2));
    } else {
      coords = getScreenCoordinates(actor, relativePosition);
    }
    return coords;
  }

  /**
   * Picks an anchor in actor-local space before converting it. For an actor 100 wide and 40 high,
   * RIGHTCENTER gives (100,20), LEFTCENTER gives (0,20), and any other value falls to top-centre
   * (50,40).
   */
  public Vector2 getScreenCoordinates(Actor actor, RelativePosition relativePosition) {
    Vector2 coord = null;

    switch (relativePosition) {
      case RIGHTCENTER:
        coord = Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2);
        break;
      case LEFTCENTER:
        coord = Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2);
        break;
      default:
        coord = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height);
        break;
    }

    return coord;
  }

  public Vector2 toScreenCoordinates(Actor actor, RelativePosition relativePosition) {
    Vector2 coords = toStageCoordinates(actor, relativePosition);
    return Utility.ActorUtils.stageToScreenCoordinates(this, coords.x, coords.y);
  }

  // Converts a screen position into this stage's root coordinates, in place.
  public void getFixedStageCoordinatesFromScreenPos(Vector2 coords) {
    // Same y flip as in toStageCoordinates(Actor, RelativePosition), then mapped into root's
    // space.
    toStageCoordinates((int) coords.x, (int) (Config.VIEWPORT_HEIGHT - coords.y - 1), coords);
    Group.toChildCoordinates(root, coords.x, coords.y, coords);
  }


  @Override
  public void click(WidgetId widgetId) {
    switch (widgetId) {
    }
  }

  @Override
  public void doubleClick(WidgetId widgetId) {

  }

  @Override
  public void unfocus() {
  }

  /**
   * The active HUD is refreshed only once created; the map dropdown only while the draggable map
   * stage is active.
   */
  public void updateResources() {
    if (activeModeHud != null) {
      activeModeHud.updateResources();
    }

    if (KiwiGame.draggableMapStage.isActive) {
      KiwiGame.draggableMapStage.dropDownMenu.updateResources();
    }
  }

  public void updateResource(DbResource.Resource resource) {
    if (activeModeHud != null) {
      activeModeHud.updateResource(resource);
    }

    if (KiwiGame.draggableMapStage.isActive) {
      KiwiGame.draggableMapStage.dropDownMenu.updateResource(resource);
    }

  }

  @Override
  public void focus() {

  }

  /**
   * Changes at most one coordinate: it checks right overflow, then left, then top, then bottom,
   * and applies only the first that matches. With a viewport width of 800, x 750 and prefWidth
   * 100, x becomes 700; with x 30 it becomes 100.
   */
  private void adjustPositionInsideScreen(Container view, int prefWidth, int prefHeight) {

    if (view.x + prefWidth > Config.VIEWPORT_DEFAULT_WIDTH)
      view.x = Config.VIEWPORT_DEFAULT_WIDTH - prefWidth;
    else if (view.x - prefWidth < 0)
      view.x = prefWidth;
    else if (view.y + prefHeight > Config.VIEWPORT_DEFAULT_HEIGHT)
      view.y = Config.VIEWPORT_DEFAULT_HEIGHT - prefHeight;
    else if (view.y - prefHeight < 0)
      view.y = prefHeight;
  }

  public Group getNonOverlayGroup() {
    return nonoverlayGroup;
  }

  public Group getActiveModeGroup() {
    return activeModeGroup;
  }

  public Group getDooberGroup() {
    return dooberGroup;
  }

  public GuidedTaskGroup getGuidedTaskGroup() {
    return guidedTaskGroup;
  }

  /**
   * Searches the tables in the listed order, skipping any that are still null, and returns the
   * first hit. It then falls back to the gameStage active-mode group and then the uiStage root,
   * and returns null if all of them miss.
   */
  public Actor getWidget(WidgetId widgetId) {

    Actor widget = null;

    GenericTable[] genericTables =
        { market, editModeBuildingCallout, purchaseModeBuildingCallout,
            editModeHud, activeModeHud, connectionErrorPopup };

    for (GenericTable table : genericTables) {
      if (table != null) {
        widget = table.getWidget(widgetId.getName());

        if (widget != null) {
          return widget;
        }
      }
    }

    widget = KiwiGame.gameStage.activeModeGroup.findActor(widgetId.getName());
    widget = widget != null ? widget : KiwiGame.uiStage.root.findActor(widgetId.getName());
    return widget;
  }
  
  public Actor getWidget(Group group, WidgetId widgetId ) {
    return group.findActor(widgetId.getName());
  }

  /**
   * Searches KiwiGame.uiStage's root, not necessarily this stage's.
   */
  public Actor getWidget(String name) {
    return KiwiGame.uiStage.root.findActor(name);
  }

  @Override
  public void create() {

  }

  @Override
  public void dispose() {
    if (fpsFont != null)
      fpsFont.dispose();
    // The batch is dropped before super.dispose, so drawStats must not run after disposal.
    spriteBatch = null;
    super.dispose();
  }

  @Override
  public void firstRender() {
    // On the first render, any exit popup left over from before is stashed.
    BasePopup gameExitPopup = BasePopUpManager.findPopUp(WidgetId.GAME_EXIT_POPUP.getName());
    if (null != gameExitPopup) {
      gameExitPopup.stash();
    }
  }

  @Override
  public void secondRender() {
    // Guided tasks are set up only when no minigame has just been played; otherwise the flag is
    // reset instead.
    if (!KiwiGame.minigamePlayed) {
      guidedTaskGroup.initialize();

      GuidedTaskGroup.updateGUE();
    } else {
      KiwiGame.setMgPlayed(false);
    }

    // Asset copying on first play and queuing pending downloads (limit twice the batch size) run
    // on a separate thread so the render thread is not held up. The XP-based cross-promo step
    // below does not wait for it.
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {

        Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");

        if (KiwiGame.deviceApp.isFirstTimePlay()) {
          KiwiGame.deviceApp.initializeAssetsFolder();
        }

        UserDownloads.asyncInitPendingDownloads(2L * Config.DOWNLOAD_BATCH_SIZE);

      }
    });
    t.start();
    User.processXPromoCampaign(User.currentLevelMap.get(DbResource.Resource.XP));
  }

  @Override
  public void resize(int width, int height) {

  }

  @Override
  public void render() {

  }

  @Override
  public void pause() {

  }

  @Override
  public void resume() {

  }

  @Override
  public void addActor(Actor actor) {
    // Null actors are ignored.
    if (actor != null)
      super.addActor(actor);
  }

  /**
   * Both helpers forward to hudGroup with the same arguments, not to root.
   */
  public void addActorAfter(Actor actorAfter, Actor actor) {
    hudGroup.addActorAfter(actorAfter, actor);
  }
  
  public void addActorBefore(Actor actorAfter, Actor actor) {
    hudGroup.addActorBefore(actorAfter, actor);
  }

  /**
   * Call with 0 first to build the blocking layout; it returns false because more work remains.
   * Call 1 builds the rest and returns true. Any other count does nothing and returns true.
   */
  @Override
  public boolean afterInitialize(int renderCount) {
    boolean finished = true;

    switch (renderCount) {
      case 0:
        initializeBlockingLayout();
        finished = false;
        break;
      case 1:
        initializeNonBlockingLayout();
        break;
      case 2:
        break;
    }
    return finished;
  }

  @Override
  public void beforeInitialize() {
  }

  /**
   * Rebuilds the stats text at most once per STATS_PRINT_TIME_INTERVAL and draws the last text
   * every call. Stats stay null until the first interval passes, so nothing is drawn at first. The
   * static part is rebuilt while staticStats or userId is null, and server info is appended only
   * if the server was up at that time. Because it calls begin and end itself, it must be called
   * outside any open begin on this batch.
   */
  public void drawStats() {
    if (fpsFont == null) {
      fpsFont = new BitmapFont();
    }

    long timeElapsedFromLastStatSet = (System.currentTimeMillis() - lastStatsModifiedTime);

    if (timeElapsedFromLastStatSet > STATS_PRINT_TIME_INTERVAL) {
      lastStatsModifiedTime = System.currentTimeMillis();
      if (staticStats == null || userId == null) {
        userId = User.getUserId();
        this.staticStats = "UID : " + userId;
        if (ServerConfig.isServerUp()) {
          staticStats += ", Server : " + ServerConfig.usedServer + " - "
              + Config.APPSTORE_BUILDTYPE;
        }
      }

      this.stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
    }
    if (stats != null) {
      spriteBatch.begin();
      // Text sits 350 units in from the right edge and 5 below the top.
      int x = Config.VIEWPORT_DEFAULT_WIDTH - 350;
      int y = Config.VIEWPORT_DEFAULT_HEIGHT - 5;
      fpsFont.setColor(Color.WHITE);
      fpsFont.draw(spriteBatch, stats, x, y);
      if (exceptionEvent != null) {
        fpsFont.setColor(Color.RED);
        fpsFont.draw(spriteBatch, UiText.ERROR.getText(),
            Config.VIEWPORT_DEFAULT_WIDTH / 2 - 50, Config.VIEWPORT_DEFAULT_HEIGHT / 2);
      }
      spriteBatch.end();
    }
  }

  public boolean isConnectionErrorPopupInitialized() {
    return isConnectionErrorPopupInitialized;
  }

  /**
   * Edit mode hides the quest queue, the active-mode group and the active HUD; stopEditMode shows
   * them again.
   */
  @Override
  public void startEditMode() {
    editModeHud.activate();
    questQueueUI.deactivate();
    activeModeGroup.visible = false;
    hideIsoHudAndQuestIntro();
  }

  public void startExpansionMode() {
    expansionModeHud.activate();
    activeModeGroup.visible = false;
    hideIsoHudAndQuestIntro();
  }

  /**
   * Reverses startExpansionMode; it also reactivates the quest queue, which
   * hideIsoHudAndQuestIntro had turned off.
   */
  public void stopExpansionMode() {
    expansionModeHud.deactivate();
    activeModeGroup.visible = true;
    showIsoHudAndQuestIntro();
  }

  public void hideIsoHudAndQuestIntro() {
    activeModeHud.deactivate();
    questQueueUI.deactivate();
  }

  public void showIsoHudAndQuestIntro() {
    activeModeHud.activate();
    questQueueUI.activate();
  }

  @Override
  public void stopEditMode() {
    editModeHud.deactivate();
    showIsoHudAndQuestIntro();
    activeModeGroup.visible = true;
  }

  /**
   * Hides both HUDs. stopPurchaseMode activates both again whatever their state was before
   * purchase mode began.
   */
  @Override
  public void startPurchaseMode() {
    editModeHud.deactivate();
    activeModeHud.deactivate();
  }

  @Override
  public void stopPurchaseMode() {
    editModeHud.activate();
    activeModeHud.activate();
  }

  public Group getHudGroup() {
    return hudGroup;
  }

}
