package com.draviria.jewelmountain.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.IQuestTaskUI;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.VerticalButtonView;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.ui.popups.QuestPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

/**
 * One quest task tile with a front view (progress or stamp) and a back view (longer description,
 * optional GO button). Only one view is attached at a time, and clicking the tile flips between
 * them.
 */
public class QuestTaskUI extends Group implements IClickListener, IQuestTaskUI, OnActionCompleted {

    VerticalButtonView verticalButtonView;
    Action moveAction;

    DbResource.Resource resource = DbResource.Resource.GOLD;
    VerticalContainer toggleVerticalContainer = new VerticalContainer();

    /**
     * False while the front view is attached and true while the back view is. flip() must toggle
     * this together with the attached child.
     */
    boolean flipped = false;

    Container front;
    Container back;
    private TextureAssetImage iconImage = null;

    Label valueLabel;
    QuestTask questTask;
    QuestPopupLayout questTaskList;

    /**
     * Both views are built up front, so a flip only swaps children. Only the front view is
     * attached at first, matching flipped == false.
     */
    public QuestTaskUI(final QuestTask questTask, final QuestPopupLayout questTaskList, final String widgetIdSuffix) {
        super(widgetIdSuffix);
        this.questTask = questTask;
        this.questTaskList = questTaskList;

        front = new Container(UiAsset.QUEST_TASKS_TILE_BG, WidgetId.QUEST_TASK);
        back = new Container(UiAsset.QUEST_TASKS_TILE_BG, WidgetId.QUEST_TASK);

        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        front.setListener(this);
        addActor(front);
    }

    public void flip() {
        if (flipped) {
            removeActor(back);
            addActor(front);
        } else {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    private void addQuestIcon(Container container) {
        // This field is reassigned on every call. The constructor builds the front view first and
        // the back view second, so the field ends up holding the back view's icon.
        iconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), null, false, Scaling.fit, 1, "QUEST_TASK_ICON");

        // ASSET icons are drawn at 0.30 scale and other icon types at 0.85, with slightly
        // different offsets.
        if (questTask.questIconType == QuestTask.QuestIconType.ASSET) {
            iconImage.scaleX = iconImage.scaleY = 0.30f;
            iconImage.x = 10;
            iconImage.y = 25;
        } else {
            iconImage.scaleX = iconImage.scaleY = 0.85f;
            iconImage.x = 4;
            iconImage.y = 21;
        }
        container.addActor(iconImage);

    }

    public TextureAssetImage getIcon() {
        return iconImage;
    }


    private void initializeBackView(Container back) {

        addQuestIcon(back);

        Label nameLabel = new Label(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(8);
        back.add(nameLabel).expand().top().padLeft(75).padTop(4).left().minWidth(320);

        // add link to Market
        if (questTask.linkToMarket) {
            // The market target can be an Asset or an AssetCategory. Any other type leaves
            // assetCategory null, and then no GO button is added.
            Object target = questTask.activityTask.getTarget();
            AssetCategory assetCategory = null;
            if (target instanceof Asset) {
                assetCategory = ((Asset) target).getAssetCategory();

            } else if (target instanceof AssetCategory) {
                assetCategory = (AssetCategory) target;
            }

            // A GO button is added only for a category with displayOrder above zero.
            if (assetCategory != null && assetCategory.displayOrder > 0)
                back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).padRight(20).padBottom(10);
        } else
            back.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth() + 20);
    }

    private void initializeFrontView(Container front) {

        addQuestIcon(front);

        Label frontDescLabel = new Label(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
        frontDescLabel.setWrap(true);

        frontDescLabel.setAlignment(8, 8);

        front.add(frontDescLabel).expand().top().padLeft(75).padTop(7).left().minWidth(290);


        // The progress text shows while current is below required. The skip button appears only
        // when the skip cost is above zero; otherwise extra bottom padding takes its place.
        if (!isCountSufficient()) {
            valueLabel = new Label(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
            valueLabel.setAlignment(1);
            if (questTask.getSkipCost() > 0) {
                toggleVerticalContainer.add(valueLabel).expand().top();
                verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + questTask.getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                toggleVerticalContainer.add(verticalButtonView).expand().padBottom(15);
            } else
                toggleVerticalContainer.add(valueLabel).expand().top().padBottom(40);
        } else {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(image).padBottom(20);
        }
        front.add(toggleVerticalContainer).expand().right().padRight(25);

    }

    /**
     * Over-counting also counts as sufficient, for example 7 of 5.
     */
    public boolean isCountSufficient() {
        return questTask.currentQuantity >= questTask.requiredQuantity;
    }

    private void placeCompleteStamp() {
        Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        toggleVerticalContainer.add(image);
    }

    /**
     * This is the first half of the flip: the tile moves up 55 and squashes to 0.01 height over
     * 0.15 s. completed() runs the second half.
     */
    public void animate(String questTaskName) {
        moveAction = Parallel.$(MoveBy.$(0f, 55, 0.15f),
                ScaleTo.$(1, 0.01f, .15f));
        moveAction.setCompletionListener(this);
        action(moveAction);

    }

    /**
     * The tile flips at the moment it is squashed flat, then moves back down 55 and restores its
     * scale. The second action gets no completion listener, so this method does not run again for
     * it.
     */
    @Override
    public void completed(Action action) {

        flip();
        moveAction = Parallel.$(MoveBy.$(0f, -55, 0.15f),
                ScaleTo.$(1, 1.0f, .15f));
        action(moveAction);

    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case GOLD_BUY_BUTTON:
                // If the player has too little gold, a purchase popup opens and nothing is spent
                // or sent.
                if (User.getResourceCount(resource) < questTask.getSkipCost()) {
                    JamPopupLayout.show(null, resource, questTask.getSkipCost(), JamPopupLayout.JamPopupSourceLayout.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
                    return;

                } else {
                    Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    resourcesDifference.put(DbResource.Resource.GOLD, -questTask.getSkipCost());

                    // The server action is sent first, then the local gold is deducted with the
                    // same difference map, and then the task is force-finished and the tile and
                    // list are refreshed.
                    ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, resourcesDifference, true);
                    User.updateResourceCount(resourcesDifference);
                    questTask.forceFinishQuestTask(false);
                    updateValue(questTask.requiredQuantity);

                    questTaskList.updateView();

                }
                break;
            case QUEST_TASK:
                // The flip starts only when the group has no pending action, so taps during an
                // animation don't stack up more moves.
                actions.iter();
                moveAction = actions.next();
                if (moveAction == null)
                    animate(name);
                break;
            case QUEST_ICON_MARKET:
                Object target = questTask.activityTask.getTarget();
                // An Asset target opens the market at that asset. A category target opens the
                // market at index 0 of that category.
                if (target instanceof Asset)
                    questTaskList.goToMarket((Asset) target);
                else if (target instanceof AssetCategory)
                    questTaskList.goToMarket((AssetCategory) target, 0);
        }
    }


    public void updateValue(int currentCount) {
        // Reads the task's own quantities. Once they are sufficient, the progress cell is replaced
        // by the complete stamp.
        if (isCountSufficient()) {
            placeCompleteStamp();
        } else {
            valueLabel.setText(questTask.currentQuantity + " / " + questTask.requiredQuantity);
        }
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void updateTaskQuantity(int quantity) {
        updateValue(quantity);
    }


    @Override
    public void doubleClick(WidgetId widgetId) {
    }
}
