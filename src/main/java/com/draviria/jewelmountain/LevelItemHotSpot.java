/*
 * Implements a clickable level marker on the scrollable map: it wraps an MgLevelContainer for one
 * minigame level and reacts to taps, double taps and touchability changes. Nearly every decision
 * branches on minigameLevel.isLocked(): locked levels get a chain and grey-out, a lock callout and
 * a quest event, while unlocked ones get mastery stars and an unlock callout. A click opens the
 * matching callout, pans the camera toward the hotspot and reports the click to the quest system.
 * The methods that place extra actors (stars, level label, shard particles) add them to the
 * parent, so they need this hotspot to already be attached to a parent group.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.MgLevelContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.LevelLockCallout;
import com.draviria.jewelmountain.ui.popups.LevelUnlockCallout;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.StylizedText;
import com.draviria.match3.Tuple;

import java.util.Random;

public class LevelItemHotSpot extends GenericTable implements AnimationTasks,IClickListener {

    private static final String LEVEL_NAME = "levelname";
    public static final String SCRAP_STYLE_B = "b";
    public static final String SCRAP_STYLE_C = "c";
    private StylizedText levelLabel;

    private SpriteActor starsActor;

    protected MgLevelContainer levelContainer;

    private String popup;
    public int levelId;

    private LevelUnlockCallout callout;
    public MinigameLevel minigameLevel;

    private static final String LEVEL_LOCKED = "levellocked";

    public static final String SCRAP_STYLE_A = "a";
    private LevelLockCallout luPopup;

    /**
     * The widget name embeds the level id after the separator; click later reads it back with
     * WidgetId.getValue to identify this hotspot in the quest notification. Width and height are
     * copied from the container's preferred size so the hit area matches the drawn level.
     */
    public LevelItemHotSpot(MinigameLevel level, String popup, int levelId) {
        super("level_item_hotspot" + WidgetId.SEPERATOR + level.id);
        this.levelContainer = new MgLevelContainer(level);
        this.minigameLevel = level;
        this.popup = popup;
        this.levelId = levelId;
        this.levelContainer.setListener(this);
        add(levelContainer);
        this.width = levelContainer.getPrefWidth();
        this.height = levelContainer.getPrefHeight();
    }

    /**
     * Unlike the other registration points this one is in local coordinates: horizontally centred,
     * 5 pixels below the top edge, e.g. width 100 and height 80 give (50, 75).
     */
    protected Tuple getJewelRegistrationCoordinates() {
        return new Tuple((int) width / 2, ((int) height - 5));
    }

    /**
     * Centre of the hotspot in parent coordinates, e.g. x 200, y 100, width 100, height 80 give
     * (250, 140).
     */
    protected Tuple getLevelLabelRegistration() {
        return new Tuple((int) (x + width / 2), (int) (y + height / 2));

    }

    protected Tuple getMasteryStarsRegistration() {
        return new Tuple((int) (x + 45), (int) (y + 30));
    }

    public void initializeLevelInfo() {
        if (minigameLevel.isLocked()) {
            lockLevel();
        } else
            unlockLevel();
    }

    public void close() {
        markToRemove(true);
    }

    /**
     * nextInt(5) yields 0 to 4, so the pause point is 0, 0.05, 0.1, 0.15 or 0.2 of the fill
     * animation. The asset is made blocking and loaded before the SpriteActor is built so its
     * frames exist at construction.
     */
    public void addMasteryStars() {

        Random random = new Random();
        float masteryPercentage = random.nextInt(5) / 20.0f;

        GameAssetManager.TextureAsset starsAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.path,
                        GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.path);

        starsAsset.setAsBlockingAsset();
        starsAsset.load();
        this.starsActor = new SpriteActor(starsAsset, GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.fps, false, true);
        this.starsActor.x = this.getMasteryStarsRegistration().getI();
        this.starsActor.y = this.getMasteryStarsRegistration().getJ();
        this.starsActor.setPauseAt(masteryPercentage);
        parent.addActor(this.starsActor);

    }

    public void addLevelLabel() {

        Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(52.0f, CustomSkin.FontWeight.AVERIAREGULAR),
                        Config.LEVEL_LABEL_COLOR);
        this.levelLabel = new StylizedText(levelId + "", lStyle, StylizedText.Style.DROP_SHADOW);
        // Centres the label on the registration point by subtracting half its size, e.g. centre x
        // 250 and label width 40 give x 230.
        this.levelLabel.x = this.getLevelLabelRegistration().getI() - this.levelLabel.width / 2;
        this.levelLabel.y = this.getLevelLabelRegistration().getJ() - this.levelLabel.height / 2;
        parent.addActor(this.levelLabel);
    }

    public void removeLevelInfo() {

        markToRemove(true);

    }

    /**
     * Places the chain 5 pixels left of and below the hotspot's lower-left corner.
     */
    protected com.draviria.match3.Tuple getChainRegistration() {

        return new Tuple((int) this.x - 5, (int) this.y - 5);
    }

    /**
     * Branches on the current lock state: an unlocked level only receives mastery stars, a locked
     * one gets the chain and is greyed out.
     */
    protected void lockLevel() {

        if (!this.minigameLevel.isLocked()) {
            this.levelContainer.addMasteryStars();
        } else {
            this.levelContainer.addChain();
            this.levelContainer.greyOut();
        }

    }

    protected void animateChainShards() {

        ParticleEmitterActor shards = new ParticleEmitterActor(
                        GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.scriptFile,
                        GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.imagesDirectory,
                        GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.isAdditive
                       );
        shards.x = this.x + this.width / 2;
        shards.y = this.y + this.height / 2;
        // Registering this hotspot as completion listener makes onFinish add the mastery stars
        // once the shard particles finish, so the stars appear after the chain breaks.
        shards.setCompletionListener(this);
        parent.addActor(shards);
    }

    protected void removeChains() {
        animateChainShards();
    }

    /**
     * Calls onFinish directly, so the stars are added immediately instead of after a shard
     * animation.
     */
    public void unlockLevel() {
        this.levelContainer.removeChain();
        this.levelContainer.unGrey();
        this.onFinish();
    }

    @Override
    public void click(WidgetId widgetId) {

        openLevelInfoPopup();

        QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.getValue(this.name), WidgetActivity.CLICK);
    }

    /**
     * Each callout is created on first use and cached, but its hook is recomputed on every open so
     * it follows the hotspot's current position: centred horizontally above the top edge, e.g. x
     * 200, width 100 and callout width 60 give a hook x of 220. Clearing all callouts first keeps
     * only one on screen.
     */
    public void openLevelInfoPopup() {

        if (!this.minigameLevel.isLocked()) {
            if (callout == null) {
                callout = new LevelUnlockCallout(KiwiGame.getHudSkin(), Gdx.files.internal("ui/callouts/level_unlocked/level_unlocked"), minigameLevel);
            }
            callout.setStageHook(new Vector2(x + this.width / 2 - callout.width / 2, y + height));
            CalloutManager.clearAllCallouts();
            CalloutManager.addCallout(callout, this.popup);

        } else {
            if (Config.DEBUG) {
                Gdx.app.log(getClass().getName(), "Level Unlock Pop up");
            }
            
            // Quest task for locked level tap
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getLockedLevelTapEvent());
            
            if (this.luPopup == null) {
                luPopup = new LevelLockCallout(KiwiGame.getHudSkin(), this);
            }
            luPopup.setStageHook(new Vector2(this.x + this.width / 2 - luPopup.width / 2, this.y + this.height));
            CalloutManager.clearAllCallouts();
            CalloutManager.addCallout(luPopup, this.popup);
        }
        this.panCameraToPosition();
    }

    protected void panCameraToPosition() {
        OrthographicCamera camera = KiwiGame.draggableMapStage.camera;

        // Offset from the camera to the hotspot centre, shifted by 20% of the default viewport
        // width (40% of the height below) and scaled by zoom; e.g. centre 250, camera 300,
        // viewport width 800 and zoom 2 give (250 - 300 + 160) / 2 = 55, truncated to int.
        float deltaX = (this.x + this.width / 2.f - camera.position.x + Config.VIEWPORT_DEFAULT_WIDTH * 0.2f) / camera.zoom;
        float deltaY = (this.y + this.height / 2.f - camera.position.y + Config.VIEWPORT_DEFAULT_HEIGHT * 0.4f) / camera.zoom;

        KiwiGame.draggableMapStage.panCamera((int) deltaX, (int) deltaY, Config.FUE_PAN_TIME);
    }

    /**
     * Runs both when the shard animation completes and from unlockLevel.
     */
    @Override
    public void onFinish() {
        levelContainer.addMasteryStars();
    }

    @Override
    public void onHalfFinish() {

    }

    /**
     * Double taps reach the container only for unlocked levels; on locked ones they are ignored.
     */
    @Override
    public void doubleClick(WidgetId widgetId) {
        if (!this.minigameLevel.isLocked())
            levelContainer.doubleClick(widgetId);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * Disabling touch always greys the container, while enabling it removes the grey only for
     * unlocked levels, so a locked level stays grey either way.
     */
    @Override
    public void setTouchable(boolean touchable) {

        levelContainer.touchable = touchable;
        if (touchable) {
            if (!this.minigameLevel.isLocked())
                levelContainer.unGrey();
        } else
            levelContainer.greyOut();

    }

}
