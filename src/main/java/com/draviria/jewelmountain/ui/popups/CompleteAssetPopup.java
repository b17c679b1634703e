/*
 * Shows a popup listing every collectable the actor's current asset state needs, one row per
 * collectable. Each row shows the user's count and a gold button to buy that row's shortfall, and
 * a main button either buys all shortfalls or completes the asset. The rows are built before the
 * main button because its gold total is summed from collectableItemsViewList, the shared record
 * that totals, checks and completion all read. Buying in a row or through buy-all adds the
 * collectables, deducts gold and refreshes that row, which then re-evaluates the main button.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.CompositeButton;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.GameStack;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalButtonView;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class CompleteAssetPopup extends PopUp implements IClickListener {
    protected CompositeButton mainButton;
    protected Label titleLabel;
    protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();
    PlaceableActor actor;
    Skin skin;

    public CompleteAssetPopup(PlaceableActor actor, Skin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.name));
        this.actor = actor;
        this.skin = skin;
        initializePopup();
    }

    protected void initializePopup() {
        GameStack titleStack = initTitleAndCloseButton(actor.userAsset.getAsset().name.toUpperCase(Locale.ENGLISH), 317, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.COMPLETE_ASSET_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(17);
        titleLabel = (Label) titleStack.findActor(POPUP_TITLE);

        VerticalContainer vContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);

        vContainer.x = (width - vContainer.width) / 2 - 1;
        vContainer.y = 82;

        addActor(vContainer);

        showCollectableItemsView(vContainer);

        // The button starts in its buy-all form showing the gold total.
        // checkAndToggleCompleteButton then switches it to the complete text when nothing is
        // missing or some item cannot be bought.
        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL, UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.COMPLETE_ASSET_BUTTON,
                WidgetId.LABEL_NAME, getTotalValue() + "", UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(), this);

        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(7);
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30);
        mainButton.setListener(this);

        add(mainButton).expand().bottom().padBottom(23).padRight(8).expand();

        checkAndToggleCompleteButton();
    }

    /**
     * There are three outcomes. Nothing missing gives an enabled complete button, and a shortfall
     * where some missing row has no gold price gives a disabled one. Otherwise the button is left
     * unchanged. The label is re-added under LABEL_NAME so click can still find and compare it.
     */
    public void checkAndToggleCompleteButton() {
        if (isAllRequiredItemsExist()) {
            mainButton.clear();
            mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT),WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(6);
            enableMainButton();
        } else if (!canBuyAllItems()) {
            mainButton.clear();
            mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT),WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(6);
            disableMainButton();
        }

    }

    /**
     * A missing row whose requiredGold is 0 or less, which happens when its collectable has no
     * exchangeCount, cannot be bought, so buying all is impossible.
     */
    private boolean canBuyAllItems() {
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0 && itemView.requiredGold <= 0) return false;
        }
        return true;
    }

    /**
     * A row whose owned count meets or exceeds the requirement has countDifference of 0 or below
     * and counts as present. An empty list counts as complete.
     */
    private boolean isAllRequiredItemsExist() {
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0) return false;
        }
        return true;
    }

    protected void enableMainButton() {
        mainButton.touchable = true;
        mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
    }

    /**
     * Disabling both stops touches and shows the disabled background; enableMainButton restores
     * the button's own up asset.
     */
    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    /**
     * Sums requiredGold only over rows still missing items; e.g. one row missing 2 at 5 gold each
     * (10) plus one finished row gives 10.
     */
    protected int getTotalValue() {
        int total = 0;
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0) {
                total += itemView.requiredGold;
            }
        }
        return total;
    }

    /**
     * Each collectable becomes a row, added both to collectableItemsViewList and to a one-column
     * table, and rows after the first are pulled up 4 pixels so the tiles overlap. The pane is
     * sized to three tile heights minus 10, with scrolling and overscroll turned off, so it acts
     * as a fixed view.
     */
    private void showCollectableItemsView(Container vContainer) {
        Collection<AssetStateCollectable> collectables = actor.userAsset.getState().getAllCollectables();
        Table items = new Table();
        FlickScrollPane itemPane = new FlickScrollPane(items);
        int i = 0;
        for (AssetStateCollectable collectableItem : collectables) {
            CollectableItemView itemView = new CollectableItemView(collectableItem, this);
            collectableItemsViewList.add(itemView);
            if (i != 0) {
                items.add(itemView).padTop(-4);
            } else {
                items.add(itemView);
            }
            items.row();
            i++;
        }
        items.padLeft(6).align(2);

        vContainer.add(itemPane).prefHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3 - 10).padTop(9);
        itemPane.setOverscroll(false);
        itemPane.setScrollingDisabled(true, true);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case COMPLETE_ASSET_BUTTON:
                // The main button's mode is read from its label text: the buy-all text means buy
                // the shortfalls, and any other text means complete.
                if (((Label) mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
                    // Buy-all checks the whole total at once. If gold is short, the shortage popup
                    // is shown and nothing is bought.
                    if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopupLayout.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD,getTotalValue(), JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET,null,null);
                    } else {
                        for (CollectableItemView itemView : collectableItemsViewList) {
                            // This runs only for rows that are still missing items.
                            if (itemView.countDifference > 0) {
                                itemView.onSufficientResource();
                            }
                        }
                    }
                } else {
                    // The popup is stashed before the transition. Collectables are consumed only
                    // when the transition starts, and a failure on one item is printed without
                    // stopping the others.
                    stash();
                    if(actor.checkPreConditionsAndStartStateTransition(false)) {
                        for (CollectableItemView collectableItemView : collectableItemsViewList) {
                            try {
                                User.reduceCollectableCount(collectableItemView.assetStateCollectable.getCollectable(),collectableItemView.requiredCount);
                            } catch (User.NegativeCountException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void doubleClick(WidgetId widgetId) {

    }

    /**
     * One list row for a single collectable. countDifference is required minus owned, so 0 or less
     * means the row is satisfied and a positive value is the shortfall.
     */
    protected class CollectableItemView extends Container implements IClickListener {

        Label valueLabel;
        VerticalContainer toggleVerticalContainer = new VerticalContainer();
        int requiredGold = 0;
        CompleteAssetPopup parentPopup;
        AssetStateCollectable assetStateCollectable;
        int requiredCount;
        int currentCount;
        int countDifference;

        public CollectableItemView(AssetStateCollectable assetCollectable, CompleteAssetPopup completeAssetPopup) {
            super(UiAsset.BACKGROUND_TILE_ITEM_SMALL);
            this.parentPopup = completeAssetPopup;
            this.assetStateCollectable = assetCollectable;
            this.requiredCount = assetStateCollectable.quantity;
            this.currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
            this.countDifference = requiredCount - currentCount;
            initializeView(assetCollectable.getCollectable().getSpecialItemAsset());
        }

        private void initializeView(GameAssetManager.TextureAsset asset) {
            Image iconImage = new TextureAssetImage(asset);
            iconImage.scaleY = 0.55f;
            iconImage.scaleX = 0.55f;
            iconImage.x = -14;
            iconImage.y = -55;
            this.addActor(iconImage);

            Label.LabelStyle labelStyle = CompleteAssetPopup.this.skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle style = CompleteAssetPopup.this.skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
            Label.LabelStyle valueLabelStyle = CompleteAssetPopup.this.skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);

            VerticalContainer info = new VerticalContainer();
            String name = assetStateCollectable.getCollectable().name;
            String desc = assetStateCollectable.getCollectable().description;
            Label nameLabel = new Label(name, labelStyle);
            Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
            descLabel.setWrap(true);

            info.add(nameLabel).left().expand().top();
            info.add(descLabel).padTop(-10).prefWidth(270);
            this.add(info).top().expand().left().padLeft(75);

            // A missing item shows owned/required. The gold button is added only when the
            // collectable has an exchangeCount, priced at exchangeCount times the shortfall; e.g.
            // exchangeCount 3 with 2 of 5 owned gives 9 gold. A satisfied row shows the complete
            // stamp instead.
            if (countDifference > 0) {
                valueLabel = new Label(currentCount + "/" + requiredCount, valueLabelStyle);
                toggleVerticalContainer.add(valueLabel).expand().padBottom(-5).padLeft(-3).top();
                if (assetStateCollectable.getCollectable().exchangeCount > 0) {
                    requiredGold = assetStateCollectable.getCollectable().exchangeCount * countDifference;
                    VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, requiredGold + "", this, CompleteAssetPopup.this.skin, WidgetId.GOLD_BUY_BUTTON);
                    toggleVerticalContainer.add(verticalButtonView).right().padBottom(3);
                }
            } else {
                Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(image);
            }
            // Fixing the container to the stamp's size keeps the row layout the same before and
            // after the stamp replaces the count and button.
            toggleVerticalContainer.width(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.height(UiAsset.COMPLETE_STAMP.getHeight());
            this.add(toggleVerticalContainer).padTop(-15).padRight(18);
        }

        private void placeCompleteStamp() {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(image);
        }


        @Override
        public void click(WidgetId widgetId) {
            // requiredGold is recomputed from the current shortfall before the gold check, so
            // onSufficientResource deducts the matching amount.
            requiredGold = countDifference * assetStateCollectable.getCollectable().exchangeCount;
            if(User.getResourceCount(DbResource.Resource.GOLD) < requiredGold) {
                JamPopupLayout.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, requiredGold, JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET, null, null);
            } else {
                onSufficientResource();
            }


        }

        /**
         * Re-reads the owned count, so this row's share drops out of the main button's gold total
         * once its shortfall is gone. It then places the stamp and lets the popup decide the main
         * button's state again.
         */
        private void updateView() {
            this.currentCount = User.getCollectableCount(this.assetStateCollectable.getCollectableId());
            this.countDifference = this.requiredCount - this.currentCount;
            mainButton.updateValueLabel(getTotalValue() + "");
            placeCompleteStamp();
            parentPopup.checkAndToggleCompleteButton();
        }

        @Override
        public void unfocus() {

        }

        @Override
        public void focus() {

        }

        @Override
        public void doubleClick(WidgetId widgetId) {

        }


        /**
         * Adds exactly the shortfall to the collectable, deducts requiredGold through the resource
         * difference map, then refreshes the view. requiredGold must already match
         * countDifference; for a row with no exchangeCount it is 0 and no gold is taken.
         */
        public void onSufficientResource() {
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(DbResource.Resource.GOLD, -requiredGold);
            User.addCollectableCount(this.assetStateCollectable.getCollectable(), countDifference, resourcesDifference);
            User.updateResourceCount(resourcesDifference);
            updateView();
        }
    }
}
