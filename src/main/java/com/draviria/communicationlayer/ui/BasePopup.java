/*
 * Base popup table that asks a shared popup manager before it activates, and draws nothing until
 * all its required textures have loaded. Each constructor reads a priority and an override flag
 * from metadata, keyed by the popup's upper-cased name. Every act call resets assetsLoaded and
 * checks the registered assets and images again; draw renders only when that check passes. The
 * first passing check after a reset sizes each button to its preferred size and invalidates
 * layout. Adding a requirement resets both flags, so the check and relayout run again. A forced
 * guided-task quest that lists this popup's name blocks activation.
 */
package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * Base class for PopUps.
 */
public class BasePopup extends HidingTable implements OnActionCompleted {

    /**
     * Set by initializeMetaData, which every constructor path reaches, directly or through the
     * four-argument skin constructor.
     */
    private int priority;
    private boolean canOverride;

    public boolean assetsLoaded = false;
    /**
     * Failed entries are removed from these lists during checks, so they stop blocking drawing.
     */
    private List<GameAssetManager.TextureAsset> requiredAssets = new ArrayList<>();
    private List<TextureAssetImage> requiredImages = new ArrayList<>();

    /** Set this var true between the time that assetsLoaded becomes true, and then the table has been laid out with the newly loaded assets. */
    public boolean layoutDoneWithAssetsLoaded = false;

    public BasePopup() {
        super();
        initializeMetaData();
    }

    public BasePopup(Skin skin, String layoutFile, GameAssetManager.TextureAsset popupType, String name) {
        super(skin, Gdx.files.internal(layoutFile), Direction.LEFT, 0, 0, name);
        // Align table to center
        super.align(Alignment.CENTER);
        // With a null popupType, no background is set and no texture load is requested.
        if(popupType != null) {
            setBackground(popupType);
            popupType.load();
        }

        initializeMetaData();
    }


    public BasePopup(String name) {
        super(name,null, null, null ,null);
        initializeMetaData();
    }

    public BasePopup(String name, Alignment align) {
        super(name, null, null, null, align);
        initializeMetaData();
    }

    public BasePopup(Skin skin, String layoutFile) {
        this(skin, layoutFile, null);
    }

    public BasePopup(Skin skin, String layoutFile, GameAssetManager.TextureAsset popupType) {
        this(skin, layoutFile, popupType, null);
    }

    public BasePopup(Skin skin, String layoutFile, GameAssetManager.TextureAsset popupType, String name, Alignment align) {
        this(skin, layoutFile, popupType, name);
        super.align(align);
    }

    /**
     * Upper-cases with Locale.ENGLISH so the metadata key does not depend on the device locale,
     * where for example Turkish rules would map 'i' to a dotted capital.
     */
    private void initializeMetaData() {
        String pName = name.toUpperCase(Locale.ENGLISH);
        this.priority = PopUpMetaData.getPriority(pName);
        this.canOverride = PopUpMetaData.getCanOverride(pName);
    }

    @Override
    public void deactivate() {
        deactivate(false);
    }

    /**
     * The superclass deactivates first, then the manager is told and receives the stash flag
     * unchanged.
     */
    public void deactivate(boolean stash) {
        super.deactivate();
        BasePopUpManager.getInstance().deactivatePopUp(this,stash);
    }

    /**
     * Make a flare image that rotates by -75 degrees every second, repeated practically forever.
     *
     * @param scale scale of an image
     * @return a rotatable group.
     */
    public static Group addRotatingImage(float scale) {
        Group group = new Group();
        Image flare = new TextureAssetImage(UiAsset.FLARE);
        // Offsetting by half the flare's size centres it on the group origin, so the group's
        // rotation spins it about its centre.
        flare.x = -UiAsset.FLARE.getWidth() / 2;
        flare.y = -UiAsset.FLARE.getHeight() / 2;
        group.addActor(flare);
        group.scaleY = scale;
        group.scaleX = scale;
        // At -75 degrees per second repeated 1,000,000,000 times, the spin lasts about 31.7 years.
        group.action(Repeat.$(RotateBy.$(-75, 1), 1000000000));
        return group;
    }

