/*
 * Level-up popup drawn with absolute positions on a large background rather than from a layout
 * file. The constructor stores the new level, then draws the decorations, the title and the level
 * number. It then adds the non-zero rewards in a horizontal scroll pane and tiles for unlocked
 * market assets in a scroll pane inside a scroll-graphic container. The container is created
 * during the decoration step, so that step must run before the unlocked assets are added. Closing
 * or confirming shows the rate-app prompt for the new level and hides the popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Level;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.common.particleEmitter;

import java.util.List;
import java.util.Map;

public class XpPopUp extends PopUp implements IClickListener {

    public static int MAX_NAME_LEN = 7;
    VerticalContainer unlockedItemsDisplayTile;
    /**
     * Kept so the click handler can pass the level number to the rate-app prompt.
     */
    Level curLevel = null;

    public XpPopUp(Map<DbResource.Resource, Integer> levelUpRewards, List<Asset> unlockedAssets, Level newLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
        curLevel = newLevel;
        // Must run before showUnlockedAssetsContainer, which adds into the container created
        // during background setup.
        initializePopup(newLevel);
        showRewards(levelUpRewards);
        showUnlockedAssetsContainer(unlockedAssets);

    }

    @Override
    public void layout() {
        super.layout();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


    private void initializePopup(Level level) {
        initializeBackgroundDecorations(level.levelAnnouncer);
        initTitleAndCloseButton("LEVEL UP!", 365, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
                LabelStyleName.BOLD_52_CUSTOM_BROWN);
        // Nudges the close button cell inward from the top-right corner after the title row is
        // built.
        this.getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(21).padTop(12);

        Label levelLabel = new Label("" + level.level, KiwiGame
                .getSkin()
                .getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN.getName(), Label.LabelStyle.class));

        // Centers the number by estimating 40 pixels per digit: level 12 gives an 80-pixel-wide
        // label, so x = (width - 80) / 2.
        levelLabel.x = (width - (String.valueOf(level.level).length() * 40)) / 2f;
        levelLabel.y = (height / 2f) + 65;
        addActor(levelLabel);
    }


    private void initializeBackgroundDecorations(String announcer) {
        PopUp.addRotatingImage(this, 1, (width / 2), height - Config.XP_POPUP_LEVEL_TOP_PADDING);

        // The character image path is built from the level's announcer name, as
        // "ui/leveluppopup/<announcer>_levelup.png", cut to a 240 by 200 region.
        UiAsset characterTexture = new UiAsset("ui/leveluppopup/" +
                                               announcer
                                             + "_levelup.png", 0, 0, 240, 200, false);
        Image characters = new TextureAssetImage(characterTexture);
        characters.x = 4;
        // Pins the character to the popup's top-left corner.
        characters.y = height - characterTexture.getHeight();
        addActor(characters);

        unlockedItemsDisplayTile = new VerticalContainer(UiAsset.XP_LEVEL_UP_SCROLL);
        // Centers the scroll graphic horizontally, shifted 7 pixels left, and places its top 6
        // pixels above the character's bottom edge.
        unlockedItemsDisplayTile.x = ((width - UiAsset.XP_LEVEL_UP_SCROLL
                .getWidth()) / 2) - 7;
        unlockedItemsDisplayTile.y = characters.y - UiAsset.XP_LEVEL_UP_SCROLL.getHeight() + 6;
        addActor(unlockedItemsDisplayTile);

        particleEmitter emitter = new particleEmitter(0,
                100, 50, 0, 3);
        addActor(emitter);

    }

    private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {
        Label msg = new Label("You have unlocked:", KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        unlockedItemsDisplayTile.add(msg).top().expand().padTop(7);

        Table itemsTable = new Table();


        for (Asset asset : unlockedAssets) {
            // Only assets shown in the market get a tile: the category is not hidden, displayOrder
            // is above zero, and a market texture exists. All others are skipped silently.
            if (asset.getAssetCategory()
                    .isHiddenInMarket() == false && asset.displayOrder > 0) {
                GameAssetManager.TextureAsset texture = asset.getMarketTextureAsset();
                if (null != texture) {
                    //the asset has an entry in the market
                    UnlockedAssets unlockedAsset = new UnlockedAssets(asset, texture);

                    itemsTable.add(unlockedAsset).padRight(7);
                }

            }
        }
        // Tiles sit in one row that scrolls by flicking; the preferred width fits exactly five
        // tiles with their 7-pixel right padding (5 × 7 = 35), so a sixth tile needs scrolling.
        FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);
        unlockedItemsDisplayTile.add(scrollPane)
                .prefWidth(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() * 5 + 35)
                .padBottom(27);

    }


    private void showRewards(Map<DbResource.Resource, Integer> levelUpRewards) {

        Label msg = new Label("Rewards:", KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // Caption and pane use fixed coordinates that match the large background's artwork.
        msg.x = 549f;
        msg.y = height - 97f;
        addActor(msg);

        Table rewardsTable = new Table();
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            // Resources with a zero amount get no tile, so a reward map containing only zeros
            // leaves the pane empty.
            if (levelUpRewards.get(res) != 0) {
                rewardsTable.add(new HappinessPopUp.Rewards(res, levelUpRewards.get(res), LabelStyleName.BOLD_14_CUSTOM_BROWN))
                            .padLeft(5);
            }
        }
        FlickScrollPane scrollPane = new FlickScrollPane(rewardsTable);

        scrollPane.x = 473;
        scrollPane.y = (height - UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - 152);
        // The pane width fits three reward tiles plus their 5-pixel left pads (3 × 5 = 15).
        scrollPane.width = (UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 3 + 15);

        addActor(scrollPane);
    }


    /**
     * Both buttons share one path: they show the rate-app prompt for the new level, then hide this
     * popup.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            case HAPPY_OKAY_BUTTON:
                //show the rate app pop up
                RateAppPopup.showRateAppPopUp(curLevel.level);
                this.stash();
                break;
        }
    }

    /**
     * Tile showing the market image of an unlocked asset.
     */
    private class UnlockedAssets extends VerticalContainer {

        /**
         * Drawn at half size, scaled about the point (15, 15) inside the tile.
         */
        TextureAssetImage texImage;

        public UnlockedAssets(Asset asset, GameAssetManager.TextureAsset texture) {
            super(UiAsset.LEVEL_UP_UNLOCKED_BG);

            this.texImage = new TextureAssetImage(texture, Asset.getDefaultMarketAsset(), true);

            texImage.scaleX = 0.5f;
            texImage.originX = 15;
            texImage.scaleY = 0.5f;
            texImage.originY = 15;
            addActor(this.texImage);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {


            // Checked on every draw, because the image can switch between its fallback and the
            // real texture; only the fallback gets the (11, 8) offset.
            if (texImage.isFallBackAssetActive()) {
                //we need to shift a little because we need to compensate for not centering the fallback asset
                texImage.x = 11;
                texImage.y = 8;
            } else {
                texImage.x = 0;
                texImage.y = 0;
            }


            super.draw(batch, parentAlpha);

        }


    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }

}
