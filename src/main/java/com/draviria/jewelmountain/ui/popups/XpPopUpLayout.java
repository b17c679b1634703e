/*
 * Level-up popup built from a layout file whose named cells are filled in by code. The constructor
 * stores the level before initializePopup runs, because the announcer step reads it from the
 * field. It then sets the two digit images, the rotating ray, the announcer picture, the reward
 * amount labels and up to four unlocked-asset tiles. Closing hides the popup, shows the rate-app
 * prompt for the level and asks the market to repopulate all categories.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.List;
import java.util.Map;

public class XpPopUpLayout extends BasePopup implements IClickListener {

    Table itemsTable;
    VerticalContainer unlockedItemsDisplayTile;
    Level curLevel = null;
    Skin skin;
    /**
     * Left gap between unlocked-asset tiles, indexed by the number of shown tiles minus one: one
     * tile 0, two tiles 72, three tiles 36, four tiles 8 pixels.
     */
    private int[] unlockAssetPadding = new int[]{0, 72, 36, 8};

    public XpPopUpLayout(Skin skin, Map<DbResource.Resource, Integer> levelUpRewards, List<Asset> unlockedAssets, Level level) {
        super(skin, "layouts/popup/LevelUpPopuplayout", null,
                WidgetId.XP_POPUP.getName());
        this.skin = skin;
        TextureAssetImage backGround = new TextureAssetImage(
                UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
        this.getCell("background").setWidget(backGround);

        // Must be set before initializePopup, because setAnnoucer reads the announcer from this
        // field.
        curLevel = level;
        initializePopup(level);
        showRewards(levelUpRewards);
        showUnlockedAssetsContainer(unlockedAssets);
        setListener(this);
    }

    private void initializePopup(Level level) {

        // Only the last two digits are drawn: level 27 maps to number2.png and number7.png, level
        // 5 to number0.png and number5.png, and level 123 to number2.png and number3.png.
        int levelId = level.level;

        setAnnoucer();

        //Level number digits (tens and units)

        TextureAssetImage image = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/levelup_number/" +
                                                                                          "number"
                                                                                          + (levelId % 100 / 10)
                                                                                          + ".png", 0, 0, 64, 96,
                false));

        TextureAssetImage image2 = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/levelup_number/" +
                                                                                           "number"
                                                                                           + (levelId % 10) + ".png",
                0, 0, 64, 96, false));

        this.getCell("leveltensplace").setWidget(image);
        this.getCell("levelunitplace").setWidget(image2);

        Group rotatingImage = addRotatingImage(1);
        this.getCell("questpopupray").setWidget(rotatingImage);

    }


    private void setAnnoucer() {
        // Announcer image, with a default fallback
        String announcer = curLevel.levelAnnouncer;
        String expression = "_celebratory";
        // For example, the path is "ui/quest/quest_tasks/<announcer>_celebratory.png", with the
        // default announcer image passed as the alternative path.
        String imagepath = "ui/quest/quest_tasks/" + announcer + expression
                           + ".png";
        String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
        GameAssetManager.TextureAsset characterTexture =
                GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0,
                        240, 200, false);
        Image characters = new TextureAssetImage(characterTexture);
        this.getCell("characterImage").setWidget(characters);
    }


    private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {
        // A null or empty list returns early and leaves the unlock pane cell as the layout defines
        // it.
        if (unlockedAssets == null || unlockedAssets.size() == 0) {
            return;
        }
        itemsTable = new Table();
        int i = 0;

        // Caps the padding index at four, so longer lists use the 8-pixel spacing and the index
        // stays within unlockAssetPadding; three assets, for example, read index 2 and get 36
        // pixels.
        int mapIndex = unlockedAssets.size();
        if (unlockedAssets.size() > 4) {
            mapIndex = 4;
        }
        int padding = unlockAssetPadding[mapIndex - 1];

        boolean firstElement = true;
        for (Asset asset : unlockedAssets) {
            // Unlike XpPopUp, no market filter is applied here: each listed asset gets a tile, up
            // to four.
            UnlockedAssets unlockedAsset = new UnlockedAssets(KiwiGame.getHudSkin(), asset);

            // The first tile gets no left padding, so the gap appears only between tiles; every
            // tile is raised 3 pixels and aligned top-left.
            if (firstElement) {
                itemsTable.add(unlockedAsset).top()
                          .left()
                          .padTop(-3);
                firstElement = false;
            } else {
                itemsTable.add(unlockedAsset).top()
                          .left()
                          .padTop(-3)
                          .padLeft(padding);
            }

            // show at most four unlocked assets
            if (++i == 4) {
                break;
            }
        }
        this.getCell("unlockassetpane").setWidget(itemsTable);

    }


    private void showRewards(Map<DbResource.Resource, Integer> levelUpRewards) {
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            // Each entry fills the label named "amount" plus the resource name with a
            // plus-prefixed value, e.g. "+50"; zero amounts are written as well.
            replaceLabel("amount" + res.getName(), "+" + String.valueOf(levelUpRewards.get(res)));
        }
    }


    @Override
    public void click(WidgetId widgetId) {
        // The popup is hidden before the rate-app prompt is shown and the market categories are
        // rebuilt.
        switch (widgetId) {
            case CLOSE_BUTTON:
                this.stash();
                RateAppPopupLayout.showRateAppPopUp(curLevel.level);
                KiwiGame.uiStage.market.repopulateAllCategory();
                break;
        }
    }

    /**
     * Shows the name and market image of an unlocked asset.
     */
    private class UnlockedAssets extends GenericTable {

        public UnlockedAssets(Skin skin, Asset asset) {
            super(skin, Gdx.files.internal("layouts/popup/levelupUnlockAsset"), 0, 0);

            // Name and market image go into cells of a per-tile layout file; the image is built
            // without the default market fallback that XpPopUp passes.
            replaceLabelWithAlign("levelunlockassetname", asset.name, 0);
            GameAssetManager.TextureAsset marketTextureAsset = asset.getMarketTextureAsset();
            TextureAssetImage image = new TextureAssetImage(marketTextureAsset);
            this.getCell("levelunlockassetimage").setWidget(image);
        }

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

}