    @Override
    public boolean activate() {
        boolean asActivated;
        final String gueQuestId = GuidedTaskGroup.getForcedQuestId();

        // A quest with no entry in the map, including a null quest id (HashMap accepts null keys),
        // falls through to the manager check.
        if(guePopupScreenList.get(gueQuestId) != null && guePopupScreenList.get(gueQuestId).contains(name)) {
            // we always should honour GuE no matter what the state of the current ui
            asActivated = false;
        } else if (BasePopUpManager.getInstance().checkAndActivatePopUp(this)) {
            // The superclass is activated and guided tasks refreshed only after the manager
            // approves this popup.
            super.activate();
            GuidedTaskGroup.updateGUE();
            asActivated = true;
        } else {
            asActivated = false;
        }

        return asActivated;
    }

    /**
     * Deactivates this popup, telling the manager to stash it.
     */
    public void stash(){
        deactivate(true);
    }


    public int getPriority() {
        return this.priority;
    }

    public boolean canOverride() {
        return this.canOverride;
    }



    /**
     * Returns true only when the name exactly matches one of this fixed set of popup, button and
     * layout names.
     */
    public boolean isUnblocked() {
        return name.equals(WidgetId.PURCHASE_POPUP.getName()) ||
                name.equals(WidgetId.JAM_POPUP.getName()) || //JamPopup
                name.equals(WidgetId.GAME_EXIT_POPUP.getName()) ||
                name.equals(WidgetId.SELL_ITEM_POPUP.getName()) ||
                name.equals(WidgetId.SETTINGS_POPUP.getName())     ||
                name.equals(WidgetId.ABOUT_KIWI_BUTTON.getName())  ||
                name.equals(JamPopupLayout.JamPopupSourceLayout.SPEED_UP.getName())||//SpeedUpPopupLayout
                name.equals(JamPopupLayout.JamPopupSourceLayout.EDIT_MODE.getName())
                ;
    }

