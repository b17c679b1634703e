/*
 * Builds the chapter HUD from a layout file: a title, energy and aura progress bars, and a
 * drop-down table that slides between two heights and holds a horizontal scroll pane of chapter
 * selector items. The constructor places the bars and finds the drop-down table before filling the
 * bars from the user's resources, and updateResources or updateResource refresh them later. The
 * scroll pane is built the first time the menu opens, from the chapter list and the chapter actors
 * on the draggable map stage, with this HUD as its scroll listener.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.GameScrollPane;
import com.draviria.jewelmountain.ui.common.ProgressBarLayout;
import com.draviria.jewelmountain.ui.common.ProgressBarResource;
import com.draviria.jewelmountain.ui.common.ScrollListener;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.match3.db.Chapter;

import java.util.List;
import java.util.Locale;

public class ChapterMenuDropDownHud extends GenericTable implements ScrollListener<ChapterActor.ChapterSelector, Table> {

    public GameScrollPane chapterSelectScrollPane;
    public static final String CHAPTER_TITLE = "chaptertitle";
    public static final String CHAPTER_DESCRIPTION = "chapterdescription";
    private TextureAssetImage auraBlackImage;
    private ProgressBarResource energyProgressBar;
    private ProgressBarResource auraProgressBar;
    Table dropDownMenu;
    boolean dropDownMenuVisible = false;
    Skin skin;

    /**
     * The skin is stored before the bars are built because they are created with it, and
     * updateResources comes last because it writes into them.
     */
    public ChapterMenuDropDownHud(Skin skin, String title) {
        super("chaptermenuhud", skin, Gdx.files.internal("layouts/hud/chapterdropdownhud"));
        TextureAssetImage backGround = new TextureAssetImage(UiAsset.CHAPTER_DROP_DOWN_BACKGROUND.getAsset());
        getCell("chapterselecthudslider").setWidget(backGround);
        replaceLabel("chaptertitletext", title);
        this.skin = skin;
        initializeProgessBarAndDropDownMenu();
        updateResources();
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        super.touchDragged(x, y, pointer);
    }

    /**
     * Both bars sit at fixed pixel positions as direct children of this table, outside the layout
     * cells. The aura bar's one-pixel black line starts at x scale 0 until animateAuraProgressBar
     * stretches it. dropDownMenu stays null unless the drop-down cell holds a Table.
     */
    private void initializeProgessBarAndDropDownMenu() {
        energyProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.ENERGY_PROGRESS_FILE), 106);
        energyProgressBar.x = 635;
        energyProgressBar.y = 471;
        this.addActor(energyProgressBar);

        auraProgressBar = new ProgressBarResource(skin, Gdx.files.internal(Config.AURA_PROGRESS_FILE), 122);
        auraProgressBar.x = 3;
        auraProgressBar.y = 471;
        TextureAssetImage animation = new TextureAssetImage(SpriteAsset.getAuraAnimationSpriteAsset());
        auraProgressBar.getCell("auraanimation").setWidget(animation);

        auraBlackImage = new TextureAssetImage(GameAssetManager.TextureAsset.get("misc/auraanimation/onepixelblackline.png", 0, 0, 116, 32, false));
        auraBlackImage.scaleX = 0;
        auraProgressBar.getCell("onepixelscaleimage").setWidget(auraBlackImage);
        this.addActor(auraProgressBar);

        Cell dropDownCell = getCell("chaptermenudropdownhud");
        if (dropDownCell != null && dropDownCell.getWidget() instanceof Table) {
            dropDownMenu = (Table) dropDownCell.getWidget();
        }
    }

    public void updateResources() {
        updateResource(DbResource.Resource.ENERGY);
        updateResource(DbResource.Resource.AURA);
    }

    public void animateAuraProgressBar(float scaleTo) {
        auraBlackImage.action(ScaleTo.$(scaleTo,1,0.1f));
    }

    /**
     * Energy spans 0 to the resource's maxQuantity. Aura spans the user's current level quantity
     * up to the unlock level's minQuantity, or up to 0 when there is no unlock level.
     */
    public void updateResource(DbResource.Resource res) {
        switch (res) {
            case ENERGY:
                updateProgressBar(energyProgressBar, res, AssetHelper.getResource(res.toString().toLowerCase(Locale.ROOT)).maxQuantity, 0);
                break;
            case AURA:
                Level unlockLevel = User.getLevelUnLock();
                int maxvalue = 0;
                if(unlockLevel !=null){
                    maxvalue = unlockLevel.minQuantity;
                }
                int minValue = User.currentLevelQuantity(res);
                updateProgressBar(auraProgressBar, res, maxvalue, minValue);
                // When the current level quantity is already at or above the target, a fixed scale
                // is used and the method stops, so the division below never gets a zero or
                // negative range.
                if(minValue >= maxvalue){
                    animateAuraProgressBar(-1.745f);
                    break;
                }
                // Shadow aura adds to the line's length, and the cap at the target keeps the
                // fraction from exceeding 1.
                int value = User.getResourceCount(res) + UserAsset.getShadowAura();
                if(value > maxvalue){
                    value = maxvalue;
                }
                // The factor is the default scaling times (1 - fraction); e.g. min 100, max 200,
                // value 150 gives half the default. The clamps keep it between the default scaling
                // and 0.
                float scaleFactor = Config.PROGRESS_BAR_DEFAULT_SCALING + (- Config.PROGRESS_BAR_DEFAULT_SCALING) * ((float)(value - minValue)/(maxvalue - minValue));
                if(scaleFactor < Config.PROGRESS_BAR_DEFAULT_SCALING) scaleFactor = Config.PROGRESS_BAR_DEFAULT_SCALING;
                if(scaleFactor > 0) scaleFactor = 0;
                animateAuraProgressBar(scaleFactor);
                break;
        }

    }

    /**
     * Shows the raw count, then a 0 to 100 position of that count between minValue and maxvalue;
     * e.g. min 10, max 30, count 20 gives (10*100)/20 = 50. An empty or inverted range shows 0.
     */
    private void updateProgressBar(ProgressBarLayout progressBar, DbResource.Resource res, int maxvalue, int minValue) {
        int value = User.getResourceCount(res);
        int totalChunk = 100;

        progressBar.displayScore(value);
        if (maxvalue <= minValue) {
            progressBar.updateProgress(0);
        } else {
            int finalPosition = (int) ((float) (value - minValue) * totalChunk) / (maxvalue - minValue);
            progressBar.updateProgress(finalPosition);
        }
    }

    @Override
    public void reLoadPaneItems(int start, int end) {

    }

    /**
     * Hides the menu by sliding it to y 377 and shows it at y 172. The flag flips at once, not
     * when the move ends, and the scroll pane is created on the first show only.
     */
    public void toggleDropDownMenu() {
        if (dropDownMenuVisible) {
            dropDownMenu.action(MoveTo.$(dropDownMenu.x, 377, Config.HUD_HIDE_DURATION));
            dropDownMenuVisible =false;
        } else {
            dropDownMenu.action(MoveTo.$(dropDownMenu.x, 172, Config.HUD_HIDE_DURATION));
            dropDownMenuVisible =true;
            if (chapterSelectScrollPane == null) {
                initializeScrollPane();
            }
        }
    }

    /**
     * The initial offset of -150 is set first so refreshActiveAssets receives it. After that,
     * every chapter actor on the map updates its locked state.
     */
    private void initializeScrollPane() {
        chapterSelectScrollPane = new GameScrollPane(initializeWidget(), this, 180);
        Cell<FlickScrollPane> paneCell = dropDownMenu.add(chapterSelectScrollPane).right().padTop(-280);
        paneCell.prefHeight(200);
        paneCell.prefWidth(800);

        chapterSelectScrollPane.width = 700;

        chapterSelectScrollPane.setScrollX(-150);
        chapterSelectScrollPane.refreshActiveAssets(chapterSelectScrollPane.getScrollX());
        for(ChapterActor chapterActor : KiwiGame.draggableMapStage.getAllChapterActors()){
            chapterActor.lockUnlockChapter();
        }
    }

    /**
     * All items go into one row, so the pane scrolls sideways, in the order AssetHelper returns
     * the chapters. Each chapter id needs a chapter actor on the map stage; that actor's selector
     * item is reused, given an upper-cased title and the description, and set as its own listener.
     */
    @Override
    public Table initializeWidget() {
        List<Chapter> chaptersList = AssetHelper.getAllChapters();

        Table table = new Table();

        for (int i =0 ;i< chaptersList.size(); i++){
            ChapterActor chapterActor = KiwiGame.draggableMapStage.locateChapterActor(chaptersList.get(i).id);
            ChapterActor.ChapterSelector item = chapterActor.getChapterSelectorItem();
            item.replaceLabel(CHAPTER_TITLE, chaptersList.get(i).getTitle().toUpperCase(Locale.ENGLISH));
            item.replaceLabel(CHAPTER_DESCRIPTION, chaptersList.get(i).description);
            item.setListener(item);
            table.add(item);
        }
        return table;
    }


    /**
     * The bars get the flag separately because they sit outside the layout cells.
     */
    @Override
    public void setTouchable(boolean touchable) {
        if(energyProgressBar != null ){
            energyProgressBar.setTouchable(touchable);
        }
        if(energyProgressBar != null ){
            auraProgressBar.setTouchable(touchable);
        }
        super.setTouchable(touchable);
    }
}