    public void checkRequiredAssets(){
        if( ! assetsLoaded){

            boolean tmpAssetsLoaded = true;

            // Because of the short-circuit, checks stop at the first unloaded entry, so the remaining
            // entries are neither checked nor pruned until a later call.
            for(int i=requiredAssets.size()-1; i>=0 ; i--){
                // Walking backwards means that removing the current entry shifts only entries
                // already visited, so no entry is skipped.
                tmpAssetsLoaded = tmpAssetsLoaded &&  checkRequiredAsset(requiredAssets.get(i));
            }

            for(int i=requiredImages.size()-1; i>=0 ; i--){
                tmpAssetsLoaded = tmpAssetsLoaded &&  checkRequiredImage(requiredImages.get(i));
            }

            // The button resize and relayout run once per reset; layoutDoneWithAssetsLoaded stays
            // true until reLayoutAssets clears it.
            if(tmpAssetsLoaded && ! layoutDoneWithAssetsLoaded) {
                if(Config.DEBUG) { Gdx.app.debug(getClass().getName(), "All assets loaded for "+this); }
                // Fix size of buttons
                List<Cell> cells = getCells();
                for (Cell<Actor> cell : cells) {
                    Actor actor = cell.getWidget();
                    if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) {
                        com.badlogic.gdx.scenes.scene2d.ui.Button btn = (com.badlogic.gdx.scenes.scene2d.ui.Button)actor;
                        // Preferred sizes are truncated to whole numbers, so 120.7 becomes 120.
                        btn.size((int)btn.getPrefWidth(), (int)btn.getPrefHeight());
                    }
                }
                invalidateHierarchy();
                layoutDoneWithAssetsLoaded = true;
            }

            // Failed assets count as loaded once removed, so a texture that fails does not hide
            // the popup forever.
            assetsLoaded = tmpAssetsLoaded;
        }
    }

    /**
     * Returns true for a loaded asset or a failed one (which is also dropped from the list), and
     * false only while it is still pending.
     */
    private boolean checkRequiredAsset(GameAssetManager.TextureAsset tAsset) {
        boolean loaded = true;
        if( ! tAsset.isLoaded()) {
            if (tAsset.hasFailed()) {
                if(Config.DEBUG) { Gdx.app.debug(this.getClass().getSimpleName(), "Required Asset Failed, removing from list : " + tAsset); }
                requiredAssets.remove(tAsset);
            } else {
                loaded = false;
            }
        }
        return loaded;
    }

    private boolean checkRequiredImage(TextureAssetImage tImage) {
        boolean loaded = true;
        // An image with no asset counts as loaded.
        if(tImage.getAsset() != null && ! tImage.getAsset().isLoaded()) {
            if (tImage.getAsset().hasFailed()) {
                if(Config.DEBUG) { Gdx.app.debug(this.getClass().getSimpleName(), "Required Image Asset Failed, removing from list : " + tImage.getAsset()); }
                requiredImages.remove(tImage);
            } else {
                loaded = false;
            }
        }
        return loaded;
    }

    public void setRequiredAsset(GameAssetManager.TextureAsset ...assets) {
        for (int i = 0; i < assets.length; i++) {
            // Duplicates are skipped, but the flags are still reset even when nothing new was
            // added.
            if (!requiredAssets.contains(assets[i]))
                requiredAssets.add(assets[i]);
        }
        reLayoutAssets();
    }

    public void setRequiredImage(TextureAssetImage image) {
        if (!requiredImages.contains(image))
            requiredImages.add(image);
        reLayoutAssets();
    }

    /**
     * Clearing both flags hides the popup until the next check passes, then forces the button
     * resize and relayout again.
     */
    private void reLayoutAssets(){
        assetsLoaded = false;
        layoutDoneWithAssetsLoaded = false;
    }

    /**
     * Returns whether all required assets are loaded.
     */
    public boolean isDrawable(){
        return assetsLoaded;
    }





    public void act(float delta){
        // Forcing the flag false makes every frame re-run the check, so isDrawable reflects the
        // latest act call.
        assetsLoaded = false; // ensure we check to see if assets are loaded before we draw/touch
        checkRequiredAssets();
        super.act(delta);
    }

    /**
     * Until the required assets are loaded, the popup and all its children are skipped entirely.
     */
    public void draw(SpriteBatch batch, float parentAlpha) {
        if(isDrawable()){
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Returns whether the popup should scope; false while the game is paused.
     */
    public boolean scope() {
        return !KiwiGame.isPaused;
    }

    public boolean onBackPressed(){
        Actor closeButton = null;
        WidgetId widgetIdSelected = WidgetId.CLOSE_BUTTON;
        BasePopUpManager.getInstance();
        // The list's order decides which widget wins: the first id that has a widget inside this
        // popup is the one clicked.
        for (WidgetId widgetId : BasePopUpManager.closeOnBackPressPopupList) {
            closeButton = KiwiGame.uiStage.getWidget(this, widgetId);
            if (closeButton != null) {
                widgetIdSelected = widgetId;
                break;
            }
        }
        if (closeButton != null) {
            click(widgetIdSelected);
        }
        // Always reports the back press as handled, even when no close widget was found and
        // nothing was clicked.
        return true;
    }

    /**
     * Triggered when this is a popup and are tapped on its close button
     */
    public void click(WidgetId widgetId) {
    }


    /**
     * Maps a guided-task quest id to popup names that may not activate while that quest is forced;
     * activate compares each name to the popup's full name.
     */
    public static Map<String,List<String>> guePopupScreenList = new HashMap<>();
    static{
        List<String> tempList = new ArrayList<>();
        tempList.add(WidgetId.SPEED_UP_POPUP.getNameWithoutSuffix());
        guePopupScreenList.put("fue_quest_5",tempList);
    }

    @Override
    public void completed(Action action) {
        // Refreshes guided tasks whenever an action reports completion to this popup.
        GuidedTaskGroup.updateGUE();
    }
}
